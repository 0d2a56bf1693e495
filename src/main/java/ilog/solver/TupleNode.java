/*
 * Node of a doubly linked list of TableSupportState values: add splices a new node right after
 * this one, and remove unlinks this node while keeping its neighbours' links consistent.
 */
package ilog.solver;

class TupleNode {

    TableSupportState tupleValue;
    TupleNode prevNode;
    TupleNode nextNode;

    public TupleNode(TableSupportState value, TupleNode previous, TupleNode next) {
        tupleValue = value;
        prevNode = previous;
        nextNode = next;
    }

    public TupleNode add(TableSupportState value) {
        TupleNode result = new TupleNode(value, this, nextNode);
        if (nextNode != null)
            nextNode.prevNode = result;
        nextNode = result;
        return result;
    }

    public void remove() {
        if (prevNode != null)
            prevNode.nextNode = nextNode;
        else
            System.out.println("ERRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRORRRRRRRRRRRRRRRRRRRRRR");
        if (nextNode != null)
            nextNode.prevNode = prevNode;

        // The removed node points to itself, so following next from it never leaves it.
        nextNode = this;
        prevNode = this;
    }

    public TupleNode next() {
        return nextNode;
    }

    public TableSupportState value() {
        return tupleValue;
    }

    /**
     * Prints every value after this node, not this node's own, each followed by a separator.
     */
    public void aff() {
        TupleNode aux = nextNode;
        while (aux != null) {
            aux.tupleValue.affTuple();
            System.out.print(" | ");
            aux = aux.nextNode;
        }
        System.out.println(" ");
    }
}

/*
 * Holds a set of integers as two singly linked lists of IntNode: values for single numbers and
 * ranges for inclusive intervals, each interval stored as a start node followed by its end node.
 * The static addValue and addRange create the set on first use and otherwise insert in place.
 * IntRangeSetIterator reads the singles first and then every number of each interval. Separately,
 * the value and next fields let IntRangeSet objects form a plain chain, which
 * IntRangeSetValueIterator walks.
 */
package ilog.solver;

import java.util.NoSuchElementException;

class IntRangeSet {

    static class IntNode {

        int value;
        IntNode next;

        IntNode(int val, IntNode next) {
            this.value = val;
            this.next = next;
        }
    }

    static class IntRangeSetValueIterator extends IlcIterator {

        /**
         * Walks the chain formed by the value and next fields, not the values or ranges lists.
         */
        private IntRangeSet current;

        IntRangeSetValueIterator(IntRangeSet iset) {
            current = iset;
        }

        public boolean hasNext() {
            return current != null;
        }

        public int nextValue() {
            if (current == null) {
                throw new NoSuchElementException("No more elements.");
            }
            int result = current.value;
            current = current.next;
            return result;
        }
    }

    static class IntRangeSetIterator extends ElementIntervalIterator {

        /**
         * Cursors into the two lists; rangeNode points at the start node of an interval, and
         * nextRangeValue is the next number to return while inRange is set.
         */
        private IntNode valueNode;
        private IntNode rangeNode;
        private boolean inRange;
        private int nextRangeValue;

        IntRangeSetIterator(IntRangeSet iset) {
            if (iset != null) {
                valueNode = iset.values;
                rangeNode = iset.ranges;
            } else {
                valueNode = null;
                rangeNode = null;
            }
            inRange = false;
        }

        public boolean hasNext() {
            return valueNode != null || rangeNode != null;
        }

        public int nextValue() {
            if (valueNode != null) {
                int result = valueNode.value;
                valueNode = valueNode.next;
                return result;
            }
            else if (rangeNode != null) {
                // Entering an interval returns its start; [3, 5] then yields 4 and 5 from the
                // branch below before moving two nodes on to the next interval.
                if (!inRange) {
                    int result = rangeNode.value;
                    if (result < rangeNode.next.value) {
                        inRange = true;
                        nextRangeValue = result + 1;
                    }
                    else {
                        rangeNode = rangeNode.next.next;
                    }
                    return result;
                }
                else {
                    int result = nextRangeValue;
                    // A range whose start equals its end yields that number once, because the
                    // first call moves past it without entering this branch.
                    if (nextRangeValue < rangeNode.next.value) {
                        nextRangeValue++;
                    }
                    else {
                        rangeNode = rangeNode.next.next;
                        inRange = false;
                    }
                    return result;
                }
            }
            throw new NoSuchElementException("No more elements.");
        }

        /**
         * The element and interval methods let a caller read singles and whole intervals
         * separately without expanding ranges. getElementValue and the interval getters expect the
         * matching has method to have returned true.
         */
        public boolean hasNextElement() {
            return valueNode != null;
        }

        public int getElementValue() {
            return valueNode.value;
        }

        public void nextElement() {
            if (valueNode != null) {
                valueNode = valueNode.next;
            }
            else {
                throw new NoSuchElementException("No more elements.");
            }
        }

        public boolean hasNextInterval() {
            return rangeNode != null;
        }

        public int getIntervalStart() {
            return rangeNode.value;
        }

        public int getIntervalEnd() {
            return rangeNode.next.value;
        }

        public void nextInterval() {
            if (rangeNode != null) {
                rangeNode = rangeNode.next.next;
            }
            else {
                throw new NoSuchElementException("No more elements.");
            }
        }
    }

    /**
     * Builds only a chain link; values and ranges stay null.
     */
    IntRangeSet(int value, IntRangeSet next) {
        this.value = value;
        this.next = next;
    }

    IntRangeSet(int value) {
        this.values = new IntNode(value, null);
        this.ranges = null;
    }

    IntRangeSet(int start, int end) {
        this.values = null;
        this.ranges = new IntNode(start, new IntNode(end, null));
    }

    void insertValue(int value) {
        // Case 1: value equals or is adjacent to the head of the single values.
        if (values != null) {
            if (values.value == value) {
                return;
            }
            else if (values.value == value + 1) {
                // Head of values is value + 1: move it to ranges as [value, head].
                IntNode node = values;
                // The old head node is reused as the interval's end, so singles {5, 9} plus 4
                // become singles {9} and interval [4, 5] at the front of ranges.
                values = values.next;
                node.next = ranges;
                ranges = new IntNode(value, node);
                return;
            }
            else if (values.value == value - 1) {
                // Head of values is value - 1: move it to ranges as [head, value].
                IntNode node = new IntNode(value, ranges);
                // Here the old head becomes the start node and the new node the end, so singles
                // {5} plus 6 give interval [5, 6].
                ranges = values;
                values = values.next;
                ranges.next = node;
                return;
            }
        }
        // Case 2: try to extend a range.
        if (ranges != null) {
            // Only the first interval is checked: with [4, 7] first, 3 makes it [3, 7] and 8 makes
            // it [4, 8]. Numbers matching a later single or interval are not detected and are
            // prepended as new singles, so the lists may hold repeats.
            if (ranges.value - 1 == value) {
                ranges.value -= 1;
                return;
            }
            else if (ranges.next.value + 1 == value) {
                ranges.next.value += 1;
                return;
            }
        }
        // Case 3: add new value.
        values = new IntNode(value, values);
        return;
    }

    void insertRange(int start, int end) {
        // Prepends the interval as a start node and an end node without merging or checking order.
        ranges = new IntNode(start, new IntNode(end, ranges));
    }

    static IntRangeSet addValue(int value, IntRangeSet iset) {
        if (iset == null) {
            return new IntRangeSet(value);
        }
        else {
            iset.insertValue(value);
            return iset;
        }
    }

    static IntRangeSet addRange(int start, int end, IntRangeSet iset) {
        if (iset == null) {
            return new IntRangeSet(start, end);
        }
        else {
            iset.insertRange(start, end);
            return iset;
        }
    }

    int value;
    IntRangeSet next;

    IntNode values;
    IntNode ranges;
}

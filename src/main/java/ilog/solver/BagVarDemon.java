package ilog.solver;

/** 
 * Base class of the bag variable demons.
 */
abstract class BagVarDemon {
  
  /**
 * This method represents the propagation code of this demon.
 * It is defined in subclasses.
 * @param j the value that triggered the demon
 */
abstract public void propagate(int j);

/**
 * Subclasses provide propagate(int), which receives the value that triggered the demon.
 */
public BagVarDemon() {}

public synchronized String toString() {
    StringBuffer b = new StringBuffer();
    b.append("A Bag Variable Generic Demon");
    return b.toString();
}

}

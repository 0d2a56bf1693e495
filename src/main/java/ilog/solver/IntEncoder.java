package ilog.solver;

import ilog.concert.IloIntEncoder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The solver's coding of objects as ints: each new object gets the next code, from 0 up.
 */
public final class IntEncoder implements IloIntEncoder {
  private final HashMap codes = new HashMap();
  private final ArrayList objects = new ArrayList();

  IntEncoder(IlcSolver solver) {
  }

  public Object intToObject(int i) {
    // Codes never issued throw IndexOutOfBoundsException.
    return objects.get(i);
  }

  public int objectToInt(Object o) {
    Integer code = (Integer)codes.get(o);
    if (code == null) {
      // A code equals the object's position in the list, so intToObject(objectToInt(o)) returns o.
      // Objects that are equal by equals() share one code.
      code = new Integer(objects.size());
      codes.put(o, code);
      objects.add(o);
    }
    return code.intValue();
  }
}

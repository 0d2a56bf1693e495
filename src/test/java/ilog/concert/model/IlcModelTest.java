/*
 * Tests a model's list of added objects: additions keep their order and duplicates, removal drops
 * only the first match and ignores absent objects, and each add or remove notifies observers. The
 * same walk is checked through the standard iterator and through the model's MoveNext/getCurrent
 * cursor.
 */
package ilog.concert.model;

import static org.junit.Assert.*;

import ilog.concert.IloException;
import java.util.Iterator;
import org.junit.Test;

public class IlcModelTest {

   @Test
   public void addRemoveAndIterate() throws IloException {
      IlcModel m = new IlcModel("m");
      IlcModel a = new IlcModel("A");
      IlcModel b = new IlcModel("B");
      StringBuffer seen = new StringBuffer();
      // The observer writes '+' for each AddObject notification and '-' for any other, so three
      // adds and one remove must give "+++-".
      m.addObserver((o, arg) -> seen.append(arg instanceof IlcModel.AddObject ? '+' : '-'));
      m.add(a);
      m.add(b);
      m.add(a);
      assertEquals(3, m.size());
      m.remove(a);                      // only the first occurrence goes
      Iterator it = m.iterator();
      assertSame(b, it.next());
      assertSame(a, it.next());
      assertFalse(it.hasNext());
      // A fresh iterator is cast to the cursor form, where MoveNext must be called before
      // getCurrent and returns false once past the last element.
      IlcModel.Iterator cursor = (IlcModel.Iterator) m.iterator();
      assertTrue(cursor.MoveNext());
      assertSame(b, cursor.getCurrent());
      assertTrue(cursor.MoveNext());
      assertSame(a, cursor.getCurrent());
      assertFalse(cursor.MoveNext());
      assertEquals("+++-", seen.toString());
   }

   @Test
   public void removingAnAbsentElementChangesNothing() throws IloException {
      IlcModel m = new IlcModel();
      IlcModel a = new IlcModel("A");
      m.add(a);
      // The model holds only A, so removing B leaves the count at one.
      m.remove(new IlcModel("B"));
      assertEquals(1, m.size());
   }
}

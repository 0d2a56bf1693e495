/*
 * Checks that a symbol table hands back one shared symbol per name, and none for a name never
 * made.
 */
package ilog.concert;

import static org.junit.Assert.*;

import org.junit.Test;

public class IloSymbolTableTest {

   @Test
   public void oneSymbolPerName() {
      IloSymbolTable t = new IloSymbolTable();
      IloSymbol a = t.makeSymbol("a");
      assertSame(a, t.makeSymbol("a"));
      assertSame(a, t.getSymbol("a"));
      assertNotSame(a, t.makeSymbol("b"));
   }

   @Test
   public void unknownNameHasNoSymbol() {
      // getSymbol only looks a name up and makes no symbol.
      assertNull(new IloSymbolTable().getSymbol("b"));
   }
}

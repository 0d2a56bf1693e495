/*
 * A type-like enumeration of variable kinds, held in three shared constants: Float, Int and Bool.
 * Each constant is an instance of a private nested subclass that supplies its own name through
 * toString and its own integer code.
 */
package ilog.concert;

public abstract class IloNumVarType {
	public static final IloNumVarType Float = new FloatType();
	public static final IloNumVarType Int = new IntType();
	public static final IloNumVarType Bool = new BoolType();
	
	/**
	 * Gives each kind an int code: 0 for Float, 1 for Int and 2 for Bool, as the subclasses below
	 * return.
	 */
	public abstract int getTypeValue();
	
    private static class FloatType extends IloNumVarType {
        public String toString () {
            return "Float";
        }  
        
        public int getTypeValue() {
			return 0;
		}
       
    }
    
    private static class IntType extends IloNumVarType {
        public String toString () {
            return "Int";
        }  
        
        public int getTypeValue() {
			return 1;
		} 
            
    }
    
    private static class BoolType extends IloNumVarType {
        public String toString () {
            return "Bool";
        }    
        
        public int getTypeValue() {
			return 2;
		}
    }

 
}

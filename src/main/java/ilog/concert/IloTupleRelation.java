/*
 * Lexicographic comparisons of int tuples of equal length. Every method throws Error when the
 * lengths differ, and the first position where the tuples differ decides the result.
 */
package ilog.concert;

public class IloTupleRelation {
	
	public static final int Less = 0;
    public static final int Equal = 1;
    public static final int Greater = 2;
    
	/**
	 * Returns true when tuple1 is strictly smaller. For (1,3) against (1,5), position 0 is equal
	 * and 3<5 gives true. Equal tuples, including two empty ones, give false.
	 */
	public static boolean lt(int[] tuple1, int[] tuple2)
    {
		int dim = tuple1.length;
		
		if(tuple2.length != dim)
			throw new Error("Assertion violated: tuples must have same size");
		
		for(int i = 0; i < dim; i++)
		{
			if(tuple1[i] < tuple2[i])
				return true;
			else if(tuple1[i] > tuple2[i])
				return false;
		}
		
		return false;
    }
    
    /**
     * Same as lt, except that equal tuples give true.
     */
    public static boolean le(int[] tuple1, int[] tuple2) {
    	int dim = tuple1.length;
		
		if(tuple2.length != dim)
			throw new Error("Assertion violated: tuples must have same size");
		
		for(int i = 0; i<dim; i++)
		{
			if(tuple1[i] < tuple2[i])
				return true;
			else if(tuple1[i] > tuple2[i])
				return false;
		}
		
		return true;
    }
    
    /**
     * Returns true only when every position matches; two empty tuples are equal.
     */
    public static boolean eq(int[] tuple1, int[] tuple2) {
    	int dim = tuple1.length;
    	
    	if(tuple2.length != dim)
    		throw new Error("Assertion violated: tuples must have same size");
    	
    	for(int i = 0; i<dim; i++)
    	{
    		if(tuple1[i] < tuple2[i])
    			return false;
    		else if(tuple1[i] > tuple2[i])
    			return false;
    	}
    	return true;
    }
    
    /**
     * Returns Less, Equal or Greater for tuple1 compared with tuple2. For (2,0) against (1,9),
     * position 0 already gives Greater.
     */
    public static int compare(int[] tuple1, int[] tuple2)
    {
        int dim = tuple1.length;

        if(tuple2.length != dim)
        	throw new Error("Assertion violated: tuples must have same size");
        
        for(int i = 0; i<dim;i++)
        {
        	if(tuple1[i] < tuple2[i])
        		return Less;
        	else if(tuple1[i] > tuple2[i])
        		return Greater;
        }
        
        return Equal;
    }
    
}

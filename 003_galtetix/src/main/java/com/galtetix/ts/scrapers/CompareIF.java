package com.galtetix.ts.scrapers;

/**
 * Strict less-than ordering over arbitrary objects; implementations reject unexpected types with
 * ClassCastException.
 */
public interface CompareIF {

	/**
	 * This is the method signature for a comparer.
	 * It needs to implement a less than test for two objects of any type
	 * @param p_Obj1 the first instance of any object
	 * @param p_Obj2 the second instance of any object
	 * @return true if p_Obj1 is less than p_Obj2
	 */
	   public boolean LessThan(Object p_Obj1, Object p_Obj2) throws ClassCastException;
}

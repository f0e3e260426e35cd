package com.galtetix.ts.scrapers;

/**
 * Compares Long values numerically; other types throw ClassCastException.
 */
public class CompareLongs implements CompareIF {

	/**
	 * Less than test for two Long objects.
	 * @param p_Obj1 the first Long
	 * @param p_Obj2 the second Long
	 * @return true if p_Obj1 is less than p_Obj2
	 */
	public boolean LessThan(Object p_Obj1, Object p_Obj2) throws ClassCastException
	{
		return ((Long)p_Obj1).longValue() < ((Long)p_Obj2).longValue();
	}

}

package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import java.util.HashMap;

/** 
 * Class <code>SystemValueParameter</code> contains values that may be replaced in 
 * method calls for named parameters and returns and allows efficient validation and 
 * processing.
*/

public class SystemValueParameter
{
    /** 
     * System value parameter type 0 - unknown.
    */
    public final static int UNKNOWN_VALUE = 0;

    /** 
     * System value parameter type 1 - entry parameter value.
    */
    public final static int ENTRY_VALUE = 1;

    /** 
     * System value parameter type 2 - source system id.
    */
    public final static int SOURCE_SYSTEM_ID = 2;

    /** 
     * System value parameter type 3 - source table name.
    */
    public final static int SOURCE_TABLE_NAME = 3;

    /** 
     * System value parameter type 4 - target table name.
    */
    public final static int TARGET_TABLE_NAME = 4;

	/**
	 * Filled once when the class loads and never changed afterwards, so every lookup sees the same
	 * entries.
	 */
	private static HashMap systemValueMap = new HashMap();

	static
	{
		// Keys are upper case to match the toUpperCase in getSystemValue. Several aliases map to
		// one type, e.g. SRCSYSID and SRCSYSTEMID both give 2.
		systemValueMap.put("ENTRY", new Integer(ENTRY_VALUE));
		systemValueMap.put("SRCSYSTEMID", new Integer(SOURCE_SYSTEM_ID));
		systemValueMap.put("SRCSYSID", new Integer(SOURCE_SYSTEM_ID));
		systemValueMap.put("SRCTABLENAME", new Integer(SOURCE_TABLE_NAME));
		systemValueMap.put("SRCTABID", new Integer(SOURCE_TABLE_NAME));
		systemValueMap.put("TGTTABLENAME", new Integer(TARGET_TABLE_NAME));
		systemValueMap.put("TGTTABID", new Integer(TARGET_TABLE_NAME));
	}

    /**
     * Returns a system value for the supplied value.

     * @param   systemValue The system string.
     * 
     * @return The system value represented by the specified string.
     * 
    */      
	public static int getSystemValue(String systemValue)
	{
		// The lookup ignores case, so "srcTabId" gives 3. Any unmatched name gives UNKNOWN_VALUE
		// (0). A null argument throws NullPointerException.
		Integer returnValue = (Integer)systemValueMap.get(systemValue.toUpperCase());

		if (returnValue == null)
		{
			return UNKNOWN_VALUE;
		}

		return returnValue.intValue();
	}
}

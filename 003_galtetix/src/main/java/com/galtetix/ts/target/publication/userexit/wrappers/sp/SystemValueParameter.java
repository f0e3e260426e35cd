package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import java.util.HashMap;

/**
 * The System Value Parameter class is used to define the names that can be used as a system value.
 */
public class SystemValueParameter
{
    public static final int UNKNOWN_VALUE = 0;
    public static final int ENTRY_VALUE = 1;
    public static final int SOURCE_SYSTEM_ID = 2;
    public static final int SOURCE_TABLE_NAME = 3;
    public static final int TARGET_TABLE_NAME = 4;

    /**
     * Each alias maps to the same id as its full name, so callers cannot tell which form was used.
     */
    private static HashMap systemValueMap = new HashMap();
    static {
        systemValueMap.put("ENTRY", new Integer(ENTRY_VALUE));
        systemValueMap.put("SRCSYSTEMID", new Integer(SOURCE_SYSTEM_ID));
        systemValueMap.put("SRCSYSID", new Integer(SOURCE_SYSTEM_ID)); // alias
        systemValueMap.put("SRCTABLENAME", new Integer(SOURCE_TABLE_NAME));
        systemValueMap.put("SRCTABID", new Integer(SOURCE_TABLE_NAME)); // alias
        systemValueMap.put("TGTTABLENAME", new Integer(TARGET_TABLE_NAME));
        systemValueMap.put("TGTTABID", new Integer(TARGET_TABLE_NAME)); // alias
    }

    /**
     * Retrieves the key for the System Value Parameter.
     * 
     * @param systemValue
     *            The string value of the system
     * @return The key value for the mapped system value or 0 for unknown system value type.
     */
    public static int getSystemValue(String systemValue)
    {
        // The lookup is case-insensitive because of the upper-casing. A null argument throws
        // NullPointerException, and an unmapped name returns UNKNOWN_VALUE (0).
        Integer returnValue = (Integer) systemValueMap.get(systemValue.toUpperCase());
        if (returnValue == null) {
            return UNKNOWN_VALUE;
        } else {
            return returnValue.intValue();
        }
    }
}

/*
 * Maps a parameter prefix to a category code. The keys are 'RESULT', 'RETURNMSG' and short letter
 * codes, and a lookup matches in any letter case.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import java.util.HashMap;

public class StoredProcedureParameterCategory {

    public static final int UNKNOWN_CATEGORY = 0;

    public static final int RESULT_CATEGORY = 1;

    public static final int RETURN_MESSAGE_CATEGORY = 2;

    public static final int SYSTEM_CATEGORY = 3;

    public static final int JOURNAL_CATEGORY = 4;

    public static final int BEFORE_JOURNAL_CATEGORY = 5;

    public static final int BEFORE_SOURCE_IMAGE_CATEGORY = 6;

    public static final int AFTER_SOURCE_IMAGE_CATEGORY = 7;

    public static final int KEY_IMAGE_CATEGORY = 8;

    public static final int AFTER_TARGET_IMAGE_CATEGORY = 9;

    /**
     * A raw map, so getCategory casts each value back to Integer; every value put here is a boxed
     * int constant.
     */
    private static HashMap categoryMap = new HashMap<Object, Object>();

    static {
        categoryMap.put("RESULT", RESULT_CATEGORY);
        categoryMap.put("RETURNMSG", RETURN_MESSAGE_CATEGORY);
        categoryMap.put("S", SYSTEM_CATEGORY);
        categoryMap.put("J", JOURNAL_CATEGORY);
        categoryMap.put("JB", BEFORE_JOURNAL_CATEGORY);
        categoryMap.put("B", BEFORE_SOURCE_IMAGE_CATEGORY);
        categoryMap.put("A", AFTER_SOURCE_IMAGE_CATEGORY);
        categoryMap.put("K", KEY_IMAGE_CATEGORY);
        categoryMap.put("D", AFTER_TARGET_IMAGE_CATEGORY);
    }

    /**
     * Upper-cases the prefix before lookup, so 'jb' gives BEFORE_JOURNAL_CATEGORY (5). Unmatched
     * prefixes give UNKNOWN_CATEGORY (0), and a null prefix throws NullPointerException.
     */
    public static int getCategory(String parameterPrefix) {
        Integer returnValue = (Integer) categoryMap.get(parameterPrefix.toUpperCase());

        if (returnValue == null) {
            return UNKNOWN_CATEGORY;
        }
        return returnValue;
    }

}

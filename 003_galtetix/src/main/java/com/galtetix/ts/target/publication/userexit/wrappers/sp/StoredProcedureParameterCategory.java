package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import java.util.HashMap;

/**
 * Used to ID which category the stored procedure parameter
 * belongs from the stored procedure parameter names.
 *
 */
public class StoredProcedureParameterCategory
{
	/**
	 * Category ids returned by getCategory. 0 means the prefix was not recognized.
	 */
	public static final int UNKNOWN_CATEGORY = 0;
	public static final int RESULT_CATEGORY = 1;
	public static final int RETURN_MESSAGE_CATEGORY= 2;
	public static final int SYSTEM_CATEGORY = 3;
	public static final int JOURNAL_CATEGORY = 4;
	public static final int BEFORE_JOURNAL_CATEGORY = 5;
	public static final int BEFORE_SOURCE_IMAGE_CATEGORY = 6;
	public static final int AFTER_SOURCE_IMAGE_CATEGORY = 7;
	public static final int KEY_IMAGE_CATEGORY = 8;
	public static final int AFTER_TARGET_IMAGE_CATEGORY = 9;

	/**
	 * Keys must match exactly after uppercasing. "JB" is its own key and is not read as "J".
	 */
	private static HashMap categoryMap = new HashMap();

	static
	{
		categoryMap.put("RESULT", new Integer(RESULT_CATEGORY));
		categoryMap.put("RETURNMSG", new Integer(RETURN_MESSAGE_CATEGORY));
		categoryMap.put("S", new Integer(SYSTEM_CATEGORY));
		categoryMap.put("J", new Integer(JOURNAL_CATEGORY));
		categoryMap.put("JB", new Integer(BEFORE_JOURNAL_CATEGORY));
		categoryMap.put("B", new Integer(BEFORE_SOURCE_IMAGE_CATEGORY));
		categoryMap.put("A", new Integer(AFTER_SOURCE_IMAGE_CATEGORY));
		categoryMap.put("K", new Integer(KEY_IMAGE_CATEGORY));
		categoryMap.put("D", new Integer(AFTER_TARGET_IMAGE_CATEGORY));
	}
	
	/**
	 * Used to get the category parameter based on the text supplied
	 * in the dataValue of the stored procedure parameter string. 
	 *
	 */
	public static int getCategory(String parameterPrefix)
	{
		// The lookup ignores case, e.g. "jb" gives 5. An unknown prefix gives 0, and a null prefix
		// throws NullPointerException.
		Integer returnValue = (Integer) categoryMap.get(parameterPrefix.toUpperCase());
		
		if (returnValue == null)
		{
			return UNKNOWN_CATEGORY;
		}
		
		return returnValue.intValue(); 
	}
}

/*
 * Turns journal control field text, such as a parameter's data value, into one of the integer
 * field codes declared below. The lookup table is filled once when the class loads and is only
 * read after that. Several spellings can map to the same code, and any text not in the table
 * yields UNKNOWN_FIELD.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import java.util.HashMap;

/**
 * Used to ID which field is to be used from the journal control
 * related parameters from the stored procedure parameter names.
 *
 */
public class JournalControlFieldParameter
{
	/**
	 * Zero is never stored in the map; it is the code getJournalValue returns when the lookup
	 * misses.
	 */
	public static final int UNKNOWN_FIELD = 0; 
	public static final int COMMIT_ID_FIELD = 1; 
	public static final int JOURNAL_CODE_FIELD = 2; 
	public static final int RELATIVE_RECORD_NUMBER_FIELD = 3; 
	public static final int ENTRY_TYPE_FIELD = 4; 
	public static final int JOURNAL_NAME_FIELD = 5; 
	public static final int JOB_NAME_FIELD = 6; 
	public static final int MEMBER_NAME_FIELD = 7; 
	public static final int JOB_NUMBER_FIELD = 8; 
	public static final int PROGRAM_NAME_FIELD = 9; 
	public static final int SEQUENCE_NUMBER_FIELD = 10; 
	public static final int SYSTEM_NAME_FIELD = 11; 
	public static final int JOB_USER_FIELD = 12; 
	public static final int USER_FIELD = 13; 
	public static final int TIMESTAMP_FIELD = 14; 
	public static final int OBJECT_NAME_FIELD = 15;
	public static final int UTC_TIMESTAMP_FIELD = 16;

	/**
	 * Every key put here is uppercase, so any lookup must uppercase its input before calling get.
	 */
	private static HashMap<String, Integer> fieldsMap = new HashMap<String, Integer>();

	static
	{
		fieldsMap.put("CCID", new Integer(COMMIT_ID_FIELD));
		fieldsMap.put("CODE", new Integer(JOURNAL_CODE_FIELD));
		// CNTRRN and CTRR both give RELATIVE_RECORD_NUMBER_FIELD (3), and the other paired keys
		// below work the same way.
		fieldsMap.put("CNTRRN", new Integer(RELATIVE_RECORD_NUMBER_FIELD));
		fieldsMap.put("CTRR", new Integer(RELATIVE_RECORD_NUMBER_FIELD));
		fieldsMap.put("ENTTYP", new Integer(ENTRY_TYPE_FIELD));
		fieldsMap.put("ENTT", new Integer(ENTRY_TYPE_FIELD));
		fieldsMap.put("JOURNAL", new Integer(JOURNAL_NAME_FIELD));
		fieldsMap.put("JRN", new Integer(JOURNAL_NAME_FIELD));
		fieldsMap.put("JOB", new Integer(JOB_NAME_FIELD));
		fieldsMap.put("MEMBER", new Integer(MEMBER_NAME_FIELD));
		fieldsMap.put("MBR", new Integer(MEMBER_NAME_FIELD));
		fieldsMap.put("JOBNO", new Integer(JOB_NUMBER_FIELD));
		fieldsMap.put("NBR", new Integer(JOB_NUMBER_FIELD));
		fieldsMap.put("PROGRAM", new Integer(PROGRAM_NAME_FIELD));
		fieldsMap.put("PGM", new Integer(PROGRAM_NAME_FIELD));
		fieldsMap.put("SEQNO", new Integer(SEQUENCE_NUMBER_FIELD));
		fieldsMap.put("SEQN", new Integer(SEQUENCE_NUMBER_FIELD));
		fieldsMap.put("SYSTEM", new Integer(SYSTEM_NAME_FIELD));
		fieldsMap.put("SYNM", new Integer(SYSTEM_NAME_FIELD));
		fieldsMap.put("JOBUSER", new Integer(JOB_USER_FIELD));
		// USER gives JOB_USER_FIELD (12), not USER_FIELD; only USPF yields USER_FIELD (13).
		fieldsMap.put("USER", new Integer(JOB_USER_FIELD));
		fieldsMap.put("USPF", new Integer(USER_FIELD));
		fieldsMap.put("TIMSTAMP", new Integer(TIMESTAMP_FIELD));
		fieldsMap.put("TSTP", new Integer(TIMESTAMP_FIELD));
		fieldsMap.put("OBJECT", new Integer(OBJECT_NAME_FIELD));
		fieldsMap.put("UTC_TIMESTAMP", new Integer(UTC_TIMESTAMP_FIELD));
		fieldsMap.put("UTCTSTP", new Integer(UTC_TIMESTAMP_FIELD));
	}
	
	/**
	 * Used to get the journal value based on the text supplied
	 * in the dataValue of the  parameter string. 
	 *
	 */
	public static int getJournalValue(String journalValue)
	{
		// Uppercasing makes the match case-insensitive, so "ccid" and "CcId" both return 1; a null
		// argument throws NullPointerException here.
		Integer returnValue = fieldsMap.get(journalValue.toUpperCase());
		if (returnValue == null)
		{
			return UNKNOWN_FIELD;
		}
		return returnValue.intValue();
	}
}

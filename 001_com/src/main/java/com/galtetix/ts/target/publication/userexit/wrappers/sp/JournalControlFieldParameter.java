/*
 * Translates a journal control field name into one of the integer field codes declared here. The
 * static block fills one shared map, so getJournalValue is a case-insensitive lookup that falls
 * back to UNKNOWN_FIELD. Several names, long and short, can lead to the same code.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import java.util.HashMap;

public class JournalControlFieldParameter {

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
     * Keys are stored in upper case so lookups match after toUpperCase. Aliases share a code:
     * 'JOURNAL' and 'JRN' both give JOURNAL_NAME_FIELD (5), and 'CNTRRN' and 'CTRR' both give
     * RELATIVE_RECORD_NUMBER_FIELD (3).
     */
    private static HashMap<String, Integer> fieldsMap = new HashMap<String, Integer>();

    static {
        fieldsMap.put("CCID", COMMIT_ID_FIELD);
        fieldsMap.put("CODE", JOURNAL_CODE_FIELD);
        fieldsMap.put("CNTRRN", RELATIVE_RECORD_NUMBER_FIELD);
        fieldsMap.put("CTRR", RELATIVE_RECORD_NUMBER_FIELD);
        fieldsMap.put("ENTTYP", ENTRY_TYPE_FIELD);
        fieldsMap.put("ENTT", ENTRY_TYPE_FIELD);
        fieldsMap.put("JOURNAL", JOURNAL_NAME_FIELD);
        fieldsMap.put("JRN", JOURNAL_NAME_FIELD);
        fieldsMap.put("JOB", JOB_NAME_FIELD);
        fieldsMap.put("MEMBER", MEMBER_NAME_FIELD);
        fieldsMap.put("MBR", MEMBER_NAME_FIELD);
        fieldsMap.put("JOBNO", JOB_NUMBER_FIELD);
        fieldsMap.put("NBR", JOB_NUMBER_FIELD);
        fieldsMap.put("PROGRAM", PROGRAM_NAME_FIELD);
        fieldsMap.put("PGM", PROGRAM_NAME_FIELD);
        fieldsMap.put("SEQNO", SEQUENCE_NUMBER_FIELD);
        fieldsMap.put("SEQN", SEQUENCE_NUMBER_FIELD);
        fieldsMap.put("SYSTEM", SYSTEM_NAME_FIELD);
        fieldsMap.put("SYNM", SYSTEM_NAME_FIELD);
        fieldsMap.put("JOBUSER", JOB_USER_FIELD);
        // 'USER' maps to JOB_USER_FIELD, not USER_FIELD; only 'USPF' yields USER_FIELD (13).
        fieldsMap.put("USER", JOB_USER_FIELD);
        fieldsMap.put("USPF", USER_FIELD);
        fieldsMap.put("TIMSTAMP", TIMESTAMP_FIELD);
        fieldsMap.put("TSTP", TIMESTAMP_FIELD);
        fieldsMap.put("OBJECT", OBJECT_NAME_FIELD);
        fieldsMap.put("UTC_TIMESTAMP", UTC_TIMESTAMP_FIELD);
        fieldsMap.put("UTCTSTP", UTC_TIMESTAMP_FIELD);
    }

    /**
     * Upper-cases the name before lookup, so 'jrn' becomes 'JRN' and returns 5. A name with no
     * entry returns UNKNOWN_FIELD (0), and a null name throws NullPointerException from
     * toUpperCase.
     */
    public static int getJournalValue(String journalValue) {
        Integer returnValue = fieldsMap.get(journalValue.toUpperCase());

        if (returnValue == null) {
            return UNKNOWN_FIELD;
        }

        return returnValue;
    }
}

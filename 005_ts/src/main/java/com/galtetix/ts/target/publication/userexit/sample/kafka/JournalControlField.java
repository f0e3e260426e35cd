package com.galtetix.ts.target.publication.userexit.sample.kafka;

/**
 * This is an enum for all journal control fields that can be added to a row in the record.
 * These values can be specified in the User Exit Properties file
 */
public enum JournalControlField
{
    /**
     * The constant names are the exact text accepted in the properties file. The string argument
     * is the output column name.
     */
    CCID("A_CCID"),
    CNTRRN("A_CNTRRN"),
    CODE("A_CODE"),
    ENTTYP("A_ENTTYP"),
    JOB("A_JOB"),
    JOBNO("A_JOBNO"),
    JOBUSER("A_JOBUSER"),
    JOURNAL("A_JOURNAL"),
    LIBRARY("A_LIBRARY"),
    MEMBER("A_MEMBER"),
    OBJECT("A_OBJECT"),
    PROGRAM("_APROGRAM"),
    SEQNO("A_SEQNO"),
    SYSTEM("A_SYSTEM"),
    TIMSTAMP("A_TIMSTAMP"),
    USER("A_USER"),
    UTC_TIMESTAMP("A_UTC_TIMESTAMP");

    private final String columnName;
    
    JournalControlField(String columnName) {
        this.columnName = columnName;
    }
    
    public String columnName() {
        return this.columnName;
    }
}

/*
 * Three-way choice of how the source user gets log access, with one predicate per constant so
 * callers can test the mode without comparing constants.
 */
package com.galtetix.ts.util.mssql;

/**
 * How the MS SQL Server user of a source is authorized to read the log.
 */
public enum MssqlSysAdminType {
    /** The user is a sysadmin. */
    USER,
    /** The user works through the procedures of the trustworthy database "iidrtrusted". */
    TRUSTWORTHY_DATABASE,
    /** The user owns the customer database, which is published for replication. */
    EXTERNAL;

    /**
     * Each predicate is true for exactly one constant, so exactly one of the three holds for any
     * value.
     */
    public boolean isUser() {
        return this == USER;
    }

    public boolean isDatabase() {
        return this == TRUSTWORTHY_DATABASE;
    }

    public boolean isExternal() {
        return this == EXTERNAL;
    }
}

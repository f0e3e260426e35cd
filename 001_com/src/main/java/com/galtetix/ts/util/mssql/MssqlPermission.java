/*
 * Enum of SQL Server permission names passed to the checker. Each constant carries the exact text
 * the server expects, which has spaces where the constant name has underscores.
 */
package com.galtetix.ts.util.mssql;

/**
 * The permissions checked for the MS SQL Server user, with their SQL Server names.
 */
public enum MssqlPermission {
    /** Any permission on the securable, or membership for a role. */
    ANY("ANY"),
    ADMINISTER_BULK_OPERATIONS("ADMINISTER BULK OPERATIONS"),
    VIEW_SERVER_STATE("VIEW SERVER STATE"),
    ALTER_ANY_LINKED_SERVER("ALTER ANY LINKED SERVER"),
    SELECT("SELECT"),
    UPDATE("UPDATE"),
    EXECUTE("EXECUTE");

    private final String sqlName;

    private MssqlPermission(String sqlName) {
        this.sqlName = sqlName;
    }

    /**
     * @return the name SQL Server gives the permission, such as "VIEW SERVER STATE".
     */
    public String getSqlName() {
        return sqlName;
    }

    /**
     * Returns the SQL name, not the constant name, so string concatenation and messages show the
     * server's spelling; name() still gives the constant.
     */
    @Override
    public String toString() {
        return sqlName;
    }
}

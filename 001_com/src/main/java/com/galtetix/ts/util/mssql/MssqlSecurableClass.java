package com.galtetix.ts.util.mssql;

/**
 * The kinds of securable a permission of the MS SQL Server user is checked on.
 */
public enum MssqlSecurableClass {
    /** The server itself; no securable name is given. */
    SERVER,
    /** A fixed server role, such as sysadmin. */
    SERVER_ROLE,
    /** A role of the current database, such as db_owner. */
    ROLE,
    /** A database. */
    DATABASE,
    /** A table, view or procedure of a database. */
    OBJECT
}

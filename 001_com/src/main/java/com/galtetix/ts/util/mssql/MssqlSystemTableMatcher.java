/*
 * Stateless predicate over schema and table names. It matches whole names, ignoring case, against
 * two fixed patterns compiled once.
 */
package com.galtetix.ts.util.mssql;

import java.util.regex.Pattern;

/**
 * Recognizes the tables of a MS SQL Server database that belong to the server rather than to the
 * customer: the catalog schemas, and the tables that SQL Server itself creates in a database for
 * diagrams and for transactional replication.
 */
public class MssqlSystemTableMatcher {

    /** The tables SQL Server keeps in the catalog schemas. */
    private static final Pattern SYSTEM_SCHEMA = Pattern.compile("sys|INFORMATION_SCHEMA", Pattern.CASE_INSENSITIVE);

    /** Diagram tables, the publishing tables and the MS* tables of replication. */
    private static final Pattern SYSTEM_TABLE = Pattern.compile(
            "sysdiagrams|dtproperties"
            + "|sys(articles|articlecolumns|articleupdates|publications|subscriptions|schemaarticles|transchemas|replservers)"
            + "|MS(peer|pub|repl|replication|subscription|saved|cached)_?\\w*",
            Pattern.CASE_INSENSITIVE);

    /**
     * @return true if the table belongs to SQL Server rather than to the customer.
     */
    public boolean isSystemTable(String schema, String table) {
        // Either test alone is enough, and a null name skips its test, so two nulls give false.
        // Schema "SYS" matches whatever the table is, "dbo"."MSpeer_lsns" matches, and
        // "dbo"."Orders" does not. Any table name starting with one of the MS prefixes matches,
        // whatever follows it.
        return (schema != null && SYSTEM_SCHEMA.matcher(schema).matches())
                || (table != null && SYSTEM_TABLE.matcher(table).matches());
    }
}

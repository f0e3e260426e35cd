package com.galtetix.ts.sql;

import com.galtetix.ts.util.DbTableName;

public class PostgreSQLStatementBuilder extends SqlStatementBuilder {

    /**
     * Constructs the SQL Identifier for a Stored Procedure name. Each part of the name will be escaped as necessary
     * and they will be concatenated together separated by a "."
     */
    @Override
    public String buildStoredProcedureIdentifier(String schema, String name) {
        return super.buildStoredProcedureIdentifierInternal(schema, name);
    }

    /**
     * Both identifier forms are the shared escaped ones, and every other method keeps the base
     * defaults.
     */
    @Override
    public String buildTableNameIdentifier(DbTableName dbTableName) {
        return super.buildTableNameIdentifierInternal(dbTableName);
    }
}

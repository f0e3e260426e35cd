/*
 * Supplies the DB2 UDB variant of the Cdc metadata wrapper; it only changes the schema-listing
 * query, reading SYSCAT.SCHEMATA and aliasing names to JDBC's TABLE_SCHEM.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcConnection;

import java.sql.DatabaseMetaData;

public class Db2UdbCdcDatabaseMetaData extends Db2CdcDatabaseMetaData {

    private static final String LIST_SCHEMAS = "SELECT SCHEMANAME AS TABLE_SCHEM FROM SYSCAT.SCHEMATA";

    public Db2UdbCdcDatabaseMetaData(final CdcConnection connection, final DatabaseMetaData delegate) {
        super(connection, delegate);
    }

    @Override
    protected String getSchemaNameStatement() {
        return LIST_SCHEMAS;
    }
}

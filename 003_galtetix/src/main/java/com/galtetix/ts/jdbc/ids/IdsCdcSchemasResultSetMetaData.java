/*
 * Metadata for schema listings that passes each label and name through toUpperCase after the
 * superclass resolves it.
 */
package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Reports column labels and names in UPPERCASE.
 */
public class IdsCdcSchemasResultSetMetaData extends CdcResultSetMetaData {

    public IdsCdcSchemasResultSetMetaData(ResultSetMetaData delegate) {
        super(delegate);
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        String columnLabel = super.getColumnLabel(column);
        // toUpperCase() uses the default locale; a null label from the superclass would throw
        // NullPointerException here.
        return columnLabel.toUpperCase();
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        String columnName = super.getColumnName(column);
        // Same rule as the label: for example a name "table_schem" comes back as "TABLE_SCHEM".
        return columnName.toUpperCase();
    }

}

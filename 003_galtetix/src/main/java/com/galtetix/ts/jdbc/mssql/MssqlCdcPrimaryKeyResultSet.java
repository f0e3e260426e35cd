/*
 * Wraps primary-key metadata so KEY_SEQ comes back from getObject as an integer, whether asked for
 * by position 5 or by name in any letter case. The one-argument getObject forms pass a null type
 * map to the two-argument forms, so each addressing style converts in one place. A conversion
 * failure surfaces as an InternalSQLException that wraps the parse error.
 */
package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * Returns descriptions of a table's primary key columns, with the
 * KEY_SEQ values converted to integers.
 */
public class MssqlCdcPrimaryKeyResultSet extends CdcResultSet {

    public MssqlCdcPrimaryKeyResultSet(CdcStatement statement, ResultSet delegate) {
        super(statement, delegate);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
        // Column metadata goes through the SQL Server metadata wrapper, as with the other SQL
        // Server result sets.
        return new MssqlCdcResultSetMetaData(metaData);
    }

    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> typeMap) throws SQLException {
        Object result = super.getObject(columnIndex, typeMap);
        // Position 5 is KEY_SEQ in the standard getPrimaryKeys column order: TABLE_CAT,
        // TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, KEY_SEQ.
        if(columnIndex == 5){
            // KEY_SEQ short not null:
            try {
                result = convertObjectToInteger(result);
            } catch (DataParseException e) {
                throw new InternalSQLException(e);
            }
        }
        return result;
    }
    
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        // Delegates with a null type map so the index-based KEY_SEQ conversion above also applies
        // here.
        return getObject(columnIndex, null);
    }
    
    @Override
    public Object getObject(String columnName, Map<String, Class<?>> typeMap) throws SQLException {
        Object result = super.getObject(columnName, typeMap);
        // The name match ignores case, so key_seq is converted just like KEY_SEQ; other columns
        // pass through unchanged.
        if ("KEY_SEQ".equalsIgnoreCase(columnName)) {
            // KEY_SEQ short not null:
            try {
                result = convertObjectToInteger(result);
            } catch (DataParseException e) {
                throw new InternalSQLException(e);
            }
        }
        return result;
    }
    
    @Override
    public Object getObject(String columnName) throws SQLException {
        // Routes through the two-argument form with a null map so name-based reads get the same
        // conversion.
        return getObject(columnName, null);
    }
 
    
}

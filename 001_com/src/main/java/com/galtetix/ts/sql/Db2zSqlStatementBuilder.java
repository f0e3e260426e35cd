/*
 * Builds the select-list expression DB2 for z/OS uses to read one column, choosing a CAST form by
 * the datatype's formal column kind. Each unhandled kind, and VARCHAR without byte access, falls
 * back to the base class, which returns only the escaped column name. Stored procedure and table
 * identifiers are passed straight to the base class helpers.
 */
package com.galtetix.ts.sql;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

public class Db2zSqlStatementBuilder extends SqlStatementBuilder {

    @Override
    public String buildSelectWhatForColumn(String columnName, TsDatatype tsDatatype, int columnSizeInBytes) {
        // Dispatches on the formal column datatype rather than the datatype id, so every datatype
        // mapped to the same formal kind shares one branch.
        switch (tsDatatype.getFormalColumnDatatype()) {
            case VARCHAR:
                // Only datatypes that support byte get/set are read as raw bytes; FOR BIT DATA
                // makes DB2 return the stored bytes without code page conversion.
                if (tsDatatype.supportsSetGetBytes()) {
                    StringBuilder selectString = new StringBuilder();
                    // Example: a column sized 10 bytes yields CAST(<escaped name> AS VARCHAR(10)
                    // FOR BIT DATA).
                    selectString.append("CAST").append('(')
                            .append(DbUtils.escapeColumn(columnName))
                            .append(" AS VARCHAR").append('(').append(columnSizeInBytes)
                            .append(')')
                            .append(" FOR BIT DATA").append(')');
                    return selectString.toString();
                } else {
                    return super.buildSelectWhatForColumn(columnName, tsDatatype, columnSizeInBytes);
                }
            case DECFLOAT_IEEE:
                StringBuilder selectString = new StringBuilder();
                // A column of exactly 8 bytes gets VARCHAR(23), and any other size gets
                // VARCHAR(42); for example, 16 bytes yields CAST(<escaped name> AS VARCHAR(42)).
                int maxStringLength = columnSizeInBytes == 8 ? 23 : 42;
                selectString.append("CAST").append('(')
                        .append(DbUtils.escapeColumn(columnName)).append(" AS VARCHAR")
                        .append('(')
                        .append(maxStringLength).append(')').append(')');
                return selectString.toString();
            case BINARY_DATETIME:
                // Fixed length that does not depend on columnSizeInBytes.
                int maxStringLengthDate = 32;
                //Example: CAST(CAST(columnName AS VARCHAR(32) CCSID ASCII) AS VARCHAR(32) FOR BIT DATA)
                StringBuilder datetimeSelectString = new StringBuilder();
                // The inner cast renders the value as ASCII-encoded text, and the outer cast
                // relabels it as bit data so those ASCII bytes reach the client unconverted.
                datetimeSelectString.append("CAST").append('(')
                        .append("CAST").append('(')
                        .append(DbUtils.escapeColumn(columnName))
                        .append(" AS VARCHAR")
                        .append('(')
                        .append(maxStringLengthDate)
                        .append(')')
                        .append(" CCSID ASCII").append(')')
                        .append(" AS VARCHAR")
                        .append('(')
                        .append(maxStringLengthDate)
                        .append(')')
                        .append(" FOR BIT DATA")
                        .append(')');

                return datetimeSelectString.toString();
            case BINARY_DATETIMETZ:
                // Same two-cast pattern as the datetime branch, but with a fixed length of 38.
                int maxStringLengthDateTZ = 38;
                //Example: CAST(CAST(columnName AS VARCHAR(38) CCSID ASCII) AS VARCHAR(38) FOR BIT DATA)
                StringBuilder datetimeTZSelectString = new StringBuilder();
                datetimeTZSelectString.append("CAST").append('(')
                        .append("CAST").append('(')
                        .append(DbUtils.escapeColumn(columnName))
                        .append(" AS VARCHAR")
                        .append('(')
                        .append(maxStringLengthDateTZ)
                        .append(')')
                        .append(" CCSID ASCII").append(')')
                        .append(" AS VARCHAR")
                        .append('(')
                        .append(maxStringLengthDateTZ)
                        .append(')')
                        .append(" FOR BIT DATA")
                        .append(')');

                return datetimeTZSelectString.toString();
            // Every other formal kind is selected as the plain escaped column name.
            default:
                return super.buildSelectWhatForColumn(columnName, tsDatatype, columnSizeInBytes);

        }
    }

    /**
     * Constructs the SQL Identifier for a Stored Procedure name. Each part of the name will be escaped as necessary
     * and they will be concatenated together separated by a "."
     */
    @Override
    public String buildStoredProcedureIdentifier(String schema, String name) {
        return super.buildStoredProcedureIdentifierInternal(schema, name);
    }

    @Override
    public String buildTableNameIdentifier(DbTableName dbTableName) {
        return super.buildTableNameIdentifierInternal(dbTableName);

    }
}

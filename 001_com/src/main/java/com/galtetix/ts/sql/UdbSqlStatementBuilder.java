package com.galtetix.ts.sql;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsUdbEnvironment;

/**
 * Some datatype ids are cast to byte or text forms; all other ids use the plain escaped name.
 */
public class UdbSqlStatementBuilder extends SqlStatementBuilder {

    @Override
    public String buildSelectWhatForColumn(String columnName, TsDatatype tsDatatype, int columnSizeInBytes) {
        // Cases match on the numeric datatype id, so 4 and 12 share one cast.
        switch (tsDatatype.getId()) {
            case TsUdbDatatypes.CHAR:
            case TsUdbDatatypes.VARCHAR:
                // Only types with byte get/set support are cast; others fall back to the plain
                // escaped name.
                if (tsDatatype.supportsSetGetBytes()) {
                    StringBuilder selectString = new StringBuilder();
                    String octetsString = "";
                    // When default string units are not set, OCTETS makes the length count bytes,
                    // matching columnSizeInBytes. Size 10 gives VARCHAR(10 OCTETS).
                    if (!TsUdbEnvironment.isDefaultStringUnitsSet()) {
                        octetsString = " OCTETS";
                    }
                    /*
                     * Sample SELECT that would be built when String Units set to OCTETS
                     * SELECT
                     *  COL11,
                     *  COL18,
                     *  COL1,
                     *  COL2,
                     *  CAST("COL3" AS VARCHAR(10 OCTETS) FOR BIT DATA),
                     *  CAST("COL4" AS VARCHAR(100 OCTETS) FOR BIT DATA),
                     *  CAST("COL5" AS VARCHAR(10 OCTETS) FOR BIT DATA)
                     *  FROM CCA.TBLCHAR
                     */
                    selectString.append("CAST").append('(')
                            .append(DbUtils.escapeColumn(columnName))
                            .append(" AS VARCHAR").append('(').append(columnSizeInBytes)
                            .append(octetsString)
                            .append(')')
                            .append(" FOR BIT DATA").append(')');
                    return selectString.toString();
                } else {
                    return super.buildSelectWhatForColumn(columnName, tsDatatype, columnSizeInBytes);
                }
            // Size 2048 gives CAST(<escaped column> AS BLOB(2048)). Without byte get/set support,
            // the plain name is used.
            case TsUdbDatatypes.LONGVARCHAR:
                if (tsDatatype.supportsSetGetBytes()) {
                    // Select the LOB as a BLOB of the given size
                    StringBuilder selectString = new StringBuilder();
                    selectString.append("CAST").append('(')
                            .append(DbUtils.escapeColumn(columnName)).append(" AS BLOB")
                            .append('(').append(columnSizeInBytes)
                            .append(')').append(')');
                    return selectString.toString();
                } else {
                    return super.buildSelectWhatForColumn(columnName, tsDatatype, columnSizeInBytes);
                }
            case TsUdbDatatypes.DECFLOAT:
                StringBuilder selectString = new StringBuilder();
                // Same rule as Db2z: 8 bytes gives VARCHAR(23), and any other size gives
                // VARCHAR(42).
                int maxStringLength = columnSizeInBytes == 8 ? 23 : 42;
                selectString.append("CAST").append('(')
                        .append(DbUtils.escapeColumn(columnName)).append(" AS VARCHAR")
                        .append('(')
                        .append(maxStringLength).append(')').append(')');
                return selectString.toString();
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

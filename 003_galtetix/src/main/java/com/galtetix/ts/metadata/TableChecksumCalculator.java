/*
 * Computes CRC32 checksums that describe a table's column layout. Subclasses supply the full and
 * compatible variants, and can build on two final helpers. getMinimalTableChecksum reads column
 * rows through getColumnsMetadata and feeds each row to addDescribeRelatedInfoToCrc.
 * calculateDescribedTableChecksum hashes caller-supplied column arrays instead. Both paths turn
 * strings into bytes with convert, so the checksum depends on how convert encodes text.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.CRC32;

public abstract class TableChecksumCalculator {

    protected abstract long calculateFullTableChecksum(Connection dbConnection, DbTableName dbTableName);

    protected abstract long calculateCompatibleTableChecksum(MetadataModel metadata, Connection dbConnection, DbTableName dbTableName);

    /**
     * Rows are hashed in the order the driver returns them, and CRC32 depends on order. A
     * reordered column list therefore changes the result.
     */
    protected final long getMinimalTableChecksum(Connection dbConnection, DbTableName dbTableName) {
        CRC32 crc = new CRC32();
        ResultSet resultSet = null;
        try {
            resultSet = getColumnsMetadata(dbConnection, dbTableName);

            while (resultSet.next()) {
                addDescribeRelatedInfoToCrc(crc, resultSet);
            }
        }
        catch (SQLException e) {
            Trace.traceAlways(e);
            // CRC32 values lie in 0 to 2^32-1, so -1 cannot be a real checksum and marks a
            // metadata failure.
            return -1;
        }
        finally {
            DbUtils.closeResultSet(resultSet);
        }

        return crc.getValue();
    }

    /**
     * The caller owns the returned ResultSet and must close it.
     */
    protected final ResultSet getColumnsMetadata(Connection dbConnection, DbTableName dbTableName) throws SQLException {
        DatabaseMetaData dbMetadata = dbConnection.getMetaData();
        // getColumns treats schema and table names as LIKE patterns. Escaping stops "_" or "%" in
        // a real name from matching other tables. The "%" column pattern then matches every
        // column, and the null catalog leaves the catalog out of the search.
        String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(dbTableName.getSchemaName(), dbMetadata.getSearchStringEscape());
        String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(dbTableName.getTableName(), dbMetadata.getSearchStringEscape());
        //get the list of columns for the table
        return dbMetadata.getColumns(null, escapedSchemaName, escapedTableName, "%");
    }

    protected void addDescribeRelatedInfoToCrc(CRC32 crc, ResultSet column) throws SQLException {
        crc.update(convert(column.getString("COLUMN_NAME")));
        crc.update(TsDatatypeRegistry.getDatatypeForColumnDef(column).getId());
        crc.update(convert(column.getString("COLUMN_SIZE")));
        crc.update(convert(column.getString("DECIMAL_DIGITS")));
        crc.update(convert(column.getString("NULLABLE")));
    }

    /**
     * Each char becomes two bytes, low byte first. For example "ab" becomes 0x61,0x00,0x62,0x00.
     * Null gives an empty array, so null and "" add nothing to the CRC.
     */
    protected byte[] convert(String value) {
        if (value == null)
            return new byte[0];
        byte[] bytes = new byte[value.length() * 2];

        int counter = 0;
        while (counter < bytes.length) {
            char ch = value.charAt(counter / 2);

            bytes[counter++] = (byte) (ch);
            bytes[counter++] = (byte) (ch >> 8);
        }
        return bytes;
    }

    /**
     * Every array must hold at least columnNum entries.
     */
    protected final long calculateDescribedTableChecksum(int columnNum, String[] columnName,
            String[] colDataType, int[] columnPrecision, int[] columnScale) {

        CRC32 crc = new CRC32();
        for (int i = 0; i < columnNum; i++) {

            crc.update(convert(columnName[i]));
            crc.update(convert(colDataType[i]));
            // Only the low 8 bits of precision and scale reach the CRC. For example, precision 300
            // contributes 44.
            crc.update(new Integer(columnPrecision[i]).byteValue());
            crc.update(new Integer(columnScale[i]).byteValue());

        }
        return crc.getValue();
    }
}

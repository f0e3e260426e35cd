/*
 * Computes a CRC32 fingerprint of a DB2 table's structure for the inherited checksum logic. The
 * given name is first replaced by its base table when one is found. Next, the history table's full
 * name, if any, is hashed, followed by each column's name, datatype id, length, decimal digits and
 * nullability in result-set order. Failed base or history lookups are traced and skipped, while a
 * failure reading columns yields -1. The compatible checksum is the same value, ignoring the
 * metadata model.
 */
package com.galtetix.ts.metadata.udb;

import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.CRC32;

public class UdbTableChecksumCalculator extends TableChecksumCalculator {

    @Override
    protected long calculateFullTableChecksum(Connection dbConnection, DbTableName dbTableName) {
        // CRC32 values lie in 0 to 2^32-1, so -1 cannot collide with a real checksum.
        long retval = -1;
        CRC32 crc = new CRC32();

        // Resolve the base table and, if present, include its history table name in the checksum
        DbTableName baseTable = null;
        try {
            // On either exception baseTable stays null and the caller's name is used unchanged.
            baseTable = TsUdbEnvironment.getBaseTable(dbConnection, dbTableName.getSchemaName(),
                                                      dbTableName.getTableName());
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
        } catch (SQLException e) {
            Trace.traceAlways(e);
        }
        if (baseTable != null) {
            dbTableName = baseTable;
        }

        DbTableName historyTable = null;
        // The lookup uses the resolved base table name when one was found.
        try {
            historyTable = TsUdbEnvironment.getHistoryTable(dbConnection, dbTableName.getSchemaName(),
                                                            dbTableName.getTableName());
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
        } catch (SQLException e) {
            Trace.traceAlways(e);
        }

        if (historyTable != null) {
            // The history name is hashed before any column, so attaching or detaching a history
            // table changes the checksum.
            crc.update(convert(historyTable.getFullTableName()));
        }

        ResultSet columnsMetaData = null;
        try {
            columnsMetaData = getColumnsMetadata(dbConnection, dbTableName);
            while (columnsMetaData.next()) {
                addDescribeRelatedInfoToCrc(crc, columnsMetaData);
            }
            // Set only after every row is hashed, so a partial read never returns a checksum.
            retval = crc.getValue();
        } catch (SQLException sqle) {
            Trace.trace(sqle);
        } finally {
            DbUtils.closeResultSet(columnsMetaData);
        }

        return retval;
    }

    @Override
    protected long calculateCompatibleTableChecksum(MetadataModel metadataModel, Connection dbConnection,
                                                    DbTableName dbTableName) {
        // The metadata model is not consulted; compatible and full checksums are always identical
        // here.
        return calculateFullTableChecksum(dbConnection, dbTableName);
    }

    @Override
    protected void addDescribeRelatedInfoToCrc(CRC32 crc, ResultSet column) throws SQLException {
        crc.update(convert(column.getString("COLUMN_NAME")));
        int datatypeId = (TsDatatypeRegistry.getDatatypeForColumnDef(column)).getId();
        // CRC32.update(int) consumes only the low eight bits, so ids differing by a multiple of
        // 256 add the same byte.
        crc.update(datatypeId);

        if (datatypeId == TsUdbDatatypes.GRAPHIC || datatypeId == TsUdbDatatypes.VARGRAPHIC || datatypeId == TsUdbDatatypes.LONGVARGRAPHIC || datatypeId == TsUdbDatatypes.DBCLOB) {
            // These datatypes use the length in bytes instead of the column size
            crc.update(convert(column.getString("CHAR_OCTET_LENGTH")));
        } else {
            crc.update(convert(column.getString("COLUMN_SIZE")));
        }

        // Scale and nullability also feed the hash, so changing a column's decimal digits or NOT
        // NULL setting changes the checksum.
        crc.update(convert(column.getString("DECIMAL_DIGITS")));
        crc.update(convert(column.getString("NULLABLE")));
    }

}

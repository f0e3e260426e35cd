/*
 * Computes CRC32 checksums that fingerprint a table's column layout, either from JDBC column
 * metadata or from arrays of described columns, while subclasses supply full and compatible
 * variants. getMinimalTableChecksum reads rows from getColumnsMetadata and folds each into one CRC
 * through addDescribeRelatedInfoToCrc, which encodes strings with convert. Column order changes
 * the result, since CRC32 depends on byte order.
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

  protected abstract long calculateFullTableChecksum(Connection connection, DbTableName tableName);

  protected abstract long calculateCompatibleTableChecksum(MetadataModel metadataModel, Connection connection, DbTableName tableName);

  /*
   * Methods for calculating table checksums
   */
  protected final long getMinimalTableChecksum(Connection connection, DbTableName tableName) {

    CRC32 crc = new CRC32();

    ResultSet resultSet = null;

    try {
      resultSet = getColumnsMetadata(connection, tableName);

      while (resultSet.next()) {
        // we only need the subset of information returned by describe
        addDescribeRelatedInfoToCrc(crc, resultSet);
      }
    }
    catch (SQLException e) {
      Trace.traceAlways(e);
      // The value -1 signals failure, and it cannot clash with a real checksum because a CRC32
      // value always lies in 0..2^32-1.
      return -1;
    }
    finally {
      DbUtils.closeResultSet(resultSet);
    }
        
    return crc.getValue();
  }

  protected final ResultSet getColumnsMetadata(Connection connection, DbTableName tableName) throws SQLException {

    DatabaseMetaData dbMetadata = connection.getMetaData();

    // Names are escaped with the driver's search-string escape because getColumns treats them as
    // LIKE patterns, where an unescaped _ or % could match other tables; "%" then selects every
    // column.
    String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName.getSchemaName(),
            dbMetadata.getSearchStringEscape());
    String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName.getTableName(),
            dbMetadata.getSearchStringEscape());

    return dbMetadata.getColumns(null, escapedSchemaName, escapedTableName, "%");
  }


  /**
     * Add the information needed for table describe to the CRC32 instance
     * @param crc object used to calculate the CRC
     * @param column column metadata result set positioned on the current column
     * @throws java.sql.SQLException
     */
    protected void addDescribeRelatedInfoToCrc(CRC32 crc, ResultSet column) throws SQLException {

      crc.update(convert(column.getString("COLUMN_NAME")));
      // CRC32.update(int) takes only the low eight bits, so datatype ids that differ by a multiple
      // of 256 add the same byte.
      crc.update(TsDatatypeRegistry.getDatatypeForColumnDef(column).getId());
      crc.update(convert(column.getString("COLUMN_SIZE")));
      crc.update(convert(column.getString("DECIMAL_DIGITS")));
      crc.update(convert(column.getString("NULLABLE")));
    }


    // Two bytes per character, low byte first
    protected byte[] convert(String str) {
      // A null string adds nothing to the CRC, so null and the empty string give the same result.
      if (str == null) {
        return new byte[0];
      }

      int length = str.length();
      byte[] bytes = new byte[2 * length];
      // The index i advances twice per pass, so i / 2 is the character index; for example "AB"
      // becomes {0x41, 0x00, 0x42, 0x00}.
      for (int i = 0; i < bytes.length;) {
        char c = str.charAt(i / 2);
        bytes[i++] = (byte) c;
        bytes[i++] = (byte) (c >> 8);
      }
      return bytes;
    }


    protected final long calculateDescribedTableChecksum(
        int columns,
        String columnName[],
        String colDataType[],
        int colPrecision[],
        int colScale[])
    {
        CRC32 crc = new CRC32();
        // Each array must hold at least columns entries, and any entries past that count are
        // ignored.
        for (int i = 0; i < columns; i++)
        {
          crc.update(convert(columnName[i]));
          crc.update(convert(colDataType[i]));
          // Only the low byte of precision and scale enters the CRC, so a precision of 300 and one
          // of 44 give the same checksum.
          crc.update((byte)colPrecision[i]);
          crc.update((byte)colScale[i]);
        }
        return crc.getValue();
    }
  
}

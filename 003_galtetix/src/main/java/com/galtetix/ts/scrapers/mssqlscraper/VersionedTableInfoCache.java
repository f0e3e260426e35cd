/*
 * Caches each table's column layout under a key made of the table name plus the DDL commit
 * position in force at a log record, so each record is decoded against the definition valid where
 * it was written. markDDL keeps up to five DDL positions. getTableInfo picks the latest position
 * not after the record, then returns the cached TableInfo or builds one. It builds from database
 * rows via two prepared statements, or, with a null connection, from the table's metadata.
 * Statement and result set fields are shared across calls and nothing here is synchronized.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.mssql.MssqlColumnMetadata;
import com.galtetix.ts.customertable.mssql.MssqlTableMetadata;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.tablescraper.ComputedColumnInfo;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VersionedTableInfoCache implements UtilConstants {
  private int MAX_TABLE_DEFINITION_VERSIONS =
      5; // number of DDL commit positions kept in ddlList
  /**
   * Keys are full table name, an underscore and a DDL position string; entries stay until remove
   * is called, even after their DDL position has left ddlList.
   */
  private HashMap<String, TableInfo> tableInfoCache = new HashMap<String, TableInfo>();
  private ResultSet columnInfoResultSet, computedColumnInfoResultSet;
  private PreparedStatement columnInfoStmt, computedColumnInfoStmt;
  private ArrayList<CommitPosition> ddlList = new ArrayList<CommitPosition>();
  private String selectColumnInfo, selectComputedColumnInfo;

  /**
   * Seeds ddlList with the builder's minimum commit position so getTableInfo always has an entry
   * at index 0, then loads both query texts from the sqlstatements resource bundle.
   */
  public VersionedTableInfoCache() {
    markDDL(BookmarkBuilderProvider.getBuilder().getMinimumCommitPosition());
    ResourceAdapter sqlStatements =
        new ResourceAdapter("com.galtetix.ts.scrapers.mssqlscraper.sqlstatements");
    selectColumnInfo = sqlStatements.get("CDC_SQL2005_GETCOLINFO");
    selectComputedColumnInfo = sqlStatements.get("CDC_SQL2005_GETCOMPCOLINFO");
  }

  /**
   * Appends a DDL position and drops the oldest once more than five are held, so the seeded
   * minimum position is evicted by the fifth call. getTableInfo scans the list in order and stops
   * at the first later entry, so positions must be marked in ascending order.
   */
  public void markDDL(CommitPosition tableChangePosition) {
    ddlList.add(tableChangePosition);
    if (ddlList.size() > MAX_TABLE_DEFINITION_VERSIONS) {
      ddlList.remove(0);
    }
  }

  /**
   * Removes only the entry whose suffix is the builder's minimum commit position rendered by its
   * own toString; entries keyed with later DDL versions of the table remain.
   */
  public TableInfo remove(TableMetadata<MssqlColumnMetadata> tableMetadata) {
    StringBuilder keyBuffer = new StringBuilder(tableMetadata.getDbTableName().getFullTableName());
    keyBuffer.append("_");
    keyBuffer.append(
        BookmarkBuilderProvider.getBuilder()
            .getMinimumCommitPosition()); // start at beginning of table definitions
    return tableInfoCache.remove(keyBuffer.toString());
  }

  public TableInfo getTableInfo(
      Connection dbConnection,
      long objectID,
      MssqlTableMetadata tableMetadata,
      CommitPosition recordPosition)
      throws SQLException, LogParserDdlSuspectedException {
    TableInfo tableDefinition = null;
    StringBuilder keyBuffer = new StringBuilder(tableMetadata.getDbTableName().getFullTableName());
    keyBuffer.append("_");
    // Walks ddlList from its oldest entry and keeps the last position not after recordPosition; a
    // null or later entry ends the scan. Example: with [min, P10, P20] and a record at 15, P10 is
    // kept and P20 stops the loop; a record before P10 keeps min.
    int numTableVersions = ddlList.size();
    CommitPosition earlierVersion = ddlList.get(0);
    CommitPosition olderVersion = null;
    for (int i = 1; i < numTableVersions; i++) {
      olderVersion = ddlList.get(i);
      if (olderVersion == null || olderVersion.isAfter(recordPosition)) {
        break;
      }
      earlierVersion = olderVersion;
    }
    keyBuffer.append(BookmarkHandlerProvider.getHandler().commitPositionToString(earlierVersion));
    String key = keyBuffer.toString();

    // On a miss the definition is built and stored under key; a null connection selects the
    // metadata-only path, so no database access is attempted.
    if (!tableInfoCache.containsKey(key)) {
      if (dbConnection != null) {
        tableDefinition = extractTableInfo(dbConnection, objectID, tableMetadata, key);
      } else {
        tableDefinition = extractTableInfoNoDbAccess(objectID, tableMetadata, key);
      }
    } else {
      tableDefinition = tableInfoCache.get(key);
    }
    return tableDefinition;
  }

  private TableInfo extractTableInfo(
      Connection dbConnection, long objectID, MssqlTableMetadata tableMetadata, String key)
      throws SQLException, LogParserDdlSuspectedException {
    TableInfo tableDefinition;
    try {
      // Both statements are prepared again on every call and held in fields that the finally block
      // closes before this method returns.
      columnInfoStmt = dbConnection.prepareStatement(selectColumnInfo);
      computedColumnInfoStmt = dbConnection.prepareStatement(selectComputedColumnInfo);
      columnInfoStmt.setLong(1, objectID);
      columnInfoResultSet = columnInfoStmt.executeQuery();

      // The commit falls between the two queries, and the finally block rolls back; both need a
      // non-null connection, which getTableInfo ensures before calling.
      dbConnection.commit();

      computedColumnInfoStmt.setLong(1, objectID);
      computedColumnInfoResultSet = computedColumnInfoStmt.executeQuery();

      tableDefinition = new TableInfo(tableMetadata);
      addColumnsToTable(columnInfoResultSet, tableDefinition);
      addComputedColumnsToTable(computedColumnInfoResultSet, tableDefinition);
    } finally {
      DbUtils.closeResultSet(columnInfoResultSet);
      DbUtils.closeResultSet(computedColumnInfoResultSet);
      // Parameters are cleared before closing; the fields keep references to the closed statements
      // until the next call overwrites them.
      if (columnInfoStmt != null) columnInfoStmt.clearParameters();
      if (computedColumnInfoStmt != null) computedColumnInfoStmt.clearParameters();
      DbUtils.closeStatement(columnInfoStmt);
      DbUtils.closeStatement(computedColumnInfoStmt);
      dbConnection.rollback();
    }

    // Reached only when no exception escaped, so a failed read leaves no cache entry for key and
    // the next lookup queries again.
    tableInfoCache.put(key, tableDefinition);
    return tableDefinition;
  }

  private TableInfo extractTableInfoNoDbAccess(
      long objectID, MssqlTableMetadata tableMetadata, String key)
      throws SQLException, LogParserDdlSuspectedException {
    TableInfo tableDefinition;
    tableDefinition = new TableInfo(tableMetadata);
    addColumnsToTableNoDbAccess(tableDefinition);
    addComputedColumnsToTableNoDbAccess(tableDefinition);

    tableInfoCache.put(key, tableDefinition);
    return tableDefinition;
  }

  /**
   * Reads the column rows, groups them by partition, checks that all partitions share the same
   * physical format and adds the columns of the first partition to the table.
   */
  private void addColumnsToTable(ResultSet resultSet, TableInfo toTable)
      throws SQLException, LogParserDdlSuspectedException {
    List<ColumnInfo> allColumns = new ArrayList<ColumnInfo>();
    PartitionInfo partitionInfo = null;
    List<PartitionInfo> partitions = new ArrayList<PartitionInfo>();
    // Rows must arrive grouped by partition id: a new PartitionInfo starts whenever the id differs
    // from the open one, so ids A, A, B give two partitions holding two and one columns.
    while (resultSet.next()) {
      long partitionId = resultSet.getLong(1);
      int partitionNumber = resultSet.getInt(2);
      String inName = resultSet.getString(3);
      int inLeafOffset = resultSet.getInt(4);
      int inLeafNullBit = resultSet.getInt(5);
      int inLeafBitPosition = resultSet.getInt(6);
      int inMaxInRowLength = resultSet.getInt(7);
      int inSystemTypeId = resultSet.getInt(8);
      int inPrecision = resultSet.getInt(9);
      int inScale = resultSet.getInt(10);
      int inCodePage = resultSet.getInt(11);
      int inIsDropped = resultSet.getInt(12);
      int inIsUniquefier = resultSet.getInt(13);
      int scrapedColumnIndex;
      ColumnMetadata scrapedColumnContext = toTable.getTableMetadata().getColumn(inName);
      // Columns missing from the metadata or not marked scraped get index -1.
      if (scrapedColumnContext != null && scrapedColumnContext.isScraped()) {
        scrapedColumnIndex = scrapedColumnContext.getScrapedColumnIndex();
      } else {
        scrapedColumnIndex = -1;
      }

      CharsetCharacteristics charsetCharacteristics =
          CharsetRegistry.findCharsetCharacteristicsByCodePage(inCodePage);
      if (charsetCharacteristics == null) {
        // unknown code page falls back to Windows-1252
        charsetCharacteristics = CharsetRegistry.getWindows1252CharsetCharacteristics();
      }

      ColumnInfo cInfo =
          new ColumnInfo(
              partitionId,
              partitionNumber,
              inName,
              inLeafOffset,
              inLeafNullBit,
              inLeafBitPosition,
              inMaxInRowLength,
              inSystemTypeId,
              inPrecision,
              inScale,
              charsetCharacteristics.getCharset().name(),
              inIsDropped,
              inIsUniquefier,
              scrapedColumnIndex);
      allColumns.add(cInfo);

      if (partitionInfo == null) {
        partitionInfo = new PartitionInfo(partitionId, partitionNumber);
      } else if (partitionInfo.getPartitionId() != partitionId) {
        partitions.add(partitionInfo);
        partitionInfo = new PartitionInfo(partitionId, partitionNumber);
      }
      partitionInfo.addColumn(cInfo);
    }
    // Adds the last open partition, which the loop itself never appends.
    partitions.add(partitionInfo);

    // every partition is compared with every other one
    for (PartitionInfo outerPartition : partitions) {
      for (PartitionInfo innerPartition : partitions) {
        outerPartition.checkPartitionPhysicalFormatSimilar(innerPartition);
      }
    }

    // the columns added to the table are taken from the first partition
    allColumns = new ArrayList<ColumnInfo>();
    PartitionInfo onePartition = partitions.get(0);
    onePartition.fillPartitionColumns(allColumns);

    for (ColumnInfo cInfo : allColumns) {
      try {
        toTable.put(cInfo);
      } catch (LogParserDdlSuspectedException e) {
        StringBuilder builder = new StringBuilder();
        for (ColumnInfo columnInfo : allColumns) {
          builder.append(columnInfo.toString());
        }
        Trace.traceAlways(e);
        Trace.traceErrorAlways("Failed to add colum " + cInfo + " All Data: " + builder.toString());
        throw e;
      }
    }
  }

  private void addComputedColumnsToTable(ResultSet resultSet, TableInfo toTable)
      throws SQLException {
    while (resultSet.next()) {
      String inName = resultSet.getString(1);
      int inColumnOrder = resultSet.getInt(2);
      int inSystemTypeId = resultSet.getInt(3);
      int nativeDataTypeId = resultSet.getInt(4);
      // The charset lookup uses the value read from the fourth result column, the same value
      // tested against 239 and 231 below.
      CharsetCharacteristics charsetCharacteristics =
          CharsetRegistry.findCharsetCharacteristicsByCodePage(nativeDataTypeId);
      if (charsetCharacteristics == null) {
        // unknown code page falls back to Windows-1252
        charsetCharacteristics = CharsetRegistry.getWindows1252CharsetCharacteristics();
      }
      String encoding = charsetCharacteristics.getCharset().name();
      // For ids 239 and 231 the charset found above is replaced by UTF-16LE.
      if (nativeDataTypeId == 239 || nativeDataTypeId == 231) {
        encoding = CharsetRegistry.getUtf16LeCharsetCharacteristics().getCharset().name();
      }
      ComputedColumnInfo computedColumnInfo =
          new ComputedColumnInfo(inColumnOrder, inName, inSystemTypeId, encoding);
      toTable.addComputedColumn(computedColumnInfo);
    }
  }

  private void addColumnsToTableNoDbAccess(TableInfo toTable)
      throws LogParserDdlSuspectedException {
    for (MssqlColumnMetadata column : toTable.getTableMetadata().getAllColumns()) {
      String inName = column.getColumnName();
      int inLeafOffset = column.getLeafOffset();
      int inLeafNullBit = column.getLeafNullBit();
      int inLeafBitPosition = column.getLeafBitPosition();
      int inMaxInRowLength = column.getMaxInlineLength();
      int inSystemTypeId = column.getTsDatatype().getNativeDatatypeId();
      int inPrecision = column.getLength();
      int inScale = column.getScale();
      String encoding = column.getEncodingName();
      int inIsDropped = column.isDropped() ? 1 : 0;
      int inIsUniquefier = column.isUniquefier() ? 1 : 0;
      int scrapedColumnIndex = column.getScrapedColumnIndex();

      // Partition id and number are zero because metadata has no partition; dropped and uniquefier
      // become 1 or 0 to match the integer flags read on the database path.
      ColumnInfo cInfo =
          new ColumnInfo(
              0L,
              0,
              inName,
              inLeafOffset,
              inLeafNullBit,
              inLeafBitPosition,
              inMaxInRowLength,
              inSystemTypeId,
              inPrecision,
              inScale,
              encoding,
              inIsDropped,
              inIsUniquefier,
              scrapedColumnIndex);
      toTable.put(cInfo);
    }
  }

  private void addComputedColumnsToTableNoDbAccess(TableInfo toTable) throws SQLException {
    for (MssqlColumnMetadata column : toTable.getTableMetadata().getAllColumns()) {
      // Only columns flagged computed are added, with the same UTF-16LE override for type ids 239
      // and 231 as the database path.
      if (column.isComputed()) {
        String inName = column.getColumnName();
        int inColumnOrder = column.getOrdinalPosition();
        int inSystemTypeId = column.getTsDatatype().getNativeDatatypeId();
        String encoding = column.getEncodingName();
        if (inSystemTypeId == 239 || inSystemTypeId == 231) {
          encoding = CharsetRegistry.getUtf16LeCharsetCharacteristics().getCharset().name();
        }
        ComputedColumnInfo computedColumnInfo =
            new ComputedColumnInfo(inColumnOrder, inName, inSystemTypeId, encoding);
        toTable.addComputedColumn(computedColumnInfo);
      }
    }
  }

  public int getTableInfoCacheSize() {
    // Returns 0 for a null map, though the field is initialized at construction.
    return tableInfoCache == null ? 0 : tableInfoCache.size();
  }

  @Override
  public String toString() {
    StringBuilder output = new StringBuilder();
    // Emits one TableInfo per line in HashMap iteration order, which is unspecified.
    for (TableInfo thisTableInfo : tableInfoCache.values()) {
      output.append(thisTableInfo).append(LINE_SEP);
    }
    return output.toString();
  }
}

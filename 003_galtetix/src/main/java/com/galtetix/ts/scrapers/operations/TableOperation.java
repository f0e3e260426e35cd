package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.source.rules.ScopeCheckingRulesCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.OptimizedStringReaderWriter;
import com.galtetix.ts.util.TSUtils;

/**
 * Abstract class to represent a database change and associated table. Provides
 * the link to the Table Context with the table's id, name and column data
 * types.
 *
 */
public abstract class TableOperation extends DatabaseOperation {

  /**
   * The Scraped Table Context with table metadata for this operation.
   */
  protected ScrapedTableContext<? extends ColumnMetadata> tableContext;

  /**
   * Constructs a new table operation from a set of class fields.
   * 
   * @param journalId ID of the journal in which the operation was
   *                  found.
   * @param currentPos Journal position where the operation was found.
   * @param txnContext Transaction context operation for this operation.
   * @param tableContext Table context for this operation.
   * @param numClassFields number of fields for this JournalOperation.
   */
  public TableOperation(int journalId, CurrentPosition currentPos, TransactionContextOperation txnContext, ScrapedTableContext<? extends ColumnMetadata> tableContext, int numClassFields) {
    super(journalId, currentPos, txnContext, numClassFields);
    if (null != tableContext) {
      @SuppressWarnings("unused")
      int temp = tableContext.getVersionId();
    }
    // tableContext may be null. getDbTableName and toString both check for this.
    this.tableContext = tableContext;
  }

  /**
   * Constructs a new Table operation from a buffer.
   * 
   * @param scrapedTableContextCache
   * @param spaceOptimizer
   * @param txnContext
   * @param inBuf buffer for reading the object
   */
  public TableOperation(ScrapedTableContextVersionCache scrapedTableContextCache,
      OptimizedStringReaderWriter spaceOptimizer,
      TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) {
    // The parent reads its part of the buffer first, then the table section follows. This mirrors
    // writeObject, which writes the parent's data before the table flag.
    super(spaceOptimizer, txnContext, inBuf);
    readObject(scrapedTableContextCache, spaceOptimizer, inBuf);
    if (null != tableContext) {
      @SuppressWarnings("unused")
      int temp = tableContext.getVersionId();
    }
  }

  /**
   * Constructs a new Table operation from a trace buffer.
   * 
   * @param scrapedTableContextCache
   * @param txnContext
   * @param inBuf buffer for reading the object
   */
  public TableOperation(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) {
    // Same ordering as the buffer constructor, but using the trace layout written by traceObject.
    super(txnContext, inBuf);
    readTrace(scrapedTableContextCache, inBuf);
    if (null != tableContext) {
      @SuppressWarnings("unused")
      int temp = tableContext.getVersionId();
    }
  }

  /**
   * Returns the Table Context for this operation.
   *
   * @return tableContext The Scraped Table context for this operation.
   */
  public final ScrapedTableContext<? extends ColumnMetadata> getScrapedTableContext() {
    return tableContext;
  }

  /**
   * Sets the Table Context for this operation.
   *
   * @param  tableContext The Scraped Table context for this operation.
   */
  public final void setScrapedTableContext(ScrapedTableContext<? extends ColumnMetadata> tableContext) {
    if (null != tableContext) {
      @SuppressWarnings("unused")
      int temp = tableContext.getVersionId();
    }
    this.tableContext = tableContext;
  }

  /**
   * Returns the long name of the table associated with the operation
   *
   * @return Table name
   */
  public final DbTableName getDbTableName() {
    // Null when no table context is attached.
    return (tableContext == null) ? null : tableContext.getDbTableName();
  }

  /**
   * Override the getMemoryEstimate method to get a more specific memory
   * estimate for instances of this class
   *
   * @return The estimated memory usage for instances of this class in bytes.
   */
  public long getMemoryEstimate() {
    // -1 means not yet computed; the result is cached after the first call. One object reference
    // is added for the tableContext field. For example, a parent estimate of 40 with an 8-byte
    // reference gives 48 before rounding.
    if (memoryEstimate == -1) {
      int computedSize = (int) (super.getMemoryEstimate() + memoryEstimater.getObjectReferenceSize());
      memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
    }
    return memoryEstimate;
  }

  private void readObject(ScrapedTableContextVersionCache scrapedTableContextCache,
      OptimizedStringReaderWriter spaceOptimizer,
      ByteArrayDecoderBE inBuf) {
    
    // Flag byte: 0 means no table context, and any other value means a table name and version id
    // follow. writeObject only ever writes 0 or 1.
    byte hasTableInfo = inBuf.get();
    if (hasTableInfo == 0) {
      tableContext = null;
    } else {
      // Must be read in the order writeObject writes: table name, then version id.
      DbTableName tableName = spaceOptimizer.getDbTableName(inBuf);
      int versionId = inBuf.getInt();
      findTableContext(scrapedTableContextCache, tableName, versionId);
    }
  }

  private void findTableContext(ScrapedTableContextVersionCache scrapedTableContextCache,
      DbTableName tableName, int versionId) {
    // The cache is tried first. On a miss, the context is loaded for this operation's position,
    // commit position and journal id. This relies on the position and transaction context already
    // set by the parent constructor.
    tableContext = scrapedTableContextCache
        .getTableContext(tableName, versionId);

    if (tableContext == null) {
      tableContext = scrapedTableContextCache
          .loadTableContext(tableName, versionId, getCurrentPosition(),
              getTransactionContext().getCommitPosition(),
              getJournalId());
    }
  }

  /**
   * Writes this object to an output buffer
   *
   * @param spaceOptimizer
   * @param outBuf
   */
  public void writeObject(OptimizedStringReaderWriter spaceOptimizer,
      ByteArrayDecoderBE outBuf) {
    // Parent data is written before the table section so that readObject, run after the parent
    // constructor, finds it in the same order.
    super.writeObject(spaceOptimizer, outBuf);
    
    if (tableContext == null) {
      outBuf.put((byte) 0);
    } else {
      outBuf.put((byte) 1);
      spaceOptimizer
          .putDbTableName(outBuf, tableContext.getDbTableName());
      outBuf.putInt(tableContext.getVersionId());
    }
  }

  /**
   * The trace layout differs from writeObject: flag, object id, schema, table name and version id.
   * readTrace must consume these in exactly this order.
   */
  public void traceObject(ByteArrayDecoderBE outBuf) {
    super.traceObject(outBuf);
    if (tableContext == null) {
      outBuf.put((byte) 0);
    } else {
      outBuf.put((byte) 1);
      // Written for the trace only; readTrace skips over it.
      outBuf.putLong(tableContext.getObjectId().getObjectId());
      TSUtils.putByteArrayToByteBuffer(outBuf, EncodingConversionService.charToUtf16BeBytes(tableContext.getDbTableName().getSchemaName()));
      TSUtils.putByteArrayToByteBuffer(outBuf, EncodingConversionService.charToUtf16BeBytes(tableContext.getDbTableName().getTableName()));
      outBuf.putInt(tableContext.getVersionId());
    }
  }
  
  private void readTrace(ScrapedTableContextVersionCache scrapedTableContextCache,
      ByteArrayDecoderBE inBuf) {
    
    byte hasTableInfo = inBuf.get();
    if (hasTableInfo == 0) {
      tableContext = null;
    } else {
      // object id is not used when reading back
      inBuf.getLong();
      String schema = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));
      String table = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));
      // Only the schema and table name are traced, so the name is rebuilt with the default
      // database.
      DbTableName tableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schema, table);
      int versionId = inBuf.getInt();
      findTableContext(scrapedTableContextCache, tableName, versionId);
    }
  }

  public boolean isInScope(ScopeCheckingRulesCache scopeCheckingRulesCache) {
    DbTableName dbTableName = getDbTableName();
    // An operation without a table name is never in scope.
    return ((dbTableName != null) && scopeCheckingRulesCache.inScope(dbTableName));
  }

  /**
   * return a formatted string representation of this object
   *
   * @return A String containing the object data
   */
  public String toString() {
    StringBuilder strBuffer = new StringBuilder();

    strBuffer.append(super.toString());
    strBuffer.append(" Table Context DbTablename {");
    strBuffer.append((tableContext == null) ? "null" : tableContext.getDbTableName().toString());
    strBuffer.append("}");

    return strBuffer.toString();
  }
}

/*
 * Data manipulation operation with operation type 'T' and no column fields of its own. It is built
 * from live log data (journal id, position, transaction and table context), or read from a
 * ByteArrayDecoderBE by one of two parent constructors, with or without an
 * OptimizedStringReaderWriter. Field numbering continues the parent's range, so FIRST_FIELD_OFFSET
 * is the parent's first offset plus the parent's field count.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

/**
 * Truncate of a whole table. It removes every row, so it carries no column fields.
 */
public class TruncateOperation extends DataManipulationOperation {

  /**
   * This class adds no fields of its own beyond those of DataManipulationOperation.
   */
  public static final int NUM_CLASS_FIELDS = 0;

  /**
   * Index where this class's fields would begin, just past the parent's range.
   */
  public static final int FIRST_FIELD_OFFSET = DataManipulationOperation.FIRST_FIELD_OFFSET + DataManipulationOperation.NUM_CLASS_FIELDS;

  /**
   * Constructs a new truncate operation from a set of database fields
   * 
   * @param journalId
   * @param currentPos
   * @param txnInfo
   * @param tableContext
   */
  public TruncateOperation(int journalId, CurrentPosition currentPos, TransactionContextOperation txnInfo, ScrapedTableContext tableContext) {
    // Hands NUM_CLASS_FIELDS, which is 0, to the parent as the number of fields this class adds.
    super(journalId, currentPos, txnInfo, tableContext, NUM_CLASS_FIELDS);
  }

  /**
   * Constructs a new truncate operation from a buffer
   * 
   * @param scrapedTableContextCache
   * @param spaceOptimizer
   * @param txnInfo
   * @param inBuf buffer for reading the object
   * @exception SQLException if there is a database error
   * @exception CdcException if there is an application error
   */
  public TruncateOperation(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
      throws SQLException, CdcException {
    // Nothing more is read from the buffer after the parent's part, because this class has no
    // fields of its own.
    super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
  }

  /**
   * Constructs a new truncate operation from a trace buffer
   * 
   * @param scrapedTableContextCache
   * @param txnInfo
   * @param inBuf buffer for reading the object
   * @exception SQLException if there is a database error
   * @exception CdcException if there is an application error
   */
  public TruncateOperation(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
      throws SQLException, CdcException {
    // Same as the constructor above but for trace buffers, so no space optimizer is involved.
    super(scrapedTableContextCache, txnInfo, inBuf);
  }

  /**
   * Get the type of operation represented by this journal operation
   *
   * @return 'T' for truncate
   */
  public char getOperationType() {
    return 'T';
  }

  /**
   * Map column index to an overall field index. Always 0 since this
   * operation carries no column fields.
   * 
   * @param columnIndex
   * @param beforeImage
   */
  public int getFieldIndex(int columnIndex, boolean beforeImage) {
    // Both the column index and the image flag are ignored, so the result cannot locate any column
    // data.
    return 0;
  }

  /**
   * No action since this operation carries no column fields.
   */
  public void ensureOnlyKeysAndChanges() {
  }
}

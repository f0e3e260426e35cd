package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

/**
 * Transaction information record. Facilitates changes to an original database
 * transaction.
 */
public class TransactionContextOperation extends SourceOperation {
	
  /**
   * This class's fields begin right after those of SourceOperation.
   */
  public static final int FIRST_FIELD_OFFSET = 0 + SourceOperation.NUM_CLASS_FIELDS;
  /**
   * A static counter hands each field constant the next index in declaration order. Reordering or
   * inserting declarations renumbers every later field.
   */
  static int fieldOffset = FIRST_FIELD_OFFSET;

  /**
   * Field used for storing the transaction id
   */
  public static final int FIELD_TRANSACTION_ID = fieldOffset++;

  /**
   * Field used for storing the restart Position within the journal where the
   * transaction starts
   */
  public static final int FIELD_RESTART_POSITION = fieldOffset++;

  /**
   * Field used for storing the commit Position within the journal where the
   * transaction completes and can be committed
   */
  public static final int FIELD_TARGET_SUBNAME_PLACEHOLDER_UNUSED = 0;
}

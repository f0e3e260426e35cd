/*
 * Abstract base for DDL operations that also record when the statement committed. It adds one
 * field slot after its parent's slots. The building constructor writes the commit time into that
 * slot as an 8-byte value, and getCommitTimeInMilliseconds reads it back. The two decoding
 * constructors only forward to the parent, which restores the field contents from the buffer.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

/**
 * This is the root operation that represents the exact SQL statements run on the source that generated DDL (as oppose to L).
 * 
 */
public abstract class ReplicateDdlOperationBase extends DataDefinitionOperation {

	/**
	 * The field counter below starts here, so this class's single slot follows directly from the
	 * parent's offset constant.
	 */
	public final static int FIRST_FIELD_OFFSET = DataDefinitionOperation.FIRST_FIELD_OFFSET + 0;
	private static int fieldIndex = FIRST_FIELD_OFFSET;

	// Holds the commit time of the SQL in milliseconds
	public static final int FIELD_COMMIT_TIME_MILLISECONDS = fieldIndex++;

	/**
	 * Evaluated after every fieldIndex++ above, so it is 1; subclasses pass their own count as
	 * numClassFields and the two are summed for the parent.
	 */
	public static final int NUM_CLASS_FIELDS = fieldIndex - FIRST_FIELD_OFFSET;

	public ReplicateDdlOperationBase(
			int journalId,
			CurrentPosition currentPos,
			TransactionContextOperation txnInfo,
			DbTableName preDDLTableName,
			ScrapedTableContext<? extends ColumnMetadata> tableContext,
			long commitTimeInMilliseconds,
			int numClassFields) {
		// The parent must size field storage for the whole subclass chain before putInt can write
		// into this class's slot.
		super(journalId, currentPos, txnInfo, preDDLTableName, tableContext, NUM_CLASS_FIELDS + numClassFields);
		putInt(FIELD_COMMIT_TIME_MILLISECONDS, 8, commitTimeInMilliseconds);
	}

	public ReplicateDdlOperationBase(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf) {
		super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
	}

	public ReplicateDdlOperationBase(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf) {
		super(scrapedTableContextCache, txnInfo, inBuf);
	}

	public long getCommitTimeInMilliseconds(){
		// Same slot and width (8) as the putInt in the building constructor; the two must stay in
		// step.
		return takeInt(FIELD_COMMIT_TIME_MILLISECONDS,8);
	}

}

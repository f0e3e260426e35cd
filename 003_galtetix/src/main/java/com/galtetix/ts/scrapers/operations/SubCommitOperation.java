/*
 * Sub-commit operation, type code 's', that adds one binary field holding a restart position to a
 * DatabaseOperation. Its bookmark combines three positions: that restart position, the commit
 * position from the shared transaction context, and its own current position. The result is either
 * a new JournalBookmark or raw bytes copied straight into a caller-provided region. The restart
 * position length is fixed by the bookmark builder and read once when the class loads.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public class SubCommitOperation extends DatabaseOperation {

	public final static int FIRST_FIELD_OFFSET = DatabaseOperation.FIRST_FIELD_OFFSET + 0;

	/* start of class's fields */
	static int fieldOffset = FIRST_FIELD_OFFSET;

	// binary
	public final static int FIELD_SUB_COMMIT_RESTART_POSITION = fieldOffset++;

	/**
	 * Evaluates to 1, for the restart position slot only.
	 */
	public final static int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

	/* end of class's fields */
	public static final int RESTART_POSITION_VALUE_LENGTH;

	static {
		BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
		// Read once at class load, so the builder from BookmarkBuilderProvider must already be
		// available the first time this class is touched.
		RESTART_POSITION_VALUE_LENGTH= bookmarkBuilder.getRestartPositionValueLength();
	}
	public SubCommitOperation(int journalId, CurrentPosition currentPos,
			TransactionContextOperation txnContext, RestartPosition restartPos) {
		super(journalId, currentPos, txnContext, NUM_CLASS_FIELDS);
		this.putBinary(FIELD_SUB_COMMIT_RESTART_POSITION, restartPos.getBytes());
	}

	public SubCommitOperation(OptimizedStringReaderWriter spaceOptimizer,
			TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) {

		super(spaceOptimizer, txnContext, inBuf);
	}
	
	public SubCommitOperation(TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) {
		super(txnContext, inBuf);
	}

	public RestartPosition getRestartPosition() {
		// Sized to the builder's fixed restart length, and takeBinary fills it from index 0.
		byte[] bytes = new byte[RESTART_POSITION_VALUE_LENGTH];
        takeBinary(FIELD_SUB_COMMIT_RESTART_POSITION, bytes, 0); //fill this array instance with our position
        return new RestartPosition(bytes);
	}

	public char getOperationType() {
		return 's';
	}
	
	public JournalBookmark getBookmark(){
		
		// Position order is restart, commit, current; the commit position comes from the
		// transaction context, not from this operation.
		return JournalBookmark.buildBookmarkFromPositions(getRestartPosition(), getTransactionContext().getCommitPosition(),getCurrentPosition());
	}

	public void readJournalBookmarkRegion(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion) {
		// Copies raw bytes into each region without building position objects, avoiding the
		// allocations getBookmark makes.
		takeBinary(FIELD_SUB_COMMIT_RESTART_POSITION, bookmarkByteArrayRegion.getRestartRegion());
		getTransactionContext().takeBinary(TransactionContextOperation.FIELD_COMMIT_POSITION, bookmarkByteArrayRegion.getCommitRegion());
		takeBinary(FIELD_CURRENT_POSITION,bookmarkByteArrayRegion.getCurrentRegion());
	}
	
	public String toString(){
		return super.toString();
	}
}

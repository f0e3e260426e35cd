/*
 * Adds a transaction context to a source operation and takes restart and commit positions and the
 * transaction id from it. When a context is present, bookmarks combine those two positions with
 * this operation's own current position; without one, bookmark work falls back to SourceOperation.
 * The class adds no field slots, and writeObject writes only what the superclass writes, so the
 * deserializing constructors take the context as an argument and reject null.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public abstract class DatabaseOperation extends SourceOperation {
	/**
	 * Slots for this class would begin after SourceOperation's count, but NUM_CLASS_FIELDS below
	 * is zero, so none are added.
	 */
	public static final int FIRST_FIELD_OFFSET = 0 + SourceOperation.NUM_CLASS_FIELDS;

	public static final int NUM_CLASS_FIELDS = 0;

	/**
	 * May be null only when built through the first constructor or set through setTransactionInfo;
	 * null sends bookmark handling to the superclass.
	 */
	private TransactionContextOperation txnContext;

	/**
	 * Unlike the deserializing constructors, this one accepts a null context.
	 */
	protected DatabaseOperation(int journalId, CurrentPosition currentPos, TransactionContextOperation txnContext, int fieldCount) {
		super(journalId, currentPos, fieldCount + NUM_CLASS_FIELDS);
		this.txnContext = txnContext;
	}

	protected DatabaseOperation(OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) {
		super(spaceOptimizer, inBuf);
		if (txnContext == null) throw new NecessityException("transaction context was null when deserializing a database operation");
		this.txnContext = txnContext;
	}

	protected DatabaseOperation(TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) {
		super(inBuf);
		if (txnContext == null) throw new NecessityException("transaction context was null when deserializing a database operation");
		this.txnContext = txnContext;
	}

	public final TransactionContextOperation getTransactionContext() {
		return txnContext;
	}

	public final void setTransactionInfo(TransactionContextOperation txnContext) {
		this.txnContext = txnContext;
	}

	public RestartPosition getRestartPosition() {
		return txnContext.getRestartPosition();
	}

	public CommitPosition getCommitPosition() {
		return txnContext.getCommitPosition();
	}

	/**
	 * With a context, the bookmark is built from the restart, commit and current positions, and a
	 * null current position throws NecessityException.
	 */
	public JournalBookmark getBookmark() {
		JournalBookmark bookmark = null;

		if (txnContext != null) {
			// have all transaction operation information as well
			CurrentPosition curPos = this.getCurrentPosition();

			if (curPos == null) {
				throw new NecessityException("Current Position was null");
			}

			bookmark = JournalBookmark.buildBookmarkFromPositions(getRestartPosition(), getCommitPosition(), curPos);
		} else {
			bookmark = super.getBookmark();
		}

		return bookmark;
	}

	/**
	 * Fills the current region from this operation's slot and the restart and commit regions from
	 * the context's slots; an empty current region throws.
	 */
	public void readJournalBookmarkRegion(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion) {
		if (txnContext != null) {
			// have all transaction operation information as well
			takeBinary(FIELD_CURRENT_POSITION, bookmarkByteArrayRegion.getCurrentRegion());

			if (bookmarkByteArrayRegion.getCurrentRegion().getLength() == 0) {
				throw new NecessityException("Current Position was null");
			}

			txnContext.takeBinary(TransactionContextOperation.FIELD_RESTART_POSITION, bookmarkByteArrayRegion.getRestartRegion());
			txnContext.takeBinary(TransactionContextOperation.FIELD_COMMIT_POSITION, bookmarkByteArrayRegion.getCommitRegion());
		} else {
			super.readJournalBookmarkRegion(bookmarkByteArrayRegion);
		}
	}

	/**
	 * Without a context, the invalid id from TransactionIdFactory is returned instead of null.
	 */
	public final TransactionId getTransactionId() {
		if (txnContext != null) {
			return txnContext.getTransactionId();
		}

		return TransactionIdFactory.getInvalidTransactionId();
	}

	public String toString() {
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(super.toString());
		strBuffer.append(" RestartPosition: ");
		strBuffer.append(getRestartPosition().toString());
		strBuffer.append(" CommitPosition: ");
		strBuffer.append(getCommitPosition().toString());
		strBuffer.append(" TxnId: ");
		strBuffer.append(getTransactionId().toString());
		return strBuffer.toString();
	}

	/**
	 * Computed once and cached, with -1 meaning not yet computed; adds one long and one object
	 * reference to the superclass estimate, then rounds the sum.
	 */
	public long getMemoryEstimate() {
		if (memoryEstimate == -1) {
			int computedSize = (int) super.getMemoryEstimate() + MemoryEstimater.Primitive.LONG + memoryEstimater.getObjectReferenceSize();
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;
	}

	public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf) {
		super.writeObject(spaceOptimizer, outBuf);
	}
}

package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

/**
 * Log entry carrying, besides the base fields, the commit position and a global transaction id.
 */
public class UdbLogEntry extends LogEntry
{
	protected CommitPosition commitLogPosition;
	protected TransactionId globalTransactionId;

	/**
	 * -1 means not yet computed; transient keeps the cached value out of Java serialization.
	 */
	private transient int db2LogEntryMemoryEstimate = -1;

	public UdbLogEntry(TransactionId localTxnIdParam, TransactionId globalTxnIdParam,
			CommitPosition commitLogPositionParam, CurrentPosition curLogPositionParam,
			CurrentPosition prevLogPositionParam, char opParam,
			long objectIdParam, DbTableName tableNameParam,
			byte[] rawRecordImageArrayParam,
			RowMetaInfo rowMetaInfoParam, int journalId)
	{
		super(localTxnIdParam, curLogPositionParam, prevLogPositionParam, opParam,
				objectIdParam, tableNameParam, rawRecordImageArrayParam,
				rowMetaInfoParam, journalId);

		commitLogPosition = commitLogPositionParam;
		globalTransactionId = globalTxnIdParam;
	}


	public UdbLogEntry(TransactionId localTxnIdParam, TransactionId globalTxnIdParam,
						CommitPosition commitLogPositionParam, CurrentPosition curLogPositionParam,
						CurrentPosition prevLogPositionParam, char opParam,
						long objectIdParam, DbTableName tableNameParam,
						byte[] rawRecordImageArrayParam, long utcTimeMillisParam,
						String userNameParam, int journalId)
	{
		super(localTxnIdParam, curLogPositionParam, prevLogPositionParam, opParam,
				objectIdParam, tableNameParam, rawRecordImageArrayParam,
				utcTimeMillisParam, userNameParam, journalId);

		commitLogPosition = commitLogPositionParam;
		globalTransactionId = globalTxnIdParam;
	}

	/**
	 * Leaves commitLogPosition and globalTransactionId null until readObject or the setter fills
	 * them; writeObject needs both set.
	 */
	public UdbLogEntry () {
		super();
	}


	/**
	 * Special constructor for the commit handling in the ordered list
	 * At the end of the method getItemizedRecordImagesArray the log entry is
	 * saved mostly for the commit position. In the user add commit record the log
	 * entry has very little information besides the the operation which is set to
	 * identify that we are dealing with a commit.
	 *
	 * @param currentPosition
	 */
	public UdbLogEntry(CurrentPosition currentPosition, CommitPosition commitPosition, char opProgressIdle, int journalId) {
		super(currentPosition, opProgressIdle, journalId);
		commitLogPosition = commitPosition;
		// Commit marker entries get the invalid transaction id rather than null, so writeObject
		// and toString still have a value.
		globalTransactionId = TransactionIdFactory.getInvalidTransactionId();
	}


	/**
	 * This method serializes the header section.
	 *
	 * For now we serialize the same type of data as the current log
	 * structure
	 *
	 * @param outBuffer
	 */
	public void writeObject(ByteArrayDecoderBE outBuffer)
	{
		// Write order (base header, commit position, global id) must match readObject.
		super.writeObject(outBuffer);

		commitLogPosition.writeObject(outBuffer);

		globalTransactionId.writeObject(outBuffer);
	}

    /**
     * This method de-serializes the header section.
     *
 	 * For now we de-serialize the same type of data as the current log
 	 * structure
     *
     * @param inBuffer
     */
    public void readObject(ByteArrayDecoderBE inBuffer)
    {
        super.readObject(inBuffer);

        // The commit position is read by the current bookmark builder, so it must be the same kind
        // of builder that wrote it.
        commitLogPosition = BookmarkBuilderProvider.getBuilder().readCommitPosition(inBuffer);
		globalTransactionId = TransactionIdFactory.readObject(inBuffer);

    }

	/**
	 * Estimate is computed once and cached.
	 *
	 */
	@Override
    public long getMemoryEstimate() {

		if (db2LogEntryMemoryEstimate == -1) {

			// Base estimate, plus a reference and the commit position size, plus a reference and a
			// transaction id size, plus this int field, then rounded.
			int runningEstimate = (int) super.getMemoryEstimate();

			runningEstimate += memoryEstimater.getObjectReferenceSize();
			runningEstimate += BookmarkBuilderProvider.getBuilder().getCommitPositionMemoryEstimate();

			runningEstimate += memoryEstimater.getObjectReferenceSize(); //globalTransactionId
			// The zero transaction id serves as a representative size, so the estimate does not
			// depend on the actual id.
			runningEstimate += TransactionIdFactory.getZeroTransactionId().getMemoryEstimate();

			runningEstimate += MemoryEstimater.Primitive.INT;

			db2LogEntryMemoryEstimate = memoryEstimater.getRoundedMemoryEstimate(runningEstimate);
		}

		return db2LogEntryMemoryEstimate;
	}

    public CommitPosition getCommitLogPosition() {
    	return commitLogPosition;
    }

	/**
	 * @param globalTransactionId The globalTransactionId to set.
	 */
	public void setGlobalTransactionId(TransactionId globalTransactionId) {
		// The cached memory estimate is not recomputed; it does not depend on the actual id.
		this.globalTransactionId = globalTransactionId;
	}

	public TransactionId getGlobalTransactionId() {
		return globalTransactionId;
	}

	/**
	 * @return a String representation of this object to be used in traces
	 */
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(super.toString());
		stringBuilder.append(" commit position: ").append(commitLogPosition);
		stringBuilder.append(" global txid: ").append(globalTransactionId);
		stringBuilder.append(' ');

		return stringBuilder.toString();
	}
}

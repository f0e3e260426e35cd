/*
 * Extends the shared LogEntry with one extra long, textPtr, and carries it through persistence:
 * getStorageSize adds 8 bytes for it, writeObject appends it after the superclass fields, and
 * readObject reads it back from the same position. These three must change together, or stored
 * entries will be misread. getMemoryEstimate adds the same 8 bytes to the superclass estimate and
 * caches the result. An entry reverts to its previous log position rather than to its current one.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;

/**
 * <code>
 * <p> The <code>MssqlLogEntry</code> class models each change/entry in the transaction log,
 * extended with the text pointer of the change.
 * </code>
 */
public class MssqlLogEntry extends LogEntry {
	/**
	 * Stays 0 for the constructors that take no text pointer.
	 */
	private long textPtr = 0;
	/**
	 * -1 means not yet computed; getMemoryEstimate replaces it on its first call.
	 */
	private transient int mssqlLogEntryMemoryEstimate = -1;

	public MssqlLogEntry (TransactionId txnIdParam,
							   CurrentPosition curLogPositionParam,
							   CurrentPosition prevLogPositionParam,
							   char opParam,
							   long objectIdParam,
							   DbTableName tableNameParam,
							   byte[] rawRecordImageArrayParam,
							   long utcTimeMillisParam) {

		super(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, objectIdParam, tableNameParam, rawRecordImageArrayParam, utcTimeMillisParam, "", 0); // Does not contain User Name or Journal ID members
	}

	public MssqlLogEntry (TransactionId transactionIDParam,
			CurrentPosition currentPositionParam,
			CurrentPosition previousPositionParam,
			char operationParam,
			long objectIDParam,
			DbTableName tableNameParam,
			byte[] rawRecordImageArrayParam,
			long inUTCTimeMillis,
			String userName,
			int journalId,
			long inTextPtr)
	{
		super(transactionIDParam,
				currentPositionParam,
				previousPositionParam,
				operationParam,
				objectIDParam,
				tableNameParam,
				rawRecordImageArrayParam,
				inUTCTimeMillis,
			  	userName,
			  	journalId);

		textPtr = inTextPtr;
	}

	/**
	 * Leaves every field at its default, ready for readObject to populate from a buffer.
	 */
	public MssqlLogEntry() {
	}

	public long getTextPtr() {
		return textPtr;
	}

	public MssqlLogEntry (TransactionId txnIdParam,
			   CurrentPosition curLogPositionParam,
			   CurrentPosition prevLogPositionParam,
			   char opParam) {

		// Builds an entry with no row data: object id 0 and a null table name and image. Its
		// timestamp is the time of construction, not the time of the log record.
		super(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, 0, null, null, Clock.currentTimeMillis(), "", 0); // Does not contain User Name or Journal ID members
	}
	public MssqlLogEntry (TransactionId transactionIDParam,
						  CurrentPosition currentPositionParam,
						  CurrentPosition previousPositionParam,
						  char operationParam,
						  long objectIDParam,
						  DbTableName tableNameParam,
						  byte[] rawRecordImageArrayParam,
						  long inUTCTimeMillis,
						  String userName,
						  long inTextPtr) {
		// Delegates to the full constructor with journal id 0.
		this(transactionIDParam, currentPositionParam, previousPositionParam, operationParam, objectIDParam,
			 tableNameParam, rawRecordImageArrayParam, inUTCTimeMillis, userName, 0, inTextPtr);
	}

	@Override
	public long getMemoryEstimate() {
		// Computed once, so later changes to superclass state do not alter the cached value.
		// Example: a superclass estimate of 120 passes 128 to the rounding step.
		if (mssqlLogEntryMemoryEstimate==-1) {
			// The superclass long is narrowed to int before the 8 bytes for textPtr are added.
			int runningEstimate = (int)super.getMemoryEstimate();
			runningEstimate+=8;
			mssqlLogEntryMemoryEstimate=memoryEstimater.getRoundedMemoryEstimate(runningEstimate);          
		}
		return mssqlLogEntryMemoryEstimate;
	}

	/**
	 * Estimate how much storage this object will need to persist it out to disk
	 */
	@Override
	public int getStorageSize() {
		int textPtrStorageSize = 8; //size of long
		return super.getStorageSize() + textPtrStorageSize;
	}

	@Override
	public void writeObject(ByteArrayDecoderBE outBuffer) {
		super.writeObject(outBuffer);
		// Must follow the superclass fields, mirroring the read order in readObject.
		outBuffer.putLong(textPtr);
	}

	@Override
	public void readObject(ByteArrayDecoderBE inBuffer) {
		super.readObject(inBuffer);
		textPtr = inBuffer.getLong();
	}
	@Override
	public CurrentPosition getCurrentLogPositionForRevert() {
		// The revert position is the previous log position
		return super.getPreviousLogPosition();
	}
}

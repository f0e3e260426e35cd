package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

public class InformixLogEntry extends LogEntry  
{
	//
	// Section : Class level variables
	//

	private static final int INVALID = -1;

	protected int informixOpCode = INVALID;

	private int errorCode = 0;
	
	private int flags;
	
	private int tx_id = 0;
	
	private CurrentPosition restartLSN = null;	
	
	transient private int informixLogEntryMemoryEstimate = INVALID;

	/**
	 * @return the flags
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * @param flags the flags to set
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public InformixLogEntry() {
		super('\u0000');
	}

	/**
	 * Constructor with all required arguments.
	 *
	 * @param txnIdParam
	 * @param tx_id
	 * @param curLogPositionParam
	 * @param prevLogPositionParam
	 * @param restartLogPositionParam
	 * @param opParam
	 * @param objectIdParam
	 * @param tableNameParam
	 * @param rawRecordImageArrayParam
	 * @param metaInfo
	 */	
	public InformixLogEntry(
			TransactionId txnIdParam,
			int	tx_id,
			CurrentPosition curLogPositionParam,
			CurrentPosition prevLogPositionParam,
			CurrentPosition restartLogPositionParam,
			char opParam,
			long objectIdParam,
			DbTableName tableNameParam,
			byte[] rawRecordImageArrayParam,
			RowMetaInfo metaInfo) {
		super(txnIdParam,
				curLogPositionParam,
				prevLogPositionParam,
				opParam,
				objectIdParam,
				tableNameParam,
				rawRecordImageArrayParam,
				metaInfo,	0);
		
		this.tx_id = tx_id;
			
		this.restartLSN = restartLogPositionParam;
	}

	/**
	 * @param informixOpCode the informixOpCode to set
	 */
	public void setInformixOpCode(int informixOpCode) {
		this.informixOpCode = informixOpCode;
	}

	/**
	 * @return the informixOpCode
	 */
	public int getInformixOpCode() {
		return informixOpCode;
	}

	/**
	 * Entries are equal when their log position and Informix op code match.
	 * @see com.galtetix.ts.scrapers.cdc.LogEntry#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof InformixLogEntry) {
			final InformixLogEntry anotherEntry = (InformixLogEntry) o;
			return this.getCurrentLogPosition().equals(
					anotherEntry.getCurrentLogPosition())
					&& this.informixOpCode == anotherEntry.informixOpCode;			
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		assert false : "hashCode not implemented";

		return 1;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @see com.galtetix.ts.scrapers.cdc.LogEntry#writeObject(com.galtetix.ts.util.ByteArrayDecoderBE)
	 */
	@Override
	public void writeObject(ByteArrayDecoderBE outBuffer) {
		super.writeObject(outBuffer);

		outBuffer.putInt(errorCode);
		outBuffer.putInt(flags);
		outBuffer.putInt(informixOpCode);

		restartLSN.writeObject(outBuffer);
	}

	/**
	 * @see com.galtetix.ts.scrapers.cdc.LogEntry#readObject(com.galtetix.ts.util.ByteArrayDecoderBE)
	 */
	@Override
	public void readObject(ByteArrayDecoderBE inBuffer) {
		super.readObject(inBuffer);

		errorCode = inBuffer.getInt();
		flags = inBuffer.getInt();
		informixOpCode = inBuffer.getInt();

		restartLSN = BookmarkBuilderProvider.getBuilder().readCurrentPosition(inBuffer);
	}

	/**
	 * @see com.galtetix.ts.scrapers.cdc.LogEntry#getStorageSize()
	 */
	@Override
	public int getStorageSize() {
		int storageSize = super.getStorageSize();
		storageSize += 20;

		return storageSize;
	}


	@Override
	public long getMemoryEstimate() {

		if(informixLogEntryMemoryEstimate == INVALID){

			int computedSize = (int)super.getMemoryEstimate();

			// error code, flags and informixOpCode
			computedSize += 12;

			informixLogEntryMemoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);			
		}

		return informixLogEntryMemoryEstimate;
	}



	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString()
				+ " OpCode:" + informixOpCode
				+ " errorCode:" + errorCode
				+ " flags:" + flags
				+ " tx_id=" + tx_id
				+ " restartLSN=" + restartLSN
				;
	}

	/**
	 * @return the restartLSN
	 */
	public CurrentPosition getRestartLSN() {
		return restartLSN;
	}

	/**
	 * Sets the restart position of this entry.
	 * @param oldestBeginLSN
	 */
	public void setRestartLSN(CurrentPosition oldestBeginLSN) {
		this.restartLSN = oldestBeginLSN;
		
	}

	/**
	 * @return true if a restart position is set and valid
	 */
	public boolean containsValidRestartLSN() {
		
		return ((restartLSN == null || !restartLSN.isValid())?false:true);
		
	}

}

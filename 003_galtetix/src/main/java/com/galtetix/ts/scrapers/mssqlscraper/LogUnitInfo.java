package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogRange;

/**
 * A data structure for storing information about a Virtual Log File of a transaction log.
 */
public class LogUnitInfo extends TransactionLogRange {

	/**
	 * OFFLINE marks a log unit from a transaction log backup; see isTransactionLogBackup().
	 */
	public static final int ONLINE_ACTIVE = 2;
	public static final int ONLINE_INACTIVE = 0;
	public static final int OFFLINE = -1;
	private static final String LINE_SEP = UtilConstants.LINE_SEP;

	/**
	 * Parity byte of the virtual log file; -1 means it is unknown.
	 */
	private int parityByte;

	private long logUnitSize = 0;
	private long startOffset = 0;
	private long fSeqNo = 0;
	private int status = ONLINE_INACTIVE;

	// following are on-demand only values, set through their setters after construction
	private long headerOffset;
	private long sizeWithPadding;
	private byte[] header;
	private long extents;

	// temporarily adjusted value of the log unit size
	protected long tmpAdjustedLogUnitSize;

	public LogUnitInfo(String phyFileNameParam, long logUnitSizeParam, long startOffsetParam, long fSeqNoParam, long headerOffsetParam,
	    int statusParam, CurrentPosition inFirstPosition, CurrentPosition inLastPosition) {

		// Parity is left unknown, so getParityByte() fails its assertion when assertions are
		// enabled.
		this(UNKNOWN_PARITY_BYTE, phyFileNameParam, logUnitSizeParam, startOffsetParam, fSeqNoParam, headerOffsetParam, statusParam, inFirstPosition,
		    inLastPosition);

	}

	public LogUnitInfo(int parityByte, String phyFileNameParam, long logUnitSizeParam, long startOffsetParam, long fSeqNoParam,
	    long headerOffsetParam, int statusParam, CurrentPosition inFirstPosition, CurrentPosition inLastPosition) {
		// The parent gets the size at construction; setLogUnitSize later changes only this class's
		// field.
		super(logUnitSizeParam, phyFileNameParam, inFirstPosition, inLastPosition);
		this.parityByte = parityByte;

		this.logUnitSize = logUnitSizeParam;
		this.startOffset = startOffsetParam;
		this.fSeqNo = fSeqNoParam;
		this.headerOffset = headerOffsetParam;
		this.status = statusParam;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Uses the same fields as equals; status, extents, header and sizeWithPadding are left out
		// of both.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (int) (fSeqNo ^ (fSeqNo >>> 32));
		result = prime * result + (int) (headerOffset ^ (headerOffset >>> 32));
		result = prime * result + (int) (logUnitSize ^ (logUnitSize >>> 32));
		result = prime * result + parityByte;
		// These fields have public setters, so changing them while the object is in a hash-based
		// collection loses it there.
		result = prime * result + (int) (startOffset ^ (startOffset >>> 32));
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// getClass() rather than instanceof, so a subclass instance never equals a plain
		// LogUnitInfo.
		if (getClass() != obj.getClass())
			return false;
		LogUnitInfo other = (LogUnitInfo) obj;
		if (fSeqNo != other.fSeqNo)
			return false;
		if (headerOffset != other.headerOffset)
			return false;
		if (logUnitSize != other.logUnitSize)
			return false;
		if (parityByte != other.parityByte)
			return false;
		if (startOffset != other.startOffset)
			return false;
		
		return true;
	}

	@Override
	public String toString() {
		
		String asString = super.toString();
		StringBuilder strBuffer = new StringBuilder("Virtual Log File Info: ");
		strBuffer.append(asString);
		strBuffer.append(LINE_SEP);
		strBuffer.append("parityByte=");
		// An unknown parity prints as FFFFFFFF, because the stored value is int -1.
		strBuffer.append(Integer.toHexString(parityByte).toUpperCase());
		strBuffer.append(LINE_SEP);
		strBuffer.append("logUnitSize=");
		strBuffer.append(logUnitSize);
		strBuffer.append(LINE_SEP);
		strBuffer.append("startOffset=").append(startOffset);
		strBuffer.append(LINE_SEP);
		strBuffer.append("fSeqNo=").append(fSeqNo);
		strBuffer.append(LINE_SEP);
		strBuffer.append("headerOffset=").append(headerOffset);
		strBuffer.append(LINE_SEP);
		strBuffer.append("extents=").append(extents);
		strBuffer.append(LINE_SEP);
		
		// A status other than the three constants prints nothing before the line separator.
		if (status == OFFLINE) {
			strBuffer.append("status=OFFLINE");
		} else if (status == ONLINE_ACTIVE) {
			strBuffer.append("status=ONLINE_ACTIVE");
		} else if (status == ONLINE_INACTIVE) {
			strBuffer.append("status=ONLINE_INACTIVE");
		}
		strBuffer.append(LINE_SEP);
		
		strBuffer.append("firstLSN=0x");
		String positionAsHex = BookmarkHandlerProvider.getHandler().currentPositionToString(getFirstPosition()); 
		strBuffer.append(positionAsHex);
		strBuffer.append(" (MsDb Lsn ").append(MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex)).append(")");
		strBuffer.append(LINE_SEP);
		
		if (getLastPosition() == null) {
			strBuffer.append("lastLSN=null");
		} else {
			strBuffer.append("lastLSN=0x");
			positionAsHex = BookmarkHandlerProvider.getHandler().currentPositionToString(getLastPosition());
			strBuffer.append(positionAsHex);
			strBuffer.append("MsDb Lsn").append(MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex));
			strBuffer.append(LINE_SEP);
		}

		return strBuffer.toString();
	}

	public int getStatus() {
		return status;
	}

	public String getPhyFileName() {
		return getFileName();
	}

	public long getStartOffset() {
		return startOffset;
	}

	public long getLogUnitSize() {
		return logUnitSize;
	}

	public int getParityByte() {
		// With assertions disabled an unknown parity is returned as -1.
		assert (parityByte != UNKNOWN_PARITY_BYTE) : "An attemt to read the parity byte when it is not defined for log unit " + this.toString();
		return parityByte;
	}

	public long getVirtualLogFileNo() {
		return fSeqNo;
	}

	/**
	 * getter for a field evaluated on demand only: a header starting offset.
	 */
	public long getHeaderOffset() {
		return headerOffset;
	}

	/**
	 * getter for a field evaluated on demand only: an extents value.
	 */
	public long getExtentsNum() {
		return extents;
	}

	long getSizeWithPadding() {
		return sizeWithPadding;
	}

	/**
	 * getter for a field evaluated on demand only: a byte value of the header.
	 */
	byte[] getHeader() {
		// Returns the stored array itself, so changes by the caller are visible here.
		return header;
	}

	/**
	 * Setters change fields used by equals and hashCode.
	 */
	public void setStartOffset(long inStartOffset) {
		this.startOffset = inStartOffset;
	}

	public void setLogUnitSize(long inLogUnitSize) {
		this.logUnitSize = inLogUnitSize;
	}

	public void setVirtualLogFileNo(long inFSeqNo) {
		this.fSeqNo = inFSeqNo;
	}

	/**
	 * setter for a field evaluated on demand only: a header starting offset.
	 */
	public void setHeaderOffset(long headerOffset) {
		this.headerOffset = headerOffset;
	}

	/**
	 * setter for a field evaluated on demand only: an extents value.
	 */
	public void setExtentsNum(long extents) {
		this.extents = extents;
	}

	void setSizeWithPadding(long sizeWithPadding) {
		this.sizeWithPadding = sizeWithPadding;
	}

	/**
	 * setter for a field evaluated on demand only: a header (byte value).
	 */
	void setHeader(byte[] header) {
		this.header = header;
	}

	/**
	 * Indicates the log unit belongs to a transaction log backup, i.e. it is offline.
	 */
	public boolean isTransactionLogBackup() {
		// Same test as isOffline().
		return status == OFFLINE;
	}

	public boolean isOffline() {
		return status == OFFLINE;
	}

	public boolean isOnlineActive() {
		return status == ONLINE_ACTIVE;
	}

	public boolean isOnlineInactive() {
		return status == ONLINE_INACTIVE;
	}
	
	/**
	 * (byte)0xFF is -1 and widens to int -1, matching the -1 that marks an unknown parity.
	 */
	private static final byte UNKNOWN_PARITY_BYTE = (byte)0xFF;

}

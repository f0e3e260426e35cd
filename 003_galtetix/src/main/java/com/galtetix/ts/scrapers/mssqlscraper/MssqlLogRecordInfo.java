/*
 * Mutable holder, with public fields, for locating one log record: its previous and current
 * positions, its offset and length in a buffer, its operation and context codes, its transaction
 * id and its flag bits. toString turns each position into text through the bookmark handler and
 * also shows its msdb form.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * <code>
 * <p> The <code>MssqlLogRecordInfo</code> class models the information needed to identify each change/entry in the transaction log:
 * the start and length of each log record and some other attributes.
 * </code>
 */
public class MssqlLogRecordInfo {
	public CurrentPosition previousPosition;
	public CurrentPosition currentPosition;
	/**
	 * Offset of the record within the buffer it was read from; length is measured from that
	 * offset.
	 */
	public int bufferPosition;
	public int length;
	/**
	 * Compare operation with the LOP_* constants and context with the LCX_* constants.
	 */
	public int operation;
	public int context;
	public TransactionId transactionId;
	public int flagBits;
	

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder("Log record - ");
		String positionAsHex = BookmarkHandlerProvider.getHandler().currentPositionToString(previousPosition);
		// The msdb form is derived from the handler's string, not from the raw position.
		buffer.append("Previous LSN: ").append(positionAsHex).append(" MsDb Lsn: " + MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex));
		positionAsHex = BookmarkHandlerProvider.getHandler().currentPositionToString(currentPosition);
		buffer.append(", Current LSN: ").append(positionAsHex).append(" MsDb Lsn: " + MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex));
		buffer.append(", Buffer Position: ").append(Integer.toString(bufferPosition));
		buffer.append(", Length: ").append(Integer.toString(length));
		buffer.append(", Operation LOP code: ").append(Integer.toString(operation));
		buffer.append(", Context LCX code: ").append(Integer.toString(context));
		// transactionId must be non-null here, or toString throws a NullPointerException.
		buffer.append(", Transaction ID: 0x").append(transactionId.toString());
		buffer.append(", Flag Bits: 0x").append(Integer.toHexString(flagBits));
		return buffer.toString();
	}
}

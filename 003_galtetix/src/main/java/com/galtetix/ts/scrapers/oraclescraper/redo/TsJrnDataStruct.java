package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;

public class TsJrnDataStruct {
	
	public String timestamp; 			/**< * Timestamp yyyy-mm-ddhh:mm:ss.fffffffff * */
	public byte[] bookmark;
	public long transaction; 			/** <* The transaction id of the transaction found in the redo/archive logs. */
	public ByteArrayWithEncoding entryType; 					/** <* The Oracle "operation code" relevant to the entry. */
	public String dbUser; 				/**< * Database username for the entry */
	public String osUser; 				/**< * OS user name for the entry */
	public String program; 				/**< * Program used to perform the change */
	public String process; 				/**< * OS process identifier */
	public String clientInfo;			/**< * User provided client_info setting from Oracle */
	public ByteArrayWithEncoding rowId; 						/**< * ROWID of the affected row */
	public TsJrnTableStruct table = new TsJrnTableStruct(); 	/**< * table information * */
	public TsDataValArrayStruct data = new TsDataValArrayStruct(); /**< * data payload plus offset information */
	
	private final int padding = 4;
	private long arrayEntryIdentifier;

	/**
	 * Fields sit at fixed offsets from the decoder's position on entry; the decoder ends after the
	 * value payload.
	 */
	public void readFromBuffer(ByteArrayDbOrderDecoder buffer, boolean skipSessionInfo) {

		int origBufferPosition = buffer.position();
		// The identifier is an unsigned int 49 bytes into the record; the bytes between it and
		// offset 90 are never read.
		int arrayIdentifierPosition = 49;
		buffer.position(origBufferPosition + arrayIdentifierPosition);
		arrayEntryIdentifier = buffer.getInt() & 0xffffffffL;
		// jump to the start of the timestamp
		buffer.position(origBufferPosition + 90);
		timestamp = ByteBufferUtility.skipFixedLengthString(buffer, 26);
		// Steps over the 4 bytes after the 26-byte timestamp.
		buffer.position(buffer.position() + padding);
		// The 8-byte transaction id is stepped over, so transaction always stays 0.
		transaction = 0L;
		buffer.position(buffer.position() + 8); // skip the 64 bit transaction id
		entryType = ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 3, "UTF-8");
		
		// Both branches consume the same 140 bytes (31+31+13+65), so later offsets do not depend
		// on skipSessionInfo.
		if(skipSessionInfo) {
			dbUser = ByteBufferUtility.skipFixedLengthString(buffer, 31);
			osUser = ByteBufferUtility.skipFixedLengthString(buffer, 31);
			process = ByteBufferUtility.skipFixedLengthString(buffer, 13);
			program = ByteBufferUtility.skipFixedLengthString(buffer, 65);
		} else {
			dbUser = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 31);
			osUser = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 31);
			process = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 13);
			program = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 65);
		}
		// clientInfo always goes through the skip call, whatever skipSessionInfo is.
		clientInfo = ByteBufferUtility.skipFixedLengthString(buffer, 65);
		rowId = ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 20, "UTF-8");
		// Table information and the value array follow the 20-byte row id directly and must be
		// read in this order.
		table.readFromBuffer(buffer);
		data.readFromBuffer(buffer);
	}

	public long getArrayEntryIdentifier() {
		return arrayEntryIdentifier;
	}

	public String display() {
		return "TsJrnDataStruct ==>  timestamp: " + timestamp + " txn: " + transaction + " entryType: " + entryType.toString() + 
		" dbuser:" + dbUser + " user:" + osUser + " process:" + process + 
		" program:" + program + " clientInfo: " + clientInfo + " rowid:" + rowId.toString() + "\n\t" + table.display() + "\n\t" + data.display();
	}

}

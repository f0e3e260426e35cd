/*
 * Decodes one fixed-layout journal data record starting at the buffer's current position. It reads
 * an unsigned 32-bit identifier at offset 49, then a timestamp at offset 90 followed by skipped
 * bytes and fixed-width session and row fields. It then hands the buffer to the table struct and
 * then the data struct, in that order.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;

public class TsJrnDataStruct  {
	public byte[] bookmark;
	public String timestamp;
	public long transaction;
	public ByteArrayWithEncoding entryType;
	public String dbUser;
	public String osUser;
	public String process;
	public String program;
	public String clientInfo;
	public ByteArrayWithEncoding rowId;
	public TsJrnTableStruct table = new TsJrnTableStruct();
	public TsDataValArrayStruct data = new TsDataValArrayStruct();
	private static final int padding = 4;
	/**
	 * Unsigned 32-bit value widened into a long.
	 */
	private long arrayEntryIdentifier;

	/**
	 * All fixed offsets are relative to the starting position. After the timestamp, each field
	 * follows the previous one, so field widths must match the record layout exactly. When
	 * skipSessionInfo is set, the user and program fields go through the skip helper with the same
	 * widths.
	 */
	public void readFromBuffer(ByteArrayDbOrderDecoder buffer, boolean skipSessionInfo) {
		int origBufferPosition = buffer.position();

		int arrayIdentifierPosition = 49;

		buffer.position (origBufferPosition + arrayIdentifierPosition);
		//read as an unsigned 32-bit value
		arrayEntryIdentifier = (buffer.getInt() & 0xffffffffL);


		buffer.position (origBufferPosition + 90);
		timestamp =  ByteBufferUtility.skipFixedLengthString(buffer, 26);

		buffer.position(buffer.position() + padding) ;
		// transaction is never read from the record. The padding and the next 8 bytes are stepped
		// over before entryType.
		transaction = 0L;
		buffer.position(buffer.position() + 8);   //need to skip 8 bytes;
		entryType = ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 3, "UTF-8");
		
		if (skipSessionInfo) {
			dbUser =  ByteBufferUtility.skipFixedLengthString(buffer, 31);
		} else {
			dbUser = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 31);
		}
		
		if (skipSessionInfo) {
			osUser =  ByteBufferUtility.skipFixedLengthString(buffer, 31);
		} else {
			osUser = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 31);
		}
		
		if (skipSessionInfo) {
			process = ByteBufferUtility.skipFixedLengthString(buffer, 13);
		} else {
			process = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 13);
		}
		
		if (skipSessionInfo) {
			program = ByteBufferUtility.skipFixedLengthString(buffer, 65);
		} else {
			program = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 65);
		}
		
		// clientInfo always goes through the skip helper, whatever skipSessionInfo says.
		clientInfo = ByteBufferUtility.skipFixedLengthString(buffer, 65);
		rowId =  ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 20, "UTF-8");
		table.readFromBuffer(buffer);
		data.readFromBuffer(buffer);
	}  //end of method readFromBuffer


	public long getArrayEntryIdentifier() {
		return arrayEntryIdentifier;
	}

	public String display() {

		// Calls toString on entryType and rowId, so readFromBuffer must have run first.
		return "TsJrnDataStruct ==>  timestamp: " + timestamp +  " txn: " + transaction + 
		" entryType: " +entryType.toString()
		+ " dbuser:" + dbUser + " user:" + osUser
			+ " process:" + process + " program:" +  program + " clientInfo: " + clientInfo + " rowid:" + rowId.toString() + 
		"\n" + "\t" + table.display() +
		"\n" + "\t" + data.display();
	}

	
}

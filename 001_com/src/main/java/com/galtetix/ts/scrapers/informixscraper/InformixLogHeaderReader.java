/*
 * Decodes the binary headers of Informix log records from ByteBuffers into mutable fields that are
 * read through getters. analyzeCommonHeader must run first, because it sets the record type that
 * analyzeSpecificHeader switches on to choose the layout of the second buffer. Each case sets only
 * the fields its layout carries, and nothing is reset between calls, so values from an earlier
 * record remain until overwritten.
 */
package com.galtetix.ts.scrapers.informixscraper;

import java.nio.ByteBuffer;

public class InformixLogHeaderReader implements InformixConstants {
	private int recordTypeValue = 0;
	private int header_size = 0;
	private int payload_size = 0;
	private int packet_type = 0;
	private long LSN = 0;
	/**
	 * Stays -1 until a record of type 501, 502 or 503 supplies a value, and then keeps that value
	 * for later records.
	 */
	private long restartLSN = -1;
	private int tx_id = 0;
	private long utc_time = 0;
	private int user_id = 0;
	private int flags = 0;
	private int err_type = 0;
	private int table_id = 0;
	private int fixedbytes = 0;
	private int numfixed = 0;
	private int numvar = 0;
	/**
	 * Single-letter code chosen by record type; it is 0 for type 200 and 'Y' for any type not
	 * listed.
	 */
	private char operation = 0;
	public void analyzeCommonHeader(ByteBuffer buff) {
		 // This relative read starts at the buffer's current position and advances it by 4, while
		 // the next three reads use absolute indices 4, 8 and 12. The four fields are consecutive
		 // only when the position starts at 0.
		 header_size = buff.getInt();
		 payload_size= buff .getInt(4);
		 packet_type= buff.getInt(8);
		 recordTypeValue = buff.getInt(12);
    }

	public void analyzeSpecificHeader(ByteBuffer buff) {

		// All reads here are absolute from index 0, so the buffer passed in must begin at the
		// specific header. Multi-byte values follow the buffer's own byte order.
		switch (recordTypeValue) {
		// xact generic header
		case 1:
			LSN = buff.getLong(0);
			tx_id  = buff.getInt(8);
			// Example: 1700 seconds in the header becomes 1700000 ms.
			utc_time = buff.getLong(12)*1000; // from sec to ms, all times in IDS are in seconds
			 user_id = buff.getInt(20);
			operation = 'B';
			break;
		case 2:
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			utc_time = buff.getLong(12)*1000; // from sec to ms, all times in IDS are in seconds
			operation='C';
			break;
		case 3:
			LSN = buff.getLong(0);
			tx_id  = buff.getInt(8);
			operation='A';
			break;
			// record generic header
		case 40:
			operation = 'I';
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			flags = buff.getInt(16);
			break;
		case 41:
			operation = 'D';
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			flags = buff.getInt(16);
			break;
		case 42:
			operation = 'U';
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			flags = buff.getInt(16);
			break;
		// Types 42 and 43 share one layout and both map to 'U'.
		case 43:
			operation = 'U';
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			flags = buff.getInt(16);
			break;
		case 62:
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			operation = 'R';
			break;
		case 119:
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			operation='T';
			break;
			//log control record
		case 200:
			table_id = buff.getInt(0);
			flags = buff.getInt(4);
			fixedbytes = buff.getInt(8);
			numfixed = buff.getInt(12);
			numvar = buff.getInt(16);
			operation = 0;
			break;
		case 201:
			LSN = buff.getLong(0);
			operation='P';
			// Types 201 and 503 carry no timestamp, so the local clock at decode time is used
			// instead.
			utc_time = System.currentTimeMillis();
			break;
		case 202:
			 flags = buff.getInt(0);
			 err_type = buff.getInt(4);
			 operation='K';
		    break;
		case 501: // commit carrying a restart LSN
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			utc_time = buff.getLong(12)*1000;
			// The restart LSN follows the 8-byte time field, so it starts at offset 20.
			restartLSN = buff.getLong(20);
			operation='C';
			break;
		case 502:
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			// With no time field, the restart LSN sits at offset 12.
			restartLSN = buff.getLong(12);
			operation='A';
			break;
		case 503:
			LSN = buff.getLong(0);
			operation='P';
			restartLSN = buff.getLong(8);
			utc_time = System.currentTimeMillis();
			break;
		default:
      		operation='Y';
			break;
		}
	}
	
	public long getLSN() {
		return LSN;
	}
	public long getRestartLSN() {
		return restartLSN;
	}
	
	public int getTx_id() {
		return tx_id;
	}

	public long getUtc_time() {
		return utc_time;
	}
	public int getUser_id() {
		return user_id;
	}
	public int getFlags() {
		return flags;
	}
	public int getErr_type() {
		return err_type;
	}

	public int getPacketType() {
		return packet_type;
	}

	public int getTable_id() {
		return table_id;
	}

	public int getRecordType() {
		return recordTypeValue;
	}
	public int getHeader_size() {
		return header_size;
	}
	public int getPayload_size() {
		return payload_size;
	}
	public int getFixedbytes() {
		return fixedbytes;
	}
	public int getNumfixed() {
		return numfixed;
	}
	public int getNumvar() {
		return numvar;
	}
	public char getOperation() {
		return operation;
	}
}

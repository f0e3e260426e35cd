/*
 * Decodes a log record header in two steps: analyzeCommonHeader reads four ints from the common
 * header, and analyzeSpecificHeader switches on the record type found there to read fixed offsets
 * from a second buffer and choose an operation letter. Getters then expose the results. Fields
 * persist across calls and each case writes only some of them, so a field a case skips keeps the
 * value an earlier record gave it.
 */
package com.galtetix.ts.scrapers.informixscraper;

import java.nio.ByteBuffer;

// This class extracts the different log record headers.
public class InformixLogHeaderReader implements InformixConstants
{
	private int recordTypeValue=0;
	private int header_size=0;
	private int payload_size=0;
	private int packet_type=0;

	private long LSN = 0;
	/**
	 * Starts at -1 and is written only by record types 501, 502 and 503.
	 */
	private long restartLSN = -1;
	private int  tx_id = 0;
	private long utc_time = 0;
	private int  user_id = 0;
	private int  flags = 0;
	private int  err_type = 0;
	private int  table_id = 0;
	private int fixedbytes=0;
	private int numfixed=0;
	private int numvar=0;

	/**
	 * Set by analyzeSpecificHeader: 'Y' for an unhandled record type and '\0' for type 200.
	 */
	private char operation='\0';


	public void analyzeCommonHeader (ByteBuffer buff)
	{
		// This relative read uses the buffer's current position and advances it by four, while the
		// absolute reads below leave the position unchanged, so the offsets line up only when the
		// position starts at zero.
		header_size = buff.getInt();
		payload_size = buff.getInt(4);
		packet_type = buff.getInt(8);
		recordTypeValue = buff.getInt(12);
	}

	/**
	 * Call this after analyzeCommonHeader, because the switch uses the record type stored there;
	 * all offsets count from index zero of the given buffer.
	 */
	public void analyzeSpecificHeader (ByteBuffer buff)
	{
		switch (recordTypeValue)
		{
		case 1 :
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			// Converts seconds to milliseconds, so 5 becomes 5000.
			utc_time = buff.getLong(12) * 1000;
			user_id = buff.getInt(20);
			operation='B';
			break;

		case 2 :
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			utc_time = buff.getLong(12) * 1000;
			operation='C';
			break;

		case 3 :
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			operation='A';
			break;

		case 40 :
			operation='I';
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			flags = buff.getInt(16);
			break;

		case 41 :
			operation='D';
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			flags = buff.getInt(16);
			break;

		case 42 :
			operation='U';
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			flags = buff.getInt(16);
			break;

		// Yields the same 'U' operation and field layout as type 42.
		case 43 :
			operation='U';
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			flags = buff.getInt(16);
			break;

		case 62 :
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			operation='R';
			break;

		case 119 :
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			table_id = buff.getInt(12);
			operation='T';
			break;

		// Reads no LSN or transaction id, so those fields keep their earlier values.
		case 200 :
			table_id = buff.getInt(0);
			flags = buff.getInt(4);
			fixedbytes = buff.getInt(8);
			numfixed = buff.getInt(12);
			numvar = buff.getInt(16);
			operation='\0';
			break;

		case 201 :
			LSN = buff.getLong(0);
			operation='P';
			// This record carries no time, so the local clock is used.
			utc_time = System.currentTimeMillis();
			break;

		case 202 :
			flags =  buff.getInt(0);
			err_type = buff.getInt(4);
			operation='K';
			break;

		case 501 :
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			utc_time = buff.getLong(12) * 1000;
			// Starts at 20 because it follows the 8-byte time at offset 12.
			restartLSN = buff.getLong(20);							
			operation='C';
			break;

		case 502 :
			LSN = buff.getLong(0);
			tx_id = buff.getInt(8);
			restartLSN = buff.getLong(12);
			operation='A';
			break;

		case 503 :
			LSN = buff.getLong(0);
			operation='P';
			restartLSN = buff.getLong(8);
			utc_time = System.currentTimeMillis();
			break;

		default:
			// record type not processed
			operation='Y';
			break;
		}
	}

	public long getLSN() {
		return LSN;
	}
	/**
	 * @return the restartLSN
	 */
	public long getRestartLSN() {
		return restartLSN;
	}
	/**
	 * @return the tx_id
	 */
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

	public char getOperation()
	{
		return operation;
	}	
}

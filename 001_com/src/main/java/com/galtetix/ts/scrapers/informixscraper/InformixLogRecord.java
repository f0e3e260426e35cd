package com.galtetix.ts.scrapers.informixscraper;

import java.nio.ByteBuffer;

/**
 * Base raw log record class that supports
 * <ul>
 * <li>Fundamental log record content
 * <li>Methods for pulling out the fundamental information from the log record
 * </ul>
 */
public class InformixLogRecord
	implements InformixConstants
{
	private boolean isCommitted = false; // flag to indicate if the parsing work is
									// finished for next commit record.
	private char opcode = '0'; // parsed operation code from original log

	// DATA
	private int recordType = 0; // record type
	private long LSN = 0;
	/**
	 * Fixed 8-byte buffer. The getter returns this array itself, not a copy.
	 */
	private byte[] LSNBuffer = new byte[8];
	private int tx_id = 0;
	private long utc_time = 0;
	private int user_id = 0;
	private int length = 0;
	private ByteBuffer recordData = null;

	InformixLogRecord()
	{
	}

	InformixLogRecord(long LSN, int tx_id, long utc_time, int user_id)
	{
		this.LSN = LSN;
		this.tx_id = tx_id;
		this.utc_time = utc_time;
		this.user_id = user_id;
	}

	public int getRecordType()
	{
		return this.recordType;
	}

	public long getLSN()
	{
		return this.LSN;
	}

	byte[] getLSNBuffer()
	{
		return this.LSNBuffer;
	}

	int getTx_id()
	{
		return this.tx_id;
	}

	long getUtc_time()
	{
		return this.utc_time;
	}

	int getUser_id()
	{
		return this.user_id;
	}

	int getLength()
	{
		return this.length;
	}

	/**
	 * Copies the first length bytes of buffer into a new buffer, so length must not exceed
	 * buffer.length. The buffer's position is left at length, so readers must rewind or flip it
	 * before reading. Always returns 0.
	 */
	int setData(byte[] buffer, int length)
	{
		this.length = length;
		this.recordData = ByteBuffer.allocate(length);
		this.recordData.put(buffer, 0, length);
		return 0;
	}

	ByteBuffer getData()
	{
		return this.recordData;
	}

	public void setCommitted()
	{
		this.isCommitted = true;
	}

	public boolean isCommitted()
	{
		return this.isCommitted;
	}

	public void setOpcode(char opcode)
	{
		this.opcode = opcode;
	}

	public char getOpcode()
	{
		return this.opcode;
	}
}

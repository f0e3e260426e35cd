/*
 * Holds a 10-byte row address made of a data id, a file block number and a row number. It can be
 * read through the database-order decoder or through a big-endian decoder using the same layout,
 * and it reports a fixed memory estimate.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayDecoderBE;

public class OraRowidStruct implements MemoryEstimatable
{
	public long dataId;		/* data or file num */
	public long fileblockNumber;	/* file block number */
	public  int rowNumber;	/* row number */

	public static final int SIZEOF_ORAROWID = 4 + 4 + 2;

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	protected static final int actualDataFixedEstimate = 4 + 8 + 8;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;


	public OraRowidStruct()
	{
	}

	public OraRowidStruct(long dataId, long fileBlockNumber, int rowNumber)
	{
		this.dataId = dataId;
		this.fileblockNumber = fileBlockNumber;
		this.rowNumber = rowNumber;
	}

	public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
	{
		// Both 4-byte fields are masked to unsigned longs and the row number to an unsigned int,
		// so a stored row number of 0xFFFF gives 65535.
		dataId = buffer.getInt() & 0xffffffffL;
		fileblockNumber = buffer.getInt() & 0xffffffffL;
		rowNumber = buffer.getShort() & 0xffff;
	}
	
	public void readFromBufferAsBE(ByteArrayDecoderBE buffer)
	{
		dataId = buffer.getInt() & 0xffffffffL;
		fileblockNumber = buffer.getInt() & 0xffffffffL;
		rowNumber = buffer.getShort() & 0xffff;
	}

    public long getMemoryEstimate()
	{
    	// The size is fixed, so no caching is needed: object overhead plus 20 bytes of field data
    	// (4 + 8 + 8).
    	return fixedOverhead;
	}

	public void clear()
	{
		dataId = 0;
		fileblockNumber = 0;
		rowNumber = 0;
	}

	public String toString()
	{
		return "Rowid: " + dataId + " " + fileblockNumber + " " + rowNumber;
	}
};

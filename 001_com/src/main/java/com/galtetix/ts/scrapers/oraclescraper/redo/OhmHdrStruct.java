/*
 * Reads and writes the 4-byte message header that opens each record: a 16-bit message type, a
 * revertible flag byte and a reserved byte.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

public class OhmHdrStruct implements MemoryEstimatable
{
	public int msgType;	/* msg type */	//UINT16
	public boolean revertible; /* Boolean value. */	//1 UINT8

	public static final int SIZEOF_OHMHDR = 2 + 1 + 1;

	private static final int MEMORY_ESITMATED_SIZE = MemoryEstimater.getMemoryEstimater()
			.getObjectOverhead() + SIZEOF_OHMHDR;


	public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
	{
		msgType = buffer.getShort() & 0xffff;
		int rev = buffer.get()&0xff;
		// Only a byte equal to 1 counts as revertible; 0, 2 or 255 all give false.
		revertible = (1==rev);
		// Skip reserved byte
		buffer.get();
	}

	public void writeToBuffer(ByteArrayDbOrderDecoder buffer)
	{
		buffer.putShort((short)msgType);
		if (revertible) 
			buffer.put((byte)1);
		else
			buffer.put((byte)0);		
		// The reserved byte is written as zero, so the output stays SIZEOF_OHMHDR bytes, which
		// matches what readFromBuffer and skipOverOhmHdrStruct consume.
		buffer.put((byte)0);
	}

	public String toString()
	{
		return "msgType: " + msgType + " r: " + revertible;
	}

	public void skipOver(ByteArrayDbOrderDecoder buffer)
	{
		skipOverOhmHdrStruct(buffer);
	}

	public static void skipOverOhmHdrStruct(ByteArrayDbOrderDecoder buffer)
	{
		buffer.position(buffer.position()+SIZEOF_OHMHDR);
	}

	public long getMemoryEstimate()
	{
		return MEMORY_ESITMATED_SIZE;
	}

	public void clear()
	{
		msgType = 0;
		revertible = false;
	}
};

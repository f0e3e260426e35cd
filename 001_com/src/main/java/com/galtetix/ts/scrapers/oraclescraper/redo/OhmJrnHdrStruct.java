package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.builders.OracleRedoBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.TSUtils;

import java.nio.ByteBuffer;

/**
 * Journal header of 53 bytes, with the "when" timestamp at byte 28.
 */
public class OhmJrnHdrStruct implements MemoryEstimatable
{
    public long sequence;
    /**
     * the bytes represent native order redo
     */
    public byte[] currentPositionBytes = new byte[16];
    public OhTimestampStruct now = new OhTimestampStruct();
    public OhTimestampStruct when = new OhTimestampStruct();

    public int xidUsn;	/* EXTENDED TRANSACTION ID */
    public int xidSlot;
    public long xidSqn;
    public long undoDba;          	/* Undo DB Address */
    public int undoFileId;		/*   Undo External file id or LRBA */
    public int source;				/*   Log Record Source */
    public int threadId;				/*   Thread Id */

    private static final CurrentPosition invalidPos = JournalBookmark.getInvalidBookmark().getCurrentPosition();

    /**
     * since we have a pretty constant sized list of fields ahead of this, 
     * we know how long the object is, i.e. we can grab the values directly!!
     */
    protected static final int OFFSET_FOR_WHEN = 28;

    /**
     * 4 + 16 + 8 + 8 + 2 + 2 + 4 + 2 + 4 + 1 + 2 = 53, the same fields writeToBuffer writes.
     */
    public static final int SIZEOF_OHMJRNHDR = 53;

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	protected static final int actualDataFixedEstimate = 40;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
	//memory estimate variable
    protected int memoryEstimate = -1;

    /**
     * Consumes exactly SIZEOF_OHMJRNHDR bytes but keeps only the position bytes, undoFileId and
     * undoDba. Sequence, timestamps, xid, source and threadId keep their previous values.
     */
    public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
    {

		// Skip sequence
		buffer.position(buffer.position() + 4);
		buffer.get(currentPositionBytes,0,currentPositionBytes.length);

		// Skip now and when
		OhTimestampStruct.skipOverOhTimestampStruct(buffer);
		
		OhTimestampStruct.skipOverOhTimestampStruct(buffer);

		// Skip xid
		buffer.position(buffer.position() + 2);
		buffer.position(buffer.position() + 2);
		buffer.position(buffer.position() + 4);

		// On the wire undoFileId comes before undoDba.
		undoFileId = buffer.getShort() & 0xffff;
		undoDba = buffer.getInt() & 0xffffffffL;
		
		// Skip source
		buffer.position(buffer.position() + 1);
		// Skip threadId
		buffer.position(buffer.position() + 2);		
    }

    public void writeToBuffer (ByteBuffer buffer) {
    	
    	// The position is written as the invalid bookmark position
    	
    	buffer.putInt((int)sequence);
    	// currentPositionBytes is never written here; this slot always carries the invalid
    	// bookmark position.
    	buffer.put(OracleRedoBookmarkHandler.getCurrentAsNativeByteBuffer(invalidPos)); 
    	
    	now.writeToBuffer(buffer);
    	when.writeToBuffer(buffer);
    	
    	// Casts narrow each value, so only its low bits are written.
    	buffer.putShort((short)xidUsn);
    	buffer.putShort((short)xidSlot);
      	buffer.putInt((int)xidSqn);
      	
      	buffer.putShort((short)undoFileId);
      	buffer.putInt((int)undoDba);
      	      	
      	buffer.put((byte)source);
      	buffer.putShort((short)threadId);
    }
    
    /**
     * Reads the "when" timestamp of a header starting at startOffset.
     * 
     * @param bytes  a byte array holding the header
     * @return always interpreting as native format!
     */
    
    public static long getWhenTimeStampInMillis(byte[] bytes, int startOffset)
    {
    	long secs =0,nanoSecs =0;
    	
    	//When start offset
    	int offset = startOffset + OFFSET_FOR_WHEN;
    	 	
	 	secs = TSUtils.getUnsignedIntFromNativeByteArray(bytes, offset);
	 	nanoSecs = TSUtils.getUnsignedIntFromNativeByteArray(bytes, offset+4);
	 	 	
	 	// Sub-millisecond nanoseconds are dropped: secs 2 and nanoSecs 1,500,000 give 2000 + 1 =
	 	// 2001 ms.
	 	return (secs * 1000) + (nanoSecs / 1000000);
    }
    
    public void skipOver(ByteArrayDbOrderDecoder buffer)
    {
        skipOverOhmJrnHdrStruct(buffer);
    }    

    public static void skipOverOhmJrnHdrStruct(ByteArrayDbOrderDecoder buffer)
    {
		buffer.position(buffer.position() + SIZEOF_OHMJRNHDR);
    }

    public long getMemoryEstimate()
	{
		// Computed once and cached; later changes to now or when are not reflected.
		if (memoryEstimate == -1)
		{
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getArrayOverhead();
			memoryEstimate += currentPositionBytes.length;
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (now != null)
			{
				memoryEstimate += now.getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (when != null)
			{
				memoryEstimate += when.getMemoryEstimate();
			}
		}
		return memoryEstimate;
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder("OhmJrnHdrStruct:");
        sb.append(" logPos:");
		sb.append(getCurrentPosition().toString());
		sb.append(" undoDba:" + this.undoDba);
		return sb.toString();
	}

	public CurrentPosition getCurrentPosition ()
	{
		return OracleRedoBookmarkBuilder.constructCurrentPosition(ByteArrayDbOrderDecoder.wrap(currentPositionBytes));
	}
}

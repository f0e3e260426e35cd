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
 * Represents recod header for transactional part of journal log.
 * OhmJrnHdrStruct is part of the OhmJrnDataStruct which itself is
 * a particular message type in the OhmHdrStruct.
 * This class contains basic information about the journal entry, as well as state information, total journal position
 * and entry size.
 * The size of this structure is 53 bytes
 */
public class OhmJrnHdrStruct implements MemoryEstimatable
{
    /** journal entry sequence */
    public long sequence;                    // journal entry sequence number within journal file
                                
    /** journal position */
    public byte [] currentPositionBytes = new byte [16];   // REDO position
                                  
    public OhTimestampStruct now = new OhTimestampStruct();
                                             // Journal_TimeStamp as noted by Journal writer
                                             // when journal record is written.
                                            
    public OhTimestampStruct when = new OhTimestampStruct();
                                             // Timestamp on the journal record.
	public int    xidUsn;      // Undo segment id
	public int    xidSlot;     // Undo slot id
	public long   xidSqn;      // Undo XID sequence number

	public long   undoDba;     // Undo record identifier, part of OracleRedoBookmark
	
	public int    undoFileId;
								 
	public int    source;        // the source of the operation
	
	public int    threadId;      // Thread writing this entry

	/** Placeholder position written by writeToBuffer */ 
   	private static final CurrentPosition invalidPos	= JournalBookmark.getInvalidBookmark().getCurrentPosition();

    /**
     * Offset of the when timestamp: 4 sequence bytes + 16 position bytes + 8 bytes of now = 28.
     */
    protected static final int OFFSET_FOR_WHEN = 28;
    /** Fixed size in file */
    public static final int SIZEOF_OHMJRNHDR = 53;
    
    /** Estimate of memory usage for this object.*/
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    /** Smallest possible memory usage in bytes for simple object instances of this class.*/
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();

    /** Estimate of contributions to memory usage for the actual data stored within this object.*/
    protected static final int actualDataFixedEstimate =
         3*MemoryEstimater.Primitive.LONG +               // sequence, xidSqn, undoDba
         4*MemoryEstimater.Primitive.INT;                 // xidusn, xidslot, source, threadId

    /** Smallest possible memory usage in bytes for instances of this class.*/
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    /** Current estimate of memory usage for this object in bytes. */
    protected int memoryEstimate = -1;

    /**
     * Reads member variables from buffer
     */
    public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
    {
        // The layout totals 53 bytes: 4 sequence, 16 position, 8 + 8 timestamps, 2 xidUsn, 2
        // xidSlot, 4 xidSqn, 2 undoFileId, 4 undoDba, 1 source, 2 threadId. Only
        // currentPositionBytes, undoFileId and undoDba are filled; every other field keeps its
        // previous value.
        buffer.position(buffer.position() + 4); //skip sequence
        buffer.get (currentPositionBytes, 0, currentPositionBytes.length);  //size is 16
        OhTimestampStruct.skipOverOhTimestampStruct(buffer);
        OhTimestampStruct.skipOverOhTimestampStruct(buffer);
        buffer.position(buffer.position() + 2); //skip xidUsn             
        buffer.position(buffer.position() + 2); //skip xidSlot            
        buffer.position(buffer.position() + 4); //skip xidSqn             
        undoFileId = buffer.getShort() & 0xffff;
        undoDba = buffer.getInt () & 0xffffffffL; //used in bookmark
        buffer.position(buffer.position() + 1); //skip source
        buffer.position(buffer.position() + 2); //skip threadId
    }
    
    
    /**
     * Writes the same 53-byte layout, but the position written is always the invalid bookmark and
     * never currentPositionBytes. Integer fields are cut to their on-file widths.
     */
    public void writeToBuffer(ByteBuffer buffer)
     {
         buffer.putInt ((int) sequence);                     
         buffer.put (OracleRedoBookmarkHandler.getCurrentAsNativeByteBuffer(invalidPos));  //size is 16
         now.writeToBuffer(buffer);
         when.writeToBuffer(buffer);
         buffer.putShort ((short) xidUsn);
         buffer.putShort ((short) xidSlot);
         buffer.putInt ((int) xidSqn);
         buffer.putShort ((short) undoFileId);
         buffer.putInt ((int) undoDba); //used in bookmark
         buffer.put ((byte) source);
         buffer.putShort ((short) threadId);
     }
    
    /**
     * Reads the when timestamp directly from a raw record that starts at startOffset: seconds at
     * +28 and nanoseconds at +32, both unsigned 32-bit. For example, 10 s and 250000000 ns give
     * 10250 ms; anything below a millisecond is dropped.
     */
    public static long getWhenTimeStampInMillis(byte [] bytes, int startOffset)
    {
    	long secs = 0;
    	long nanoSecs = 0;
    	
    	int offset = startOffset + OFFSET_FOR_WHEN;
    	secs     = TSUtils.getUnsignedIntFromNativeByteArray(bytes, offset); 
    	nanoSecs = TSUtils.getUnsignedIntFromNativeByteArray(bytes, offset + Integer.SIZE / 8);     	
    	return  secs * 1000 + nanoSecs / 1000000;
    }

    /**
     * Skip position to the next message after OhmJrnHdrStruct.
	 * @param buffer buffer to skipOver
	 */
	public void skipOver(ByteArrayDbOrderDecoder buffer) {
		skipOverOhmJrnHdrStruct(buffer);
	}

    /**
     * Skip position to the next message after OhmJrnHdrStruct.
	 * @param buffer buffer to skipOver
	 */
	public static void skipOverOhmJrnHdrStruct(ByteArrayDbOrderDecoder buffer) {
		buffer.position( buffer.position() + SIZEOF_OHMJRNHDR );
	}	// skipOverOhmJrnHdrStruct
	
    /**
     * @see MemoryEstimatable#getMemoryEstimate()
     */
    @Override
    public long getMemoryEstimate() {
        // Cached after the first call, so later changes to now or when are not counted.
        if (memoryEstimate == -1) { // We will calculate it only once for this object.
            memoryEstimate = fixedOverhead;
            
            // Counted without a null check, so currentPositionBytes must never be set to null.
            memoryEstimate += memoryEstimater.getArrayOverhead (); // currentPositionBytes
            memoryEstimate += currentPositionBytes.length;
            
            memoryEstimate += memoryEstimater.getObjectReferenceSize (); // now
            if(now != null) {
                memoryEstimate += now.getMemoryEstimate ();
            }
            
            memoryEstimate += memoryEstimater.getObjectReferenceSize (); // when
            if(when != null) {
            	memoryEstimate += when.getMemoryEstimate ();
            }
        }

        return memoryEstimate;
    }
    
	/**
	* Convert to String.
	*/
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OhmJrnHdrStruct:");
		sb.append(" logPos:");
		// The position bytes are decoded again on every call.
		sb.append(getCurrentPosition().toString());
		sb.append(" undoDba:" + this.undoDba);
		return sb.toString();
	}
	
	public CurrentPosition getCurrentPosition() {
		// A new position is built from the 16 bytes on every call, so later changes to
		// currentPositionBytes appear in the result.
		return OracleRedoBookmarkBuilder.constructCurrentPosition(ByteArrayDbOrderDecoder.wrap(currentPositionBytes));
	}

}

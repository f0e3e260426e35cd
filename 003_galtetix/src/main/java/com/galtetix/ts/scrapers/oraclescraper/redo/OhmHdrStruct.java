package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

/**
 * Represents the header for any message in a journal.
 * All the messages (records) in the journal start with OhmHdrStruct
 * followed by some message-specific block.
 * 
 * The size of this structure is 4 bytes
 */
public class OhmHdrStruct implements MemoryEstimatable
{
    /** type of journal record data */
    public int msgType;
    
    /** message revertability hint */
    public boolean revertible;

    /** Fixed size in file */
    public static final int SIZEOF_OHMHDR = 4;
    
    /** Fixed size in memory */
    private static final int MEMORY_ESITMATED_SIZE = MemoryEstimater.getMemoryEstimater().getObjectOverhead() + MemoryEstimater.Primitive.INT ;


    /**
     * Reads member variables from buffer
     */
    public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
    {
       // The layout is 2 bytes of type, 1 flag byte and 1 pad byte, 4 bytes in all, matching
       // SIZEOF_OHMHDR.
       msgType = buffer.getShort () & 0xffff;  // unsigned short
       int rev = buffer.get () & 0xff;           // unsigned byte
       // Only a byte equal to 1 counts as true; any other value, such as 2, reads as false.
       revertible = (1 == rev ? true : false);
       buffer.get ();                     // skip pad from buffer
    }
    
    /**
     * Writes member variables to buffer
     */
    public void writeToBuffer(ByteArrayDbOrderDecoder buffer)
    {
       // The cast keeps only the low 16 bits, so a msgType above 65535 does not survive a write
       // and read.
       buffer.putShort ((short)msgType);  
       if (revertible)
           buffer.put ((byte)0x01);
       else
           buffer.put ((byte)0x00);
       buffer.put ((byte)0x00); // pad
          
    }
    
    /**
     * Convert to String.
     */
    @Override
    public String toString()
    {
        return "msgType: " + msgType + " r: " + revertible;
    }
 
    /**
     * Skip position to the next message after OhmHdrStruct.
	 * @param buffer buffer to skipOver
	 */
	public void skipOver(ByteArrayDbOrderDecoder buffer) {
		skipOverOhmHdrStruct(buffer);
	}
 
    /**
     * Skip position to the next message after OhmHdrStruct.
	 * @param buffer buffer to skipOver
	 */
	public static void skipOverOhmHdrStruct(ByteArrayDbOrderDecoder buffer) {
        // These 4 bytes must stay equal to SIZEOF_OHMHDR and to what readFromBuffer consumes.
        buffer.position( buffer.position() + 4
				);
	}

	@Override
	public long getMemoryEstimate() {
		return MEMORY_ESITMATED_SIZE;
	}

	/**
	 * Both fields are reset so the instance can be reused for the next record.
	 */
	public void clear() {
		msgType     = 0;
		revertible   = false;
	}

}

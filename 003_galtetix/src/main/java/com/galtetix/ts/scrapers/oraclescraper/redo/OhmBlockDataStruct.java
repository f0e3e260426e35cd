package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

/**
 * Journal block data structure.
 */
public class OhmBlockDataStruct implements MemoryEstimatable
{
    /** Structure header.*/
    public OhmHdrStruct hdr = new OhmHdrStruct();    
    
    /** Journal header.*/
    public OhmJrnHdrStruct jrnHdr = new OhmJrnHdrStruct();        
    
    /** block type */
    public int type;
    
    /** object (table) id */
    public long objId;
    
    /** internal (partition) object id */
    public long dataId;
      
    /** offset to block data */
    public long afterSize;
    
    /** block data */
    public byte[] payLoad;


    /**
     * Reads member variables from buffer
     */
    public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
    {
        // The order follows the file layout: the 4-byte message header, then the 53-byte journal
        // header, then the block fields.
        hdr.readFromBuffer(buffer);
        jrnHdr.readFromBuffer(buffer);
        type      = buffer.getShort()  & 0xffff;          
        // Masking keeps the 32-bit value unsigned, so a raw int of -1 becomes 4294967295 instead
        // of a negative id.
        objId     = buffer.getInt()    & 0xffffffffL;              
        dataId    = buffer.getInt()    & 0xffffffffL;    
        // The object-specific section is skipped, and afterSize is the field that follows it.
        OhObjSpecStruct.skipOverOhObjSpecStruct(buffer);
        // payLoad is not filled by this read and keeps whatever it held before.
        afterSize = buffer.getInt()    & 0xffffffffL;         
    }
    
    @Override
    public String toString(){
    	return "OhmBlockDataStruct " + jrnHdr.toString();
    }

    /** Estimate of memory usage for this object.*/
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    /** Smallest possible memory usage in bytes for simple object instances of this class.*/
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();

    /** Estimate of contributions to memory usage for the actual data stored within this object.*/
    protected static final int actualDataFixedEstimate =
         2*MemoryEstimater.Primitive.LONG +               // objId, dataId
         MemoryEstimater.Primitive.INT;                   // type

    /** Smallest possible memory usage in bytes for instances of this class.*/
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    /** Current estimate of memory usage for this object in bytes. */
    protected int memoryEstimate = -1;

    /**
     * @see MemoryEstimatable#getMemoryEstimate()
     */
    @Override
    public long getMemoryEstimate() {
        // The estimate is cached on the first call, so a payLoad assigned later is not counted.
        if (memoryEstimate == -1) { // We will calculate it only once for this object.
            memoryEstimate = fixedOverhead;

            memoryEstimate += memoryEstimater.getObjectReferenceSize(); //hdr
            if (hdr!= null){
                memoryEstimate += hdr.getMemoryEstimate ();
            }

            memoryEstimate += memoryEstimater.getObjectReferenceSize(); //jrnHdr
            if (jrnHdr != null){
                memoryEstimate += jrnHdr.getMemoryEstimate ();
            }

            memoryEstimate += memoryEstimater.getObjectReferenceSize(); //payLoad
            if ( payLoad != null){
                memoryEstimate += memoryEstimater.getByteArrayMemoryEstimate(payLoad.length);
            }
        }

        return memoryEstimate;
    }
}

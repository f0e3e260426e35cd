/*
 * Holds a row address in three unsigned parts: a 4-byte dataId, a 4-byte fileblockNumber and a
 * 2-byte rowNumber, 10 bytes in all. It is decoded either from a database-order decoder or from a
 * big-endian one, and it reports a fixed memory footprint for memory estimation.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayDecoderBE;

public class OraRowidStruct implements MemoryEstimatable{

    public long dataId;
    public long fileblockNumber;
    public int rowNumber;

    public final static int SIZEOF_ORAROWID = 10;
    
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater(); 
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * Counts field storage as two longs and one int; together with the object overhead this is
     * computed once at class load and returned unchanged by getMemoryEstimate.
     */
    protected static final int actualDataFixedEstimate = 2*MemoryEstimater.Primitive.LONG + MemoryEstimater.Primitive.INT;
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate; 

    public OraRowidStruct () {
        // each zero-initialized
    }

    public OraRowidStruct(long dataId, long fileblockNumber, int rowNumber){
        this.dataId = dataId;
        this.fileblockNumber = fileblockNumber;
        this.rowNumber = rowNumber;
    }

    public void readFromBuffer(ByteArrayDbOrderDecoder bb) {
        // The masks keep the values unsigned; for example, a stored 0xFFFFFFFF becomes 4294967295
        // rather than -1.
        dataId          = bb.getInt() & 0xFFFFFFFFL;
        fileblockNumber = bb.getInt() & 0xFFFFFFFFL;
        rowNumber       = bb.getShort() & 0x0000FFFF; 
    }

    /**
     * Reads the rowid from a big endian buffer.
     */
    public void readFromBufferAsBE(ByteArrayDecoderBE bb) {
        dataId                     = bb.getInt() & 0xFFFFFFFFL;
        fileblockNumber     = bb.getInt() & 0xFFFFFFFFL;
        rowNumber               = bb.getShort() & 0x0000FFFF; 
    }

    public long getMemoryEstimate(){
        return fixedOverhead;
    }

    public void clear() {
        dataId          = 0;  
        fileblockNumber = 0;
        rowNumber       = 0;
    }

    public String toString(){
        // Prints the three parts in decimal, separated by spaces.
        return("Rowid: " + Long.valueOf(dataId).toString() + " " + Long.valueOf(fileblockNumber).toString() + " " + Integer.valueOf(rowNumber).toString() );
    }
}

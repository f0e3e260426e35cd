/*
 * Holds a timestamp as unsigned 32-bit seconds and nanoseconds, read from and written to 8 bytes,
 * and converts it to milliseconds.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

import java.nio.ByteBuffer;

/**
 * Structure containing a timestamp of seconds and nanoseconds.
 * 
 */
public class OhTimestampStruct implements MemoryEstimatable {
    public static final int SIZEOF_OHTIMESTAMP = 4 + // secs
                                                 4; // nano_secs
    public long secs = 0;
    public long nanoSecs = 0;

    // memory estimation overheads
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = 2 * MemoryEstimater.Primitive.LONG;
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    public void readFromBuffer(ByteArrayDbOrderDecoder buffer) {
        // Each value is masked so it ranges from 0 to 4294967295; writeToBuffer keeps only the low
        // 32 bits.
        secs = buffer.getInt() & 0xFFFFFFFFL;
        nanoSecs = buffer.getInt() & 0xFFFFFFFFL;
    }

    /**
     * Writes use the byte order already set on the caller's buffer.
     */
    public void writeToBuffer(ByteBuffer buffer) {
        buffer.putInt((int)secs);
        buffer.putInt((int)nanoSecs);
    }

    public long getTimeMillis() {
        // The sub-millisecond part is dropped: secs 2 and nanoSecs 1,500,000 give 2000 + 1 = 2001.
        return (secs * 1000L) + (nanoSecs / 1000000L);
    }
    

	@Override
	public long getMemoryEstimate() {
		return fixedOverhead;
	}
	
    public void clear() {
        secs = 0;
        nanoSecs = 0;
    }
    
    
    public static void skipOverOhTimestampStruct(ByteArrayDbOrderDecoder buffer) {
        // Skips 8 bytes, the same as SIZEOF_OHTIMESTAMP.
        int newPosition = buffer.position() + 8;
        buffer.position(newPosition);
    } 
    

}

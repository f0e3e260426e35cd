/*
 * Holds a seconds and nanoseconds pair, stored as two 4-byte unsigned integers (8 bytes in all),
 * and converts it to milliseconds.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

import java.nio.ByteBuffer;

public class OhTimestampStruct implements MemoryEstimatable {
    public long secs;
    public long nanoSecs;

    public final static int SIZEOF_OHTIMESTAMP = 8;
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = 16;// 2 longs are there
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

	public OhTimestampStruct()
	{
		secs = 0;
        nanoSecs = 0;
	}

	public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
    {
        // Masking keeps values above 2^31 positive: 0xFFFFFFFF reads as 4294967295.
        secs = (long)buffer.getInt() & 0xFFFFFFFFL;
        nanoSecs = (long)buffer.getInt() & 0xFFFFFFFFL;
    }

	public void writeToBuffer(ByteBuffer buffer)
    {
        // Casting keeps the low 32 bits, so values read by readFromBuffer round-trip unchanged.
        buffer.putInt((int)secs);
        buffer.putInt((int)nanoSecs);
    }

	public long getTimeMillis()
    {
        // Sub-millisecond nanoseconds are truncated: 5 seconds and 2,500,000 nanoseconds give
        // 5002.
        return (secs * 1000) + (nanoSecs / 1000000);
    }

    public long getMemoryEstimate() {
        return fixedOverhead;
    }

    public void clear() {
        this.secs = 0;
        this.nanoSecs = 0;
    }

	public static void skipOverOhTimestampStruct(ByteArrayDbOrderDecoder buffer) {

		buffer.position(buffer.position() + SIZEOF_OHTIMESTAMP);
	}
}

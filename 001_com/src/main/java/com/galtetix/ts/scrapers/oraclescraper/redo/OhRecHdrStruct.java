/*
 * Reads and writes a 14-byte record header made of a 3-byte UTF-8 type, a one-byte version, an
 * unsigned 16-bit sequence and an 8-byte timestamp handled by OhTimestampStruct.
 * skipOverOhRecHdrStruct moves past the same 14 bytes without decoding them.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;

import java.nio.ByteBuffer;

public class OhRecHdrStruct implements MemoryEstimatable{
	public String type;
    public short version;
    public int sequence;
    public OhTimestampStruct timestamp;

	public static final int SIZEOF_OHRECHDR = 14;
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	protected static final int actualDataFixedEstimate = 8;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
	protected int memoryEstimate = -1;

	/**
	 * Defaults, including an empty type and a fresh timestamp, let getMemoryEstimate run before
	 * any read.
	 */
	public OhRecHdrStruct()
	{
		type = "";
		version = 0;
		sequence = 0;
		timestamp = new OhTimestampStruct();
	}

	public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
    {
        type = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 3);
        // The byte is sign-extended, so 0xFF reads as -1; the cast back in writeToBuffer restores
        // the same byte.
        version = (short)buffer.get();
        // Masked to 0..65535, so 0xFFFF reads as 65535 and is written back as the same 16 bits.
        sequence = (int)buffer.getShort() & 0xFFFF;
        timestamp.readFromBuffer( buffer );
    }

    public void writeToBuffer(ByteBuffer buffer)
    {
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, type, 3, true);
        buffer.put((byte) version);
        buffer.putShort((short) sequence);
        timestamp.writeToBuffer( buffer );
    }

	@Override
	public long getMemoryEstimate() {
		// Computed on the first call and then stored, counting the timestamp and the size of the
		// type string.
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (timestamp != null) {
				memoryEstimate += timestamp.getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize() + memoryEstimater.getStringMemoryEstimate(type.length());

		}
		return memoryEstimate;
	}

	public static void skipOverOhRecHdrStruct(ByteArrayDbOrderDecoder buffer) {
		// O_RECHDR
		buffer.position(buffer.position() + 3 + 1/*version*/ + 2 /* sequence */);

		// timestamp
		OhTimestampStruct.skipOverOhTimestampStruct(buffer);
	}
}

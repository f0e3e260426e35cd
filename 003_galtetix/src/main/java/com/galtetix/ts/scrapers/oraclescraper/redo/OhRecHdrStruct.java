/*
 * Reads and writes a 14-byte common record header: a 3-byte UTF-8 type, a 1-byte version, a 16-bit
 * sequence and an 8-byte OhTimestampStruct. Writes use whatever byte order is already set on the
 * caller's buffer. skipOverOhRecHdrStruct passes over the same 14 bytes, field by field.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;

import java.nio.ByteBuffer;

/**
 * Structure containing common record header information.
 * 
 */
public class OhRecHdrStruct implements MemoryEstimatable {
    public static final int SIZEOF_OHRECHDR = 3 + 1 + 2 + OhTimestampStruct.SIZEOF_OHTIMESTAMP;

    public String type = "";
    public short version = 0;
    public int sequence = 0;
    public OhTimestampStruct timestamp = new OhTimestampStruct();

    // memory estimation overheads
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = MemoryEstimater.Primitive.INT + MemoryEstimater.Primitive.SHORT;
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    protected int memoryEstimate = -1; // not final to allow dynamic calculation

    public void readFromBuffer(ByteArrayDbOrderDecoder buffer) {

        type = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 3);
        // The byte is sign-extended, so the version ranges from -128 to 127.
        version = (short) buffer.get();
        
        // Masked so it reads as unsigned, 0 to 65535; the write below keeps only the low 16 bits.
        sequence = buffer.getShort() & 0xFFFF;
        timestamp.readFromBuffer(buffer);
    }

    public void writeToBuffer(ByteBuffer buffer) {
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, type, 3, true);
        buffer.put((byte) version);
        buffer.putShort((short) sequence);
        timestamp.writeToBuffer(buffer);
    }

	@Override
	public long getMemoryEstimate() {
		// Built once and cached. It counts a reference plus the estimate for timestamp, and a
		// reference plus the estimate for the type string.
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (timestamp != null) {
				memoryEstimate += timestamp.getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize()
					+ memoryEstimater.getStringMemoryEstimate(type.length());
		}
		return memoryEstimate;
	}

    public static void skipOverOhRecHdrStruct(ByteArrayDbOrderDecoder buffer) {
        // type + version + sequence
        int newPosition = buffer.position() + 3 + 1 + 2;
        // The 3 + 1 + 2 bytes skipped here plus the 8 bytes of the timestamp skip equal
        // SIZEOF_OHRECHDR.
        buffer.position(newPosition);
        
        OhTimestampStruct.skipOverOhTimestampStruct(buffer);
    }

}

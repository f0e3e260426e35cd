/*
 * Extracts a transaction id from a fixed-layout record by reading three unsigned fields 76 bytes
 * past the current position in host byte order and packing them into one long.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayHostOrderDecoder;

public class OhGlobalTxnStruct implements MemoryEstimatable {
    public long xidAsLong;

    public static final int EXPECTED_LENGTH = 84;
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int memoryEstimate = thisObjectOverhead + 8;

    public void readFromBuffer(ByteArrayDbOrderDecoder bigEndBuffer) {
        ByteArrayHostOrderDecoder buffer = ByteArrayHostOrderDecoder.wrap(bigEndBuffer.array());
        // Offsets are counted from bigEndBuffer's position through a separate host-order decoder
        // over the same array; bytes 76 to 83 end exactly at EXPECTED_LENGTH 84.
        buffer.position(bigEndBuffer.position() + 76);

        int xidUsn = buffer.getShort() & 0xFFFF;
        int xidSlot = buffer.getShort() & 0xFFFF;
        long xidSqn = buffer.getInt() & 0xFFFFFFFFL;

        // Usn fills bits 63-48, slot 47-32 and sequence 31-0; usn 1, slot 2, sequence 3 give
        // 0x0001000200000003.
        xidAsLong = ((xidUsn & 0xFFFFL) << 48) | ((xidSlot & 0xFFFFL) << 32) | ((xidSqn & 0xFFFFFFFFL));
    }

    @Override
    public String toString() {
        return "proxy txn id: " + xidAsLong;
    }

    @Override
    public long getMemoryEstimate() {
        return memoryEstimate;
    }

    public void clear() {
        // -1 marks that no id has been read.
        this.xidAsLong = -1l;
    }
}

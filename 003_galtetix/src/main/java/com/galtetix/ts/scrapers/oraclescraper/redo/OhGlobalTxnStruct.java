package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayHostOrderDecoder;

/**
 * Structure containing GLOBAL TRANSACTION ID info.
 * 
 */
public class OhGlobalTxnStruct implements MemoryEstimatable {
    /**
     * Total size in bytes of the structure; only its last 8 bytes are decoded here.
     */
    public static final int EXPECTED_LENGTH = 84;

    public long xidAsLong;

    // memory estimation overheads
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int memoryEstimate = thisObjectOverhead + MemoryEstimater.Primitive.LONG;

    public void readFromBuffer(ByteArrayDbOrderDecoder bigEndBuffer) {
        // make a host order wrapper around the buffer space backing
        // this byte buffer; the proxy txn id occupies the last 8 bytes of the structure
        ByteArrayHostOrderDecoder buffer = ByteArrayHostOrderDecoder.wrap(bigEndBuffer.array());
        // The host-order view starts 76 bytes (84 - 8) past the caller's position. This method
        // never moves bigEndBuffer's own position.
        buffer.position(bigEndBuffer.position() + OhGlobalTxnStruct.EXPECTED_LENGTH - 8);

        // Packs the usn into the top 16 bits, the slot into the next 16 and the sqn into the low
        // 32. For example, usn 1, slot 2 and sqn 3 give 0x0001000200000003.
        int xidUsn = buffer.getShort() & 0xFFFF;
        int xidSlot = buffer.getShort() & 0xFFFF;
        long xidSqn = buffer.getInt() & 0xFFFFFFFFL;

        // Coerce the XID fields to long and mask them so they are treated as unsigned
        xidAsLong = ((xidUsn & 0xFFFFL) << 48) | ((xidSlot & 0xFFFFL) << 32) | (xidSqn & 0xFFFFFFFFL);
    }

    public String toString() {
        return "proxy txn id: " + xidAsLong;
    }

	@Override
	public long getMemoryEstimate() {
		return memoryEstimate;
	}
	
    public void clear() {
        // -1 marks a cleared id; a packed XID is only -1 if every field is all ones.
        xidAsLong = -1L;
    }

}

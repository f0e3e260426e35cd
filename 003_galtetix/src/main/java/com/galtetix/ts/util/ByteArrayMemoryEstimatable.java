/*
 * Wraps a byte array so the engine's memory accounting can size it, and moves the array to and
 * from a big-endian decoder. The estimate is a fixed per-instance overhead, computed once from the
 * shared MemoryEstimater, plus that estimater's figure for an array of the current length.
 * Equality and hashing follow the array contents, not the identity of the wrapper.
 */
package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;

import java.util.Arrays;

public class ByteArrayMemoryEstimatable implements MemoryEstimatable {

    private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    private static final int actualDataFixedEstimate = memoryEstimater.getObjectReferenceSize();
    /**
     * Fixed part of every estimate: one object header plus one reference for the byteArray field,
     * summed once when the class loads.
     */
    private static final int fixedOverhead = ByteArrayMemoryEstimatable.thisObjectOverhead
            + ByteArrayMemoryEstimatable.actualDataFixedEstimate;
    private byte[] byteArray;

    public ByteArrayMemoryEstimatable(byte[] byteArray) {
        if (byteArray == null) {
            throw new NecessityException("ByteArrayMemoryEstimatable does not support storing a null byte array!");
        } else {
            this.byteArray = byteArray;
        }
    }

    /**
     * Fills the array from the decoder through readObject, so the field is non-null on this path
     * as well.
     */
    public ByteArrayMemoryEstimatable(ByteArrayDecoderBE inBuf, int length) {
        readObject(inBuf, length);
    }

    public byte[] getByteArray() {
        return this.byteArray;
    }

    public int getLength() {
        return this.byteArray.length;
    }

    @Override
    public long getMemoryEstimate() {
        int memoryEstimate = fixedOverhead;
        // For example, with an overhead of 16 and a reference size of 8, fixedOverhead is 24, and
        // the array's own estimate is added to that. The int sum is widened to long on return.
        memoryEstimate += memoryEstimater.getByteArrayMemoryEstimate(this.byteArray.length);
        return memoryEstimate;
    }

    public void writeObject(ByteArrayDecoderBE outBuf) {
        // Writes only the raw bytes with no length prefix, so a reader must already know the
        // length and pass it to the decoding constructor.
        outBuf.put(this.byteArray, 0, this.byteArray.length);
    }

    /**
     * Reads exactly length bytes from inBuf into a freshly allocated array, then assigns the
     * field.
     */
    private void readObject(ByteArrayDecoderBE inBuf, int length) {
        byte[] byteArrayFromDisk = new byte[length];
        inBuf.get(byteArrayFromDisk, 0, length);
        this.byteArray = byteArrayFromDisk;
    }

    @Override
    public boolean equals(Object other) {
        boolean isEqual = false;
        if (this == other) {
            isEqual = true;
        } else if (other instanceof ByteArrayMemoryEstimatable) {
            ByteArrayMemoryEstimatable otherByteArray = (ByteArrayMemoryEstimatable) other;
            // Compares contents with Arrays.equals, consistent with hashCode below, so two
            // wrappers holding equal bytes act as equal map keys.
            isEqual = Arrays.equals(this.byteArray, otherByteArray.getByteArray());
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(byteArray);
    }

    @SuppressWarnings("SuspiciousSystemArraycopy")
	@Override
    public String toString() {
        // Hex-encodes a copy of the whole array with Utils.hex.
        byte[] b = new byte[this.byteArray.length];
        System.arraycopy(this.byteArray, 0, b, 0, this.byteArray.length);
        return Utils.hex(b);
    }
}

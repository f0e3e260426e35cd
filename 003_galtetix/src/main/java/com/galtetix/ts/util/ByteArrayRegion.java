package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;

/**
 * A class meant to simply hold a reference to a region of
 * a byte array.
 */
public final class ByteArrayRegion {
    private byte[] bytes;
    private int offset;
    private int length;

    public ByteArrayRegion() {
        this.setNull();
    }

    /**
     * A null region is marked by length -1. isNull only tests the length.
     */
    public final void setNull() {
        this.bytes = null;
        this.offset = -1;
        this.length = -1;
    }

    public final void setRegion(byte[] bytes, int offset, int length) {
        // Only null and negative values are rejected. Callers must keep offset + length within
        // bytes.length.
        if (bytes == null || offset < 0 || length < 0) {
            throw new NecessityException();
        }

        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Shares the other region's array reference, so later writes to that array show through both
     * regions.
     */
    public final void setRegion(ByteArrayRegion anotherRegion) {
        this.bytes = anotherRegion.bytes;
        this.offset = anotherRegion.offset;
        this.length = anotherRegion.length;
    }

    public final byte[] getBytes() {
        return bytes;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getLength() {
        return length;
    }

    public final boolean isNull() {
        return (length < 0);
    }

    /**
     * Two null regions count as equal. A null region never equals a non-null one.
     */
    public final boolean dataEquals(ByteArrayRegion anotherRegion) {
        // Really all we need to check is the length and the data.
        // The offset doesn't matter because it could be shifted to anywhere 
        // in the original array that we were harvesting the byte array data.
        if (this.isNull() || anotherRegion.isNull()) {
            return this.isNull() && anotherRegion.isNull();
        } else {
            int length = this.getLength();
            if (length != anotherRegion.getLength()) {
                return false;
            }

            for (int i = 0; i < length; i++) {
                // Offsets may differ. Only the bytes in each region are compared.
                if (this.getBytes()[this.getOffset() + i] != anotherRegion.getBytes()[anotherRegion.getOffset() + i]) {
                    return false;
                }
            }

            return true;
        }
    }
    
    @Override
    @SuppressWarnings("SuspiciousSystemArraycopy")
	public final String toString() {
        if (this.isNull()) {
            return "null";
        }
        byte[] b = new byte[this.length];
        System.arraycopy(this.bytes, this.offset, b, 0, this.length);
        return Utils.hex(b);
    }
}

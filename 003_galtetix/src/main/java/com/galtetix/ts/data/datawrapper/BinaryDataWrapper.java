/*
 * Wraps a nullable binary value held either as a ByteArrayRegion over some backing array or as a
 * standalone byte array cached in binaryTransformedData. getBytes fills that cache lazily from the
 * region. Each setter, and trackChanges, drops the cache first so a stale array is never returned.
 * getLength, asDebugString, asObject and compareTo all read through the cache when it is present.
 * Ordering is unsigned and byte by byte, and when one array is a prefix of the other, the shorter
 * one sorts first.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.data.defaultvalue.BinaryDefaultValue;
import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * @brief This class provides data wrapper for binary.
 */
public class BinaryDataWrapper extends ReusableDataWrapper
{
    /**
     * Final and reused: setters repoint this instance rather than replacing it, and
     * getBinaryDataRegion hands out this same object.
     */
    private final ByteArrayRegion binaryDataRegion = new ByteArrayRegion();
    /**
     * Cached whole-array form of the value; null means getBytes must rebuild it from the region.
     */
    private byte[] binaryTransformedData;

    public BinaryDataWrapper(DefaultValue defaultValue, DataOrigin dataOrigin)
    {
        super(defaultValue, dataOrigin);
        // New wrappers start null, and because trackChanges is overridden below, the cache is
        // cleared too.
        setNull(true);
        trackChanges();
    }
    
    public BinaryDataWrapper(DataOrigin dataOrigin)
    {
        this(new BinaryDefaultValue(), dataOrigin);
    }

    public BinaryDataWrapper()
    {
        this(DataOrigin.OTHER);
    }
    
    @Override
    public void setNull()
    {
        super.setNull(true);
        binaryDataRegion.setNull();
        binaryTransformedData = null;
    }

    public int getLength()
    {
        // The cache wins when set, since setBytes keeps the region and the cache the same length.
        if (binaryTransformedData != null) {
            return binaryTransformedData.length;
        } else {
            return binaryDataRegion.getLength();
        }
    }

    public void setBinaryRegion(ByteArrayRegion byteArrayRegion)
    {
        // Drop the cache before repointing the region, otherwise getBytes would keep returning the
        // previous value.
        clear();
        setNull(byteArrayRegion.isNull());
        binaryDataRegion.setRegion(byteArrayRegion);
    }

    public byte[] getBytes()
    {
        if (binaryTransformedData != null) {
            return binaryTransformedData;
        }
        // When the region spans its whole backing array, no copy is made; a region at offset 2
        // with length 3 over a 10-byte array takes the copy branch and yields a new 3-byte array.
        if (binaryDataRegion.getOffset() == 0 && binaryDataRegion.getLength() == binaryDataRegion.getBytes().length) {
            binaryTransformedData = binaryDataRegion.getBytes(); // same actual data
        } else {
            binaryTransformedData = new byte[binaryDataRegion.getLength()];
            System.arraycopy(binaryDataRegion.getBytes(), binaryDataRegion.getOffset(), binaryTransformedData, 0,
                binaryDataRegion.getLength());
        }
        return binaryTransformedData;
    }

    public void setBytes(byte[] bs)
    {
        clear();
        setNull(bs == null);
        // getBytes then returns the very array passed in, so later writes to it show through.
        binaryTransformedData = bs;
        if (bs == null) {
            binaryDataRegion.setNull();
        } else {
            binaryDataRegion.setRegion(bs, 0, bs.length);
        }
    }

    @Override
    public void trackChanges()
    {
        super.trackChanges();
        // The cached array is discarded whenever change tracking is reset.
        binaryTransformedData = null;
    }

    @Override
    public String asDebugString()
    {
        if (isNull()) {
            return "null";
        }
        byte[] bs = getBytes();
        return Utils.hexData(bs, 0, bs.length);
    }
    
    public ByteArrayRegion getBinaryDataRegion()
    {
        return binaryDataRegion;
    }
    
    protected void clear()
    {
        binaryTransformedData = null;
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        }
        byte[] lhsValue = getBytes();
        // The other wrapper must be a BinaryDataWrapper or a subclass; anything else throws
        // ClassCastException.
        byte[] rhsValue = ((BinaryDataWrapper)o).getBytes();
        int lhsLength = lhsValue.length;
        int rhsLength = rhsValue.length;
        int minLength = Math.min(lhsLength, rhsLength);
        int result = 0;
        // Bytes compare as unsigned 0..255: {0x01,0x80} against {0x01,0x7F} gives 128 > 127, so 1,
        // where signed bytes would give -1.
        for (int index = 0; index < minLength; index++) {
            int lhsUnsignedByteValue = lhsValue[index] & 0xFF;
            int rhsUnsignedByteValue = rhsValue[index] & 0xFF;
            if (lhsUnsignedByteValue == rhsUnsignedByteValue) {
                continue;
            } else if (lhsUnsignedByteValue < rhsUnsignedByteValue) {
                result = -1;
                break;
            } else {
                result = 1;
                break;
            }
        }
        // With an equal common prefix, the shorter array is smaller: {0x01} against {0x01,0x00}
        // returns -1.
        if (result == 0 && lhsLength != rhsLength) {
            if (lhsLength < rhsLength) {
                result = -1;
            } else {
                result = 1;
            }
        }
        return result;
    }

    @Override
    public Object asObject() {
        if (isNull()) {
            return null;
        }
        return getBytes();
    }

    @Override
    public Type getType() {
        return Type.BINARY;
    }

    public boolean isInline() {
        return true;
    }
}

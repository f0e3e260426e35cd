/*
 * Holds a binary column value either as a region over a shared buffer or as a standalone byte
 * array, which also serves as a cache. getBytes builds the array from the region on first use and
 * keeps it until a setter, setNull or trackChanges drops it. getLength prefers the cached array
 * over the region. compareTo orders non-null values byte by byte as unsigned numbers, then by
 * length, and puts null before non-null.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.BinaryDefaultValue;
import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.util.ByteArrayRegion;

public class BinaryDataWrapper extends ReusableDataWrapper {

    /**
     * Final and reused: setters repoint this region instead of replacing the object.
     */
    private final ByteArrayRegion binaryDataRegion = new ByteArrayRegion();
    /**
     * Null means not yet built from the region; while set, it takes precedence over the region for
     * both length and content.
     */
    private byte[] binaryTransformedData;

    public BinaryDataWrapper(DefaultValue defaultValue, DataOrigin dataOrigin) {
        super(defaultValue, dataOrigin);
        // setNull(true) marks the wrapper changed, so trackChanges right after leaves a new
        // wrapper null and unchanged.
        setNull(true);
        trackChanges();
    }
    
    public BinaryDataWrapper(DataOrigin dataOrigin) {
        this(new BinaryDefaultValue(), dataOrigin);
    }    

    public BinaryDataWrapper() {
        this(DataOrigin.OTHER);
    }
    
    /**
     * Also empties the region and drops the cached array, so neither getLength nor getBytes can
     * report the previous value.
     */
    @Override
    public void setNull() {
        super.setNull(true);
        binaryDataRegion.setNull();
        binaryTransformedData = null;
    }
    
    public int getLength() {
        if (binaryTransformedData != null) {
            return binaryTransformedData.length;
        }
        return binaryDataRegion.getLength();
    }
    
    public void setBinaryRegion(ByteArrayRegion byteArrayRegion) {
        // The cache is dropped first so getBytes rebuilds from the new region instead of returning
        // the old array.
        clear();
        setNull(byteArrayRegion.isNull());
        binaryDataRegion.setRegion(byteArrayRegion);
    }
    
    public byte[] getBytes() {
        if (binaryTransformedData != null) {
            return binaryTransformedData;
        }
        // When the region spans its whole buffer, that buffer itself is returned without a copy,
        // so writes to the result reach the region's data. Otherwise only the covered part is
        // copied; for example, offset 2 and length 3 in a 10-byte buffer give a new 3-byte array.
        if (binaryDataRegion.getOffset() == 0 && binaryDataRegion.getLength() == binaryDataRegion.getBytes().length) {
            binaryTransformedData = binaryDataRegion.getBytes();
        } else { // region covers only part of its buffer, so copy that part
            binaryTransformedData = new byte[binaryDataRegion.getLength()];
            System.arraycopy(binaryDataRegion.getBytes(), binaryDataRegion.getOffset(),
                binaryTransformedData, 0, binaryDataRegion.getLength());
        }
        return binaryTransformedData;
    }
    
    /**
     * A null array makes the wrapper null. Otherwise the cache and the region both point at the
     * caller's array, and it is not copied.
     */
    public void setBytes(byte[] bs) {
        clear();
        setNull(bs == null);
        binaryTransformedData = bs;
        if (bs == null) {
            binaryDataRegion.setNull();
        } else {
            binaryDataRegion.setRegion(bs, 0, bs.length);
        }
    }
    
    /**
     * Resetting change tracking also drops the cached array, so the next getBytes rebuilds from
     * the region.
     */
    @Override
    public void trackChanges() {
        super.trackChanges();
        binaryTransformedData = null;
    }
    
    @Override
    public String asDebugString() {
        if (isNull()) {
            return NULL_STRING;
        }
        byte[] bs = getBytes();
        
        ByteArrayConverter byteArrayConverter = new ByteArrayConverter();
        return byteArrayConverter.hexData(bs, 0, bs.length);
    }
    
    public ByteArrayRegion getBinaryDataRegion() {
        return binaryDataRegion;
    }

    protected void clear() {
        binaryTransformedData = null;
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        } else {
            byte[] lhsValue = getBytes();
            // The cast means the other wrapper must be binary, or a ClassCastException is thrown.
            byte[] rhsValue = ((BinaryDataWrapper) o).getBytes();

            int lhsLength = lhsValue.length;
            int rhsLength = rhsValue.length;
            int minLength = Math.min(lhsLength, rhsLength);
            int result = 0;
            
            for (int i = 0; i < minLength; i++) {
                // Masking with 255 compares bytes as unsigned: 0x7F against 0x80 compares 127 with
                // 128 and gives LESS_THAN, where signed bytes would give 127 against -128.
                int lhsUnsignedByteValue = 255 & lhsValue[i];
                int rhsUnsignedByteValue = 255 & rhsValue[i];
                if (lhsUnsignedByteValue == rhsUnsignedByteValue) {
                    // continue with further bytes
                } else {
                    if (lhsUnsignedByteValue < rhsUnsignedByteValue) {
                        result = LESS_THAN;
                    } else {
                        result = GREATER_THAN;
                    }
                    break;
                }
            }
            
            // A shared prefix makes the shorter value smaller, so {1,2} against {1,2,3} gives
            // LESS_THAN.
            if (result == EQUAL && lhsLength != rhsLength) {
                // they were equal up to this point; look at lengths
                if (lhsLength < rhsLength) {
                    result = LESS_THAN;
                } else {
                    result = GREATER_THAN;
                }
            }
            
            return result;
        }
    }

    @Override
    public Object asObject() {
        if (isNull()) {
            return null;
        } else {
            return getBytes();
        }
    }
    
    @Override
    public Type getType() {
        return Type.BINARY;
    }
    
}

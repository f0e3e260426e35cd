/*
 * Holds a nullable signed byte as a numeric wrapper, exposing it widened to long for shared
 * numeric code and supporting zeroing, negation and subtraction against another byte wrapper.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.ByteDefaultValue;

/**
 * @brief This class provides data wrapper for single byte.
 */
public class ByteDataWrapper extends NumericDataWrapper
{
    private byte byteData;
    
    public ByteDataWrapper(DataOrigin dataOrigin)
    {
        super(new ByteDefaultValue(), dataOrigin);
    }
    
    public ByteDataWrapper()
    {
        this(DataOrigin.OTHER);
    }
    
    public byte getByte()
    {
        return byteData;
    }
    
    @Override
    public void setNull()
    {
        super.setNull(true);
    }
    
    public void setByte(byte byteData)
    {
        setNull(false);
        this.byteData = byteData;
    }
    
    @Override
    public String asDebugString()
    {
        return isNull() ? "null" : String.valueOf(byteData);
    }

    @Override
    public long getLong() {
        // Widening keeps the sign: a stored (byte)0xFF reads as -1L.
        return getByte();
    }

    @Override
    public void setToZero() {
        setByte((byte)0);
    }

    @Override
    public void negate() {
        // The product is computed as an int and narrowed back to byte by the cast.
        setByte((byte)(-1 * byteData));
    }

    @Override
    public void subtract(Summarizable subtrahend) {
        // The compound assignment narrows the int difference back to byte; the subtrahend must be
        // a ByteDataWrapper.
        byteData -= ((ByteDataWrapper)subtrahend).byteData;
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        }
        byte lhsValue = getByte();
        byte rhsValue = ((ByteDataWrapper)o).getByte();
        // Ordering is signed, unlike the unsigned byte comparison in BinaryDataWrapper: (byte)0x80
        // is -128 and sorts below 1.
        if (lhsValue < rhsValue) {
            return -1;
        } else if (lhsValue > rhsValue) {
            return 1;
        }
        return 0;
    }

    @Override
    public Object asObject() {
        if (isNull()) {
            return null;
        } else {
            return byteData;
        }
    }

    @Override
    public Type getType() {
        return Type.BYTE;
    }
}

/*
 * Holds a nullable BigDecimal that starts at zero rather than null, and supports zeroing,
 * negation, in-place subtraction and numeric ordering. createBigDecimal decodes a big-endian
 * two's-complement unscaled integer of any width from a byte array and applies a scale.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.DecimalDefaultValue;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * @brief This class provides data wrapper for DECIMAL.
 */
public class DecimalDataWrapper extends ReusableDataWrapper implements Summarizable
{
    private BigDecimal decimal;
    
    public DecimalDataWrapper(DataOrigin dataOrigin)
    {
        super(new DecimalDefaultValue(), dataOrigin);
        // New wrappers start as non-null zero.
        setDecimal(BigDecimal.ZERO);
    }
    
    public DecimalDataWrapper()
    {
        this(DataOrigin.OTHER);
    }

    @Override
    public void setNull()
    {
        decimal = null;
        super.setNull(true);
    }
    
    public BigDecimal getDecimal()
    {
        return decimal;
    }
    
    public void setDecimal(BigDecimal decimal)
    {
        // Passing null has the same effect as setNull.
        setNull(decimal == null);
        this.decimal = decimal;
    }
    
    @Override
    public String asDebugString()
    {
        // use toPlainString() to avoid scientific notation.
        return isNull() ? "null" : decimal.toPlainString();
    }

    @Override
    public void setToZero() {
        setDecimal(BigDecimal.ZERO);
    }

    @Override
    public void negate() {
        if (isNull() || decimal == BigDecimal.ZERO) {
            return;
        }
        setDecimal(decimal.negate());
    }

    @Override
    public void subtract(Summarizable subtrahend) {
        decimal = decimal.subtract(((DecimalDataWrapper)subtrahend).decimal);
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        }
        BigDecimal lhsValue = getDecimal();
        BigDecimal rhsValue = ((DecimalDataWrapper)o).getDecimal();
        // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 compare as equal.
        return lhsValue.compareTo(rhsValue);
    }

    @Override
    public Object asObject() {
        if (isNull()) {
            return null;
        }
        return decimal;
    }

    public static BigDecimal createBigDecimal(byte[] data, int offset, int size, int scale)
    {
        BigDecimal bigDecimal;
        // Values of up to 8 bytes fit in a long, which avoids allocating a BigInteger.
        if (size <= 8) {
            long val = 0;
            for (int i = 0; i < size; i++) {
                // Bytes are assembled most significant first: for size 2, {0xFF, 0x38} gives
                // 0xFF38.
                val |= (data[offset + i] & 0xFFL) << ((size - 1 - i) * 8);
            }
            // A set top bit in the first byte marks a negative value; filling the upper bytes with
            // 0xFF turns 0xFF38 into 0xFFFFFFFFFFFFFF38, which is -200, and with scale 2 the
            // result is -2.00.
            if (data[offset] < 0) {
                // sign-extend
                for (int i = size; i < 8; i++) {
                    val |= 0xFFL << (i * 8);
                }
            }
            bigDecimal = BigDecimal.valueOf(val, scale);
        } else {
            byte[] bytes = new byte[size];
            System.arraycopy(data, offset, bytes, 0, size);
            // BigInteger reads the copied bytes as big-endian two's complement, so no manual sign
            // extension is needed.
            bigDecimal = new BigDecimal(new BigInteger(bytes), scale);
        }
        return bigDecimal;
    }

    @Override
    public Type getType() {
        return Type.DECIMAL;
    }
}

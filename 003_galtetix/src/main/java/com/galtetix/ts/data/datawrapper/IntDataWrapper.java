/*
 * Holds a nullable int as a numeric wrapper, exposing it widened to long and supporting zeroing,
 * negation, in-place subtraction and ordering.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.IntDefaultValue;

/**
 * @brief This class provides data wrapper for int.
 */
public class IntDataWrapper extends NumericDataWrapper
{
    private int intValue;
    
    public IntDataWrapper(DataOrigin dataOrigin)
    {
        super(new IntDefaultValue(), dataOrigin);
    }
    
    public IntDataWrapper()
    {
        this(DataOrigin.OTHER);
    }
    
    @Override
    public void setNull()
    {
        super.setNull(true);
    }
    
    public int getInt()
    {
        return intValue;
    }
    
    public void setInt(int intValue)
    {
        setNull(false);
        this.intValue = intValue;
    }
    
    @Override
    public String asDebugString()
    {
        return isNull() ? "null" : String.valueOf(intValue);
    }

    @Override
    public long getLong() {
        // Widening to long keeps the sign, so -5 reads as -5L.
        return getInt();
    }

    @Override
    public void setToZero() {
        setInt(0);
    }

    @Override
    public void negate() {
        // Null and zero return early, since negating zero would change nothing.
        if (isNull() || intValue == 0) {
            return;
        }
        setInt(-1 * intValue);
    }

    @Override
    public void subtract(Summarizable subtrahend) {
        // The subtrahend must be an IntDataWrapper; the field changes in place without going
        // through setInt.
        intValue -= ((IntDataWrapper)subtrahend).intValue;
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        }
        int lhsValue = getInt();
        int rhsValue = ((IntDataWrapper)o).getInt();
        // Uses explicit comparisons rather than subtraction, which for Integer.MIN_VALUE against 1
        // would overflow and give the wrong sign.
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
            return intValue;
        }
    }

    @Override
    public Type getType() {
        return Type.INT;
    }
}

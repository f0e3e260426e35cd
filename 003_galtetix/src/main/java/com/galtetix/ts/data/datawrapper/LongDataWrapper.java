/*
 * Holds a nullable long as a numeric wrapper whose getLong returns the stored value directly, with
 * zeroing, negation, in-place subtraction and ordering.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.LongDefaultValue;

/**
 * @brief This class provides data wrapper for long.
 */
public class LongDataWrapper extends NumericDataWrapper
{
    private long longValue;
    
    public LongDataWrapper(DataOrigin dataOrigin)
    {
        super(new LongDefaultValue(), dataOrigin);
    }
    
    public LongDataWrapper()
    {
        this(DataOrigin.OTHER);
    }
    
    @Override
    public void setNull()
    {
        super.setNull(true);
    }
    
    @Override
    public long getLong()
    {
        return longValue;
    }
    
    public void setLong(long longValue)
    {
        setNull(false);
        this.longValue = longValue;
    }
    
    @Override
    public String asDebugString()
    {
        return isNull() ? "null" : String.valueOf(longValue);
    }

    @Override
    public void setToZero() {
        // The int literal widens to 0L, and setLong also clears the null flag.
        setLong(0);
    }

    @Override
    public void negate() {
        // Null and zero return early, since negating zero would change nothing.
        if (isNull() || longValue == 0) {
            return;
        }
        setLong(-1 * longValue);
    }

    @Override
    public void subtract(Summarizable subtrahend) {
        // The subtrahend must be a LongDataWrapper; the field changes in place without going
        // through setLong.
        longValue -= ((LongDataWrapper)subtrahend).longValue;
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        }
        long lhsValue = getLong();
        long rhsValue = ((LongDataWrapper)o).getLong();
        // Explicit comparisons avoid the overflow a subtraction would hit, for example
        // Long.MIN_VALUE minus 1.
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
            return longValue;
        }
    }

    @Override
    public Type getType() {
        return Type.LONG;
    }

}

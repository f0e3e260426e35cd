/*
 * Holds a nullable double and supports zeroing, negation, in-place subtraction and ordering by
 * plain < and > comparison.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.DoubleDefaultValue;

/**
 * @brief This class provides data wrapper for double float.
 */
public class DoubleDataWrapper extends ReusableDataWrapper implements Summarizable
{
    private double doubleValue;
    
    public DoubleDataWrapper(DataOrigin dataOrigin)
    {
        super(new DoubleDefaultValue(), dataOrigin);
    }
    
    public DoubleDataWrapper()
    {
        this(DataOrigin.OTHER);
    }
    
    @Override
    public void setNull()
    {
        super.setNull(true);
    }
    
    public double getDouble()
    {
        return doubleValue;
    }
    
    public void setDouble(double doubleValue)
    {
        setNull(false);
        this.doubleValue = doubleValue;
    }
    
    @Override
    public String asDebugString()
    {
        return isNull() ? "null" : String.valueOf(doubleValue);
    }

    @Override
    public void setToZero() {
        setDouble(0.0);
    }

    @Override
    public void negate() {
        // Zero is left untouched, so 0.0 never becomes -0.0; because -0.0 == 0.0 is true, a stored
        // -0.0 is skipped as well.
        if (isNull() || doubleValue == 0.0) {
            return;
        }
        setDouble(-1.0 * doubleValue);
    }

    @Override
    public void subtract(Summarizable subtrahend) {
        // The subtrahend must be a DoubleDataWrapper; the value changes in place without going
        // through setDouble.
        doubleValue -= ((DoubleDataWrapper)subtrahend).doubleValue;
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        }
        double lhsValue = getDouble();
        double rhsValue = ((DoubleDataWrapper)o).getDouble();
        // 0.0 and -0.0 compare equal here because neither < nor > holds.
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
            return doubleValue;
        }
    }

    @Override
    public Type getType() {
        return Type.DOUBLE;
    }

}

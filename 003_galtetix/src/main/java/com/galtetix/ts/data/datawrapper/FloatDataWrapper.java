/*
 * Holds a nullable float and supports zeroing, negation, in-place subtraction and ordering by
 * plain < and > comparison.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.FloatDefaultValue;

/**
 * @brief Data wrapper for float.
 */
public class FloatDataWrapper extends ReusableDataWrapper implements Summarizable
{
    private float floatValue;

    public FloatDataWrapper(DataOrigin dataOrigin)
    {
        super(new FloatDefaultValue(), dataOrigin);
    }
    
    public FloatDataWrapper()
    {
        this(DataOrigin.OTHER);
    }
    
    @Override
    public void setNull()
    {
        super.setNull(true);
    }
    
    public float getFloat()
    {
        return floatValue;
    }
    
    public void setFloat(float floatValue)
    {
        setNull(false);
        this.floatValue = floatValue;
    }
    
    @Override
    public String asDebugString()
    {
        return isNull() ? "null" : String.valueOf(floatValue);
    }

    @Override
    public void setToZero() {
        // The int literal widens to 0.0f, and setFloat also clears the null flag.
        setFloat(0);
    }

    @Override
    public void negate() {
        // Zero is skipped so 0.0f never becomes -0.0f; a stored -0.0f also matches this test.
        if (isNull() || floatValue == 0) {
            return;
        }
        // An int times a float yields a float, so no cast is needed.
        setFloat(-1 * floatValue);
    }

    @Override
    public void subtract(Summarizable subtrahend) {
        // The subtrahend must be a FloatDataWrapper; the field changes in place without going
        // through setFloat.
        floatValue -= ((FloatDataWrapper)subtrahend).floatValue;
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        }
        float lhsValue = getFloat();
        float rhsValue = ((FloatDataWrapper)o).getFloat();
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
            return floatValue;
        }
    }

    @Override
    public Type getType() {
        return Type.FLOAT;
    }
}

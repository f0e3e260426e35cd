/*
 * Abstract base for numeric wrappers that can report their value as a long and can be zeroed,
 * negated and reduced in place by another Summarizable.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.DefaultValue;

/**
 * @brief This is abstract class for numeric data wrappers.
 */
public abstract class NumericDataWrapper
    extends ReusableDataWrapper
    implements Summarizable
{
    public NumericDataWrapper(DefaultValue defaultValue, DataOrigin dataOrigin)
    {
        super(defaultValue, dataOrigin);
    }

    public abstract void setToZero();
    
    public abstract long getLong();
    
    public abstract void negate();

    public abstract void subtract(Summarizable subtrahend);
}

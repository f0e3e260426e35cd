package com.galtetix.ts.data.datawrapper;

/**
 * An interface to indicate that a <code>DataWrapper</code> can be used in a summary calculation.
 * Summary calculations can use different types of data and need a way to manipulate that data without knowing
 * the details of the data type.
 */
public interface Summarizable
{
    /**
     * Set the internal content to zero.
     *
     */
    public abstract void setToZero();

    /**
     * Negate the internal value.
     */
    public abstract void negate();

    /**
     * Subtract from the current value the given one.
     * 
     * @param subtrahend the item to subtract from the current value.
     */
    public abstract void subtract(Summarizable subtrahend);

}

/*
 * Supplies the Java double limits; Double.MIN_VALUE is the smallest positive double, not the most
 * negative one.
 */
package com.galtetix.ts.target.apply.transformation;

public class DoublePrecisionRange extends FloatingPrecisionRange
{
    @Override
    protected double getMaxValue()
    {
        return Double.MAX_VALUE;
    }

    @Override
    protected double getMinValue()
    {
        return Double.MIN_VALUE;
    }
}

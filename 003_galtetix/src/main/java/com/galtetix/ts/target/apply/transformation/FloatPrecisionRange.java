/*
 * Supplies the Java float limits; Float.MIN_VALUE is the smallest positive float, not the most
 * negative one.
 */
package com.galtetix.ts.target.apply.transformation;

public class FloatPrecisionRange extends FloatingPrecisionRange
{

    @Override
    protected double getMaxValue()
    {
        return Float.MAX_VALUE;
    }

    @Override
    protected double getMinValue()
    {
        return Float.MIN_VALUE;
    }

}

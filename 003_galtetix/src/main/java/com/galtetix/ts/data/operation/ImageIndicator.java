package com.galtetix.ts.data.operation;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Defines special index values for the before/after images in a Change object.
 * 
 */
public enum ImageIndicator
{
    /**
     * The before or after image is entirely not present in the buffer. (=Partial buffer, not the required before or
     * after image)
     */
    SELECT_FROM_DATABASE(-4),

    /**
     * The before image and the after image are referring to the same buffer This is when both buffers are actually
     * present in the data buffer.
     */
    SAME_AS_BEFORE_IMAGE(-3),

    /**
     * The after image is not present in the buffer. If we take a partial buffer as well, this would be when after_col <
     * 0
     */
    NOT_PRESENT(-2),

    NULL(-1);
    
    /**
     * This holds the negative code that intValue returns.
     */
    private int indicator;

    private ImageIndicator(int ind)
    {
        this.indicator = ind;
    }
    
    /**
     * Any negative value counts as special, including values such as -5 that fromValue rejects.
     * Zero and positive values are never special.
     */
    public static boolean isSpecialValue(int value)
    {
        return value < 0;
    }
    
    /**
     * This maps only -4..-1. Every other value, including 0 and positive numbers, throws
     * NecessityException.
     */
    public static ImageIndicator fromValue(int value)
    {
        switch (value)
        {
        case -4:
            return SELECT_FROM_DATABASE;
        case -3:
            return SAME_AS_BEFORE_IMAGE;
        case -2:
            return NOT_PRESENT;
        case -1:
            return NULL;
        default:
            // value does not match any of the constants
            throw new NecessityException("Attempted to create an enum from " + value
                            + ". no such enum value expected in this enum");
        }
    }

    public int intValue()
    {
        return this.indicator;
    }
}

/*
 * Holds a pair of int code point bounds that callers read and change through plain getters and
 * setters. The no-argument form marks both bounds with -1. isNull looks only at the start, so
 * setting just the end leaves the range null.
 */
package com.galtetix.ts.primitive.mbcs;

/**
 * A range of code points, both bounds included. A range made with no bounds is null until its
 * start is set.
 */
public class CharacterRange
{
    private static final int NO_BOUND = -1;

    private int startRange;
    private int endRange;

    public CharacterRange()
    {
        this(NO_BOUND, NO_BOUND);
    }

    /**
     * The bounds are stored as given, with no check that start is at most end. A start of -1 makes
     * the range null.
     */
    public CharacterRange(int startRange, int endRange)
    {
        this.startRange = startRange;
        this.endRange = endRange;
    }

    /**
     * @return true while no start has been set.
     */
    public boolean isNull()
    {
        return startRange == NO_BOUND;
    }

    public int getStartRange()
    {
        return startRange;
    }

    public void setStartRange(int startRange)
    {
        this.startRange = startRange;
    }

    public int getEndRange()
    {
        return endRange;
    }

    public void setEndRange(int endRange)
    {
        this.endRange = endRange;
    }
}

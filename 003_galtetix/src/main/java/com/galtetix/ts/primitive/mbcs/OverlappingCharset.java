/*
 * Holds a charset name and a list of CharacterRange built from int pairs, plus a flag that can
 * only be switched on. The two-argument constructor fills the list at once. The name-only
 * constructor leaves it null until addSimilarRange creates it on first use, so getSimilarRanges
 * and isWithingAcceptableRange need at least one addSimilarRange call first.
 */
package com.galtetix.ts.primitive.mbcs;

import java.util.ArrayList;
import java.util.List;

public class OverlappingCharset
{
    private String charsetName;
    private List<CharacterRange> similarRanges;
    private static final int MAXIMUM_NUMBER_RANGES = 30;
    private boolean isIncluded;

    public OverlappingCharset(String characteristics, int[][] similarRanges)
    {
        this.charsetName = characteristics;
        this.similarRanges = new ArrayList<CharacterRange>();

        for(int i = 0; i < similarRanges.length; i++)
        {
            // Only elements 0 and 1 of each inner array are used as the range bounds. Extra
            // elements are ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
            CharacterRange characterRange = new CharacterRange(similarRanges[i][0], similarRanges[i][1]);

            this.similarRanges.add(characterRange);
        }
    }

    public OverlappingCharset(String charsetName)
    {
        this.charsetName = charsetName;
    }

    public String getCharsetName()
    {
        return charsetName;
    }

    public List<CharacterRange> getSimilarRanges()
    {
        return similarRanges;
    }

    public void addSimilarRange(CharacterRange characterRange)
    {
        if(null == similarRanges)
        {
            similarRanges = new ArrayList<CharacterRange>();
        }

        similarRanges.add(characterRange);
    }

    public boolean isIncluded()
    {
        return isIncluded;
    }

    /**
     * There is no way to reset the flag to false.
     */
    public void setIsIncluded()
    {
        isIncluded = true;
    }

    public boolean isWithingAcceptableRange()
    {
        // The limit is strict: 29 ranges gives true and 30 gives false.
        return (similarRanges.size() < MAXIMUM_NUMBER_RANGES);
    }
}

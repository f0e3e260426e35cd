/*
 * Declares how to parse text into a Timestamp12 and how to format millis, picos and an offset back
 * into text.
 */
package com.galtetix.ts.target.publication.userexit;

public interface Timestamp12FormatIF {
    
    public Timestamp12 parse(String p_Timestamp);
    
    public String format(long p_Millis, long p_Picos, int p_Offset);
}

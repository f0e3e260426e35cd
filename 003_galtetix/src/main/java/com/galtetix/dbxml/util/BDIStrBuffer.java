/*
 * Collects appended strings into value, which the caller reads directly up to length(). clear
 * resets the count, so the same array is reused for the next text.
 */
package com.galtetix.dbxml.util;

/**
 * A reusable character buffer whose array is open to the reader, so the text can be handed on as
 * (value, 0, length()) without a copy. Only value[0] to value[length() - 1] hold the text; the
 * array is replaced by a larger one when an append does not fit.
 */
public class BDIStrBuffer
{
    public char[] value;
    private int count = 0;

    public BDIStrBuffer()
    {
        value = new char[64];
    }

    /**
     * Empties the buffer and keeps its array.
     */
    public void clear()
    {
        count = 0;
    }

    /**
     * A null string appends "null", as StringBuffer does.
     */
    public BDIStrBuffer append(String str)
    {
        if (str == null)
            str = "null";
        int len = str.length();
        if (count + len > value.length)
        {
            // The array at least doubles, or grows to the exact size needed. Example: 64 chars
            // holding 60, appending 10, gives max(128, 70) = 128. A reference to value taken
            // earlier keeps the old array.
            char[] newValue = new char[Math.max(value.length * 2, count + len)];
            // Only the first count chars are copied, since the rest of the array is stale text
            // left from before clear.
            System.arraycopy(value, 0, newValue, 0, count);
            value = newValue;
        }
        str.getChars(0, len, value, count);
        count += len;
        return this;
    }

    public int length()
    {
        return count;
    }
}

/*
 * Pairs a charset name with an array of OverlappingCharset. The array is stored by reference and
 * the getter returns that same array.
 */
package com.galtetix.ts.primitive.mbcs;

public class OverlappingCharsetMap
{
    private String charset;
    private OverlappingCharset[] overlappingCharsets;

    public OverlappingCharsetMap(String charset, OverlappingCharset[] overlappingCharsets)
    {
        this.charset = charset;
        this.overlappingCharsets = overlappingCharsets;
    }

    public String getCharset()
    {
        return charset;
    }

    public OverlappingCharset[] getOverlappingCharsets()
    {
        return overlappingCharsets;
    }
}

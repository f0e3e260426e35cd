/*
 * Wraps the byte encoding of one whitespace character in a given charset. The bytes are decoded
 * once at construction into a string and its first char. Equality and hashing use only the bytes.
 * asBytes returns the stored array itself and, when assertions are enabled, compares it against a
 * snapshot taken on the first such check.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class WhiteSpaceChar
{
    private final byte[] whiteSpaceBytes;
    /**
     * The snapshot is made lazily inside the assertion rather than in the constructor. Changes
     * made before the first asBytes call are therefore not detected, and with assertions off no
     * snapshot is ever taken.
     */
    private byte[] whiteSpaceBytesInternal; //This is mostly to simply verify that the externally held byte array is never modified
    private final String whiteSpaceString;
    private final char whiteSpaceCharacter;

    public WhiteSpaceChar(byte [] whiteSpaceBytes, Charset objectCharset)
    {
        // The caller's array is kept by reference, so the caller must not change it later.
        this.whiteSpaceBytes = whiteSpaceBytes;
        try
        {
            // Decodes by charset name; an UnsupportedEncodingException is wrapped in an unchecked
            // NecessityException.
            whiteSpaceString = new String(whiteSpaceBytes, objectCharset.name());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new NecessityException(e);
        }
        // Takes only the first UTF-16 unit. Empty bytes give an empty string, so charAt throws.
        // For a character outside the Basic Multilingual Plane only the high surrogate is kept.
        whiteSpaceCharacter = whiteSpaceString.charAt(0);
    }

    public boolean isSingleByte()
    {
        // For example, a UTF-8 space (one byte 0x20) is single-byte. Encodings of three or more
        // bytes are neither single nor double.
        return whiteSpaceBytes.length == 1;
    }

    public boolean isDoubleByte()
    {
        return whiteSpaceBytes.length == 2;
    }

    /**
     * Encapsulation of the byte array cannot be ensured,
     * because java has no const solution ! In this case at least protect
     * the object from any externally caused modification of this object
     * member
     *
     */
    public byte[] asBytes()
    {
        // The assertion only compares arrays, so it cannot stop changes made through the returned
        // reference afterwards.
        assert assertBytesNotModifiedExternally() : "The space bytes have been modified externally";

        return whiteSpaceBytes;
    }

    private boolean assertBytesNotModifiedExternally()
    {
        if(whiteSpaceBytesInternal == null)
        {
            whiteSpaceBytesInternal = new byte[whiteSpaceBytes.length];
            System.arraycopy(whiteSpaceBytes, 0, whiteSpaceBytesInternal, 0, whiteSpaceBytes.length);
        }

        return Arrays.equals(whiteSpaceBytesInternal, whiteSpaceBytes);
    }


    public char asChar()
    {
        return whiteSpaceCharacter;
    }

    public String asString()
    {
        return whiteSpaceString;
    }

    @Override
    public String toString()
    {
        return "{"+whiteSpaceString+", "+whiteSpaceCharacter+", "+Utils.bytesToHexString(whiteSpaceBytes)+"}\n";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Built from the same byte array that equals compares, so equal objects always hash alike.
        result = prime * result + Arrays.hashCode(whiteSpaceBytes);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class must match, so a subclass instance never equals a WhiteSpaceChar.
        if (getClass() != obj.getClass())
            return false;
        WhiteSpaceChar other = (WhiteSpaceChar) obj;

        if (!Arrays.equals(whiteSpaceBytes, other.whiteSpaceBytes))
            return false;
        return true;
    }
}

package com.galtetix.ts.primitive.mbcs;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;
import com.galtetix.ts.target.apply.transformation.InvalidByteSequenceImplicitTransformationException;

public class Utf8CharacterPositionCalculator extends CustomCharacterPositionCalculator
{
    /**
     * Returns the start of the last whole character that ends at or before byteOffset, so cutting
     * there never splits a sequence. For bytes 41 C3 A9 42 and byteOffset 2 the result is 1. A
     * null or empty message gives 0.
     */
    @Override
    public int getCharacterBoundary(byte[] message, int byteOffset) throws ImplicitTransformationException
    {
        int lastCharBoundaryBytePosition = 0;

        if(null == message)
            return lastCharBoundaryBytePosition;

        if(message.length == 0)
            return lastCharBoundaryBytePosition;

        lastCharBoundaryBytePosition = 0;

        while(lastCharBoundaryBytePosition < message.length
                && lastCharBoundaryBytePosition < byteOffset)
        {
            int nextCharByteIndex = next(message, lastCharBoundaryBytePosition);

            // A character ending exactly at byteOffset is kept; one that would run past it stops
            // the walk.
            if(nextCharByteIndex > byteOffset)
                break;

            lastCharBoundaryBytePosition = nextCharByteIndex;
        }

        return lastCharBoundaryBytePosition;
    }

    @Override
    public int next(byte[] message, int currentOffset) throws ImplicitTransformationException
    {
        if(null == message)
            return 0;

        if(message.length == 0)
            return 0;

        // An offset past the last byte gives message.length instead of an exception.
        if(currentOffset > message.length - 1)
            return message.length;

        // Continuation bytes are not inspected. A lead byte near the end can therefore give an
        // offset beyond message.length.
        int bytesToMoveAhead = getNextCharLength(message, currentOffset);

        return(currentOffset+bytesToMoveAhead);
    }

    /**
     * This is an unsigned byte, and hence the byte translation is required 
     * 
     * How multibyte characters works in UTF8
     * §  When the highest bit is 0, then the other 7 bits are examined as ASCII.
     * §  If the leading bits are 110, 1110 or 11110 (i.e. 0xC, 0xE or 0xF masked with the first 4 bits), then the lowest 5, 4 or 3 bits are taken to start a multibyte sequence, with each following byte contributing its last 6 bits.
     * §  Any other possible form of leading bit is not meaningful in Unicode.
     *
     */
    private int getNextCharLength(byte[] inArray, int currentOffset) throws InvalidByteSequenceImplicitTransformationException
    {
        int nextCharLength = 0;
        // Mask to 0..255 because Java bytes are signed; without the mask, 0xC3 would be -61 and
        // shift to a negative nibble.
        int firstByte = inArray[currentOffset] & 0xFF;
        int firstFourBits = firstByte >> 4;
        
        // Nibbles 8-B, which are continuation bytes, reach the throw. Every 0xF lead byte counts
        // as four bytes.
        if(firstFourBits < 0x8)
        {
        	nextCharLength = 1;
        }
        else if(firstFourBits == 0xC || firstFourBits == 0xD)
        {
        	nextCharLength = 2;
        }
        else if(firstFourBits == 0xE)
        {
        	nextCharLength = 3;
        }
        else if(firstFourBits == 0xF)
        {
        	nextCharLength = 4;
        }
        else
        {
        	 throw new InvalidByteSequenceImplicitTransformationException(
                     new LocalizableString(ResourceKey.InvalidUtf8ByteSequence,
            		 new String [] {String.valueOf(currentOffset), String.valueOf(firstFourBits), Utils.hex(inArray) }));
        }
        
        return nextCharLength;
    }
}

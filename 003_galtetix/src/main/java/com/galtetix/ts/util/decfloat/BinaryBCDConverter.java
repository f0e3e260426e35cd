package com.galtetix.ts.util.decfloat;

import java.math.BigInteger;

public class BinaryBCDConverter {
    private static final int NUM_BITS_BCD_DIGIT     = 4;
    private static final BigInteger TEN_POWER_18    = BigInteger.valueOf(10).pow(18);
    
    BinaryBCDConverter() {}
    
    // return true if the bit in "b" at bit position "i" from left is set (i.e. ==1)
    private boolean testBit(byte b, byte i) {
        // Position 0 is the most significant bit. The byte cast turns 0x80 into -128, which is
        // still non-zero.
        final int xa = (byte)((b << i) & 0x80);
        return(xa != 0);
    }
    
    // Shift the mask left "num" times, filling the vacated low bits with ones.
    private short getNibbleMask(short mask, int num) {
        // With mask 0xfff0 and num 4 this gives 0xff0f, which clears the digit at bits 4 to 7.
        for (int i=0; i < num; i++)
            mask = (short)((mask << 1) | 1);
        
        return(mask);
    }
    
    // Return the converted binary value as a short (16 bit) value
    public short convertBinaryToBCD(byte b) {
        // This is double dabble on the unsigned bit pattern, giving up to three BCD digits: byte
        // 0xFF (-1) gives 0x0255.
        final int    BYTE_BIT_LENGTH        = 8;
        final int    MAX_NUM_BCD_DIGITS_IN_BYTE = 3;
        short        bcd=0;
    
        for(byte i=0;i<BYTE_BIT_LENGTH; i++) {
            
            if(testBit(b, i))
                bcd = (short)(bcd << 1 | 1);
            else
                bcd = (short)(bcd << 1 | 0);
            
            // There is no adjustment after the last shift; adding 3 there would corrupt the
            // finished digits.
            if (i == BYTE_BIT_LENGTH-1)
                break;
            
            /*  Double dabble: add 3 to every BCD digit greater than 4 before the next shift */
            for (byte k=0; k < MAX_NUM_BCD_DIGITS_IN_BYTE; k++) {
                short rt = (short)(bcd &  (0x000f << (k*NUM_BITS_BCD_DIGIT)));
                rt >>= k * NUM_BITS_BCD_DIGIT;
            
                if (rt > 4) {
                    rt +=3;
                    bcd &= getNibbleMask((short)0xfff0, (k*NUM_BITS_BCD_DIGIT));
                    bcd |= (rt << k * NUM_BITS_BCD_DIGIT);
                    
                }
            }               
        }
        
        return(bcd);
    }
    
    //  Convert the big-endian binary value into a BCD digits stored in Big Endian Bit form
    public BitString convertBinaryToBCD(BigInteger bi, int length) {
        // Digits are taken 18 at a time because 10^18 fits in a long. The least significant digit
        // goes to the last nibble, and digits beyond length are dropped: 1234 with length 6 gives
        // 001234.
        final int MAX_NUM_BCD_DIGITS_INT_64_BIT = 18;
        int numDigits=0, primitiveType=0;
        BigInteger unscaledValue = bi;
        BigInteger remainder, quotient[];
        quotient = unscaledValue.divideAndRemainder(TEN_POWER_18);
        unscaledValue=quotient[0];
        remainder = quotient[1];
        // The number of bits to store must fit within the original length allotted for this 
        // DECIMAL value
        final int numBits = length * NUM_BITS_BCD_DIGIT;
        BitString bcdBitString = new BitString(numBits);
        long accumulator = remainder.longValue();
        for (int i = numBits - NUM_BITS_BCD_DIGIT; i >= 0; i -=NUM_BITS_BCD_DIGIT) {
            primitiveType = (int)(accumulator % 10);
            accumulator/=10;
            numDigits++;
            bcdBitString.storeBits(i, NUM_BITS_BCD_DIGIT, primitiveType);
            if (numDigits == MAX_NUM_BCD_DIGITS_INT_64_BIT){
                quotient = unscaledValue.divideAndRemainder(TEN_POWER_18);
                unscaledValue=quotient[0];
                remainder = quotient[1];
                accumulator = remainder.longValue();
                numDigits=0;
            }
        }
        
        return bcdBitString; 
    }

    // Adds an 18-digit chunk, weighted by its position, to the value built so far
    private static BigInteger appendAccumulator(BigInteger unscaledData, long accumulator, BigInteger chunkScale){
        if (unscaledData == null)
            unscaledData = BigInteger.valueOf(accumulator);
        else
            unscaledData = unscaledData.add(BigInteger.valueOf(accumulator).multiply(chunkScale));
        
        return(unscaledData);
    }
        
    public BigInteger convertBCDToBinary(BitString bcdBitString) {
        BigInteger unscaledData=null;
        BigInteger chunkScale=BigInteger.ONE;
        
        final int MAX_NUM_BCD_DIGITS_INT_64_BIT = 18;
        int numDigits=0;
        long partialSum=0;
        long accumulator=1;
        
        final int numBits=bcdBitString.getNumberOfBits();
        // Nibbles are read from the right in chunks of 18 digits, each chunk weighted by a further
        // 10^18. A BitString with no bits returns null.
        for (int i=numBits; i > 0; i-=NUM_BITS_BCD_DIGIT) {
            partialSum+=(accumulator*bcdBitString.getBits(i-NUM_BITS_BCD_DIGIT, NUM_BITS_BCD_DIGIT));
            accumulator*=(long)10;
            numDigits++;
            if (numDigits == MAX_NUM_BCD_DIGITS_INT_64_BIT || i == NUM_BITS_BCD_DIGIT){
                unscaledData=appendAccumulator(unscaledData, partialSum, chunkScale);
                chunkScale=chunkScale.multiply(TEN_POWER_18);
                numDigits=0;
                accumulator=1;
                partialSum=0;
            }
        }
        
        return(unscaledData);
    }
}

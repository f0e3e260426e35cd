package com.galtetix.ts.util.decfloat;

import java.math.BigInteger;

/**
 * Converts binary to Binary Coded Decimal (BCD) and viceversa.
 * 
 */

public class BinaryBCDConverter
{      
   /**
    * Number of bits for BCD digit.
    */
   private static final int NUM_BITS_BCD_DIGIT = 4;

	/**
	 * 10^18 is the chunk size: every remainder modulo it is below 10^18 and fits in a long, so
	 * each chunk of 18 decimal digits can be split with cheap long arithmetic.
	 */
	private static final BigInteger TEN_POWER_18 = BigInteger.valueOf(10).pow(18);
   
   BinaryBCDConverter()
   {
   }

   /**
    * Converts a BigInteger to a sequence of BCD digits. The caller has to take
    * care of the sign of the BigInteger.
    * 
    * @param bi
    *           input BigInteger to be converted to BCD (has to be positive)
    * @param numNibbles
    *           number of bcdDigits to allocate
    * @return BitString holding the BCD encoded value.
    */
   public BitString convertBinaryToBCD(BigInteger bi, int numNibbles)
   {
      // Java long value only supports up to 19 digits. We could manage
      // 19 digits here but leave it at 18 to keep the impl simple
      // (and the division is pretty expensive anyway)

		BigInteger unsignedLargeValue = bi;
		// Splits off the low 18 decimal digits; the quotient is kept for the next chunk. For
		// example, 1234567890123456789012 gives remainder 567890123456789012 and quotient 1234.
		BigInteger[] divideAndRemainder = unsignedLargeValue.divideAndRemainder(TEN_POWER_18);
		unsignedLargeValue = divideAndRemainder[0];
		BigInteger res = divideAndRemainder[1];

      int numBits = numNibbles * NUM_BITS_BCD_DIGIT;
      BitString res1 = new BitString(numBits);
      // Digits are written from the last nibble toward the first, least significant digit first;
      // only numNibbles digits are stored.
      int off = numBits - NUM_BITS_BCD_DIGIT;
      long remainder = res.longValue();

		int digit = 0;
		int digitCount = 0;
		while (off >= 0) {
         digit = (int)(remainder % 10);
         remainder = remainder / 10;
         digitCount++;
         res1.storeBits(off, NUM_BITS_BCD_DIGIT, digit);
         // After 18 digits the current chunk is used up, so the next 18 digits are taken from the
         // quotient.
         if (digitCount == 18) {
				divideAndRemainder = unsignedLargeValue.divideAndRemainder(TEN_POWER_18);
            unsignedLargeValue = divideAndRemainder[0];
            res = divideAndRemainder[1];
            remainder = res.longValue();
            digitCount = 0;
         }
         off = off - NUM_BITS_BCD_DIGIT;
         }
         return res1;
      }

	/**
	 * The first chunk becomes the value as is; a later chunk is added after scaling by 10^18.
	 */
	private static BigInteger appendAccumulator(BigInteger unscaledData, long bcdAccumulator) {
		if (unscaledData == null) {
			unscaledData = BigInteger.valueOf(bcdAccumulator);
      }
      else {
			unscaledData = unscaledData.add(BigInteger.valueOf(bcdAccumulator).multiply(TEN_POWER_18));
      }
		return unscaledData;
   }

   /**
    * Converts a sequence of BCD digits to a binary value.
    * 
    * @param bcd
    *           BitString holding the BCD encoded value.
    * @return the converted value, or null if the BitString holds no digits.
    */
   public BigInteger convertBCDToBinary(BitString bcd)
   {
		// Stays null if the BitString has no bits, which gives the documented null return.
		BigInteger unscaledData = null;
      long bcdAccumulator = 0;
      long base = 1;    
      int digitCount = 0;    
      int numNibbles = bcd.getNumberOfBits();      
      // Walks the nibbles from the last, least significant one toward the first.
      for (int i = numNibbles; i > 0; i -= NUM_BITS_BCD_DIGIT) {
         int digit = (int)bcd.getBits((i-NUM_BITS_BCD_DIGIT), NUM_BITS_BCD_DIGIT);
         bcdAccumulator += base * digit;
         base *= 10;

         digitCount++;
         // Flushes every 18 digits, and also at the first nibble so that a final short chunk is
         // not lost.
         if (digitCount == 18 || i == NUM_BITS_BCD_DIGIT) {
				unscaledData = appendAccumulator(unscaledData, bcdAccumulator);
            digitCount = 0;
            base = 1;
            bcdAccumulator = 0;
         }           
      }
      return unscaledData;
   }
}

/*
 * Builds date and time text directly as bytes in a target encoding, so a value is written without
 * first building a Java string. The constructor encodes the ten digits, the separators and the era
 * letters once. Each add method then appends encoded bytes at offset in a shared 100-byte buffer.
 * Callers call clear(), append fields in output order, then call getBytes to expose the bytes
 * written so far. The buffer and offset are instance state, so one instance builds one value at a
 * time.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;

public class DateTimeConversionHelper {
   /**
    * Indexed by digit value, so digit[7] holds the encoded form of "7"; every number method relies
    * on that position.
    */
   private final byte digit[][];

   private final byte dash[];

   private final byte dot[];

   private final byte space[];

   private final byte minus[];

   private final byte plus[];

   private final byte colon[];

   private final byte bytesB[];

   private final byte bytesC[];

   private final byte bytesA[];

   private final byte bytesD[];

   /**
    * Fixed size and never grown; a value longer than 100 encoded bytes makes addBytes or add throw
    * ArrayIndexOutOfBoundsException.
    */
   private final byte buffer[] = new byte[100];

   /**
    * Count of bytes written since the last clear(), and also the index where the next byte goes.
    */
   private int offset;

   /**
    * Builds the encoded digits and separators using the given encoding scheme.
    * 
    * @param encodingScheme
    *           the encoding used to convert the characters
    */
   public DateTimeConversionHelper(EncodingScheme encodingScheme) {
      this.digit = new byte[][] { encodingScheme.stringToByteArray("0"), encodingScheme.stringToByteArray("1"),
            encodingScheme.stringToByteArray("2"), encodingScheme.stringToByteArray("3"),
            encodingScheme.stringToByteArray("4"), encodingScheme.stringToByteArray("5"),
            encodingScheme.stringToByteArray("6"), encodingScheme.stringToByteArray("7"),
            encodingScheme.stringToByteArray("8"), encodingScheme.stringToByteArray("9") };
      this.dash = encodingScheme.stringToByteArray("-");
      this.dot = encodingScheme.stringToByteArray(".");
      this.space = encodingScheme.stringToByteArray(" ");
      this.minus = encodingScheme.stringToByteArray("-");
      this.plus = encodingScheme.stringToByteArray("+");
      this.colon = encodingScheme.stringToByteArray(":");
      this.bytesB = encodingScheme.stringToByteArray("B");
      this.bytesC = encodingScheme.stringToByteArray("C");
      this.bytesA = encodingScheme.stringToByteArray("A");
      this.bytesD = encodingScheme.stringToByteArray("D");
   }

   /**
    * Builds the same table through the charset's EncodingConverter instead of an EncodingScheme;
    * both constructors must fill every field the add methods read.
    */
   public DateTimeConversionHelper(CharsetCharacteristics charsetCharacteristics) {
      EncodingConverter encodingConverter = charsetCharacteristics.getEncodingConverter();
      this.digit = new byte[][] { encodingConverter.convertToBytes("0"), encodingConverter.convertToBytes("1"),
            encodingConverter.convertToBytes("2"), encodingConverter.convertToBytes("3"),
            encodingConverter.convertToBytes("4"), encodingConverter.convertToBytes("5"),
            encodingConverter.convertToBytes("6"), encodingConverter.convertToBytes("7"),
            encodingConverter.convertToBytes("8"), encodingConverter.convertToBytes("9") };
      this.dash = encodingConverter.convertToBytes("-");
      this.dot = encodingConverter.convertToBytes(".");
      this.space = encodingConverter.convertToBytes(" ");
      this.minus = encodingConverter.convertToBytes("-");
      this.plus = encodingConverter.convertToBytes("+");
      this.colon = encodingConverter.convertToBytes(":");
      this.bytesB = encodingConverter.convertToBytes("B");
      this.bytesC = encodingConverter.convertToBytes("C");
      this.bytesA = encodingConverter.convertToBytes("A");
      this.bytesD = encodingConverter.convertToBytes("D");
   }

   /**
    * Resets only the write position; old bytes stay in the buffer and are overwritten by later
    * adds.
    */
   public void clear() {
      offset = 0;
   }

   // Encoded characters are expected to be 1 to 3 bytes long
   private void addBytes(byte[] ba) {
      // Copies are unrolled per length; an empty encoding or one longer than three bytes is
      // rejected with NecessityException before offset moves, so a failed add leaves offset
      // unchanged.
      switch (ba.length) {
      case 1:
         buffer[offset] = ba[0];
         break;
      case 2:
         buffer[offset] = ba[0];
         buffer[offset + 1] = ba[1];
         break;
      case 3:
         buffer[offset] = ba[0];
         buffer[offset + 1] = ba[1];
         buffer[offset + 2] = ba[2];
         break;
      default:
         throw new NecessityException(ba.length);
      }
      offset += ba.length;
   }

   /**
    * Passes the buffer with bounds 0 to offset, so the region covers only what was added since the
    * last clear().
    */
   public void getBytes(ByteArrayRegion bar) {
      bar.setRegion(buffer, 0, offset);
   }

   /**
    * Always emits exactly four digits, zero-padded by repeated divide and remainder: 987 gives 0,
    * 9, 8, 7. Negative values and values above 9999 are rejected.
    */
   public void addNumber4(int n) {
      if (n > 9999 || n < 0)
         throw new NecessityException(n);
      addBytes(digit[n / 1000]);
      n %= 1000;
      addBytes(digit[n / 100]);
      n %= 100;
      addBytes(digit[n / 10]);
      addBytes(digit[n % 10]);
   }

   /**
    * Two zero-padded digits, so 7 becomes "07"; only 0 to 99 is accepted.
    */
   public void addNumber2(int n) {
      if (n > 99 || n < 0)
         throw new NecessityException(n);
      addBytes(digit[n / 10]);
      addBytes(digit[n % 10]);
   }

   /**
    * Nine zero-padded digits, so 12345 becomes "000012345"; the accepted range is 0 to 999999999.
    */
   public void addNumber9(int n) {
      if (n > 999999999 || n < 0)
         throw new NecessityException(n);
      addBytes(digit[n / 100000000]);
      n %= 100000000;
      addBytes(digit[n / 10000000]);
      n %= 10000000;
      addBytes(digit[n / 1000000]);
      n %= 1000000;
      addBytes(digit[n / 100000]);
      n %= 100000;
      addBytes(digit[n / 10000]);
      n %= 10000;
      addBytes(digit[n / 1000]);
      n %= 1000;
      addBytes(digit[n / 100]);
      n %= 100;
      addBytes(digit[n / 10]);
      addBytes(digit[n % 10]);
   }

   /**
    * Emits the leading length digits of l read as a twelve-digit number, starting at the 10^11
    * place. For l = 123456789012 and length 3 the loop yields 1, 2, 3. A value of 10^12 or more
    * makes the first quotient exceed 9, which throws NecessityException.
    */
   public void addNumber(long l, int length) {
      long elem = l;
      long significantElem = 10000000000L * 10; // Value of most significant element
      for (int i = 0; i < length; i++) {
         int currentValue = (int) (elem / significantElem);
         if (currentValue > 9) {
            throw new NecessityException("Incorrect calculation " + "current value " + currentValue + " elem " + elem
                  + " significantElem " + significantElem);
         }
         addBytes(digit[currentValue]);
         elem %= significantElem;
         significantElem /= 10;
      }
   }

   /**
    * Twelve zero-padded digits by the same divide and remainder steps, for 0 to 999999999999; each
    * quotient is a single digit, so the int cast loses nothing.
    */
   public void addNumber12(long l) {
      if (l > 999999999999L || l < 0)
         throw new NecessityException(l);
      addBytes(digit[(int) (l / 100000000000L)]);
      l %= 100000000000L;
      addBytes(digit[(int) (l / 10000000000L)]);
      l %= 10000000000L;
      addBytes(digit[(int) (l / 1000000000L)]);
      l %= 1000000000L;
      addBytes(digit[(int) (l / 100000000L)]);
      l %= 100000000L;
      addBytes(digit[(int) (l / 10000000L)]);
      l %= 10000000L;
      addBytes(digit[(int) (l / 1000000L)]);
      l %= 1000000L;
      addBytes(digit[(int) (l / 100000L)]);
      l %= 100000L;
      addBytes(digit[(int) (l / 10000L)]);
      l %= 10000L;
      addBytes(digit[(int) (l / 1000L)]);
      l %= 1000L;
      addBytes(digit[(int) (l / 100L)]);
      l %= 100L;
      addBytes(digit[(int) (l / 10L)]);
      addBytes(digit[(int) (l % 10L)]);
   }

   /**
    * addDash and addMinus append the same encoded "-"; they differ only in the name the caller
    * uses.
    */
   public void addDash() {
      addBytes(dash);
   }

   public void addDot() {
      addBytes(dot);
   }

   public void addSpace() {
      addBytes(space);
   }

   public void addMinus() {
      addBytes(minus);
   }

   public void addPlus() {
      addBytes(plus);
   }

   public void addColon() {
      addBytes(colon);
   }

   /**
    * Era markers are appended letter by letter from the single-letter encodings, so each letter
    * may be one to three bytes.
    */
   public void addAD() {
      addBytes(bytesA);
      addBytes(bytesD);
   }

   public void addBC() {
      addBytes(bytesB);
      addBytes(bytesC);
   }

   /**
    * Unlike addBytes, copies an already encoded array of any length, limited only by the buffer
    * bound.
    */
   public void add(byte bar[]) {
      System.arraycopy(bar, 0, buffer, offset, bar.length);
      offset += bar.length;
   }
}

/*
 * Builds date and time text character by character in a fixed-size char array, the char-level
 * counterpart of the byte-building helper. Callers clear(), append fields in output order, then
 * read the result with getString. The buffer and offset are instance state, so one instance builds
 * one value at a time.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;

/**
 * DateTimeFormatter builds strings in a fixed-size character buffer. It is used to format the DB
 * time/date values.
 */

public class DateTimeFormatter {

   private static char[] NUMBER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

   private static final char COLON = ':';

   private static final char DOT = '.';

   private static final char MINUS = '-';

   private static final char DASH = '-';

   private static final char PLUS = '+';

   private static final char SPACE = ' ';

   private static final char B = 'B';

   private static final char C = 'C';

   private static final char A = 'A';

   private static final char D = 'D';

   private int offset;

   /**
    * Sized once by the constructor; appending past maximumLength characters throws
    * ArrayIndexOutOfBoundsException.
    */
   private final char[] buffer;

   public DateTimeFormatter(int maximumLength) {
      super();
      buffer = new char[maximumLength];
   }

   public void clear() {
      offset = 0;
   }

   private void addChars(char c) {
      buffer[offset] = c;
      offset++;
   }

   /**
    * Four zero-padded digits, so 42 becomes "0042"; negative values and values above 9999 are
    * rejected.
    */
   public void addNumber4(int n) {
      if (n > 9999 || n < 0)
         throw new NecessityException(n);
      addChars(NUMBER[n / 1000]);
      n %= 1000;
      addChars(NUMBER[n / 100]);
      n %= 100;
      addChars(NUMBER[n / 10]);
      addChars(NUMBER[n % 10]);
   }

   public void addNumber2(int n) {
      if (n > 99 || n < 0)
         throw new NecessityException(n);
      addChars(NUMBER[n / 10]);
      addChars(NUMBER[n % 10]);
   }

   /**
    * Emits the first length digits of a twelve-digit value, starting at the 10^11 place, so
    * 500000000000 with length 2 gives "50".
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
         addChars(NUMBER[currentValue]);
         elem %= significantElem;
         significantElem /= 10;
      }
   }

   public void addDash() {
      addChars(DASH);
   }

   public void addDot() {
      addChars(DOT);
   }

   public void addSpace() {
      addChars(SPACE);
   }

   /**
    * Appends every char of s in order with no separator, each counting against maximumLength.
    */
   public void addString(String s) {
      char[] chars = s.toCharArray();
      for (char c : chars)
         addChars(c);
   }

   public void addMinus() {
      addChars(MINUS);
   }

   public void addPlus() {
      addChars(PLUS);
   }

   public void addColon() {
      addChars(COLON);
   }

   public void addAD() {
      addChars(A);
      addChars(D);
   }

   public void addBC() {
      addChars(B);
      addChars(C);
   }

   /**
    * Copies the first offset chars into a new String, so later adds or clear() do not change a
    * result already returned.
    */
   public String getString() {
      return new String(buffer, 0, offset);
   }
}

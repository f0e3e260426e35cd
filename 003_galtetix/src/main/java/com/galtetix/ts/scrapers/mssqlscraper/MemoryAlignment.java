package com.galtetix.ts.scrapers.mssqlscraper;

/**
 * With SQL Server, numbers are usually found in little Endian order with 8 or 4 byte alignment, as well as other data.
 * This class has methods for transforming unaligned numbers to aligned numbers.
 * 
 *
 */
public class MemoryAlignment {
    
    /**
     * Transforms a decimal that is unaligned on a 8 bytes boundary to a aligned decimal value. For eg
     * input of 22 returns 24, 13 returns 16 etc.
     * @param number which is not aligned on an 8-byte boundary
     * @return result aligned
     */
    public static int align8Bytes(int number) {
        // An aligned input gives an increment of 8, which is not added, so 16 returns 16 while 17
        // returns 24.
        int increment = 8 - (number % 8);
        if (increment < 8) {
            return number + increment;
        }
        return number;
    }
    
    /**
     * Transforms a decimal that is unaligned on a 4 bytes boundary to a aligned decimal value. For eg
     * input of 22 returns 24, 13 returns 16 etc.
     * @param number which is not aligned on an 4-byte boundary
     * @return result aligned
     */
    public static int align4Bytes(int number) {
        // An aligned input gives an increment of 4, which is not added, so 20 returns 20 while 21
        // returns 24.
        int increment = 4 - (number % 4);
        if (increment < 4) {
            return number + increment;
        }
        return number;
    }
    
  /**
    * Transforms a decimal that is unaligned on a 4 bytes boundary to a aligned decimal value. For eg
    * input of 22 returns 24, 13 returns 16 etc.<br>
    * This is same as {@link #align4Bytes(int)}, but works with {@code long} values.
    * 
    * @param number which is not aligned on an 4-byte boundary
    * @return result aligned
    */
    public static long align4Bytes(long number) {
       // This is the same rule for long values: 20L returns 20L and 21L returns 24L.
       long increment = 4L - (number % 4L);
       if (increment < 4L) {
           return number + increment;
       }
       return number;
   }
}

package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;

import java.nio.ByteOrder;

/**
 * Stateless static helpers for byte conversion between encodings and UTF-16BE.
 */
public class EncodingConversionService
{
   /**
    * Main conversion service for converting multi-byte characters from one encoding format to another.
    *
    * @param fromBytes   encoded data in the <code>fromCharset</code> parameter's encoding format to be converted to the
    *                    encoding defined in the <code>toCharset</code> parameter encoding format.
    * @param fromCharset Characteristics of the encoding format containing the <code>fromBytes</code>
    *                    data.
    * @param toCharset   Characteristics of the encoding format the data is to be converted to.
    * @return a converted byte array. <code>null</code> is returned if <code>fromBytes</code> is null.
    */
   public static byte[] convert( byte[] fromBytes, CharsetCharacteristics fromCharset, CharsetCharacteristics toCharset )
   {
      if( fromBytes == null )
      {
         return null;
      }

      if( fromCharset == null )
      {
         throw new NecessityException( "Can not do encoding conversion from a null charset. fromCharset is null" );
      }

      if( toCharset == null )
      {
         throw new NecessityException( "Can not do encoding conversion to a null charset. toCharset is null" );
      }

      // Reference comparison: the same object returns the input array itself, not a copy. Equal
      // but distinct characteristics still go through the converter.
      if( fromCharset == toCharset )
      {
         return fromBytes;
      }

      return fromCharset.getEncodingConverter().convertToCharset( toCharset, fromBytes );
   }

   /**
    * Evaluates if the system is big endian.
    *
    * @return true if the system is big endian; false otherwise
    */
   public static boolean isPlatformBigEndian()
   {
      return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
   }

   /**
    * Evaluates if the system is little endian.
    *
    * @return true if system is little endian; false otherwise
    */
   public static boolean isPlatformLittleEndian()
   {
      return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
   }

   /**
    * Converts a string to a UTF16 BE encoded byte array
    *
    * @param text - text
    * @return the byte array
    */
   public static byte[] charToUtf16BeBytes( String text )
   {
      if( text == null )
      {
         return null;
      }

      int length = text.length();
      byte[] bytes = new byte[length * 2];
      int arrayPosition = 0;
      for( int textPosition = 0; textPosition < length; textPosition++ )
      {
         char aChar = text.charAt( textPosition );
         // High byte first, so 'é' (0x00E9) becomes 0x00, 0xE9. A surrogate pair is written as two
         // chars, so the output is always twice text.length().
         bytes[arrayPosition++] = (byte) ( aChar >> 8 );
         bytes[arrayPosition++] = (byte) aChar;
      }

      return bytes;
   }

   public static String utf16BeBytesToChar( byte[] bytes )
   {
      if( bytes == null )
      {
         return null;
      }

      int length = bytes.length;
      // An odd trailing byte is dropped: 5 bytes give 2 chars. The cast to char keeps only the low
      // 16 bits, which undoes the sign extension of bytes[i - 1].
      char[] chars = new char[length / 2];
      int i = 1;
      int j = 0;
      while( i < length )
      {
         char aChar = (char) ( ( bytes[i - 1] << 8 ) | ( bytes[i] & 0xFF ) );
         chars[j] = aChar;
         i = i + 2;
         j++;
      }
      return new String( chars );
   }
}

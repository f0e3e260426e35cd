/*
 * Hides short strings such as passwords by wrapping their bytes in random padding and zero
 * markers, XOR-masking the result with a repeating key and hex-encoding it. decrypt reverses the
 * hex and XOR steps, then takes the text between the first two zero bytes. Separately, mutate and
 * mutateLeft turn a string into one byte per bit with byte2bit, rotate that bit array in place,
 * and pack it back with bit2byte. No method keeps state, and the EncodingScheme arguments decide
 * how text maps to bytes.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.engine.EncodingScheme;

/**
 * Utility class to encode/decode sensible values e.g passwords
 *
 *
 */
public class Encode
{
  public Encode()
  {
  }

      /**
       * Convert an array of bits into 8 bits long byte values
       * @param bits byte array of bits
       * @return byte array of 8 bits long size
       */
      public byte[] bit2byte( byte[] bits )
      {
        // Bits left over past a multiple of 8 are dropped. bits[i*8+j] becomes bit j of byte i, so
        // bits run least-significant first, which matches byte2bit.
        byte[] b = new byte[bits.length/8];

        for (int i = 0; i < b.length; i++)
        {
          b[i] = 0;
          for (int j = 0; j < 8; j++)
          {
            b[i] |= (bits[i*8 + j]<<j);
          }
        }
        return b;
      }

      /**
       * Convert a string into an array of bits
       * @param keyS string
       * @return byte array of bits, size 8 bits * (string length)
       * @throws Exception encoding error
       */
      public byte[] byte2bit( String keyS ) throws Exception
      {
        // The array is sized by character count, which matches key.length because ISO-8859-1 gives
        // one byte per character. For example, "A" (0x41) gives bits 1,0,0,0,0,0,1,0.
        byte[] bits = new byte[keyS.length()*8];
        byte[] key  = null;
        key = keyS.getBytes("8859_1");

        for (int i = 0; i < key.length; i++)
        {
          for (int j = 0; j < 8; j++)
          {
            bits[i*8 + j] = (byte)((key[i]>>j) & 1);
          }
        }
        return bits;
      }

      /**
       * maskString - mask a String value using another
       *
       * @param s byte[]
       * @param mask byte[]
       * @return byte[]
       */
      public static byte[] maskString( byte[] s, byte[] mask )
      {
	int length = s.length;
        byte[] c   = new byte[length];
        int    j;
        int    mskLength = mask.length;

        // With an empty mask, c is returned all zeros instead of a copy of s.
        if (mskLength > 0)
        {
          for (int i = 0; i < length; i++)
          {
            // The mask repeats cyclically, so with a 3-byte mask, byte 4 is XORed with mask[1].
            j = i % (mskLength);
            c[i]=(byte) ((int)s[i] ^ (int) mask[j]);
          }
        }
        return c;
      }

      /**
       * maskString - mask a String value using another
       *
       * @param s String
       * @param mask String
       * @return String
       */
      public String maskString( String s, String mask )
      {
	  char[] c = new char[s.length()];
          for (int i = 0; i < s.length(); i++)
          {
	      // XOR undoes itself, so masking a second time with the same mask restores s.
	      int j = i % (mask.length());
	      char cc = (char)((int) s.charAt(i) ^ (int) mask.charAt(j));
              c[i] = cc;
          }
          return new String(c);
      }


      /**mutate - mutate a(?) String value using some algorithm
       *
       * @param s2mutate the string
       * @param nRotate - number of positions to rotate
       * @return a string mutation
       */
      public String mutate( String s2mutate, int nRotate ) throws Exception
      {
        byte[] bits2mutate = byte2bit(s2mutate); //Convert each character to 8 bits
        // The rotation runs over the whole bit array, so a character's bits move into its
        // neighbours.
        rotateRight( bits2mutate, nRotate );
        return new String( this.bit2byte( bits2mutate ), "8859_1" );
      }


      /***mutateLeft - mutate a(?) String value using some algorithm
       *
       * @param s2mutate the string
       * @param nRotate - number of positions to rotate
       * @return a string mutation
       */
      public String mutateLeft( String s2mutate, int nRotate ) throws Exception
      {
        byte[] bits2mutate = byte2bit(s2mutate); //Convert each character to 8 bits
        rotateLeft( bits2mutate, nRotate );
        return new String( this.bit2byte( bits2mutate ), "8859_1" );
      }



      /**
       * Rotate an array of byte values to the left by nRotate positions;
       * the last nRotate values wrap around to the front.
      @param i_bits byte array
      @param nRotate positions (bits) to shift
      **/
      public void rotateLeft( byte[] i_bits, int nRotate )
      {
        // nRotate must lie between 0 and i_bits.length. For example, {1,2,3,4,5} rotated by 2
        // becomes {4,5,1,2,3}.
        byte[] tmp = new byte[nRotate];

        //Save the last nRotate bits
        int j=0;
        for (int i = (i_bits.length - nRotate); i < i_bits.length; i++, j++)
        {
          tmp[j] = i_bits[i];
        }

        //Shift every thing up
        for (int i = ((i_bits.length - nRotate) - 1); i >= 0 ; i--)
        {
          // The loop copies from the top index downward, so each source value is read before a
          // later step overwrites it.
          i_bits[i+nRotate] = i_bits[i];
        }

        //Shift tmp items
        for (int i = 0; i < nRotate; i++ )
        {
          i_bits[i] = tmp[i];
        }
      }


      /**
       * Rotate an array of byte values to the right by nRotate positions;
       * the first nRotate values wrap around to the end.
      @param i_bits byte array
      @param nRotate positions (bits) to shift
      **/
      public void rotateRight( byte[] i_bits, int nRotate )
      {
        // For example, {1,2,3,4,5} rotated by 2 becomes {3,4,5,1,2}.
        byte[] tmp = new byte[nRotate];

        //Save the first nRotate bits
        int i;
        for (i = 0; i < nRotate; i++)
        {
          tmp[i] = i_bits[i];
        }

        //Shift every thing down
        for ( i = nRotate; i < i_bits.length; i++)
        {
          // Each destination lies below its source, so copying in ascending order reads every
          // value before it is overwritten.
          i_bits[i - nRotate] = i_bits[i];
        }

        //Shift tmp items
        int j=tmp.length-1;
        for ( i=i_bits.length-1; j>=0; i--,j--)
        {
          i_bits[i] = tmp[j];
        }

      }


      public static String bytesToString(byte[] bytes)
      {
        int byteLength = bytes.length;
        StringBuilder sb = new StringBuilder(byteLength << 1);
        for (int i = 0; i < byteLength; i++)
        {
          // Masking with 0xFF makes a negative byte print as two digits, so -1 becomes "ff". A
          // single digit is zero-padded, so 0x0A becomes "0a". The result has two uppercase
          // characters per byte.
          String  hexString = Integer.toHexString(bytes[i] & 0xFF);
          if (hexString.length() < 2)
          {
            sb.append('0');
          }

          sb.append (hexString);
        }
        return (sb.toString().toUpperCase());
      }


      public static byte[] stringToBytes(String str)
      {
        int len        = str.length();
        // An odd length rounds up, and the last lone digit is read as one nibble, so "ABC" gives
        // {0xAB, 0x0C}. A pair that is not hex is skipped and leaves 0 in its slot.
        byte[] bytes   = new byte[(len + 1) >>> 1];
        for (int i = 0; i < len; i += 2)
        {
          try
          {
            int j = i + 2;
            if (j > len) j = i + 1;
            bytes[i >>> 1] = (byte) (Integer.parseInt(str.substring(i, j),
              16) &
              0xff
            );
          }
          catch (Exception e)
          {
          }
        }
        return (bytes);
      }


      public static String encrypt(String passwd, byte[] KEY, EncodingScheme enc, EncodingScheme defaultEnc)
      {
        int MAXPADL = 20, MINENCL = 8;
        byte[] r1, r2, pwdBytes;
        byte[] marker = new byte[1];

        // Each pad length falls in 0..20, because randomInt truncates and never reaches its upper
        // bound.
        int r1len = (int) randomInt((long) 0, (long) MAXPADL + 1);
        int r2len = (int) randomInt((long) 0, (long) MAXPADL + 1);
        if(!enc.isTranslating())
          pwdBytes = defaultEnc.stringToByteArray(passwd);
        else
          pwdBytes = enc.stringToByteArray(passwd);
        
        int    pwlen     = pwdBytes.length;
        int    complen   = r1len + pwlen + r2len + 2;
        // Inputs that are too short get 4 extra pad bytes on each side, which brings the total to
        // at least 10 bytes.
        if (complen < MINENCL) {
          r1len += 4;
          r2len += 4;
        }
        r1 = new byte[r1len];
        r2 = new byte[r2len];

        // Pad bytes range from 1 to 254 (randomInt(0,254)+1), so they are never zero and the first
        // zero decrypt meets in the result is the first marker.
        for (int i = 0; i < r1len; ++i)
          r1[i] = (byte) (randomInt(0, 254) + 1);
        for (int i = 0; i < r2len; ++i)
          r2[i] = (byte) (randomInt(0, 254) + 1);

        // The layout is r1, a zero marker, the password bytes, a zero marker, then r2.
        byte[] comp = new byte[r1len + r2len + pwlen + 2];
	marker[0] = (byte) (0);
        int copied = 0;
	System.arraycopy(r1, 0, comp, copied, r1len);
	copied += r1len;
	System.arraycopy(marker, 0, comp, copied, 1);
	copied += 1;
	System.arraycopy(pwdBytes, 0, comp, copied, pwlen);
	copied += pwlen;
	System.arraycopy(marker, 0, comp, copied, 1);
	copied += 1;
	System.arraycopy(r2, 0, comp, copied, r2len);
	copied += r2len;

        byte[] encr = maskString( comp, KEY );
	return bytesToString( encr );
      }

      private static long randomInt(long from, long to)
      {
        // For from >= 0, truncating the scaled random double gives a value from from to to-1.
        return (long) (java.lang.Math.random() * (to - from) + from) ;
      }


      public static String decrypt(String passwd, byte[] KEY, EncodingScheme enc, EncodingScheme defaultEnc)
      {
        // Decode the hex string
        byte[] deco = stringToBytes( passwd );

        // Unmask with the key
        byte[] decr = maskString( deco, KEY );

        int offs = 0, len=0;
        // Padding holds no zeros, so the first zero is the leading marker. If no zero is found,
        // offs stays 0.
        for(int i=0; i< decr.length; ++i)
        {
          if (decr[i] == (byte) 0)
          {
            offs = i + 1;
            break;
          }
        }
        int i;
        // The scan stops at the second marker or at the end of the array.
        for(i=offs; i< decr.length && decr[i] != (byte) 0; ++i) { }
        len = i - offs;

       // This uses the same isTranslating choice as encrypt, so the bytes decode with the scheme
       // that produced them.
       return enc.isTranslating() ? enc.byteToString(decr, offs, len) :
              defaultEnc.byteToString(decr, offs, len);
      }


}

package com.galtetix.ts.scrapers;

/**
 * Converts the bytes coming from the engine to text.
 */
public class ByteArrayConverter {

  /**
   * Indent written before every row of a dump. hexSecure removes all occurrences so that rows come
   * back without it.
   */
  private static final String PREFIX_TO_DELETE = "                      ";
  
  /**
   * Converts a long to an upper case hex string with a fixed number of positions.
   * 
   * @param value long value to convert
   * @param positions number of positions in returned hex String. Right aligns and pads with 0's.
   * @param add0x if true, prepends "0x" to result.
   * @return value in hex with padding.
   */
  public String hex(long value, int positions, boolean add0x) {
    // A long holds 16 hex digits. Larger widths are capped so the shift count below stays between
    // 0 and 64.
    if (positions > 16) { // longs are never over 16 positions
      positions = 16;
    }
    // Keeps only the low positions*4 bits, so negative values fit the width. For example, byte -1
    // at 2 positions is masked to 0xFF and prints FF.
    value &= (0xFFFFFFFFFFFFFFFFL) >>> ((16 - positions) << 2); // clear
    // strRound left-pads with '0', for example 0xA at 4 positions gives 000A.
    return (add0x ? "0x" : "") + strRound(Long.toHexString(value).toUpperCase(), positions, true, '0');
  }

  /**
   * Converts a long to an upper case hex string with a fixed number of positions, prefixed with "0x".
   * 
   * @param value long value to convert
   * @param positions number of positions in returned hex String. Right aligns and pads with 0's.
   * @return value in hex with padding.
   */
  public String hex(long value, int positions) {
    return hex(value, positions, true);
  }

  /**
   * Converts to a hex dump of the buffer.
   * 
   * @param buf buffer to dump.
   * @return dump of the entire buffer.
   */
  public String hex(byte[] buf) {
    return hex(buf, 0, buf.length);
  }

  /**
   * Converts to a hex dump of the buffer.
   * 
   * @param buf buffer to dump.
   * @param offset offset in buf to start dump
   * @param dumpLength number of bytes to include in dump. 0 returns an empty string.
   * @return hex string dump of the bytes from buf.
   */
  public String hex(byte[] buf, int offset, int dumpLength) {
    return hex(buf, offset, 0, dumpLength);
  }

  /**
   * Converts a byte buffer to a hex dump. The buffer is filled up to the next multiple of 16 bytes
   * with the secure bytes before doing the conversion, and the row prefix is removed from the result.
   * 
   * @param bytes is the byte array to dump.
   * @param length specifies the number of bytes in array we should consider.
   * @param secureBytes is the bytes used to fill the last row; at least 15 bytes are required.
   * @return string is the hex dump.
   */
  public String hexSecure(byte[] bytes, int length, byte[] secureBytes) {
    
    // Preprocessing - The size is at least as large as the input array.
    if (bytes.length < length) {
      // The length is clamped to the array so the copy below never reads past its end.
      length = bytes.length;
    }

    // 15 bytes or 30 hex positions are expected at most to fill a row.
    int expectedNrOfBytesPerRow = 15;
    // A length off a 16-byte boundary is at most 15 short of the next one, so no more filler than
    // this is ever copied.
    if (secureBytes.length < expectedNrOfBytesPerRow) {
      throw new IllegalArgumentException(secureBytes.length + " length is below the expected " + expectedNrOfBytesPerRow + " byte");
    }
    
    // Number of bytes needed to reach the next multiple of 16
    int toAlign = 0;
    if ((length & 0xF) != 0) {
      // For example, length 20: 20 & 0xF is 4, so 12 filler bytes bring it to 32.
      toAlign = 0xF + 1 - (length & 0xF);
    }

    int lengthToAlign = length + toAlign; 
    // The buffer holds whole rows. The dump below gets the unrounded length but rounds it up
    // itself, so the filler bytes show in the last row.
    byte[] newBuf = new byte[lengthToAlign];

    // Paste time - paste the original byte index
    System.arraycopy(bytes, 0, newBuf, 0, length);
    
    // Fill the remainder of the row with the secure bytes
    System.arraycopy(secureBytes, 0, newBuf, length, toAlign);     
    
    // Print new buffer including the secure bytes.
    String hex = hex(newBuf, 0, 0, length);
    
    // Delete the prefix - we will only return hex data for more space in the UI
    hex = hex.replace(PREFIX_TO_DELETE, "");
    return hex;
  }
  
  /**
   * Converts to a hex dump of the buffer.
   * 
   * @param buf buffer to dump.
   * @param offset offset in buf to start dump.
   * @param displayOffset optional display offset, typically use to display position in larger array.
   * @param dumpLength in bytes to display. Length is rounded up to next multiple of 16. 0 will return an empty string.
   * @return hex of the buffer.
   */
  public String hex(byte[] buf, int offset, long displayOffset, int dumpLength) {
    String prefx = PREFIX_TO_DELETE;
    char[] chars = new char[16];
    // Bytes left from offset. The dump covers the smaller of this and dumpLength.
    int len = buf.length - offset;
    if (dumpLength < len) {
      len = dumpLength;
    }
    if ((len & 0xF) != 0) {
      // Rounds up to whole 16-byte rows, for example 20 becomes 32. The shift binds looser than +,
      // so this is ((len >>> 4) + 1) << 4.
      len = (len >>> 4) + 1 << 4;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int j = i % 16;
      if (j == 0) {
        // Each row starts with the indent and an 8-digit offset, for example the second row at
        // displayOffset 0 shows 00000010. The character column is reset to dots.
        sb.append(prefx).append(hex(i + displayOffset, 8, false)).append(' ');
        for (int k = 0; k < chars.length; k++) {
          chars[k] = '.';
        }
      }
      // Positions past the end of buf get blanks so the character column stays aligned.
      if (i + offset >= buf.length) {
        sb.append("   ");
      } else {
        byte b = buf[i + offset];
        sb.append(hex(b, 2, false)).append(' ');
        // Only bytes from 0x20 upward are shown as characters. Lower bytes stay '.'.
        if ((b & 0xff) >= 0x20) {
          chars[j] = (char) b;
        }
      }
      // Every row ends with its character column and a newline, so a non-empty dump always ends
      // with '\n'.
      if (j == 15) {
        sb.append(chars).append('\n');
      }
    }
    return sb.toString();
  }

  /**
   * Converts to a hex dump of buffer on a single line.<br/>
   * Example: hexData(new byte[]{4, 3, 5}, 0, 3) = "040305"
   * 
   * @param buf buffer to dump.
   * @param offset offset in buf to start dump.
   * @param dumpLength in bytes to display. 0 returns an empty string. 
   * @return hex of the buffer.
   */
  public String hexData(byte[] buf, int offset, int dumpLength) {
    // No rounding here. The result has exactly min(dumpLength, remaining bytes) pairs of two
    // digits.
    int len = buf.length - offset;
    if (dumpLength < len) {
      len = dumpLength;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      sb.append(hex(buf[i + offset], 2, false));
    }
    return sb.toString();
  }
  
  /**
   * Will truncate long string or pad short string.
   * @param value the string to truncate or pad. If <b>null</b>, <b>null</b> is returned.
   * @param positions desired length of value.
   * @param padLeft if true pads left of value, otherwise pads right of value.
   * @param padChar char to use for padding.
   * @return value truncated or padded.
   */
  private static String strRound(String value, int positions, boolean padLeft, char padChar) {
    if (value == null) {
      return null;
    } else {
      int len = value.length();
      // Longer values keep their first positions characters. hex never reaches this, because its
      // mask already limits the digit count.
      if (len >= positions) {
        return value.substring(0, positions);
      }
      StringBuilder sb = new StringBuilder();

      if (padLeft == false) {
        sb.append(value);
      }
      // Adds positions minus the original length pad characters, placed before the value when
      // padLeft is true.
      while (len++ < positions) {
        sb.append(padChar);
      }
      if (padLeft == true) {
        sb.append(value);
      }
      return sb.toString();
    }
  }
}

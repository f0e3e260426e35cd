package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding2;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Static helpers that read and write null-terminated strings, the DTS date, time and timestamp
 * structs, and decimal text at absolute offsets in a ByteBuffer.
 */
public class ByteBufferUtility
{
  //Default charset text for which we are using on JVM
  public static final String charsetName = Utils.getJVMFileEncoding();

  private ByteBufferUtility()
  {
    // Prohibit the instantiation of this class
  }

  public static void putString(ByteBuffer buffer, String string)
  {
    putString(buffer, 0, string);
  }

  public static void putString(ByteBuffer buffer, int bufferOffset, String string)
  {
    putString(buffer, bufferOffset, string, true);
  }

  /**
   * The string is encoded with charsetName. A null string writes no bytes, but the terminator is
   * still written at bufferOffset when requested.
   */
  public static void putString(ByteBuffer buffer, int bufferOffset, String string, boolean addNullTermination)
  {
    putBytes(buffer, bufferOffset, getBytes(string), addNullTermination);
  }

  public static void putBytes(ByteBuffer buffer, int bufferOffset, byte[] bytes)
  {
    putBytes(buffer, bufferOffset, bytes, true);
  }

  public static void putBytes(ByteBuffer buffer, int bufferOffset, byte[] bytes, boolean addNullTermination)
  {
    int dataLength = 0;
    if (bytes != null)
    {
      dataLength = bytes.length;
    }
    putBytes(buffer, bufferOffset, bytes, dataLength, addNullTermination);
  }

  public static void putBytes(ByteBuffer buffer, int bufferOffset, byte[] bytes, int numberOfBytes, boolean addNullTermination)
  {
    putBytes(buffer, bufferOffset, bytes, 0, numberOfBytes, addNullTermination);
  }

  public static void putBytes(ByteBuffer buffer, int bufferOffset, byte[] bytes, int arrayOffset, int numberOfBytes, boolean addNullTermination)
  {
    // First of all go to the given buffer offset make change in it.
    if (bytes != null)
    {
      // The relative put moves the position, so it is saved and restored; callers see their
      // position unchanged.
      int savedPos = buffer.position();
      buffer.position(bufferOffset);
      buffer.put(bytes, arrayOffset, numberOfBytes);
      buffer.position(savedPos);
    }

    if (addNullTermination)
    {
      // The terminator goes right after the data, at bufferOffset + numberOfBytes, so the buffer
      // needs room for numberOfBytes + 1 bytes from bufferOffset.
      buffer.put(bufferOffset + numberOfBytes, (byte) 0);
    }
  }

  public static String getString(ByteBuffer buffer, int bufferOffset, int size) throws UnsupportedEncodingException
  {
    return getString(buffer, bufferOffset, size, charsetName);
  }

  public static String getString(ByteBuffer buffer, int bufferOffset, int size, String charsetName) throws UnsupportedEncodingException
  {
    byte bytes[] = new byte[size], byteVal;

    // Read until the end of size or until null termination
    int i;
    // Reading stops at the first zero byte or after size bytes, whichever comes first. For
    // example, size 5 over 'a','b',0 gives "ab". Absolute gets leave the position alone.
    for (i = 0; i < size && (byteVal = buffer.get(bufferOffset + i)) != 0; i++)
      bytes[i] = byteVal;

    return new String(bytes, 0, i, charsetName);
  }

  public static String getString(ByteBuffer buffer) throws UnsupportedEncodingException
  {
    // Reads from offset 0 across the whole capacity and ignores the current position.
    return getString(buffer, 0, buffer.capacity());
  }

  public static byte[] getBytes(String string)
  {
    byte[] bytes = null;
    try
    {
      if (string != null)
      {
        bytes = string.getBytes(charsetName);
      }

      return bytes;
    }
    catch (UnsupportedEncodingException e)
    {
      // A null string returns null. The JVM file encoding is expected to be supported, so a
      // failure surfaces as an AssertionError, not as a checked exception.
      throw new AssertionError(e.getMessage());
    }
  }

  public static byte[] getBytesInUTF8(String string)
  {
    byte[] bytes = null;
    try
    {
      if (string != null)
      {
        bytes = string.getBytes("UTF8");
      }

      return bytes;
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError(e.getMessage());
    }
  }

  /*
  This function will create DTS_TIMESTAMP struct in C++ using some assumption (for alignment)
  and supply it as a byte array for reverse replication

    struct  DTS_TIMESTAMP
    {
      unsigned short  year;
      unsigned short  month;
      unsigned short  day;
      unsigned short  hour;
      unsigned short  minute;
      unsigned short  second;
      unsigned long   fraction;
    };
  */
  public static byte[] getDtsTimeStamp(Timestamp timestamp)
  {
    byte[] returnValue = null;

    // Six 2-byte shorts (12 bytes) plus one 4-byte int make 16 bytes.
    final int dtsTimestampStructSize = 16;

    if (timestamp != null)
    {
      ByteBuffer dtsTimestampBuffer = ByteBuffer.allocate(dtsTimestampStructSize);
      // Native order, so the bytes match the struct as the C++ side lays it out on this machine.
      dtsTimestampBuffer.order(ByteOrder.nativeOrder());

      Calendar calendar = TSDateTimeUtils.createCalendar();
      calendar.setTime(timestamp);

      dtsTimestampBuffer.putShort((short) calendar.get(Calendar.YEAR));
      // Calendar months are 0-based, while the struct holds 1 to 12.
      dtsTimestampBuffer.putShort((short) (calendar.get(Calendar.MONTH) + 1));
      dtsTimestampBuffer.putShort((short) calendar.get(Calendar.DAY_OF_MONTH));
      dtsTimestampBuffer.putShort((short) calendar.get(Calendar.HOUR_OF_DAY));
      dtsTimestampBuffer.putShort((short) calendar.get(Calendar.MINUTE));
      dtsTimestampBuffer.putShort((short) calendar.get(Calendar.SECOND));

      // get the nanos from the timestamp and put in int
      dtsTimestampBuffer.putInt(timestamp.getNanos());

      returnValue = dtsTimestampBuffer.array();
    }

    return returnValue;
  }

  // For getting DTS_TIMESTAMP change format to Timestamp using
  // the method createTimestamp defined in TSDateTimeUtils
  public static Timestamp getDtsTimeStamp(ByteBuffer buffer, int offset)
  {
    if (buffer == null)
      return null;

    // Moves the buffer's position, leaving it at offset + 16. The shorts are read in the buffer's
    // current byte order. Arguments are evaluated left to right, so the reads follow the struct
    // field order. The year is reduced by 1900 (2024 becomes 124) and the month by 1. The fraction
    // is multiplied by 1000 as a long.
    buffer.position(offset);
    return TSDateTimeUtils.createTimestamp(
      buffer.getShort() - 1900,
      buffer.getShort() - 1,
      buffer.getShort(),
      buffer.getShort(),
      buffer.getShort(),
      buffer.getShort(),
      (buffer.getInt() * 1000L));
  }

  /*
    Date : -
          struct  DTS_DATE
          {
            unsigned short  year;
            unsigned short  month;
            unsigned short  day;
          };
  */
  public static Date getDtsDate(ByteBuffer buffer, int offset)
  {
    if (buffer == null)
      return null;

    // Leaves the position at offset + 6. The year and month are shifted the same way as for the
    // timestamp.
    buffer.position(offset);
    return TSDateTimeUtils.createDate(buffer.getShort() - 1900, buffer.getShort() - 1, buffer.getShort());
  }

  public static byte[] getDtsDate(Date date)
  {
    if (date == null)
      return null;

    /*
    DTS_DATE

    struct  DTS_DATE
    {
      unsigned short  year;
      unsigned short  month;
      unsigned short  day;
    };
    */

    final int dtsDateStructSize = 6;
    // Three 2-byte shorts make 6 bytes, in native order as for the timestamp.
    ByteBuffer dtsDateBuffer = ByteBuffer.allocate(dtsDateStructSize);
    dtsDateBuffer.order(ByteOrder.nativeOrder());

    Calendar calendar = TSDateTimeUtils.createCalendar();
    calendar.setTime(date);

    dtsDateBuffer.putShort((short) calendar.get(Calendar.YEAR));
    dtsDateBuffer.putShort((short) (calendar.get(Calendar.MONTH) + 1));
    dtsDateBuffer.putShort((short) calendar.get(Calendar.DAY_OF_MONTH));

    return dtsDateBuffer.array();
  }

  /*
  Time : -
          struct  DTS_TIME
          {
              unsigned short  hour;
              unsigned short  minute;
              unsigned short  second;
          };
   */
  public static byte[] getDtsTime(Time time)
  {
    if (time == null)
      return null;

    final int dtsTimeStructSize = 6;
    // Three 2-byte shorts for hour, minute and second make 6 bytes.
    ByteBuffer dtsTimeBuffer = ByteBuffer.allocate(dtsTimeStructSize);
    dtsTimeBuffer.order(ByteOrder.nativeOrder());

    Calendar calendar = TSDateTimeUtils.createCalendar();
    calendar.setTime(time);

    dtsTimeBuffer.putShort((short) calendar.get(Calendar.HOUR_OF_DAY));
    dtsTimeBuffer.putShort((short) calendar.get(Calendar.MINUTE));
    dtsTimeBuffer.putShort((short) calendar.get(Calendar.SECOND));

    return dtsTimeBuffer.array();
  }

  // For getting DTS_TIME change format to Time using
  // the method createTime defined in TSDateTimeUtils
  public static Time getDtsTime(ByteBuffer buffer, int offset)
  {
    if (buffer == null)
      return null;

    // Reads hour, minute and second in order and leaves the position at offset + 6.
    buffer.position(offset);
    return TSDateTimeUtils.createTime(
      buffer.getShort(),
      buffer.getShort(),
      buffer.getShort());
  }

  //
  // DECIMAL
  //
  public static byte[] getDtsNumber(BigDecimal bigDecimal, int maxPrecision, int maxScale)
  {
    // A null bigDecimal returns null, and a zero value returns just "0", without sign or padding.
    // Otherwise the result is a sign, zeros padding the digit count up to maxPrecision, then the
    // integer digits, then a dot and the fraction digits. Example: -12.34 with maxPrecision 5 has
    // unscaled "1234", precision 4 and scale 2, giving "-" + "0" + "12" + ".34" = "-012.34".
    byte[] bytes = null;
    StringBuilder bigDecimalBuffer = new StringBuilder();
    if (bigDecimal != null)
    {
      // Before computing the value put a sign
      if (bigDecimal.signum() == -1)
        bigDecimalBuffer.append("-");
      else
        bigDecimalBuffer.append("+");

      // A negative scale is expanded to scale 0 so the unscaled digits include the trailing zeros
      if (bigDecimal.scale() < 0)
        bigDecimal = bigDecimal.setScale(0);

      // First convert bigDecimal to string value with removing sign and decimal point
      String unscaledString = bigDecimal.abs().unscaledValue().toString();

      // if it is just zero, then don't put decimal point at all
      if (unscaledString.equals("0"))
        bytes = getBytes(unscaledString);

      else
      {
        //Then get the precision of the BigDecimal value
        int bigDecimalPrecision = unscaledString.length();

        // if scale is greater than precision, then, append the leading zeros to unscaledString
        if (bigDecimal.scale() > bigDecimalPrecision)
        {
          // When the scale exceeds the digit count, leading zeros are added until they match. For
          // example, 0.005 has unscaled "5" and scale 3, so it becomes "005", the integer part is
          // empty, and maxPrecision 5 gives "+00.005".
          StringBuilder scalePaddingZeros = new StringBuilder();
          for (int i = 0; i < bigDecimal.scale() - bigDecimalPrecision; i++)
            scalePaddingZeros.append("0");
          scalePaddingZeros.append(unscaledString);
          // then get the new unscale value
          unscaledString = scalePaddingZeros.toString();
          // then get correct precision for new value
          bigDecimalPrecision = unscaledString.length();
        }

        //Then put padding zeros at the front if precision is less than maxPrecision
        for (int i = 0; i < maxPrecision - bigDecimalPrecision; i++)
          bigDecimalBuffer.append("0");

        // Then, put unscaledString with the substring upto (precision-scale) here.
        bigDecimalBuffer.append(unscaledString.substring(0, bigDecimalPrecision - bigDecimal.scale()));

        // Then put a dot (".").
        if (bigDecimal.scale() > 0)
        {
          // Only a positive scale gets a dot. Scale 0 yields digits only.
          bigDecimalBuffer.append(".");
          // Then do concatenation with the rest of the unscaledValue
          bigDecimalBuffer.append(unscaledString.substring(bigDecimalPrecision - bigDecimal.scale()));
        }
        bytes = getBytes(bigDecimalBuffer.toString());
      }
    }
    return bytes;
  }

  //
  // add a string in a field of fieldSize bytes
  public static void putFixedLengthStringInUTF8(ByteBuffer buffer, String string, int fieldSize, boolean addNullTermination)
  {
    // Writes at the current position, then always advances the position by exactly fieldSize,
    // whatever the string length. The string must not be null.
    int position = buffer.position();
    byte[] bytes = getBytesInUTF8(string);

    int byteSize;
    if (bytes.length < fieldSize)
    {
      byteSize = bytes.length;
    }
    else
    {
      // fieldSize - 1 to avoid overflow outside of fixed length byte array buffer
      byteSize = fieldSize;

      // Truncation keeps one byte for the terminator. With fieldSize 10 and a 12-byte string, 9
      // bytes are written and a zero goes at byte 9. Cutting by bytes can split a multi-byte UTF-8
      // character. A shorter string gets its zero right after the data, and the rest of the field
      // is not touched.
      if (addNullTermination)
        byteSize--;
    }
    putBytes(buffer, position, bytes, byteSize, addNullTermination);
    buffer.position(position + fieldSize);

  }

  // read fixed length string padded to fixedLength with zeros
  public static String getFixedLengthStringInUTF8(byte[] bytes, int offset, int fieldSize)
  {
    int i = offset;
    // Scans for the first zero within the field. A field with no zero decodes all fieldSize bytes.
    while (i < (offset + fieldSize) && bytes[i] != 0)
    {
      i++;
    }

    try
    {
      return new String(bytes, offset, i - offset, "UTF8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Unsupported encoding exception.");
    }
  }

  public static String getFixedLengthStringInUTF8(ByteArrayDbOrderDecoder buffer, int fieldSize)
  {
    int i;
    // Works on the decoder's backing array from cur and advances cur by the full fieldSize, not by
    // the string length.
    byte[] bytes = buffer.b;

    // 0 is null character indicating end of string
    i = buffer.cur;
    while (i < buffer.cur + fieldSize && bytes[i] != 0)
    {
      i++;
    }

    try
    {
      String returnValue = new String(bytes, buffer.cur, i - buffer.cur, "UTF8");
      buffer.cur += fieldSize;
      return returnValue;
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Unsupported encoding exception.");
    }
  }

  public static ByteArrayWithEncoding getFixedLengthStringInByteArray(ByteArrayDbOrderDecoder buffer, int fieldSize, String encoding)
  {
    byte[] bytes = new byte[fieldSize];
    // Copies the whole field and advances the decoder by fieldSize. The recorded length stops
    // before the first zero.
    buffer.get(bytes);

    // 0 is null character indicating end of string
    int i = 0;
    while (i < fieldSize && bytes[i] != 0)
    {
      i++;
    }

    return new ByteArrayWithEncoding2(bytes, i, encoding);
  }

  public static String skipFixedLengthString(ByteArrayDbOrderDecoder buffer, int fieldSize)
  {
    // Skips the field without reading it and always returns an empty string.
    buffer.position(buffer.position() + fieldSize);
    return "";
  }

  public static int getNullTerminatedStringLength(ByteArrayDbOrderDecoder buffer, int fieldSize)
  {
    int i;
    byte[] bytes = buffer.b;

    // 0 is null character indicating end of string
    i = buffer.cur;
    while (i < buffer.cur + fieldSize && bytes[i] != 0)
    {
      i++;
    }

    // Returns the length up to the first zero, capped at fieldSize, while cur still advances by
    // the full fieldSize.
    i -= buffer.cur;
    buffer.cur += fieldSize;

    return i;
  }
}

/*
 * Converts TIMESTAMP WITH TIME ZONE values to and from a packed binary layout: a 2-byte year, one
 * byte each for month, day, hour, minute and second, 5 bytes of picoseconds, a 2-byte zone offset,
 * a flag byte and an optional 2-byte region. Both format overloads fill a maximum-size buffer
 * through DateTimeMarshalling and expose only the bytes it reports as used. unformat walks the
 * same layout in the same order to fill a TimestampDataWrapper. The precision given to the
 * constructor is only range-checked; every instance uses the same pattern.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.DateTimeMarshalling;
import com.galtetix.ts.data.operation.OperationData;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.DateAndTimeParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;

public class TimestampTzBinaryFormat extends TimestampBaseFormat {
  protected static final String FORMAT12 = "yyyy-MM-dd-HH.mm.ss.SSSNNNnnnppp";
  private ExtendedDateFormat extendedDateFormat;
  /**
   * Worst case is 17 bytes. When the flag is 0 no region is written, so a value without a region
   * takes 15.
   */
  protected static final int TIMESTAMP_TZ_BINARY_DIF_LENGTH =
      2 + // year (2 byte)
          1 +  // month (1 byte)
          1 +  // day (1 byte)
          1 +  // hour (1 byte)
          1 +  // minute (1 byte)
          1 +  // second (1 byte)
          5 +  // fraction (5 byte)
          2 +  // zoneOffset (2 byte)
          1 +  // flag
          2;    // region

  private String format;

  public TimestampTzBinaryFormat(int precision) {
    super(precision);
    initializeExtendedDateFormat(precision);
  }

  private void initializeExtendedDateFormat(int precision) {
    // Only precision above 12 is rejected. Any allowed precision still gets FORMAT12.
    if (precision > 12)
      throw new NecessityException("Input precision:" + precision + ".  Precision larger than 12 is not supported.");

    format = FORMAT12;
    extendedDateFormat = new ExtendedDateFormat(format);
  }

  @Override
  public void format(ExtendedTimestamp ts, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
    // The buffer is sized for the region case. For a value without a region, usage is 15, so the
    // region covers only the first 15 bytes.
    byte[] bytes = new byte[TIMESTAMP_TZ_BINARY_DIF_LENGTH];
    int usage = DateTimeMarshalling.putExtendedTimestampWithTz(bytes, ts);
    convertedValue.setRegion(bytes, 0, usage);
  }

  @Override
  public void format(TimestampDataWrapper ts, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
    byte[] bytes = new byte[TIMESTAMP_TZ_BINARY_DIF_LENGTH];
    int usage = DateTimeMarshalling.putTimestampWithTz(bytes, ts);
    convertedValue.setRegion(bytes, 0, usage);
  }

  @Override
  public void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
    // The input is already in binary form, so it is handed on without conversion.
    convertedValue.setRegion(value);
  }

  @Override
  public ExtendedTimestamp unformat(byte[] theBytes) throws ConversionException {
    // Decoding starts at index 0, so the array must begin with the year field.
    return DateTimeMarshalling.getTimestampWithTz(theBytes, 0);
  }

  protected ExtendedDateFormat getDateFormat() {
    return this.extendedDateFormat;
  }

  @Override
  public void unformat(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage, ImageType imageType, SourceColumn sourceColumn, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {
    byte[] data = sourceByteRegion.getBytes();
    int offset = sourceByteRegion.getOffset();

    // The offset advances by each field's width in the same order the marshalling code writes
    // them. Reordering these reads would misalign every later field.
    int year = OperationData.getShort(data, offset);
    offset += Short.BYTES;

    int month = OperationData.getByte(data, offset);
    offset += Byte.BYTES;

    int day = OperationData.getByte(data, offset);
    offset += Byte.BYTES;

    int hour = OperationData.getByte(data, offset);
    offset += Byte.BYTES;

    int minute = OperationData.getByte(data, offset);
    offset += Byte.BYTES;

    int second = OperationData.getByte(data, offset);
    offset += Byte.BYTES;

    // Picoseconds take 5 bytes, not a standard primitive width.
    long picos = OperationData.getInt5(data, offset);
    offset += 5;

    short timeZoneOffset = OperationData.getShort(data, offset);
    offset += Short.BYTES;

    byte flags = OperationData.getByte(data, offset);
    offset += Byte.BYTES;

    // A nonzero flag (1 for DST, 2 for standard time) means a 2-byte region id follows. The flag
    // is passed on so the wrapper keeps the DST choice.
    if (flags == 0) {
      // NO Region
      ((TimestampDataWrapper)dataWrapper).setTimeStamp(year, month, day, hour, minute, second, picos, timeZoneOffset);
    } else {
      // Contain Region
      short tzid = OperationData.getShort(data, offset);
      ((TimestampDataWrapper)dataWrapper).setTimeStamp(year, month, day, hour, minute, second, picos, timeZoneOffset, flags, tzid);
    }
  }

  @Override
  public boolean isBinary() { return true; }

}

/*
 * Converts date, time, string and null source values into timestamp parts and writes them to a
 * target column of a data manipulation operation. Each public setter first fills the shared
 * timestampDataWrapper through the matching internal two-argument setter. It then hands that
 * wrapper to setTimestamp, which applies the implicit transformation and chooses how the column is
 * set. The wrapper and the target time zone calendar are reused by every call, so one instance
 * serves one conversion at a time.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.DateTimeMarshalling;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

/*
** This class attempts to implicitly convert to a timestamp wrapper for every implicit setter.
** If it fails, it throws an exception. Otherwise, it sets the timestamp wrapper.
*/

public class TimestampDataConverter extends ImplicitDataConverter 
{		
  /**
   * Scratch wrapper that every public setter overwrites before setTimestamp reads it, so its
   * contents are only valid until the next call.
   */
  private TimestampDataWrapper timestampDataWrapper = new TimestampDataWrapper();
  
  /**
   * Supplied by the caller and cleared before each use; both string parsing and the current
   * timestamp read their date and time fields in this calendar's zone.
   */
  private Calendar targetTimeZoneCalendar;
  // Parser for the implicit timestamp format.
  private ExtendedDateFormat parser = new ExtendedDateFormat();
  
  //------
  // Public methods
  //------
  public TimestampDataConverter (Calendar targetTimeZoneCalendar) 
  {			
    this.targetTimeZoneCalendar = targetTimeZoneCalendar;
  }
  
  @Override
  public void setToNull (Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) 
      throws ConversionException
  {
    timestampDataWrapper.setNull();
    // Going through setTimestamp lets the implicit transformation see the null value as well.
    setTimestamp (targetColumn, dmlOp, imageType, implicitTransformationsWarning, timestampDataWrapper);
  }

  @Override
  public void setTimestamp (
      Column targetColumn,
      TargetDataManipulationOperation dmlOp,
      ImageType imageType,
      List<LocalizableString> implicitTransformationsWarning,
      TimestampDataWrapper value)
      throws ConversionException
  {
    // Change tracking is switched on before the implicit transformation runs, so the later
    // isChanged check can tell whether a source-image value was altered.
    if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE)
    {
      value.trackChanges();
    }
    
    executeImplicitTransformation (targetColumn, value, implicitTransformationsWarning);
    
    int columnIndex = targetColumn.getColumnIndex();
    if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged())
    {
      // A source-image value that was not altered is marked identical to the source instead of
      // being written again.
      dmlOp.setTgtIdenticalToSrc (columnIndex, imageType);
    }
    
    else if (value.isNull())
    {
      dmlOp.setNull (columnIndex, imageType);
    }
    
    else if (value.isTimezoneRegionKnown())
    {
      // Multiple forms of timestamp with region (either abbrev or zone id).
      dmlOp.setDateTimeTzRegion (columnIndex, imageType, value.getYear(), value.getMonth(), value.getDay(),
          value.getHour(), value.getMinute(), value.getSecond(),
          value.getPicos(), value.getOffset(), value.getTimezoneId(), value.isDst());
    }
    
    // 6000 marks an unspecified offset
    else if (value.getOffset() != 6000)
    {
      dmlOp.setDateTimeTz (columnIndex, imageType, value.getYear(), value.getMonth(), value.getDay(),
          value.getHour(), value.getMinute(), value.getSecond(), value.getPicos(), value.getOffset());
    }
    
    else
    {
      // Reached when there is no region and the offset is the marker; for example, parsing
      // "2020-01-02 03:04:05" leaves offset 6000 and lands here.
      dmlOp.setDateTime (columnIndex, imageType, value.getYear(), value.getMonth(), value.getDay(),
          value.getHour(), value.getMinute(), value.getSecond(), value.getPicos());
    }
  }
  
  // This is INTERNAL ONLY and therefore does NO converting.
  @Override
  public void setTimestamp (ReusableDataWrapper intoValue, TimestampDataWrapper value) throws ConversionException
  {
    // Copies every field, including offset, timezone flags and id, so region information survives;
    // intoValue must be a TimestampDataWrapper or the cast fails.
    if (value.isNull()) {
      intoValue.setNull();
    } else {
      ((TimestampDataWrapper)intoValue).setTimeStamp (
          value.getYear(), value.getMonth(), value.getDay(),
          value.getHour(), value.getMinute(), value.getSecond(), value.getPicos(),
          value.getOffset(), value.getTimezoneFlags(), value.getTimezoneId());
    }
  }
  
  // Convert from a DateWrapper to a TimestampDataWrapper
  @Override
  public void setDate (
      Column targetColumn,
      TargetDataManipulationOperation dmlOp,
      ImageType imageType,
      List<LocalizableString> implicitTransformationsWarning,
      DateDataWrapper value)
      throws ConversionException
  {
    setDate (timestampDataWrapper, value);
    setTimestamp (targetColumn, dmlOp, imageType, implicitTransformationsWarning,
        timestampDataWrapper);
  }

  // This is INTERNAL ONLY and therefore does NO converting.
  @Override
  public void setDate (ReusableDataWrapper intoValue, DateDataWrapper value) throws ConversionException
  {
    // Dates get midnight with zero picos; clear() runs first because this overload passes no
    // offset or region.
    if (value.isNull()) {
      intoValue.setNull();
    } else {
      ((TimestampDataWrapper)intoValue).clear(); // NOTE that we clear the TimeStamp.
      ((TimestampDataWrapper)intoValue).setTimeStamp (value.getYear(), value.getMonth(), value.getDay(), 0, 0, 0, 0L);
    }
  }
  
  // Convert from a StringDataWrapper to a TimestampDataWrapper
  @Override
  public void setString (Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
      List<LocalizableString> implicitTransformationsWarning, StringDataWrapper value) throws ConversionException
  {
    setString (timestampDataWrapper, value);
    setTimestamp (targetColumn, dmlOp, imageType,
        implicitTransformationsWarning, timestampDataWrapper);
  }

  // Convert from a String to a TimestampDataWrapper
  @Override  
  public void setString (Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
      List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException
  {
    setString (timestampDataWrapper, value);
    setTimestamp (targetColumn, dmlOp, imageType,
        implicitTransformationsWarning, timestampDataWrapper);
  }
  
  // This is INTERNAL ONLY and does NO expanding, for example, 1234-12-12... does NOT become +001234...
  @Override
  public void setString (ReusableDataWrapper intoValue, StringDataWrapper value) throws ConversionException
  {
    if (value.isNull()) {
      intoValue.setNull();
    } else {
      // Only the null check happens here; the parse and its errors are in the String overload.
      setString (intoValue, value.getString());
    }
  }

  // This is INTERNAL ONLY and does NO expanding, for example, 1234-12-12... does NOT become +001234...
  @Override
  public void setString (ReusableDataWrapper intoValue, String value) throws ConversionException
  {
    try { 
      // Pattern reaches picoseconds and is 32 characters long; it is cut to fit the input.
      String format = "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp";
      // A space followed by a sign marks a trailing zone offset; " +" is looked for before " -".
      int timeZoneIndex = value.indexOf (" +");
      if (timeZoneIndex == -1)
      {
        timeZoneIndex = value.indexOf (" -");
      }
      if (timeZoneIndex != -1)
      {
        // For example, "2020-01-02 03:04:05 +02:00" finds index 19, giving the pattern "yyyy-MM-dd
        // HH:mm:ss T".
        format = format.substring(0, timeZoneIndex) + " T";
      }
      else
      {
        // Without a zone the pattern is cut to the input length, so 23 characters give "yyyy-MM-dd
        // HH:mm:ss.SSS"; input longer than 32 characters makes substring throw
        // IndexOutOfBoundsException, which is caught below.
        format = format.substring(0, value.length());
      }
      parser.applyPattern(format);
      ExtendedTimestamp valueOf = parser.parse(value);
      // 6000 marks an unspecified offset
      int offset = 6000;
      // These defaults describe a value with no region and are replaced only when the parser
      // reports one.
      byte flags = DateTimeMarshalling.NO_REGION_FLAG;
      short tzid = 0;
      if (valueOf.isTimezoneRegionKnown())
      {
        // The DST or standard-time flag is taken from the parsed region.
        flags = (valueOf.getDst() ? DateTimeMarshalling.DST_FLAG : DateTimeMarshalling.ST_FLAG);
        tzid = valueOf.getTimezoneCharacteristics().getFormalId();
      }
      if (valueOf.isOffsetSpecified())
      {
        offset = valueOf.getOffsetInMinutes();
      }
      targetTimeZoneCalendar.clear();
      // The calendar fields below are read in the target calendar's zone, and Calendar months
      // count from 0, hence the +1; picos come straight from the parsed value.
      targetTimeZoneCalendar.setTime (valueOf);
      ((TimestampDataWrapper)intoValue).setTimeStamp (
          targetTimeZoneCalendar.get(Calendar.YEAR), targetTimeZoneCalendar.get(Calendar.MONTH)+1, targetTimeZoneCalendar.get(Calendar.DAY_OF_MONTH),
          targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY), targetTimeZoneCalendar.get(Calendar.MINUTE), targetTimeZoneCalendar.get(Calendar.SECOND),
          valueOf.getPicos(), offset, flags, tzid);
    }
    catch (IllegalArgumentException | IndexOutOfBoundsException exc) 
    { 
      // Each kind of parse failure becomes a ConversionException carrying the input text.
      throwConversionException (value, value.getClass().getName(), exc);
    }
    catch (ParseException exc) 
    { 
      // A ParseException is handled the same way as the runtime failures above.
      throwConversionException (value, value.getClass().getName(), exc);
    }
  }

  // Convert from a TimeWrapper to a TimestampDataWrapper
  @Override  
  public void setTime (
      Column targetColumn,
      TargetDataManipulationOperation dmlOp,
      ImageType imageType,
      List<LocalizableString> implicitTransformationsWarning,
      TimeDataWrapper value)
      throws ConversionException
  {
    setTime (timestampDataWrapper, value);
    setTimestamp (targetColumn, dmlOp, imageType,
        implicitTransformationsWarning, timestampDataWrapper);
  }
  
  // This is INTERNAL ONLY and therefore does NO converting.
  @Override
  public void setTime (ReusableDataWrapper intoValue, TimeDataWrapper value) throws ConversionException
  {
    if (value.isNull()) {
      intoValue.setNull();
    } else {
      ((TimestampDataWrapper)intoValue).clear(); // NOTE that we clear the TimeStamp.
      // Use the current date
      Calendar now = TSDateTimeUtils.createCalendar();
      // Only the date comes from the clock; hour, minute and second come from the time value, and
      // picos are set to 0.
      now.setTimeInMillis (Clock.currentTimeMillis());
      ((TimestampDataWrapper)intoValue).setTimeStamp (
          now.get(Calendar.YEAR), now.get(Calendar.MONTH)+1, now.get(Calendar.DAY_OF_MONTH),
          value.getHour(), value.getMinute(), value.getSecond(), 0L);
    }
  }
  
  @Override
  public void setToCurrentTimestamp (
      Column targetColumn,
      TargetDataManipulationOperation dmlOp,
      ImageType imageType,
      List<LocalizableString> implicitTransformationsWarning)
      throws ConversionException
  {
    // Set milliseconds based on our internal clock
    targetTimeZoneCalendar.clear();
    // Clearing first drops any state left by an earlier string parse.
    targetTimeZoneCalendar.setTimeInMillis (Clock.currentTimeMillis());
    
    // Milliseconds become picoseconds by multiplying by 10^9 as a long: 999 ms gives
    // 999,000,000,000, which would overflow an int.
    timestampDataWrapper.setTimeStamp (targetTimeZoneCalendar.get(Calendar.YEAR),
        targetTimeZoneCalendar.get(Calendar.MONTH)+1,
        targetTimeZoneCalendar.get(Calendar.DAY_OF_MONTH),
        targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY),
        targetTimeZoneCalendar.get(Calendar.MINUTE),
        targetTimeZoneCalendar.get(Calendar.SECOND),
        ((long)targetTimeZoneCalendar.get(Calendar.MILLISECOND))*1000L*1000L*1000L);

    // The filled wrapper goes through the same path as any other value, including the implicit
    // transformation.
    setTimestamp (targetColumn, dmlOp, imageType,
        implicitTransformationsWarning, timestampDataWrapper); 
  }
}

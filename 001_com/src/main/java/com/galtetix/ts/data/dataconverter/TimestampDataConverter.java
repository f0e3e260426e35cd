/*
 * Converts null, timestamp, date, string, time or clock input into a timestamp and writes it to
 * one column of a target data-manipulation operation. Each column-level entry point fills the one
 * reusable TimestampDataWrapper and then calls setTimestamp(Column, ...). That method tracks
 * source-image changes and applies the implicit transformation. It then chooses among
 * identical-to-source, null, region-zoned, offset-zoned and zoneless writes. Strings are parsed by
 * an ExtendedDateFormat whose pattern is cut to the input length, or cut where a " +" or " -" zone
 * suffix starts. The wrapper, parser and target-zone calendar are rewritten on each call, so one
 * instance must not serve overlapping calls.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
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

public class TimestampDataConverter extends ImplicitDataConverter
{	
    /**
     * Splits parsed strings and the clock into fields in the target zone; it is cleared before
     * each use.
     */
    private Calendar targetTimeZoneCalendar;
	private TimestampDataWrapper timestampDataWrapper;
	/**
	 * Its pattern is replaced on every string parse.
	 */
	private ExtendedDateFormat parser = new ExtendedDateFormat();
	
	public TimestampDataConverter(Calendar targetTimeZoneCalendar)
	{
		this.targetTimeZoneCalendar = targetTimeZoneCalendar;
		timestampDataWrapper = new TimestampDataWrapper(targetTimeZoneCalendar);
	}
	
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException 
	{
		timestampDataWrapper.setNull();
		setTimestamp(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timestampDataWrapper);
	}
	
	public void setTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TimestampDataWrapper value) throws ConversionException 
	{
	    // If we read the value from the source image then we have to track changes, so that we know if the value changed.
	    if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE)
	    {
	        // Tracking must start before the implicit transformation for isChanged below to
	        // reflect it.
	        value.trackChanges();
	    }
	    // Implicitly transform the value.
	    executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);

	    // Set the new native value on the DM operation.
	    int columnIndex = targetColumn.getColumnIndex();
	    // An unchanged source value is reported as identical even if null, so later branches only
	    // handle new or changed values.
	    if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged())
	    {
	        dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
	    }
	    else if (value.isNull())
	    {
	        dmlOp.setNull(columnIndex, imageType);
	    }
	    else if (value.isTimezoneRegionKnown())
	    {
			// A known region takes precedence over a bare offset and passes offset, zone id and
			// DST flag together.
			dmlOp.setDateTimeTzRegion(columnIndex, imageType, value.getYear(), value.getMonth(), 
					value.getDay(), value.getHour(), value.getMinute(), value.getSecond(), 
					value.getPicos(), value.getOffset(), value.getTimezoneId(), value.isDst());	        
	    }
	    // 6000 marks a timestamp without a timezone offset.
	    else if (value.getOffset() != 6000)
	    {
			dmlOp.setDateTimeTz(columnIndex, imageType, value.getYear(), value.getMonth(), 
					value.getDay(), value.getHour(), value.getMinute(), value.getSecond(), 
					value.getPicos(), value.getOffset());	        
	    }
	    else
	    {
	        // Reached only when the offset holds the no-offset marker, so no zone data is written.
	        dmlOp.setDateTime(columnIndex, imageType, value.getYear(), value.getMonth(), 
	        		value.getDay(), value.getHour(), value.getMinute(), value.getSecond(), 
	        		value.getPicos());
	    }
	}
	
	/**
	 * Zone flags and zone id are copied too, so zone information survives the copy.
	 */
	@Override
	public void setTimestamp(ReusableDataWrapper intoValue, TimestampDataWrapper value) throws ConversionException 
	{
		if(value.isNull())
		{
			intoValue.setNull();	
		}
		else
		{
			((TimestampDataWrapper)intoValue).setTimeStamp(value.getYear(),value.getMonth(),value.getDay(),
					value.getHour(),value.getMinute(),value.getSecond(),value.getPicos(),value.getOffset(),
					value.getTimezoneFlags(),value.getTimezoneId());
		}
	}
	
	public void setDate(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DateDataWrapper value) throws ConversionException 
	{
	    setDate(timestampDataWrapper,value);
	    setTimestamp(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timestampDataWrapper);
	}
	
	@Override
	public void setDate(ReusableDataWrapper intoValue, DateDataWrapper value) throws ConversionException 
	{
		if(value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((TimestampDataWrapper)intoValue).clear();
			((TimestampDataWrapper)intoValue).setTimeStamp(value.getYear(),value.getMonth(),value.getDay(),0,0,0,0);
		}
	}
	
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, StringDataWrapper value) throws ConversionException 
	{
	    setString(timestampDataWrapper,value);
	    setTimestamp(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timestampDataWrapper);
	}
	
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException 
	{
	    setString(timestampDataWrapper,value);
	    setTimestamp(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timestampDataWrapper);
	}
	
	@Override
	public void setString(ReusableDataWrapper intoValue, StringDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
        {
			intoValue.setNull();
        }
		else
		{
			setString(intoValue, value.getString());
		}
	}
	
	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException
	{
		try
		{
			// Each pattern character lines up with one input character, 32 in all; it is truncated
			// below to match the input.
			String pattern = "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp";
			// " +" is searched before " -". With a zone after milliseconds at index 23, the
			// pattern becomes "yyyy-MM-dd HH:mm:ss.SSS T".
			int timezoneIndex = value.indexOf(" +");			
			if(timezoneIndex == -1)
			{
				timezoneIndex = value.indexOf(" -");
			}
			if(timezoneIndex!=-1)
			{
				// Cut the pattern where the timezone starts and parse the timezone part separately.
				pattern = pattern.substring(0,timezoneIndex) + " T";
			}
			else
			{
				// A 19-character input without zone gives "yyyy-MM-dd HH:mm:ss". Input longer than
				// 32 characters makes substring throw IndexOutOfBoundsException, which is caught
				// below.
				pattern = pattern.substring(0,value.length());
			}
			parser.applyPattern(pattern);
			ExtendedTimestamp valueOf = parser.parse(value);
			// Defaults apply when the string has no zone: no flags, id 0, and the no-offset
			// marker.
			byte timezoneFlags = 0;
			short timezoneId = 0;
			int offset = 6000;
			if(valueOf.isTimezoneRegionKnown())
			{
				// Flag 1 marks daylight saving time, 2 standard time.
				timezoneFlags = valueOf.getDst()?(byte) 1:(byte) 2;
				timezoneId = valueOf.getTimezoneCharacteristics().getFormalId();
			}
			if(valueOf.isOffsetSpecified())
			{
				offset = valueOf.getOffsetInMinutes();
			}
			// The calendar is cleared, set from the parsed instant, and read in the target zone.
			// Month gets +1 because Calendar months start at 0, while picos come straight from the
			// parsed value.
			targetTimeZoneCalendar.clear();
			targetTimeZoneCalendar.setTime(valueOf);
			((TimestampDataWrapper)intoValue).setTimeStamp(targetTimeZoneCalendar.get(Calendar.YEAR),targetTimeZoneCalendar.get(Calendar.MONTH)+1,
					targetTimeZoneCalendar.get(Calendar.DAY_OF_MONTH),
					targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY),
					targetTimeZoneCalendar.get(Calendar.MINUTE),
					targetTimeZoneCalendar.get(Calendar.SECOND),
					valueOf.getPicos(),offset,timezoneFlags,timezoneId);	
		}
		catch(IllegalArgumentException | IndexOutOfBoundsException exc)
		{
			// Malformed text and patterns cut by an over-long input both surface as a
			// ConversionException carrying the input.
			throwConversionException(value,value.getClass().getName(), exc);
		}
		catch(ParseException exc)
		{
			throwConversionException(value,value.getClass().getName(), exc);
		}	
	}
	
	public void setTime(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TimeDataWrapper value) throws ConversionException 
	{
	    setTime(timestampDataWrapper,value);
	    setTimestamp(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timestampDataWrapper);	    
	}
	
	@Override
	public void setTime(ReusableDataWrapper intoValue, TimeDataWrapper value) throws ConversionException 
	{
		if(value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((TimestampDataWrapper)intoValue).clear();
			// Today's date comes from a calendar created by TSDateTimeUtils, not from the
			// target-zone calendar, so the day may follow another zone.
			Calendar now = TSDateTimeUtils.createCalendar();
			now.setTimeInMillis(Clock.currentTimeMillis());
			((TimestampDataWrapper)intoValue).setTimeStamp(now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DAY_OF_MONTH),
					value.getHour(),value.getMinute(),value.getSecond(),0);
		}
	}
	
	@Override
	public void setToCurrentTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException 
	{
		targetTimeZoneCalendar.clear();
		targetTimeZoneCalendar.setTimeInMillis(Clock.currentTimeMillis());
		timestampDataWrapper.setTimeStamp(targetTimeZoneCalendar.get(Calendar.YEAR),targetTimeZoneCalendar.get(Calendar.MONTH)+1,
				targetTimeZoneCalendar.get(Calendar.DAY_OF_MONTH),
				targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY),
				targetTimeZoneCalendar.get(Calendar.MINUTE), 
				targetTimeZoneCalendar.get(Calendar.SECOND), 
				targetTimeZoneCalendar.get(Calendar.MILLISECOND) * 1000L * 1000L * 1000L);
		setTimestamp(targetColumn,dmlOp,imageType,implicitTransformationsWarning,timestampDataWrapper); 
	}
	
	
}

/*
 * Converts null, time, string, timestamp or clock input into a time of day and writes it to one
 * column of a target data-manipulation operation. Each column-level entry point first fills the
 * one reusable TimeDataWrapper held by the converter, then calls setTime(Column, ...). That method
 * tracks changes for source-image values, runs the implicit transformation, and then reports the
 * column as identical to source, null, or an hour/minute/second value. The wrapper and the
 * target-zone calendar are fields rewritten on every call, so one instance must not serve
 * overlapping calls.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.DataOrigin;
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

import java.sql.Time;
import java.util.Calendar;
import java.util.List;

public class TimeDataConverter extends ImplicitDataConverter
{
	/**
	 * Filled by every column-level setter before it delegates, so it only ever holds the latest
	 * value.
	 */
	private TimeDataWrapper timeDataWrapper;
	/**
	 * Also passed to the wrapper's constructor; setToCurrentTimestamp clears and resets it on each
	 * call.
	 */
	private Calendar targetTimeZoneCalendar;	
	
	public TimeDataConverter(Calendar targetTimeZoneCalendar)
	{
		this.targetTimeZoneCalendar = targetTimeZoneCalendar;
		timeDataWrapper = new TimeDataWrapper(targetTimeZoneCalendar);
	}

	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException 
	{
		timeDataWrapper.setNull();
		setTime(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timeDataWrapper);
	}
	
    public void setTime(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TimeDataWrapper value) throws ConversionException 
    {
        // If we read the value from the source image then we have to track changes, so that we know if the value changed.
        if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE)
        {
            // Tracking starts before the implicit transformation, so the isChanged check below can
            // see whether a source-image value was altered.
            value.trackChanges();
        }
        // Implicitly transform the value.
        executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);

        // Set the new native value on the DM operation.
        int columnIndex = targetColumn.getColumnIndex();
        // This branch comes first, so an unchanged source value is reported as identical even when
        // it is null; the null branch only sees new or changed values.
        if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged())
        {
            dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
        }
        else if (value.isNull())
        {
            dmlOp.setNull(columnIndex, imageType);
        }
        else
        {
            // Only hour, minute and second are carried; the last argument is always 0.
            dmlOp.setTime(columnIndex, imageType, value.getHour(), value.getMinute(), value.getSecond(),0);
        }
    }
	
	/**
	 * intoValue must be a TimeDataWrapper, or the cast throws ClassCastException.
	 */
	@Override
	public void setTime(ReusableDataWrapper intoValue, TimeDataWrapper value) throws ConversionException 
	{
		if(value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((TimeDataWrapper)intoValue).setTime(value.getHour(), value.getMinute(), value.getSecond());
		}
	}
	
	/**
	 * Parses into the shared wrapper first; a null string wrapper reaches the column as null
	 * through the null branch of setString.
	 */
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, StringDataWrapper value) throws ConversionException 
	{
	    setString(timeDataWrapper, value);
	    setTime(targetColumn,dmlOp,imageType,implicitTransformationsWarning,timeDataWrapper);
	}
	
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException 
	{
		setString(timeDataWrapper, value);
		setTime(targetColumn,dmlOp,imageType,implicitTransformationsWarning,timeDataWrapper);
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
	
	/**
	 * Time.valueOf expects "hh:mm:ss", so "13:05:09" yields 13, 5 and 9.
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException
	{
		try
		{
			// The SQL parse method throws an IllegalArgumentException in case of parse errors.
			Time valueOf = Time.valueOf(value);
			// Time.valueOf builds the instant in the JVM default zone, so the fields are read back
			// in that same zone to keep the literal time of the string.
			((TimeDataWrapper)intoValue).setTime(valueOf.getHours(),
					valueOf.getMinutes(),
					valueOf.getSeconds());
		}
		catch(IllegalArgumentException exc)
		{
			// Parse failures become a ConversionException carrying the input text, its class name
			// and the cause.
			throwConversionException(value,value.getClass().getName(), exc);
		}		
	}
	
	public void setTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TimestampDataWrapper value) throws ConversionException 
	{
	    setTimestamp(timeDataWrapper,value);
	    setTime(targetColumn,dmlOp,imageType,implicitTransformationsWarning,timeDataWrapper);
	}
	
	/**
	 * The date part is dropped: a timestamp at 23:59:58 on any day yields 23:59:58.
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
			((TimeDataWrapper)intoValue).setTime(value.getHour(), value.getMinute(), value.getSecond());
		}
	}
	
	@Override
	public void setToCurrentTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException 
	{
		// clear() resets every field before the clock is applied, so no earlier state leaks into
		// the result.
		targetTimeZoneCalendar.clear();
		targetTimeZoneCalendar.setTimeInMillis(Clock.currentTimeMillis());
		// Fields are read in the target zone rather than the JVM default zone; milliseconds are
		// dropped.
		timeDataWrapper.setTime(targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY),
				targetTimeZoneCalendar.get(Calendar.MINUTE),
				targetTimeZoneCalendar.get(Calendar.SECOND));
		setTime(targetColumn,dmlOp,imageType,implicitTransformationsWarning,timeDataWrapper);
	}
	
}

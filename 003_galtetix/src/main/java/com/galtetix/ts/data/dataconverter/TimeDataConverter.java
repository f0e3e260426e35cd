/*
 * Converts times, timestamps, time strings and the current clock into a time column value, always
 * reduced to hour, minute and second. Column-level methods fill a single scratch TimeDataWrapper,
 * mostly through their wrapper-to-wrapper counterparts, and then pass it to setTime. setTime
 * tracks changes for source-image values, runs the implicit transformations and writes
 * identical-to-source, null or the three fields. Only the current-time path uses the supplied
 * calendar, so its zone decides the stored hour there. The scratch wrapper and the calendar are
 * shared fields, so calls on one instance must not overlap.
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

public class TimeDataConverter extends ImplicitDataConverter {
	/**
	 * Scratch wrapper overwritten by every column-level call; its value is only valid until the
	 * next call.
	 */
	private TimeDataWrapper timeDataWrapper = new TimeDataWrapper();
	/**
	 * Used by the current-time path, whose stored hour its time zone decides; each use clears it
	 * first. Parsed strings keep their literal time.
	 */
	private Calendar targetTimeZoneCalendar;

	/**
	 * The calendar is kept by reference, not copied, and setToCurrentTimestamp resets and mutates
	 * it.
	 */
	public TimeDataConverter(Calendar targetTimeZoneCalendar) {
		this.targetTimeZoneCalendar = targetTimeZoneCalendar;
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setToNull(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List)
	 */
	@Override
	public void setToNull(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Null is routed through setTime so the implicit transformations also see it.
		timeDataWrapper.setNull();
		setTime(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timeDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setTime(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.TimeDataWrapper)
	 */
	@Override
	public void setTime(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			TimeDataWrapper value) throws ConversionException {
		// Tracking starts only for source-image values, which enables the identical-to-source
		// branch below.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
		    value.trackChanges();
		}
		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);
		int columnIndex = targetColumn.getColumnIndex();
		// An unchanged source value is reported as identical even when it is null; only otherwise
		// are null and concrete times told apart.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged()) {
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		}
		else if (value.isNull()) {
			dmlOp.setNull(columnIndex, imageType);
		} else {
			// Hour, minute and second are the only fields taken from the wrapper; the trailing
			// argument is fixed at 0.
			dmlOp.setTime(columnIndex, imageType, value.getHour(), value.getMinute(), value.getSecond(), 0);
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setTime(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.TimeDataWrapper)
	 */
	@Override
	public void setTime(ReusableDataWrapper intoValue, TimeDataWrapper value)
	        throws ConversionException {
        // Copies the three fields; the destination must be a TimeDataWrapper or the cast fails.
        if (value.isNull()) {
            intoValue.setNull();
        } else {
          ((TimeDataWrapper) intoValue).setTime(value.getHour(), value.getMinute(), value.getSecond());
        }
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.StringDataWrapper)
	 */
	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning,
			StringDataWrapper value) throws ConversionException {
		// The string is parsed into the scratch wrapper first, so a malformed one raises
		// ConversionException before anything is written.
		setString(timeDataWrapper, value);
		setTime(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timeDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, java.lang.String)
	 */
	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, String value)
			throws ConversionException {
		setString(timeDataWrapper, value);
		setTime(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timeDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.StringDataWrapper)
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, StringDataWrapper value)
	        throws ConversionException {
        // Null is checked before the string is read, so a null wrapper never reaches Time.valueOf.
        if (value.isNull()) {
            intoValue.setNull();
        } else {
            setString(intoValue, value.getString());
        }
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, java.lang.String)
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, String value)
	        throws ConversionException {
		try {
	        // Time.valueOf accepts only "hh:mm:ss" and interprets it in the JVM default zone, so the
	        // fields are read back in that same zone to keep the literal time of the string.
	        Time valueOf = Time.valueOf(value);
	        ((TimeDataWrapper) intoValue).setTime(valueOf.getHours(), valueOf.getMinutes(), valueOf.getSeconds());
		} catch (IllegalArgumentException exc) {
			// Input such as "13:45" makes Time.valueOf throw IllegalArgumentException, and
			// NumberFormatException from a bad field is a subtype, so both land here with the
			// value and its class name.
			throwConversionException(value, value.getClass().getName(), exc);
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setTimestamp(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.TimestampDataWrapper)
	 */
	@Override
	public void setTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
	        List<LocalizableString> implicitTransformationsWarning,
	        TimestampDataWrapper value) throws ConversionException {
	    // The timestamp's time of day replaces the scratch value, then the common write path runs.
	    setTimestamp(timeDataWrapper, value);
        setTime(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timeDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setTimestamp(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.TimestampDataWrapper)
	 */
	@Override
	public void setTimestamp(ReusableDataWrapper intoValue, TimestampDataWrapper value)
	        throws ConversionException {
        // Only the time of day is kept: a timestamp whose time part is 13:45:07 becomes 13:45:07,
        // and its date and anything finer than seconds are dropped.
        if (value.isNull()) {
            intoValue.setNull();
        } else {
          ((TimeDataWrapper) intoValue).setTime(value.getHour(), value.getMinute(), value.getSecond());
        }
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setToCurrentTimestamp(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List)
	 */
	@Override
	public void setToCurrentTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning)
			throws ConversionException {
		targetTimeZoneCalendar.clear();
		// The fields read next are this instant in the calendar's time zone; 10:00 UTC with a zone
		// two hours ahead yields hour 12.
		targetTimeZoneCalendar.setTimeInMillis(Clock.currentTimeMillis());
		timeDataWrapper.setTime(targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY), targetTimeZoneCalendar.get(Calendar.MINUTE), targetTimeZoneCalendar.get(Calendar.SECOND));
		// The current time then follows the same transformation and write path as any other time
		// value.
		setTime(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timeDataWrapper);
	}
}

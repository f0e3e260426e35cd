/*
 * Converts string, timestamp, date, null and current-time inputs into a year-month-day value and
 * hands it to a target data manipulation operation. The Column-taking entry points fill the one
 * shared DateDataWrapper, then call setDate. setDate runs the implicit transformation and writes
 * an identical-to-source marker, a null, or the three date fields. The wrapper and the target-zone
 * calendar are shared state rewritten on every call, so one call's value lasts only until the
 * next.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.util.Clock;

import java.sql.Date;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

/**
 * Implicit conversion for a DATE.
 */
public class DateDataConverter extends ImplicitDataConverter {

	/**
	 * Wrapper to keep the specialized data (DATE).
	 */
	private DateDataWrapper dateDataWrapper;

	/**
	 * @param targetTimeZoneCalendar the calendar with the target database timezone,
	 */
	public DateDataConverter(Calendar targetTimeZoneCalendar) {
		// This calendar is also the working calendar for reading the current time, so it is
		// cleared and refilled on each use.
		this.targetTimeZoneCalendar = targetTimeZoneCalendar;
		// The wrapper is built on that same calendar, so it and setToCurrentTimestamp work on one
		// shared Calendar instance.
		dateDataWrapper = new DateDataWrapper(targetTimeZoneCalendar);
	}

	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		dateDataWrapper.setNull();
		setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, dateDataWrapper);
	}

	@Override
	public void setDate(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DateDataWrapper value) throws ConversionException {

		// Change tracking is switched on before the implicit transformation runs, so isChanged
		// below can tell whether a source-image value was altered.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
			// Needs change check
			value.trackChanges();
		}

		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);

		final int columnIndex = targetColumn.getColumnIndex();
		// Only a source-image value left unchanged is reported as identical; a value of any other
		// origin is always written out.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged()) {
			// No need to do much, just tell it was identical in the source
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		} else {
			if (value.isNull()) {
				dmlOp.setNull(columnIndex, imageType);
			} else {
				// No time-of-day is passed; only the three date fields reach the operation.
				dmlOp.setDate(columnIndex, imageType, value.getYear(), value.getMonth(), value.getDay());
			}
		}
	}

	@Override
	public void setDate(ReusableDataWrapper intoValue, DateDataWrapper value) throws ConversionException {
		// The two-argument overloads copy into intoValue, which must be a DateDataWrapper whenever
		// the input is not null; a null input only marks intoValue null.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DateDataWrapper) intoValue).setDate(value.getYear(), value.getMonth(), value.getDay());
		}
	}

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, StringDataWrapper value) throws ConversionException {
		// Both string entry points reuse the shared wrapper, so its contents hold only until the
		// next call.
		setString(dateDataWrapper, value);
		setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, dateDataWrapper);
	}

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException {
		setString(dateDataWrapper, value);
		setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, dateDataWrapper);
	}

	@Override
	public void setString(ReusableDataWrapper intoValue, StringDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			setString(intoValue, value.getString());
		}
	}

	private Calendar targetTimeZoneCalendar;

	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException {
		try {
			// Date.valueOf accepts the yyyy-[m]m-[d]d form, so "2013-02-05" yields 2013, 2, 5; any
			// other shape throws IllegalArgumentException, which is reported as a conversion
			// error.
			LocalDate date = Date.valueOf(value).toLocalDate();

			((DateDataWrapper) intoValue).setDate(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
		} catch (IllegalArgumentException exc) {
			throwConversionException(value, value.getClass().getName(), exc);
		}
	}

	@Override
	public void setTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TimestampDataWrapper value) throws ConversionException {
		// The timestamp's time fields, offset and zone are dropped; only year, month and day are
		// copied.
		setTimestamp(dateDataWrapper, value);
		setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, dateDataWrapper);
	}

	@Override
	public void setTimestamp(ReusableDataWrapper intoValue, TimestampDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DateDataWrapper) intoValue).setDate(value.getYear(), value.getMonth(), value.getDay());
		}
	}

	@Override
	public void setToCurrentTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Cleared and then set from the clock so that the fields read below describe the current
		// instant in the target zone.
		targetTimeZoneCalendar.clear();
		targetTimeZoneCalendar.setTimeInMillis(Clock.currentTimeMillis());

		// Calendar.MONTH is zero-based, so February reads as 1 and is stored as 2.
		dateDataWrapper.setDate(targetTimeZoneCalendar.get(Calendar.YEAR), targetTimeZoneCalendar.get(Calendar.MONTH)+1, targetTimeZoneCalendar.get(Calendar.DAY_OF_MONTH));
		setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, dateDataWrapper);
	}

}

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
 * Converts inputs into a date column value. Column-level setters fill one scratch wrapper and go
 * through setDate. The current date is resolved in the zone of the supplied calendar; a parsed
 * string keeps its literal date.
 */
public class DateDataConverter extends ImplicitDataConverter {
	private DateDataWrapper dateDataWrapper = new DateDataWrapper();
	/**
	 * Shared, mutable calendar: it is cleared and refilled on every conversion, so calls on one
	 * instance must not overlap.
	 */
	private Calendar targetTimeZoneCalendar;

	public DateDataConverter(Calendar targetTimeZoneCalendar) {
		this.targetTimeZoneCalendar = targetTimeZoneCalendar;
	}

	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		dateDataWrapper.setNull();
		setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, dateDataWrapper);
	}

	@Override
	public void setDate(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DateDataWrapper value) throws ConversionException {
		// Have we been asked to do any tracked changes
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
			// Tracking must start before the implicit transformation so that isChanged below sees
			// its changes.
			value.trackChanges();
		}

		// Also implicit transformations
		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);

		int columnIndex = targetColumn.getColumnIndex();
		// Is the change just identical or actually lost?
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged()) {
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		} else if (value.isNull()) {
			dmlOp.setNull(columnIndex, imageType);
		} else {
			// Wrapper months run 1 to 12, as filled by the +1 in setString and
			// setToCurrentTimestamp.
			dmlOp.setDate(columnIndex, imageType, value.getYear(), value.getMonth(), value.getDay());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * Date If we get asked to set a date with this converter then go for it.
	 *************************************************************************************************************/

	@Override
	public void setDate(ReusableDataWrapper intoValue, DateDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DateDataWrapper) intoValue).setDate(value.getYear(), value.getMonth(), value.getDay());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * String All string based date encodings must be in ODBC
	 *************************************************************************************************************/

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, StringDataWrapper value)
			throws ConversionException {
		setString(dateDataWrapper, value);
		setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, dateDataWrapper);
	}

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, String value)
			throws ConversionException {
		setString(dateDataWrapper, value);
		setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, dateDataWrapper);
	}

	@Override
	public void setString(ReusableDataWrapper intoValue, StringDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// Delegates to the String overload, so both input forms share one parser.
			setString(intoValue, value.getString());
		}
	}

	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException {
		try {
			// java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d. Other text throws
			// IllegalArgumentException, which is turned into a ConversionException below.
			LocalDate date = Date.valueOf(value).toLocalDate();
			// The literal date of the string is kept; it is not read back in the target zone.
			((DateDataWrapper) intoValue).setDate(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
		} catch (IllegalArgumentException exc) {
			throwConversionException(value, value.getClass().getName(), exc);
		}
	}

	/*
	 * ***********************************************************************************************************
	 * Timestamp If we get asked to set a timestamp then just grab the date portion
	 *************************************************************************************************************/

	@Override
	public void setTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, TimestampDataWrapper value)
			throws ConversionException {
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

	/*
	 * ***********************************************************************************************************
	 * Set to Current Timestamp
	 *************************************************************************************************************/

	@Override
	public void setToCurrentTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp,
			ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Only the date portion of the current time is kept
		targetTimeZoneCalendar.clear();
		// The current instant is read back in the calendar's zone, so the day stored is the day in
		// that zone.
		targetTimeZoneCalendar.setTimeInMillis(Clock.currentTimeMillis());
		dateDataWrapper.setDate(targetTimeZoneCalendar.get(Calendar.YEAR), targetTimeZoneCalendar.get(Calendar.MONTH) + 1,
				targetTimeZoneCalendar.get(Calendar.DATE));
		setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, dateDataWrapper);
	}

}

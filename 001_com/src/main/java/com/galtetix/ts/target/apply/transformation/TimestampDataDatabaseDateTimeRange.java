/*
 * Clamps timestamp values that fall outside a database's supported range, replacing each with a
 * fixed substitute and recording a warning. Subclasses supply the range limits through the
 * abstract methods, which the constructor calls once to fill the comparison wrappers. The
 * substitutes arrive as ExtendedTimestamp constructor arguments and are converted to wrappers up
 * front. For each value, doTransform checks the minimum first and the maximum second and rewrites
 * the caller's wrapper in place; null values are skipped.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.util.Calendar;
import java.util.List;

public abstract class TimestampDataDatabaseDateTimeRange extends ImplicitTransformation {
	/**
	 * The substitutes are kept in ExtendedTimestamp form so the warnings can print them with
	 * TIMESTAMP_FORMATTER.
	 */
	private final ExtendedTimestamp DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM;
	private final ExtendedTimestamp DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM;
	private final ExtendedTimestamp MINIMUM_DATABASE_TIMESTAMP;
	private final ExtendedTimestamp MAXIMUM_DATABASE_TIMESTAMP;
	/**
	 * The same substitutes as wrappers, whose fields are copied into out-of-range values.
	 */
	private final TimestampDataWrapper DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER;
	private final TimestampDataWrapper DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER; 	
	/**
	 * The range limits as wrappers, filled by the subclass and used for the before and after
	 * comparisons.
	 */
	private final TimestampDataWrapper minimumDatabaseTimestampWrapper;
	private final TimestampDataWrapper maximumDatabaseTimestampWrapper;
	private final ExtendedDateFormat TIMESTAMP_FORMATTER = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp");
	

	/**
	 * The abstract getters run from this constructor, before any subclass constructor body or
	 * instance field initializer, so overrides may rely only on static state. One calendar is
	 * shared by both initMember calls, and initMember clears it after each use.
	 */
	public TimestampDataDatabaseDateTimeRange(ExtendedTimestamp timeStampBeforeMinimumDatabaseDateTime, ExtendedTimestamp timeStampAfteMaximumDatabaseDateTime) {
		this.DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = timeStampBeforeMinimumDatabaseDateTime;
		this.DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = timeStampAfteMaximumDatabaseDateTime;
		
		this.MINIMUM_DATABASE_TIMESTAMP = getMinimumDatabaseTimeStamp();
		this.MAXIMUM_DATABASE_TIMESTAMP = getMaximumDatabaseTimeStamp();
		
		Calendar calendar = TSDateTimeUtils.createCalendar();
		DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER = initMember(calendar, DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM);
		DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER = initMember(calendar, DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
		maximumDatabaseTimestampWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
		getMaximumDatabaseTimeStampWrapper(maximumDatabaseTimestampWrapper);
		minimumDatabaseTimestampWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
		getMinimumDatabaseTimeStampWrapper(minimumDatabaseTimestampWrapper);

	}
	
	/**
	 * Splits fromValue into calendar fields through the given calendar, whose time zone decides
	 * the field values. Picoseconds and offset are copied straight from the ExtendedTimestamp.
	 */
	private TimestampDataWrapper initMember(Calendar calendar, ExtendedTimestamp fromValue){
		calendar.setTime(fromValue);
	    int year = calendar.get(Calendar.YEAR);
	    int month = calendar.get(Calendar.MONTH) + 1; // Calendar month is zero based!
	    int day = calendar.get(Calendar.DAY_OF_MONTH);
	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    int minute = calendar.get(Calendar.MINUTE);
	    int second = calendar.get(Calendar.SECOND);
	    TimestampDataWrapper toValue = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
	    toValue.setTimeStamp(year, month, day, hour, minute, second, fromValue.getPicos(), fromValue.getOffsetInMinutes());
	    // Clearing resets the shared calendar before the next call sets it again.
	    calendar.clear();
		return toValue;
	}

	@Override 
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException {
		if (data.isNull()) {
			return;
		}
	
		TimestampDataWrapper cur = (TimestampDataWrapper)data;
		if (cur.beforeIgnoringTimezone(minimumDatabaseTimestampWrapper)){
			// The original text is captured before setTimeStamp overwrites the wrapper, so the
			// warning shows the value as received.
			String originalValue = cur.asDebugString();
			// All eight fields, offset included, are copied from the substitute, so no part of the
			// rejected value remains in the wrapper.
			cur.setTimeStamp(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getYear()
						    ,DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getMonth()
						    ,DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getDay()
						    ,DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getHour()
						    ,DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getMinute()
						    ,DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getSecond()
						    ,DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getPicos()
						    ,DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getOffset());
			// The warning carries the original value, the column name and the substitute formatted
			// from its ExtendedTimestamp form.
			warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR,
					                             new Object[] {
					                                            originalValue, 
					                                            column.getColumnName(),
					                                            TIMESTAMP_FORMATTER.format(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM)
					                                          }));
		}
		
		// This check runs after any minimum replacement and so sees the substituted value. A
		// substitute beyond the maximum would be replaced again, adding a second warning.
		if (cur.afterIgnoringTimezone(maximumDatabaseTimestampWrapper)){
			String originalValue = cur.asDebugString();
			cur.setTimeStamp(DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getYear()
						   ,DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getMonth()
						   ,DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getDay()
						   ,DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getHour()
						   ,DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getMinute()
						   ,DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getSecond()
						   ,DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getPicos()
						   ,DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getOffset());
			warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR,
										        new Object[] {
													           originalValue, 
													           column.getColumnName(),
													           TIMESTAMP_FORMATTER.format(DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM)
													         }));
		}
	}
	
	/**
	 * Subclasses return each range limit as an ExtendedTimestamp. The Wrapper variants write the
	 * limit into the wrapper passed in instead of returning it. All four are invoked from the
	 * constructor.
	 */
	abstract public ExtendedTimestamp getMinimumDatabaseTimeStamp();
	abstract public void getMinimumDatabaseTimeStampWrapper(TimestampDataWrapper minimum);
	abstract public ExtendedTimestamp getMaximumDatabaseTimeStamp();
	abstract public void getMaximumDatabaseTimeStampWrapper(TimestampDataWrapper maximum);
}

package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimeZoneAdjust extends ImplicitTransformation
{
	
	/**
	 * 9999-12-30 at hour 0 and 9999-12-31 at hour 24 are left unadjusted. A forward shift would
	 * push them past year 9999.
	 */
	private static int MAX_VALID_UNTIL_YEAR = 9999;
	private static int MAX_VALID_UNTIL_MONTH = 12;
	private static int MAX_VALID_UNTIL_DAY = 30;
	private static int MAX_VALID_UNTIL_DAY_Z = 31;
	private static int MAX_VALID_UNTIL_HOUR = 0;
	private static int MAX_VALID_UNTIL_HOUR_Z = 24;
	/**
	 * 0001-01-01 00:00:00 is left unadjusted. A backward shift would take it below year 1.
	 */
	private static int MIN_POSITIVE_YEAR = 1;
	private static int MIN_POSITIVE_MONTH = 1;
	private static int MIN_POSITIVE_DAY = 1;
	private static int MIN_POSITIVE_HOUR = 0;
	private static int MIN_POSITIVE_MINUTE = 0;
	private static int MIN_POSITIVE_SECOND = 0;

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper wrapper, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		/*
		 * Source calendar
		 */
		Calendar sourceCal = null;
		Calendar targetCal = null;
		
		/*
		 * Casting is safe because this transformation should only be assigned to timestamp also...
		 */
		TimestampDataWrapper tsWrapper = (TimestampDataWrapper) wrapper;

		/*
		 *  Initialize the time to zero
		 */
		long sourceUTC = 0;
		
		/*
		 * Is the field null?
		 */
		if (tsWrapper.isNull()) {
			return;
		}
		
		/*
		 * Check for a timestamp at the max or min
		 */
		if (isMaxTimestamp(tsWrapper) || isMinPositiveTimestamp(tsWrapper))
		{
			/*
			 * Do not adjust the timestamp if it is at the max or min
			 */
			return;
		}
		
		
		/*
		 * Get a reference to the target mapping context
		 */
		TargetMappingContext mappingContext = ((Column) column).getColumnAssigned().getTargetMappingContext();

		/*
		 * Get a reference to the pipeline thread specific context.
		 */
		TargetMappingContext.TargetPipelineSpecificContext pipelineThreadSpecificContext = mappingContext.getPipelineThreadSpecificContext();

		/*
		 * Source time zone calendar
		 */
        sourceCal = pipelineThreadSpecificContext.getSourceTimezoneCalendar();
        
        /*
         * Target time zone calendar
         */
        targetCal = pipelineThreadSpecificContext.getTargetTimezoneCalendar();

		/*
		 * Get the source year, and set the era first.
		 * 
		 * When using negative years, we need to orientate Java to BC values
		 */
		int year = tsWrapper.getYear();
		// Year 0 and negative years go to the BC era with their absolute value. For example, -5
		// becomes BC year 5, and this is undone at the era check below.
		if (year <= 0)
		{
			sourceCal.set(Calendar.ERA, GregorianCalendar.BC);
		}
		else
		{
			sourceCal.set(Calendar.ERA, GregorianCalendar.AD);
		}

		/*
		 * Set the year; the calendar expects a positive value within the era
		 */
		sourceCal.set(Calendar.YEAR, Math.abs(year));

		/*
		 * Set the remaining fields Java wants
		 */
		sourceCal.set(Calendar.MONTH, tsWrapper.getMonth()-1); // Cal starts at 0
		sourceCal.set(Calendar.DATE, tsWrapper.getDay());
		sourceCal.set(Calendar.HOUR_OF_DAY, tsWrapper.getHour());
		sourceCal.set(Calendar.MINUTE, tsWrapper.getMinute());
		sourceCal.set(Calendar.SECOND, tsWrapper.getSecond());
    
		/*
		 * Use the current offset if one was supplied (6000 means no offset)
		 */
		if (tsWrapper.getOffset() != 6000) {
			// The offset is in minutes. For example, -300 becomes -18000000 ms and replaces the
			// calendar's own zone offset for this conversion. Without a supplied offset the
			// calendar's zone rules apply.
			int offsetAsMillis = tsWrapper.getOffset() * 60 * 1000;
			sourceCal.set(Calendar.ZONE_OFFSET, offsetAsMillis);
			sourceCal.set(Calendar.DST_OFFSET, 0);
		} else {
			sourceCal.clear(Calendar.ZONE_OFFSET);
			sourceCal.clear(Calendar.DST_OFFSET);
		}

		
		/*
		 * Get the UTC milliseconds of the source time
		 */
		sourceUTC = sourceCal.getTimeInMillis();
		
		/*
		 * Express the same instant in the target time zone
		 */
		targetCal.setTimeInMillis(sourceUTC);
		
        
		/*
		 * get the target year
		 */
	    year = Math.abs(targetCal.get(Calendar.YEAR));
	 	int era = targetCal.get(Calendar.ERA);
	    // Reverses the BC mapping used for the source, so BC year 5 comes back as -5.
	    if ( era == GregorianCalendar.BC) {  
	    	year = -year;
	    }
	    
	    /*
	     * Other fields
	     */
	    int month = targetCal.get(Calendar.MONTH)+1; // Cal starts at 0
	    int day = targetCal.get(Calendar.DATE);
	    int hour = targetCal.get(Calendar.HOUR_OF_DAY);
	    int minute = targetCal.get(Calendar.MINUTE);
	    int second = targetCal.get(Calendar.SECOND);

	    /*
	     * Keep the fractional seconds unchanged
	     */
	    long picos = tsWrapper.getPicos();
	            
		/*
		 * Use the timestamp wrapper to update with the adjusted date and time.
		 */
	    tsWrapper.setTimeStamp(year, month, day, hour, minute, second, picos);
	}
	
	/*
	 * Check for the max
	 */
	private boolean isMaxTimestamp(TimestampDataWrapper tsWrapper) {

		/*
		 * Not the max until timestamp is set
		 */
		boolean isMaxTimestamp = false;
		// Only year, month, day and hour are compared; minutes and seconds are not checked.
		if (tsWrapper.getYear() == MAX_VALID_UNTIL_YEAR && tsWrapper.getMonth() == MAX_VALID_UNTIL_MONTH) {
			/* 
			 * Either '9999-12-30' at hour 0 or '9999-12-31' at hour 24
			 */
			if (tsWrapper.getDay() == MAX_VALID_UNTIL_DAY && tsWrapper.getHour() == MAX_VALID_UNTIL_HOUR) {
				isMaxTimestamp = true;
			}
			else if (tsWrapper.getDay() == MAX_VALID_UNTIL_DAY_Z && tsWrapper.getHour() == MAX_VALID_UNTIL_HOUR_Z) {
				isMaxTimestamp = true;
			}
		}
		
		return isMaxTimestamp;

	}
	
	/*
	 * Check for the minimum positive timestamp
	 */
	private boolean isMinPositiveTimestamp(TimestampDataWrapper tsWrapper) {

		/*
		 * Not the minimum timestamp until timestamp is set.
		 * Hour, minute and second are checked as well, so only '0001-01-01 00:00:00' matches.
		 */
		boolean isMinPositiveTimestamp = false;
		// All fields down to the second must match, so 0001-01-01 00:00:01 is adjusted.
		if (tsWrapper.getYear() == MIN_POSITIVE_YEAR && tsWrapper.getMonth() == MIN_POSITIVE_MONTH) {
			if (tsWrapper.getDay() == MIN_POSITIVE_DAY && 
				tsWrapper.getHour() == MIN_POSITIVE_HOUR &&
				tsWrapper.getMinute() == MIN_POSITIVE_MINUTE && 
				tsWrapper.getSecond() == MIN_POSITIVE_SECOND) {
				isMinPositiveTimestamp = true;
			}
		}
		
		return isMinPositiveTimestamp;
	}

}

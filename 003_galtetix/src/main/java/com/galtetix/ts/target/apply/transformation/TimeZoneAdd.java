package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Calendar;
import java.util.List;

public class TimeZoneAdd extends ImplicitTransformation
{
	
	/**
	 * Offset value meaning no offset is set. Any other offset already carried by the wrapper is
	 * left untouched.
	 */
	private static int OK_OFFSET = 6000;

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper wrapper, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		/*
		 * Casting is safe because this transformation should only be assigned to timestamp also...
		 */
		TimestampDataWrapper tsWrapper = (TimestampDataWrapper) wrapper;
		
		/*
		 * Only when the source did not send a timezone region and no offset is set,
		 * derive the offset from the source calendar.
		 */
		if (tsWrapper.isTimezoneRegionKnown() || tsWrapper.getOffset() != OK_OFFSET) {
			/*
			 * A region is known or an offset is already present
			 */
			return;
		}

		/*
		 * Use the source calendar to determine the offset
		 */
		TargetMappingContext mappingContext = ((Column) column).getColumnAssigned().getTargetMappingContext();
		TargetMappingContext.TargetPipelineSpecificContext pipelineThreadSpecificContext = mappingContext.getPipelineThreadSpecificContext();

		Calendar calendar = pipelineThreadSpecificContext.getSourceTimezoneCalendar();
		// The calendar comes from the pipeline context and may hold fields from earlier use, such
		// as an explicit ZONE_OFFSET, which would otherwise override its own zone rules.
		calendar.clear(); // just to be safe

		calendar.set(Calendar.YEAR, tsWrapper.getYear());
		calendar.set(Calendar.MONTH, tsWrapper.getMonth()-1); // Cal starts at 0
		calendar.set(Calendar.DATE, tsWrapper.getDay());
		calendar.set(Calendar.HOUR_OF_DAY, tsWrapper.getHour());
		calendar.set(Calendar.MINUTE, tsWrapper.getMinute());
		calendar.set(Calendar.SECOND, tsWrapper.getSecond());
		calendar.set(Calendar.MILLISECOND, tsWrapper.getMillis());
		
		/*
		 * Zone offset plus DST offset, converted from milliseconds to minutes (the offset's internal unit)
		 */
		int offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
		// Example: a zone at -300 minutes during daylight time gives -18000000 + 3600000 =
		// -14400000 ms, which is -240 minutes.
		offset /= 60000;

		/*
		 * Use the timestamp wrapper to update with the derived offset.
		 */
		tsWrapper.setTimeStamp(tsWrapper.getYear(), tsWrapper.getMonth(), tsWrapper.getDay(), tsWrapper.getHour(), tsWrapper.getMinute(), tsWrapper.getSecond(), tsWrapper.getPicos(), offset);
	}
}

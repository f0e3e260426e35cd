package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class TimestampDb2Hour24To00Transformation extends TimestampHour24To00Transformation
{

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		// if the data is NULL we really must not transform anything
		if (data.isNull())
			return;
		
		// if the hour is not 24 there is nothing to do
		TimestampDataWrapper tdw = (TimestampDataWrapper)data;
		int hour = tdw.getHour();
		// Only hour 24 needs work; this matches the base class check, so the value is never rolled
		// twice.
		if (hour != 24)
			return;
		
		// check if it is largest possible value in DB2 in which case we need not truncate it
		if (tdw.compareTo(TimestampDataDb2LuwDateTimeRange.maxDb2tsw, false) == 0)
		{
			// Only the value equal to this maximum keeps hour 24, because rolling it into the next
			// day would pass the largest value the target accepts.
			return;
		}
		
		super.doTransform(column, data, charsetCharacteristics, warnings);

	}

}

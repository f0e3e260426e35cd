package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class TimestampHour24To23Transformation extends ImplicitTransformation
{

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		// if the data is NULL we really must not transform anything
		if (data.isNull())
			return;
		
		// if the hour is not 24 there is nothing to do
		TimestampDataWrapper timestampDataWrapper = (TimestampDataWrapper)data;
		if (timestampDataWrapper.getHour() != 24)
			return;
		
		// The date and offset are kept and the time is clamped to the last picosecond of the same
		// day. For example, 2020-05-01 24:30:00 becomes 2020-05-01 23:59:59.999999999999, so the
		// original minutes, seconds and picoseconds are discarded.
		timestampDataWrapper.setTimeStamp(timestampDataWrapper.getYear(), timestampDataWrapper.getMonth(), timestampDataWrapper.getDay(), 23, 59, 59, 999999999999L, timestampDataWrapper.getOffset());
	}
}

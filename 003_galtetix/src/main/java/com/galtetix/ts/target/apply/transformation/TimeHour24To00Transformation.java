/*
 * Rewrites a time whose hour is 24 to midnight, 00:00:00. Null values and every other hour are
 * left unchanged.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class TimeHour24To00Transformation extends ImplicitTransformation
{

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		/*
		 * Nothing to do for null
		 */
		if (data.isNull()) {
			return;
		}
		// The cast requires a TimeDataWrapper. It happens only after the null check.
		TimeDataWrapper timeDataWrapper = (TimeDataWrapper) data;
		
		/*
		 * Map hour 24 to midnight
		 */
		int hours = timeDataWrapper.getHour();
		if (hours == 24) {
			// Minutes and seconds are overwritten as well, so any time with hour 24, such as
			// 24:00:00, ends as exactly 00:00:00.
			timeDataWrapper.setTime(0, 0, 0);
		}
	}

}

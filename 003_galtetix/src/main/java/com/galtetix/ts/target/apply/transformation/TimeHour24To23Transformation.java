/*
 * Clamps a time whose hour is 24 to the last second of the day, 23:59:59. Null values and all
 * other hours are left unchanged.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class TimeHour24To23Transformation extends ImplicitTransformation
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
		// The cast requires a TimeDataWrapper. It is reached only for non-null data.
		TimeDataWrapper timeDataWrapper = (TimeDataWrapper) data;
		
		/*
		 * Map hour 24 to the last second of the day
		 */
		int hours = timeDataWrapper.getHour();
		if (hours == 24) {
			// All three fields are set, so hour 24 with any minutes or seconds becomes exactly
			// 23:59:59, staying at the end of the day instead of moving to its start.
			timeDataWrapper.setTime(23, 59, 59);
		}
	}

}

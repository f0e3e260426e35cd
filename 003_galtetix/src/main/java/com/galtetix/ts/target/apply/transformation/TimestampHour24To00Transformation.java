package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimestampHour24To00Transformation extends ImplicitTransformation
{

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		// if the data is NULL we really must not transform anything
		if (data.isNull())
		{
			return;
		}
		// if the hour is not 24 there is nothing to do
		TimestampDataWrapper tdw = (TimestampDataWrapper)data;
		int hour = tdw.getHour();
		if (hour != 24)
		{
			return;
		}
		// we need to roll over
		Calendar cal = TSDateTimeUtils.createCalendar();
		// we push the year >0 by using the era
		int year = tdw.getYear();
		// Calendar.YEAR is always positive within an era, so the sign of the year is carried by
		// ERA. Year 0 and negative years go in as BC.
		if (year <= 0)
		{
			cal.set(Calendar.ERA, GregorianCalendar.BC);
		}
		else
		{
			cal.set(Calendar.ERA, GregorianCalendar.AD);
		}
		cal.set(Calendar.YEAR, Math.abs(year));
		cal.set(Calendar.MONTH, tdw.getMonth() - 1);
		cal.set(Calendar.DAY_OF_MONTH, tdw.getDay());
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, tdw.getMinute());
		cal.set(Calendar.SECOND, tdw.getSecond());
		// now we get the new timestamp
		long timeInMillis = cal.getTimeInMillis();
		// for easy analysis, we clear the calendar and re-set it but this does not change the data
		cal.clear();
		cal.setTimeInMillis(timeInMillis);
		// now we need to pick up the relevant fields and put them back in the timestamp wrapper
		year = cal.get(Calendar.YEAR);
		int era = cal.get(Calendar.ERA);
		// This turns the era back into a signed year, the inverse of the mapping above.
		if (era == GregorianCalendar.AD)
		{
			year = Math.abs(year);
		}
		else if (era == GregorianCalendar.BC)
		{
			year = -Math.abs(year);
		}
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		assert(hour == 0);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// Picoseconds and the offset are taken from the input unchanged; only the fields down to
		// seconds go through the calendar.
		long picos = tdw.getPicos();
		int offset = tdw.getOffset();
		tdw.setTimeStamp(year, month, day, hour, minute, second, picos, offset);
	}
}

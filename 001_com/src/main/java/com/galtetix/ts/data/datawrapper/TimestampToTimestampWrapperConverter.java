/*
 * Copies a java.sql.Timestamp into a TimestampDataWrapper, taking sub-second precision and any
 * offset or region data from the subclass the value belongs to.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.target.publication.userexit.Timestamp12;
import com.galtetix.ts.util.ExtendedTimestamp;

import java.sql.Timestamp;

public class TimestampToTimestampWrapperConverter
{
	public void convert(Timestamp value, TimestampDataWrapper returnValue)
	{
		long picos;
		int offset = TimestampDataWrapper.OFFSET_NOT_PRESENT;
		byte flags = 0;
		short tzid = 0;

		if (value instanceof ExtendedTimestamp)
		{
			ExtendedTimestamp xt = (ExtendedTimestamp) value;
			picos = xt.getPicos();
			if (xt.isOffsetSpecified())
			{
				offset = xt.getOffsetInMinutes();
			}
			if (xt.isTimezoneRegionKnown())
			{
				// 1 marks daylight time and 2 standard time, so either nonzero value tells the
				// wrapper the region is known.
				if (xt.getDst())
					flags = 1;
				else
					flags = 2;
				tzid = xt.getTimezoneCharacteristics().getFormalId();
			}
		}
		else if (value instanceof Timestamp12)
		{
			picos = ((Timestamp12) value).getPicos();
		}
		else
		{
			// getNanos is the fraction of the second in nanoseconds, so multiplying by 1000 gives
			// picos.
			picos = ((long) value.getNanos()) * 1000L;
		}
		returnValue.setTimeStamp(value.getTime(), picos, offset, flags, tzid);
	}

}

/*
 * Rewrites a row-end timestamp of 9999-12-31 24:00:00 into 9999-12-30 00:00:00 in place, and
 * offers static helpers that parse each of the two maximum forms into epoch milliseconds. Each
 * helper builds a fresh UTF-8 Timestamp9Format converter per call and turns a ConversionException
 * into a NecessityException. doTransform acts only on non-null TimestampDataWrapper values; every
 * other value passes through unchanged.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.networkformat.Timestamp9Format;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.sql.Timestamp;
import java.util.List;

public class RowEndTimestampAdjust extends ImplicitTransformation {

	// Maximum row end timestamp forms: 24:00 on the last day, or 00:00 on the day before
	public static String MAX_VALID_UNTIL_Z = "9999-12-31 24:00:00";
	public static String MAX_VALID_UNTIL_LUW = "9999-12-30 00:00:00";
	
	/**
	 * Parses MAX_VALID_UNTIL_Z with a converter built on each call and returns the parsed
	 * Timestamp's getTime() milliseconds, so callers that need it often pay the parse cost every
	 * time.
	 */
	public static long getMaxZUtc() {
		EncodingScheme encoding = new EncodingScheme(
				(byte)1,false,"UTF-8",false);
		DatetimeDataNetworkConverter converter = new DatetimeDataNetworkConverter(
				new Timestamp9Format(encoding));
		Timestamp ts = null;
		try {
			ts = converter.unformatFromString(MAX_VALID_UNTIL_Z);
			return ts.getTime();
		} catch (ConversionException e) {
			throw new NecessityException(e);
		}
	}
	
	public static long getMaxLuwUtc() {
		EncodingScheme encoding = new EncodingScheme(
				(byte)1,false,"UTF-8",false);
		DatetimeDataNetworkConverter converter = new DatetimeDataNetworkConverter(
				new Timestamp9Format(encoding));
		Timestamp ts = null;
		try {
			ts = converter.unformatFromString(MAX_VALID_UNTIL_LUW);
			return ts.getTime();
		} catch (ConversionException e) {
			throw new NecessityException(e);
		}
	}
	
	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data,
			CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
			throws ImplicitTransformationException {
		if (!data.isNull() && data instanceof TimestampDataWrapper) {
			TimestampDataWrapper dw = (TimestampDataWrapper) data;
			// Every field, picoseconds included, must match exactly; a value one picosecond past
			// 9999-12-31 24:00:00 is left unchanged.
			if (dw.getYear() == 9999 && dw.getMonth() == 12 && dw.getDay() == 31 &&
					dw.getHour() == 24 && dw.getMinute() == 0 && dw.getSecond() == 0 &&
					dw.getPicos() == 0) {
				// The wrapper's existing offset is passed back in, so only the date and time
				// fields change.
				dw.setTimeStamp(9999, 12, 30, 0, 0, 0, 0L, dw.getOffset());
			}
		}
	}
	
}

/*
 * Holds shared default values for each value kind: 0 for numbers, false for booleans, an empty
 * string, and a date, time and timestamp built once through TSDateTimeUtils when the class loads.
 */
package com.galtetix.ts.datatype;

import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DefaultDeValues
{
	public static final Integer	   DEFAULT_NUMBER	  = 0;

	public static final Date	   DEFAULT_DATE		  = TSDateTimeUtils.createDate(1, 0, 1);
	public static final Time	   DEFAULT_TIME		  = TSDateTimeUtils.createTime(0, 0, 0);
	public static final Timestamp  DEFAULT_TIMESTAMP  = TSDateTimeUtils.createTimestamp(1, 0, 1, 0, 0, 0, 0L);
	public static final Boolean	   DEFAULT_BOOLEAN	  = false;
	public static final String	   DEFAULT_STRING	  = "";
}

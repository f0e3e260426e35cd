/*
 * Supplies fixed lower and upper timestamp limits to the range clamp. The limits are held in two
 * static wrappers, and the overrides copy them field by field into the wrappers the superclass
 * passes in.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

public class TimestampDataDb2LuwDateTimeRange extends TimestampDataDatabaseDateTimeRange {
	/**
	 * The limit wrappers are static, so they are already set when the superclass constructor calls
	 * the overrides, and they are shared by every instance.
	 */
	public static final TimestampDataWrapper minDb2tsw = new TimestampDataWrapper(TSDateTimeUtils.createCalendar()); 
	static {
		minDb2tsw.setTimeStamp(1,1,1,0,0,0, 0L);
	}
	public static final TimestampDataWrapper maxDb2tsw = new TimestampDataWrapper(TSDateTimeUtils.createCalendar()); 
	static {
		maxDb2tsw.setTimeStamp(9999,12,31,24,0,0,0L);
	}

	public TimestampDataDb2LuwDateTimeRange(ExtendedTimestamp timeStampBeforeMinimumDatabaseDateTime, ExtendedTimestamp timeStampAfteMaximumDatabaseDateTime){
		super(timeStampBeforeMinimumDatabaseDateTime,timeStampAfteMaximumDatabaseDateTime);
	}
	
	/**
	 * A new ExtendedTimestamp is built on each call. doTransform compares against the wrapper
	 * filled by getMinimumDatabaseTimeStampWrapper instead.
	 */
	@Override
	public ExtendedTimestamp getMinimumDatabaseTimeStamp(){
		return TSDateTimeUtils.createTimestamp(-1899, 0, 1, 0, 0, 0, 0L);
	}
	
	@Override
	public ExtendedTimestamp getMaximumDatabaseTimeStamp(){
		return TSDateTimeUtils.createTimestamp(8099, 11, 31, 24, 0, 0, 0L);
	}
	
	/**
	 * Copies seven fields from maxDb2tsw through the setTimeStamp form that takes no offset
	 * argument.
	 */
	@Override
	public void getMaximumDatabaseTimeStampWrapper(TimestampDataWrapper maximum){
		maximum.setTimeStamp(maxDb2tsw.getYear(), maxDb2tsw.getMonth(), maxDb2tsw.getDay(), maxDb2tsw.getHour(), maxDb2tsw.getMinute(), maxDb2tsw.getSecond(), maxDb2tsw.getPicos());
	}

	/**
	 * Mirrors the maximum case, copying the same seven fields from minDb2tsw.
	 */
	@Override
	public void getMinimumDatabaseTimeStampWrapper(TimestampDataWrapper minimum){
		minimum.setTimeStamp(minDb2tsw.getYear(), minDb2tsw.getMonth(), minDb2tsw.getDay(), minDb2tsw.getHour(), minDb2tsw.getMinute(), minDb2tsw.getSecond(), minDb2tsw.getPicos());
	}

}

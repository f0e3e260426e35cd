package com.galtetix.ts.datatype;

import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The default column value to substitute when the source value is DE(Data Exception).
 *
 */
public class DefaultDeValues {
    /**
     * These are fresh boxed instances, so compare them with equals rather than ==.
     */
    public static final Integer DEFAULT_NUMBER = new Integer(0);
    public static final Date DEFAULT_DATE = TSDateTimeUtils.createDate(1, 0, 1);
    public static final Time DEFAULT_TIME = TSDateTimeUtils.createTime(0, 0, 0);  // 12:00:00 am
    public static final Timestamp DEFAULT_TIMESTAMP = TSDateTimeUtils.createTimestamp(1, 0, 1, 0, 0, 0, 0);
    public static final Boolean DEFAULT_BOOLEAN = new Boolean(false);
    /**
     * The string default is the empty string, not null.
     */
    public static final String DEFAULT_STRING = "";
}

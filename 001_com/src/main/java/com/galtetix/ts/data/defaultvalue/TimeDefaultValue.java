/*
 * Supplies the default for a time column. For a target DML operation it always writes midnight
 * with zero picoseconds. For a reusable wrapper it writes midnight only when the running product
 * is TSSQL92, and otherwise the current time of day read from Clock and split into fields by the
 * held calendar.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.util.Calendar;

public class TimeDefaultValue extends DefaultValue{

    private static final int DEFAULT_HOUR = 0;
    private static final int DEFAULT_MINUTE = 0;
    private static final int DEFAULT_SECOND = 0;
    private static final long DEFAULT_PICOS = 0;
    /**
     * Scratch calendar that is cleared and reset on every wrapper call, so its time zone decides
     * which hour is written and each call overwrites the previous call's fields.
     */
    private final Calendar calendar;

    /**
     * Builds its own calendar through TSDateTimeUtils; the other constructor takes one from the
     * caller.
     */
    @Deprecated
    public TimeDefaultValue(){
        calendar = TSDateTimeUtils.createCalendar();
    }

    public TimeDefaultValue(final Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public void setDefaultValue(final int columnIndex, final TargetDataManipulationOperation dmlOp, final ImageType imageType) {
        // All four parts are zero, giving 00:00:00 with no fractional seconds.
        dmlOp.setTime(columnIndex, imageType, DEFAULT_HOUR, DEFAULT_MINUTE, DEFAULT_SECOND, DEFAULT_PICOS);
    }

    @Override
    public void setDefaultValue(final ReusableDataWrapper reusableDataWrapper) {
        // The branch is decided on each call from the global product setting, not at construction;
        // a wrapper that is not a TimeDataWrapper makes the cast throw ClassCastException.
        if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92){
            ((TimeDataWrapper) reusableDataWrapper).setTime(0,0,0);
        } else {
            // The calendar is cleared and reset from the clock so no field from the previous call
            // remains; for example a reading of 90,061,000 ms since the epoch in a UTC calendar is
            // one day plus 3,661 s and yields 01:01:01.
            calendar.clear();
            calendar.setTimeInMillis(Clock.currentTimeMillis());
            ((TimeDataWrapper) reusableDataWrapper).setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        }
    }
}

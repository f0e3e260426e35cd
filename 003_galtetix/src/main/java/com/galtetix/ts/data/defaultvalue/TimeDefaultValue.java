/*
 * Supplies a default for time columns. The DML path always writes midnight with zero picoseconds.
 * The wrapper path writes midnight only when the running product is TSSQL92, and otherwise writes
 * the current wall-clock time to whole seconds.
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

public class TimeDefaultValue extends DefaultValue {
	private static final int DEFAULT_HOUR = 0;

	private static final int DEFAULT_MINUTE = 0;

	private static final int DEFAULT_SECOND = 0;

	private static final long DEFAULT_PICOS = 0;

	// A Calendar object reused to compute the current time as default value
	private Calendar calendar = TSDateTimeUtils.createCalendar();

	/**
	 * The DML default ignores the product setting, unlike the wrapper overload below.
	 */
	@Override
	public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
		dmlOp.setTime(columnIndex, imageType, DEFAULT_HOUR, DEFAULT_MINUTE, DEFAULT_SECOND, DEFAULT_PICOS);
	}

	@Override
	public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) {
			((TimeDataWrapper) reusableDataWrapper).setTime(DEFAULT_HOUR, DEFAULT_MINUTE, DEFAULT_SECOND);
		} else {
			// get the current time
			calendar.clear();
			// Clearing first resets any fields left from the previous call on this per-instance
			// calendar; the hour is read as HOUR_OF_DAY, so 14:05 gives 14, and milliseconds are
			// dropped.
			calendar.setTimeInMillis(Clock.currentTimeMillis());
			((TimeDataWrapper) reusableDataWrapper).setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));
		}
	}
}

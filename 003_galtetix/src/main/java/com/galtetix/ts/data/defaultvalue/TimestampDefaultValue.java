/*
 * Supplies the timestamp default 1901-01-01 00:00:00 with zero picoseconds, writing the same
 * constant fields into a DML operation column or into a reusable wrapper, whatever the product.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

public class TimestampDefaultValue extends DefaultValue {
	private static final int defaultYear = 1901;

	private static final int defaultMonth = 1;

	private static final int defaultDay = 1;

	private static final int defaultHour = 0;

	private static final int defaultMinute = 0;

	private static final int defaultSecond = 0;

	private static final long defaultPicos = 0;

	@Override
	public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
		dmlOp.setDateTime(columnIndex, imageType, defaultYear, defaultMonth, defaultDay, defaultHour, defaultMinute,
				defaultSecond, defaultPicos);
	}

	/**
	 * The wrapper must be a TimestampDataWrapper or the cast throws ClassCastException;
	 * picoseconds are passed through as a long.
	 */
	@Override
	public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
		((TimestampDataWrapper) reusableDataWrapper).setTimeStamp(defaultYear, defaultMonth, defaultDay, defaultHour, defaultMinute,
				defaultSecond, defaultPicos);
	}
}

/*
 * Checks that a numeric column value fits a size-specific range, and replaces it with the
 * wrapper's default and records a warning when it does not. Subclasses supply the minimum and
 * maximum, and an injected NumberRangeImplementation decides how those bounds are applied.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.NumericDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public abstract class NumberRange extends ImplicitTransformation {

	private final NumberRangeImplementation rangeCheckImplementation;
	
	public NumberRange(NumberRangeImplementation rangeImplementation){
		rangeCheckImplementation = rangeImplementation;
	}

	
	
	@Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data,
            CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException {
		// Null values are left untouched and produce no warning.
		if(data.isNull()){
			return;
		}
		
		assert data instanceof NumericDataWrapper: "Invalid Implicit Transformation for data type " + data.getClass().getCanonicalName() + ". Only NumericDataWrapper can use " + this.getClass().getCanonicalName();
		
		NumericDataWrapper numericData = (NumericDataWrapper)data;
		long value = numericData.getLong();
		
		// The argument order is maximum first, then minimum, matching NumberRangeImplementation.
		if(!rangeCheckImplementation.isWithinBoundaries(getMaximNumber(), getMinimNumber(), value)){
			// The value is reset before the warning is built, so asDebugString is read from the
			// reset wrapper while the message still carries the original value.
			data.setDefaultValue();
			warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { String.valueOf(value), column.getColumnName(), data.asDebugString() }));
		}
    }

	
	protected abstract long getMinimNumber();

	protected abstract long getMaximNumber();

	

	
}

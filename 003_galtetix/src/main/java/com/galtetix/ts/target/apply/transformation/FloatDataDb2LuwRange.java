/*
 * Clamps a non-null float to the DB2 LUW bounds: oversized magnitudes are set to the signed
 * maximum and non-zero magnitudes under the minimum are raised to the signed minimum. Each change
 * adds a warning with the previous value, the column name and the new value.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

/**
 * For DB2 LUW the accepted values for float variables are in the range:
 *                      -3.402E+38 to -1.175E-37 
 *                       0 
 *                       1.175E-37 to +3.402E+38
 */
public class FloatDataDb2LuwRange extends ImplicitTransformation
{

    public static final float UDB_MAX_REAL_VALUE = 3.402E38F;
    /**
     * This bound is larger than the smallest normal float, so values such as 1e-38 are still
     * raised to it.
     */
    public static final float UDB_MIN_REAL_VALUE = 1.175e-37F;

    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
            throws ImplicitTransformationException
    {
        if (data.isNull())
        {
            return;
        }
        FloatDataWrapper floatData = (FloatDataWrapper) data;
        float fltData = floatData.getFloat();
        // Zero is accepted; NaN fails every comparison below and is kept.
        if (fltData != 0)
        {
            if ((fltData > UDB_MAX_REAL_VALUE) || (fltData < -UDB_MAX_REAL_VALUE))
            {
                // Example: 3.4028E38, or positive infinity, becomes 3.402E38; the maximum is below
                // Float.MAX_VALUE, so some finite floats are clamped too.
                fltData = (fltData > 0) ? UDB_MAX_REAL_VALUE : -UDB_MAX_REAL_VALUE;
                // Read before setFloat so that the warning holds the value being replaced.
                String previousValue = data.asDebugString();
                floatData.setFloat(fltData);
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { previousValue, column.getColumnName(), data.asDebugString() }));
            }
            else if (((fltData> 0) && (fltData<UDB_MIN_REAL_VALUE)) || ((fltData<0) && (fltData>-UDB_MIN_REAL_VALUE)))
            {
                fltData = (fltData > 0) ? UDB_MIN_REAL_VALUE : -UDB_MIN_REAL_VALUE;
                String previousValue = data.asDebugString();
                floatData.setFloat(fltData);
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { previousValue, column.getColumnName(), data.asDebugString() }));
            }
        }
    }
}

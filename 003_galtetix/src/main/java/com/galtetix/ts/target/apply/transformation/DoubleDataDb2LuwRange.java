/*
 * Clamps a non-null double to the DB2 LUW bounds: magnitudes above the maximum are set to the
 * signed maximum and non-zero magnitudes below the minimum are raised to the signed minimum. Each
 * change adds a warning giving the value before and after and the column name.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

/**
 * For DB2 LUW the accepted values for double variables are in the range: -1.79769E+308 to -2.225E-307 0 +2.225E-307 to +1.79769E+308
 */
public class DoubleDataDb2LuwRange extends ImplicitTransformation
{

    public static final double UDB_MAX_DOUBLE_VALUE = 1.79769E308;
    public static final double UDB_MIN_DOUBLE_VALUE = 2.225e-307;

    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
            throws ImplicitTransformationException
    {
        if (data.isNull())
        {
            return;
        }
        DoubleDataWrapper doubleData = (DoubleDataWrapper) data;
        double dblData = doubleData.getDouble();
        // Zero is accepted and skipped; NaN fails every comparison below, so it also passes
        // unchanged.
        if (dblData!=0)
        {
            if ((dblData > UDB_MAX_DOUBLE_VALUE) || (dblData < -UDB_MAX_DOUBLE_VALUE))
            {
                // Example: 1.7977E308, or positive infinity, becomes 1.79769E308.
                dblData = (dblData > 0)? UDB_MAX_DOUBLE_VALUE : -UDB_MAX_DOUBLE_VALUE;
                // Captured before setDouble so that the warning pairs the old text with the new.
                String previousValue = data.asDebugString();
                doubleData.setDouble(dblData);
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { previousValue, column.getColumnName(), data.asDebugString()}));
            }
            else if (((dblData>0) && (dblData<UDB_MIN_DOUBLE_VALUE)) || ((dblData<0) && (dblData>-UDB_MIN_DOUBLE_VALUE)))
            {
                // Example: 1e-310 becomes 2.225e-307 and -1e-310 becomes -2.225e-307.
                dblData = (dblData>0) ? UDB_MIN_DOUBLE_VALUE : -UDB_MIN_DOUBLE_VALUE;
                String previousValue = data.asDebugString();
                doubleData.setDouble(dblData);
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { previousValue, column.getColumnName(), data.asDebugString()}));
            }
        }
    }
}

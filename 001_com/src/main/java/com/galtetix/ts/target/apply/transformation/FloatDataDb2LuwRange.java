/*
 * Clamps a non-null float value into the range set by UDB_MIN_REAL_VALUE and UDB_MAX_REAL_VALUE.
 * Magnitudes above the maximum are cut down to it, and non-zero magnitudes below the minimum are
 * raised up to it, with the sign kept in both cases. Each clamp adds an out-of-range warning
 * holding the old value, the column name and the new value.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class FloatDataDb2LuwRange extends ImplicitTransformation
{

    public static final float UDB_MIN_REAL_VALUE = 1.175e-38F;

    public static final float UDB_MAX_REAL_VALUE = 3.402E38F;

    protected void doTransform( ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics,
                                List<LocalizableString> warnings ) throws ImplicitTransformationException
    {
        if ( data.isNull() )
        {
            return;
        }

        FloatDataWrapper floatWrapper = (FloatDataWrapper) data;
        float floatValue = floatWrapper.getFloat();

        // By Java comparison rules, infinities fall into this branch and NaN falls into neither
        // branch. Example: 3.4025e38 is above 3.402E38, so it becomes 3.402E38, and -3.4025e38
        // becomes -3.402E38.
        if ( floatValue != 0 && ( floatValue > UDB_MAX_REAL_VALUE || floatValue < -UDB_MAX_REAL_VALUE ) )
        {
            floatValue = floatValue > 0 ? UDB_MAX_REAL_VALUE : -UDB_MAX_REAL_VALUE;
            // The debug string is taken before setFloat so that the warning shows the value before
            // the change.
            String previousValue = data.asDebugString();
            floatWrapper.setFloat( floatValue );
            warnings.add( new LocalizableString( ResourceKey.W_OUTOFRANGE_ERROR, new String[]
            { previousValue, column.getColumnName(), data.asDebugString() } ) );
        }
        else if ( ( floatValue > 0 && floatValue < UDB_MIN_REAL_VALUE ) || ( floatValue < 0 && floatValue > -UDB_MIN_REAL_VALUE ) )
        {
            // Example: 1e-40 becomes 1.175e-38 and -1e-40 becomes -1.175e-38. Zero matches neither
            // side of the test and stays 0.
            floatValue = floatValue > 0 ? UDB_MIN_REAL_VALUE : -UDB_MIN_REAL_VALUE;
            String previousValue = data.asDebugString();
            floatWrapper.setFloat( floatValue );
            warnings.add( new LocalizableString( ResourceKey.W_OUTOFRANGE_ERROR, new String[]
            { previousValue, column.getColumnName(), data.asDebugString() } ) );
        }
    }
}

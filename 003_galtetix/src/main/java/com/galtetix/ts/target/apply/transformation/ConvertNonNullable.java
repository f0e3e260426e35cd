/*
 * Replaces a null value with the wrapper's default when the target column does not accept nulls,
 * and records a warning; nullable columns and non-null values are left alone.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class ConvertNonNullable extends ImplicitTransformation
{
    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
    throws ImplicitTransformationException
    {
        if( data.isNull() && ! column.isNullable() )
        {
            data.setDefaultValue();
            // Formatted after setDefaultValue, so the message shows the substituted value.
            warnings.add(new LocalizableString(ResourceKey.TargetDataImage_NullIntoNonNullableField, new String[] { data.asDebugString() }));
        }
    }
}

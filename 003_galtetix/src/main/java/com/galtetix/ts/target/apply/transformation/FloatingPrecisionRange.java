/*
 * Base for transformations bounded by a floating-point range, where each subclass gives the range
 * through getMinValue and getMaxValue.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public abstract class FloatingPrecisionRange extends ImplicitTransformation
{
    /**
     * Makes no change to either the data or the warnings list.
     */
    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
    {
    }

    protected abstract double getMinValue();

    protected abstract double getMaxValue();
}

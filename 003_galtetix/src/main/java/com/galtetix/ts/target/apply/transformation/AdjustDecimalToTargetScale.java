/*
 * Rescales a non-null decimal column value to the column's declared scale, rounding half up, and
 * records a localized warning holding the product name, old value, old scale, column name, new
 * scale and new value. Null values and values already at the target scale pass through untouched.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.math.BigDecimal;
import java.util.List;

public class AdjustDecimalToTargetScale extends ImplicitTransformation
{
    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics,List<LocalizableString> warnings) throws ImplicitTransformationException
    {
        // Only checked when assertions are enabled; otherwise a wrong wrapper type fails at the
        // cast below, which sits outside the try, so that failure is not wrapped.
        assert (data instanceof DecimalDataWrapper);
        if( !data.isNull() )
        {
            DecimalDataWrapper decimalData = (DecimalDataWrapper)data;
            BigDecimal dataValue = decimalData.getDecimal();
            int sourceScale = dataValue.scale();
            int targetScale = column.getScale();
            if (sourceScale!=targetScale)
            {
                try
                {
                    BigDecimal newDataValue = dataValue;
                    // Example: 12.345 with target scale 2 becomes 12.35, and with target scale 4
                    // it becomes 12.3450; dataValue still holds the original for the warning.
                    newDataValue = newDataValue.setScale(targetScale, java.math.BigDecimal.ROUND_HALF_UP);
                    decimalData.setDecimal(newDataValue);
                    warnings.add(new LocalizableString(ResourceKey.TargetDataImage_SourceToTargetScale,
                                                       new String[] { TransformationServerProduct.getProductName(),dataValue.toPlainString(), Integer.toString(sourceScale), column.getColumnName(), Integer.toString(targetScale), newDataValue.toPlainString()}));
                }
                catch (RuntimeException exc)
                {
                    // Any runtime failure while rescaling or recording the warning surfaces as the
                    // checked transformation exception.
                    throw new ImplicitTransformationException(exc);
                }
            }
        }
    }
}

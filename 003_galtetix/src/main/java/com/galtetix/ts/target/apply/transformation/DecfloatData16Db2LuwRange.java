/*
 * Fits a non-null 16-digit DECFLOAT value into the DB2 LUW range before it is applied. Values
 * beyond the largest magnitude become the matching infinity, non-zero values closer to zero than
 * the smallest magnitude are raised to that smallest magnitude with the same sign, and in-range
 * values with more than sixteen significant digits are rounded. At most one of these adjustments
 * happens per call, and each adds a warning with the original value, the column name and the
 * replacement. Values reported as special skip every check.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.math.BigDecimal;
import java.util.List;

public class DecfloatData16Db2LuwRange extends ImplicitTransformation
{
    // Upper/Lower values for DECFLOAT data16 types
    private static final BigDecimalDecfloat UDB_MAX_DECFLOAT16_VALUE = new BigDecimalDecfloat("9.999999999999999E384");
    /**
     * The bounds are inclusive, because every test below is strict: a value equal to either limit
     * is kept.
     */
    private static final BigDecimalDecfloat UDB_MIN_DECFLOAT16_VALUE = new BigDecimalDecfloat("-9.999999999999999E384");
    // Smallest magnitude values for DECFLOAT data16 types
    private static final BigDecimalDecfloat UDB_MIN_POSITIVE_NUMBER_EXPONENT_VALUE = new BigDecimalDecfloat("1.0E-383");
    /**
     * Example: 5E-390 is positive and below 1.0E-383, so it is stored as 1.0E-383 rather than
     * flushed to zero; zero itself fails both sign tests and is kept.
     */
    private static final BigDecimalDecfloat UDB_MIN_NEGATIVE_NUMBER_EXPONENT_VALUE = new BigDecimalDecfloat("-1.0E-383");
    // Maximum number of significant decimal digits (precision) for DECFLOAT data16 types. 
    private static final int UDB_MAX_DECFLOAT16_PRECISION = 16;

    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
            throws ImplicitTransformationException
    {
        if( data.isNull() ) return;
        DecfloatDataWrapper wrapper = (DecfloatDataWrapper)data;
        BigDecimalDecfloat bdd = wrapper.getDecfloat();

        if ( !bdd.isSpecial() )
        {
            // Example: 1.5E385 exceeds the maximum and becomes positive infinity, and the
            // precision check at the end of the chain is then skipped for this value.
            if ( bdd.compareTo( UDB_MAX_DECFLOAT16_VALUE ) == 1 )
            {
                wrapper.setDecfloat( BigDecimalDecfloat.BdPositiveInfinity );
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { bdd.toString(), column.getColumnName(), BigDecimalDecfloat.BdPositiveInfinity.toString() }));
            }
            else if ( bdd.compareTo( UDB_MIN_DECFLOAT16_VALUE ) == -1 )
            {
                wrapper.setDecfloat( BigDecimalDecfloat.BdNegativeInfinity );
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { bdd.toString(), column.getColumnName(), BigDecimalDecfloat.BdNegativeInfinity.toString() }));
            }
            else if ( bdd.compareTo( BigDecimalDecfloat.ZERO ) == 1 && bdd.compareTo( UDB_MIN_POSITIVE_NUMBER_EXPONENT_VALUE ) == -1 )
            {
                wrapper.setDecfloat( UDB_MIN_POSITIVE_NUMBER_EXPONENT_VALUE );
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { bdd.toString(), column.getColumnName(), UDB_MIN_POSITIVE_NUMBER_EXPONENT_VALUE.toString() }));
            }
            else if ( bdd.compareTo( BigDecimalDecfloat.ZERO ) == -1 && bdd.compareTo( UDB_MIN_NEGATIVE_NUMBER_EXPONENT_VALUE ) == 1 )
            {
                wrapper.setDecfloat( UDB_MIN_NEGATIVE_NUMBER_EXPONENT_VALUE );
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { bdd.toString(), column.getColumnName(), UDB_MIN_NEGATIVE_NUMBER_EXPONENT_VALUE.toString() }));
            }
            else if( bdd.precision() > UDB_MAX_DECFLOAT16_PRECISION )
            {
                // Rounding parses the text form into a BigDecimal under the math context
                // TsUdbEnvironment supplies for this type, then builds a new BigDecimalDecfloat
                // from the result; the same rounded text serves as the replacement value in the
                // warning.
                BigDecimal bigDecPrecision16 = new BigDecimal( bdd.toString(), TsUdbEnvironment.getDecfloat16MathContext() );
                String bigDecPrecision16String = bigDecPrecision16.toString();
                BigDecimalDecfloat bigDecDecfloatPrecision16 = new BigDecimalDecfloat( bigDecPrecision16String );
                wrapper.setDecfloat( bigDecDecfloatPrecision16 );
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { bdd.toString(), column.getColumnName(), bigDecPrecision16String }));
            }
        }
    }
}

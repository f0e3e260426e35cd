/*
 * Rounds a non-null 34-digit DECFLOAT value whose precision exceeds 34 significant digits, using
 * the math context supplied by TsUdbEnvironment, and records a warning with the original value,
 * the column name and the rounded result. No range limits are applied here, and special values and
 * values within the digit limit are left unchanged.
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

public class DecfloatData34Db2LuwRange extends ImplicitTransformation
{
    // Maximum number of significant decimal digits (precision) for DECFLOAT data34 types. 
    private static final int UDB_MAX_DECFLOAT34_PRECISION = 34;

    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
            throws ImplicitTransformationException
    {
        if( data.isNull() ) return;
        DecfloatDataWrapper wrapper = (DecfloatDataWrapper)data;
        BigDecimalDecfloat bdd = wrapper.getDecfloat();

        if ( !bdd.isSpecial() ){
            // Example: a value with 35 significant digits is rebuilt from its text form under the
            // math context and stored back, while one with exactly 34 passes as is.
            if( bdd.precision() > UDB_MAX_DECFLOAT34_PRECISION )
            {
                BigDecimal bigDecPrecision34 = new BigDecimal( bdd.toString(), TsUdbEnvironment.getDecfloat34MathContext() );
                String bigDecPrecision34String = bigDecPrecision34.toString();
                BigDecimalDecfloat bigDecDecfloatPrecision34 = new BigDecimalDecfloat( bigDecPrecision34String );
                wrapper.setDecfloat( bigDecDecfloatPrecision34 );
                warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new String[] { bdd.toString(), column.getColumnName(), bigDecPrecision34String }));
            }
        }
    }
}

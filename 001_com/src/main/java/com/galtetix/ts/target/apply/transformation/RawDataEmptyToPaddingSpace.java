/*
 * Replaces an empty inline binary value in a non-nullable column with a single zero byte. Null
 * values, non-empty values, nullable columns and data that is not inline are left unchanged.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class RawDataEmptyToPaddingSpace extends ImplicitTransformation
{

    /**
     * A one-byte array holding 0, built once in the static block and passed to setBytes for every
     * replaced value.
     */
    static final byte[] paddedVals;

    static
    {
        paddedVals = new byte[1];
        paddedVals[0] = (byte) 0;
    }

    protected void doTransform( ColumnIF col, ReusableDataWrapper data,
                                CharsetCharacteristics targetCharset,
                                List<LocalizableString> issuedWarnings )
                    throws ImplicitTransformationException
    {
        BinaryDataWrapper binaryData = (BinaryDataWrapper) data;

        // Only inline data is examined. Binary data held any other way passes through with no
        // check at all.
        if ( binaryData.isInline() )
        {
            doTransformRawData( col, binaryData, targetCharset, issuedWarnings );
        }
    }

    protected void doTransformRawData( ColumnIF col, BinaryDataWrapper binaryData,
                                       CharsetCharacteristics targetCharset,
                                       List<LocalizableString> issuedWarnings )
                    throws ImplicitTransformationException
    {
        if ( binaryData.isNull() )
        {
            return;
        }

        // Example: a zero-length value in a NOT NULL column becomes one byte of value 0, while the
        // same value in a nullable column stays empty.
        if ( binaryData.getLength() == 0 && !col.isNullable() )
        {
            binaryData.setBytes( paddedVals );
        }

    }
}

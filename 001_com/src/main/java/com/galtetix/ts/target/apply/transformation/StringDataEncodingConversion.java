/*
 * Converts string column data into the target charset. An inline value is converted with
 * EncodingConversionService when its charset characteristics object is not the target one. Its
 * bytes are then replaced and the new byte length is added to the translated-byte count. A value
 * that is not inline is treated as a CLOB: the CLOB is asked to convert itself and the count it
 * reports is added. Both paths call issueWarning when the encodings differ, and by default that
 * call does nothing.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;

import java.io.IOException;
import java.util.List;

public class StringDataEncodingConversion extends ImplicitTransformation
{

    protected void doTransform( ColumnIF col, ReusableDataWrapper data, CharsetCharacteristics targetCharset,
                                List<LocalizableString> issuedWarnings ) throws ImplicitTransformationException
    {
        // Every value reaching this step must be a StringDataWrapper. A value that is not inline
        // must also be a ClobDataWrapper, or one of the casts throws a ClassCastException.
        StringDataWrapper sData = (StringDataWrapper) data;
        if ( sData.isInline() )
        {
            doTransformStringData( col, targetCharset, sData, issuedWarnings );
        }
        else
        {
            ClobDataWrapper dataWrapper = (ClobDataWrapper) sData;
            ClobData clob = dataWrapper.getClob();

            try
            {
                String targetCharsetName = targetCharset.getCharset().name();
                String clobEncodingName = clob.getEncodingName();
                // Encodings are compared by name only to decide about the warning. The conversion
                // call below is made in every case, and the CLOB decides for itself whether
                // anything needs converting.
                if ( !clobEncodingName.equals( targetCharsetName ) )
                {
                    issueWarning( col, clobEncodingName, targetCharsetName, issuedWarnings );
                }

                long numBytesTranslated = clob.convertToTargetEncodingIfNecessary( targetCharsetName );
                sData.incNumBytesTranslated( numBytesTranslated );
            }
            catch ( IOException ioe )
            {
                // An I/O failure during CLOB conversion reaches the caller as an
                // ImplicitTransformationException.
                throw new ImplicitTransformationException( ioe );
            }
        }
    }

    private void doTransformStringData( ColumnIF col, CharsetCharacteristics targetCharset,
                                        StringDataWrapper sData, List<LocalizableString> issuedWarnings )
    {
        if ( sData.isNull() )
        {
            return;
        }

        CharsetCharacteristics srcCharacteristics = sData.getDataCharsetCharacteristics();
        // The comparison is by reference, so two separate characteristics objects for the same
        // charset still cause a conversion and a warning.
        if ( srcCharacteristics != targetCharset )
        {
            issueWarning( col, srcCharacteristics.getCharset().name(),
                          targetCharset.getCharset().name(), issuedWarnings );
            byte[] convertedData = EncodingConversionService.convert( sData.getBytes(), srcCharacteristics,
                                                                      targetCharset );
            sData.setStringBytes( convertedData, targetCharset );
            // Adds the length of getBytes() read after setStringBytes, which is the converted
            // size. Example: 3 source bytes that become 6 target bytes add 6.
            sData.incNumBytesTranslated( sData.getBytes().length );
        }
    }

    // No warning by default; subclasses may report the conversion.
    protected void issueWarning( ColumnIF col, String srcEnc, String targetEnc,
                                 List<LocalizableString> issuedWarnings )
    {
    }
}

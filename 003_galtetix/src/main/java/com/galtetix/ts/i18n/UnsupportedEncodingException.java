/*
 * Builds its message from the EncodingNotSupported resource, with the encoding name as argument
 * {0} and the product name as argument {1}.
 */
package com.galtetix.ts.i18n;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.TSUtils;

/**
 * Thrown to indicate that an encoding specified in an encoding property was not supported by this JVM.
 */
public class UnsupportedEncodingException extends CdcException
{
    private static final long serialVersionUID = 1L;

    public UnsupportedEncodingException(String encodingName)
    {
        // The String array is already an Object[], so the varargs constructor takes it as the
        // argument list itself rather than as a single argument.
        super(new LocalizableString(ResourceKey.UnsupportedEncodingException_EncodingNotSupported,
            new String[] { encodingName, TransformationServerProduct.getProductName() }));
    }

    public UnsupportedEncodingException(String encodingName, Throwable cause)
    {
        // Besides passing the Throwable to CdcException, this attaches the cause's localizable
        // message as the LocalizableString cause.
        super(new LocalizableString(ResourceKey.UnsupportedEncodingException_EncodingNotSupported,
            new String[] { encodingName, TransformationServerProduct.getProductName() }, TSUtils
                .getLocalizableExceptionMessage(cause)), cause);
    }
}

/*
 * Signals that the JVM has no charset for a native encoding. Each constructor builds a localizable
 * message from the product name, whichever of the native name and id is known, and the IANA name
 * taken from the CharsetCharacteristics. It also passes that IANA name to the superclass
 * separately.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

/**
 * Extends UnsupportedEncodingException to handle the various different types of UnsupportedEncodingExceptions that are thrown.
 *
 */
public class JvmUnsupportedEncodingException extends UnsupportedEncodingException
{
    private static final long serialVersionUID = 1L;

    /**
     * Used when both the id and the name are known; the message arguments are, in order, the
     * product name, the native name, the id as decimal text and the IANA name.
     */
    public JvmUnsupportedEncodingException(int nativeEncodingId, String nativeEncodingName, CharsetCharacteristics characteristics)
    {
        super(nativeEncodingId, nativeEncodingName, new LocalizableString(ResourceKey.JvmUnsupportedEncodingException_NoSupportExistsNameandId, new String[]{TransformationServerProduct.getProductName(), nativeEncodingName, String.valueOf(nativeEncodingId), characteristics.getIanaEncodingName()}), characteristics.getIanaEncodingName());
    }

    /**
     * Name-only form: it uses the resource key that takes no id argument, so the message arguments
     * are the product name, the native name and the IANA name.
     */
    public JvmUnsupportedEncodingException(String nativeEncodingName, CharsetCharacteristics characteristics)
    {
        super(nativeEncodingName, new LocalizableString(ResourceKey.JvmUnsupportedEncodingException_NoSupportExistsName, new String[]{TransformationServerProduct.getProductName(), nativeEncodingName, characteristics.getIanaEncodingName()}), characteristics.getIanaEncodingName());
    }

    /**
     * Id-only form; characteristics must be non-null in all three constructors, because
     * getIanaEncodingName is called on it.
     */
    public JvmUnsupportedEncodingException(int nativeEncodingId, CharsetCharacteristics characteristics)
    {
        super(nativeEncodingId, new LocalizableString(ResourceKey.JvmUnsupportedEncodingException_NoSupportExistsId, new String[]{TransformationServerProduct.getProductName(), String.valueOf(nativeEncodingId), characteristics.getIanaEncodingName()}), characteristics.getIanaEncodingName());
    }
}

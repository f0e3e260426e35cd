package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * UnmappedEncodingException is raised when no mapping exists between a native
 * encoding and a Java encoding.
 */
public class UnmappedEncodingException extends UnsupportedEncodingException
{
    private static final long serialVersionUID = 1L;

	/**
     * Initializes a new instance of the UnmappedEncodingException type specifying a message including the identifier, name, and product name.
     * 
     * @param nativeEncodingId native encoding identifier.
     * @param nativeEncodingName native encoding name.
     */
    public UnmappedEncodingException(final int nativeEncodingId, final String nativeEncodingName)
    {
        // Message arguments in order: product name, native name, native id.
        super(nativeEncodingId, nativeEncodingName, new LocalizableString(
                ResourceKey.UnmappedEncodingException_NoMappingExistsIdAndName, new String[] {
                        TransformationServerProduct.getProductName(), nativeEncodingName, String.valueOf(nativeEncodingId) }));
    }

    /**
     * Initializes a new instance of the UnmappedEncodingException type specifying a message including the name and product name.
     * 
     * @param nativeEncodingName native encoding name.
     */
    public UnmappedEncodingException(final String nativeEncodingName)
    {
        // Passes no id, so getNativeEncodingId returns -1.
        super(nativeEncodingName, new LocalizableString(
                ResourceKey.UnmappedEncodingException_NoMappingExistsName, new String[] {
                        TransformationServerProduct.getProductName(), nativeEncodingName }));
    }
    
    /**
     * Initializes a new instance of the UnmappedEncodingException type specifying a message including the identifier and product name.
     * 
     * @param nativeEncodingId native encoding identifier.
     */
    public UnmappedEncodingException(final int nativeEncodingId)
    {
        // Passes no name, so getNativeEncodingName returns "".
        super(nativeEncodingId, new LocalizableString(
                ResourceKey.UnmappedEncodingException_NoMappingExistsId, new String[] {
                        TransformationServerProduct.getProductName(), String.valueOf(nativeEncodingId) }));
    }
}

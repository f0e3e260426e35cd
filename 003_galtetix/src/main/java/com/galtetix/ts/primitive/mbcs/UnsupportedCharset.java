/*
 * Serializable description of a charset that cannot be used. It bundles a localized error message,
 * the native charset id and name, the IANA name, a list of substitute options, and which encoding
 * region is affected.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.i18n.LocalizableString;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes these field values, so it succeeds only if the message,
 * the list and its options are serializable too.
 */
public class UnsupportedCharset implements Serializable {
	
    private LocalizableString errorMessage;
    private int nativeCharsetId;
    private String nativeCharsetName;
    private String ianaName;
    private List<CharsetOption> substituteOptions;
    private CharsetRegion charsetRegion;
    
    /**
     * Tells whether the problem lies in the default database encoding or in the national database
     * encoding.
     */
    public enum CharsetRegion {DEFAULT_DATABASE_ENCODING, NATIONAL_DATABASE_ENCODING};

    public UnsupportedCharset(LocalizableString errorMessage, 
                              int nativeCharsetId,
                              String nativeCharsetName,
                              String ianaName,
                              List<CharsetOption> substituteOptions,
                              CharsetRegion charsetRegion)
    {
        this.errorMessage = errorMessage;
        this.nativeCharsetId = nativeCharsetId;
        this.nativeCharsetName = nativeCharsetName;
        this.ianaName = ianaName;
        // The list is kept by reference and returned as is by getSubstituteOptions, so changes
        // made by the caller show through here.
        this.substituteOptions = substituteOptions;
        this.charsetRegion = charsetRegion;
    }

    public LocalizableString getErrorMessage()
    {
        return errorMessage;
    }

    public int getNativeCharsetId()
    {
        return nativeCharsetId;
    }

    public String getNativeCharsetName()
    {
        return nativeCharsetName;
    }

    public String getIANAName()
    {
        return ianaName;
    }
    
    public List<CharsetOption> getSubstituteOptions()
    {
        return substituteOptions;
    }
    
    public CharsetRegion getCharsetRegion()
    {
    	return charsetRegion;
    }
}

package com.galtetix.ts.util;

import com.galtetix.ts.i18n.LocalizableString;

/**
 * UnsupportedEncodingException represents an encoding that is not supported in this version of the product.
 */
public class UnsupportedEncodingException extends EnvironmentUserException
{
    private static final long serialVersionUID = 1L;
	/**
	 * Native encoding identifier.
	 */
    private int nativeEncodingId;
    
    /**
     * Native encoding name.
     */
    private String nativeEncodingName;
    
    /**
     * Encoding IANA name.
     */
    private String ianaName;
    
    
	/**
     * Initializes a new instance of the UnsupportedEncodingException type specifying the LocalizableString, identifier, and name of the encoding that is not supported.
     * 
	 * @param nativeEncodingId native encoding identifier.
	 * @param nativeEncodingName native encoding name.
     * @param msg localized string of the error that occurred.
     */
    public UnsupportedEncodingException(final int nativeEncodingId,
        final String nativeEncodingName, final LocalizableString msg)
    {
        // An unknown IANA name is stored as "", not null.
        super(msg);
        this.nativeEncodingId = nativeEncodingId;
        this.nativeEncodingName = nativeEncodingName;
        this.ianaName = ""; //$NON-NLS-1$
    }
    
    /**
     * Initializes a new instance of the UnsupportedEncodingException type specifying the LocalizableString, identifier, name and IANA of the encoding that is not supported.
     * 
     * @param nativeEncodingId native encoding identifier.
     * @param nativeEncodingName native encoding name.
     * @param msg localized string of the error that occurred.
     * @param ianaName encoding IANA name.
     */
    public UnsupportedEncodingException(final int nativeEncodingId,
        final String nativeEncodingName, final LocalizableString msg, final String ianaName)
    {
        super(msg);
        this.nativeEncodingId = nativeEncodingId;
        this.nativeEncodingName = nativeEncodingName;
        this.ianaName = ianaName;
    }

    /**
     * Initializes a new instance of the UnsupportedEncodingException type specifying the LocalizableString, identifier, and IANA of the encoding that is not supported.
     * 
     * @param nativeEncodingId native encoding identifier.
     * @param msg localized string of the error that occurred.
     * @param ianaName encoding IANA name.
     */
    public UnsupportedEncodingException(final int nativeEncodingId, final LocalizableString msg, final String ianaName)
    {
        super(msg);
        this.nativeEncodingId = nativeEncodingId;
        // Without a native name the name is stored as "".
        this.nativeEncodingName = ""; //$NON-NLS-1$
        this.ianaName = ianaName;
    }
    
    
    /**
     * Returns a value that is the ordinal representation of the encoding that is not supported.
     * 
     * @return the ordinal of the encoding that is not supported.
     */
    public int getNativeEncodingId()
    {
        // The value is -1 when the exception was built from a name only.
        return this.nativeEncodingId;
    }

    /**
     * Initializes a new instance of the UnsupportedEncodingException type specifying the LocalizableString and identifier of the encoding that is not supported.
     * 
     * @param nativeEncodingId native encoding identifier.
     * @param msg localized string of the error that occurred.
     */
    public UnsupportedEncodingException(final int nativeEncodingId, final LocalizableString msg)
    {
        super(msg);
        this.nativeEncodingId = nativeEncodingId;
        this.nativeEncodingName = ""; //$NON-NLS-1$
        this.ianaName = ""; //$NON-NLS-1$
    }

    /**
     * Initializes a new instance of the UnsupportedEncodingException type specifying the LocalizableString a name of the encoding that is not supported.
     * 
     * @param nativeEncodingName native encoding name.
     * @param msg localized string of the error that occurred.
     * @param ianaName encoding IANA name.
     */
    public UnsupportedEncodingException(final String nativeEncodingName, final LocalizableString msg, final String ianaName)
    {
        super(msg);
        // -1 marks an unknown native id.
        this.nativeEncodingId = -1;
        this.nativeEncodingName = nativeEncodingName;
        this.ianaName = ianaName;
    }

    /**
     * Initializes a new instance of the UnsupportedEncodingException type specifying the LocalizableString and name of the encoding that is not supported.
     * 
     * @param nativeEncodingName native encoding name.
     * @param msg localized string of the error that occurred.
     */
    public UnsupportedEncodingException(final String nativeEncodingName, final LocalizableString msg)
    {
        super(msg);
        this.nativeEncodingId = -1;
        this.nativeEncodingName = nativeEncodingName;
        this.ianaName = ""; //$NON-NLS-1$
    }

    /**
     * Returns the name of the native encoding that is not supported.
     * 
     * @return the name of the native encoding that is not supported.
     */
    public String getNativeEncodingName()
    {
        // The value is "" when the exception was built from an id only.
        return this.nativeEncodingName;
    }
    
    /**
     * Returns the IANA name of the encoding that is not supported.
     * 
     * @return the IANA name of the encoding that is not supported.
     */
    public String getIANAName()
    {
        // The value is "" unless an IANA name was supplied.
        return this.ianaName;
    }
}

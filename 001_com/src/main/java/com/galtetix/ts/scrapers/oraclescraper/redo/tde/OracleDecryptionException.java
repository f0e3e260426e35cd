/*
 * Checked exception for failures in TDE key and data decryption. Each constructor passes its
 * arguments unchanged to the matching CdcException constructor. The message therefore comes from a
 * resource key or localizable string, and an underlying failure can travel as the cause.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * This Exception class is only for Oracle Decryption related exception
 */
public class OracleDecryptionException extends CdcException
{
    private static final long serialVersionUID = 3268706277482585025L;

    public OracleDecryptionException(CdcException cdcException)
    {
        super(cdcException);
    }

    public OracleDecryptionException(ResourceKey rkey, Object[] parms, Throwable t)
    {
        super(rkey, parms, t);
    }

    public OracleDecryptionException(ResourceKey errorKey, Object[] parms)
    {
        super(errorKey, parms);
    }

    public OracleDecryptionException(ResourceKey errorKey, Throwable ex)
    {
        super(errorKey, ex);
    }

    public OracleDecryptionException(LocalizableString ls, Throwable t)
    {
        super(ls, t);
    }

    public OracleDecryptionException(ResourceKey errorKey)
    {
        super(errorKey);
    }

    /**
     * The decryption classes call this with the caught JCE or decoding exception, such as
     * BadPaddingException or IOException, kept as the cause.
     */
    public OracleDecryptionException(Throwable cause)
    {
        super(cause);
    }

    public OracleDecryptionException(LocalizableString ls)
    {
        super(ls);
    }
}

package com.galtetix.ts.i18n;

import com.galtetix.ts.util.TSUtils;

import java.io.IOException;

/**
 * InternalIOException carries a CdcException through code that expects an IOException.
 */
public class InternalIOException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies both message texts. The IOException itself is built with no message or cause.
     */
    private CdcException cdcException;

    /**
     * Call with an existing instance of a CdcException.
     * @param cdcException
     */
    public InternalIOException(CdcException cdcException) {
        // Null is not rejected, but both message getters would then throw NullPointerException.
        this.cdcException = cdcException;
    }

    /**
     * Generate a new CdcIOException following the style of an IOException.
     */
    public InternalIOException(LocalizableString message) {
        cdcException = new CdcIOException(message);
    }

    public InternalIOException(ResourceKey key) {
        this(new LocalizableString(key));
    }

    /**
     * Generate a new CdcIOException following the style of an IOException.
     */
    public InternalIOException(LocalizableString message, Throwable cause) {
        cdcException = new CdcIOException(message, cause);
    }

    /**
     * Returns the wrapped message localized with the default resource bundle.
     */
    @Override
    public String getLocalizedMessage() {
        // Uses the default-locale bundle, whereas getMessage always renders in English.
        return cdcException.getLocalizableMessage().getLocalizedString(TSUtils.getResourceBundle());
    }
    public CdcException getCdcException() {
        return cdcException;
    }
    
    @Override
    public String getMessage() {
        // Returns English text, not the encoded form that CdcException.getMessage returns.
        return cdcException.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle());
    }
}

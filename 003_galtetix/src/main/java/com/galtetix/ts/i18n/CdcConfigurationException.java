package com.galtetix.ts.i18n;

/**
 * Thrown to indicate that an error in the configuration of a TransformationServer MVP product was encountered.
 */
public class CdcConfigurationException extends CdcException {
    
    
    private static final long serialVersionUID = 1L;
    
    public CdcConfigurationException (LocalizableString message) {
        super(message);
    }
    
    public CdcConfigurationException (LocalizableString message, Throwable cause) {
        super(message, cause);
    }
    
    public CdcConfigurationException(Throwable cause) {
        super(cause);
    }
    
    /**
     * For any CdcException cause this overload wins, so the cause's key and arguments are kept
     * rather than its English text being wrapped.
     */
    public CdcConfigurationException(CdcException cause) {
        super(cause);
    }
    
}

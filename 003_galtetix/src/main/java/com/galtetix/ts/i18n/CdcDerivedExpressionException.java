/*
 * Exception type for derived-expression failures. Each constructor hands its message and any cause
 * straight to CdcException, which keeps the LocalizableString and stores its encoded form as the
 * plain message.
 */
package com.galtetix.ts.i18n;

/**
 * Base class for all exceptions thrown within TransformationServerDerivedExpression class.
 */
public class CdcDerivedExpressionException extends CdcException {

    private static final long serialVersionUID = 1;

    public CdcDerivedExpressionException(LocalizableString localizableString) {
        super(localizableString);
    }

    public CdcDerivedExpressionException(LocalizableString localizableString, Throwable throwable) {
        super(localizableString, throwable);
    }

    public CdcDerivedExpressionException(LocalizableString message, CdcException cause) {
        super(message, cause);
    }

}

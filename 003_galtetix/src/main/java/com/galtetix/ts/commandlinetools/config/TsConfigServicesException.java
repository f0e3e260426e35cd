/*
 * Exception for problems with the product's services, built on CdcException.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

public class TsConfigServicesException extends CdcException {
    private static final long serialVersionUID = 1L;

    /**
     * Builds the message from the services problem resource key, with the product name as its
     * parameter and the localizable message of e as the extra argument, and keeps e as the cause.
     */
    public TsConfigServicesException(Exception e) {
        super(new LocalizableString(
                ResourceKey.ConfigConstants_TSServiceProblemReason,
                new Object[] { TransformationServerProduct
                        .getProductName() },
                TSUtils.getLocalizableExceptionMessage(e)), e);
    }

    public TsConfigServicesException(LocalizableString locString, Throwable cause) {
        super(locString, cause);
    }

	public TsConfigServicesException(LocalizableString locString) {
		super(locString);
	}

}

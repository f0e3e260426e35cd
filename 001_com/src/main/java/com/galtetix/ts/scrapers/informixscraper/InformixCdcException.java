/*
 * Gives the Informix scraper its own CdcException type. Each constructor hands its arguments
 * unchanged to the CdcException constructor with the same shape, so the resource-key,
 * localized-message and cause forms behave as the base class defines them.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

/**
 * Exception raised by the Informix scraper.
 */
public class InformixCdcException extends CdcException {
	public InformixCdcException(ModuleResourceKey rkey) {
		super(rkey);
	}

	public InformixCdcException(ModuleResourceKey rkey, Object[] parms) {
		super(rkey, parms);
	}

	public InformixCdcException(ModuleResourceKey rkey, Throwable cause) {
		super(rkey, cause);
	}

	public InformixCdcException(ModuleResourceKey rkey, Object[] parms, Throwable cause) {
		super(rkey, parms, cause);
	}

	public InformixCdcException(LocalizableString message) {
		super(message);
	}

	/**
	 * A CdcException cause selects this overload rather than the generic Throwable one below.
	 */
	public InformixCdcException(CdcException cause) {
		super(cause);
	}

	public InformixCdcException(Throwable cause) {
		super(cause);
	}

	public InformixCdcException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}
}

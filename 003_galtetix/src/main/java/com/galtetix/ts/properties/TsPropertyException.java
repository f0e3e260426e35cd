package com.galtetix.ts.properties;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Intended to reflect a base class for exceptions related to TS properties.
 *
 */
public abstract class TsPropertyException extends CdcException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The class is abstract, so callers throw a concrete subclass. Each constructor passes
	 * straight to CdcException.
	 */
	public TsPropertyException(LocalizableString message) {
		super(message);
	}

	public TsPropertyException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}

	public TsPropertyException(Throwable cause) {
		super(cause);
	}

	public TsPropertyException(CdcException cause) {
		super(cause);
	}

}

/*
 * Signals charset errors as a CdcException carrying a LocalizableString message, a cause, or both.
 * Each constructor only passes its arguments to the matching superclass constructor.
 */
package com.galtetix.ts.util.oracle;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class OracleCharsetException extends CdcException {

	/**
	 * A generated serialVersionUID for use with Serializable class.
	 */
	private static final long serialVersionUID = 1L;

	public OracleCharsetException(LocalizableString message) {
		super(message);
	}

	public OracleCharsetException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}

	public OracleCharsetException(Throwable cause) {
		super(cause);
	}
}

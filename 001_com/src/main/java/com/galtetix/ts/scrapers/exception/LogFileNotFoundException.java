/*
 * Exception for a log file that cannot be found. Each constructor passes its resource key,
 * localizable message or cause straight to CdcException. Because of Java overload resolution, a
 * CdcException cause goes to the CdcException constructor and any other Throwable goes to the
 * Throwable constructor.
 */
package com.galtetix.ts.scrapers.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class LogFileNotFoundException extends CdcException {

	private static final long serialVersionUID = 8977852578479008928L;

	public LogFileNotFoundException(ModuleResourceKey rkey) {
		super(rkey);
	}

	public LogFileNotFoundException(LocalizableString message) {
		super(message);
	}

	public LogFileNotFoundException(CdcException cause) {
		super(cause);
	}

	public LogFileNotFoundException(Throwable cause) {
		super(cause);
	}

	public LogFileNotFoundException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}
}

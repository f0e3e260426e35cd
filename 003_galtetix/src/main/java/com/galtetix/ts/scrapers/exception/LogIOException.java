/*
 * Signals an I/O failure while accessing log files; its three constructors pass a localizable
 * message, a cause, or both straight to CdcException.
 */
package com.galtetix.ts.scrapers.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * An I/O error occurred when accessing the log files.
 *
 */
public class LogIOException extends CdcException {

	private static final long serialVersionUID = 1376804158132542817L;

	public LogIOException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}

	public LogIOException(LocalizableString message) {
		super(message);
	}

	public LogIOException(Throwable e) {
		super(e);
	}

}

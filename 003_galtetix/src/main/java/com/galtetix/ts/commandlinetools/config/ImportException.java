/*
 * A CdcException subtype whose two constructors hand a LocalizableString message, and optionally a
 * cause, straight to the superclass.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class ImportException extends CdcException {

	/**
	 * default version UID
	 */
	private static final long	serialVersionUID	= 1L;

	public ImportException(LocalizableString message) {
		super(message);
	}

	public ImportException(LocalizableString message, Throwable e) {
		super(message, e);
	}
}

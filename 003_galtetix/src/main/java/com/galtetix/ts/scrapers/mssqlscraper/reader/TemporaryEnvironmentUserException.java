package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Special exception that indicates that the error condition might be resolved if we simply wait
 * and try again.
 */
class TemporaryEnvironmentUserException extends EnvironmentUserException {
	
	private static final long serialVersionUID = 1L;

    /**
     * The retry wrapper retries only on this subtype; a plain EnvironmentUserException fails at
     * once.
     */
    public TemporaryEnvironmentUserException(LocalizableString msg) {
		super(msg);
	}
}

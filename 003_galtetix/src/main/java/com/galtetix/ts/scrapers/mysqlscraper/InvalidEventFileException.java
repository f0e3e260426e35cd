/*
 * Exception raised for binlog files that cannot be opened or read, built from a localizable
 * message, a cause, or both.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class InvalidEventFileException extends CdcException {

	InvalidEventFileException(LocalizableString message) {
		super(message);
	}

	InvalidEventFileException(Throwable e) {
		super(e);
	}

	InvalidEventFileException(LocalizableString s, Throwable e) {
		super(s, e);
	}

}

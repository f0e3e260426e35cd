package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Thrown when there are problems with the events file.
 */
public class InvalidEventFileException extends CdcException {
	/**
	 * Only the LocalizableString constructor is public. The Throwable forms are reserved for code
	 * in this package, such as BinaryFileInputStream wrapping an IOException.
	 */
	private static final long serialVersionUID = 6081256008641321211L;

	/**
	 * Constructor that takes a Localizable String argument.
	 * 
	 * @param s the localizable string
	 */
	public InvalidEventFileException(LocalizableString s) {
		super(s);
	}

	/**
	 * Constructor that takes a Throwable argument.
	 * 
	 * @param e the thrown exception
	 */
	InvalidEventFileException(Throwable e) {
		super(e);
	}

	/**
	 * Constructor that takes a Localizable String and a Throwable argument.
	 * 
	 * @param s the localizable string
	 * @param e the thrown exception
	 */
	InvalidEventFileException(LocalizableString s, Throwable e) {
		super(s, e);
	}

}

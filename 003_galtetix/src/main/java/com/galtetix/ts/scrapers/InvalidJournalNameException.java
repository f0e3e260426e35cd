package com.galtetix.ts.scrapers;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Thrown by methods checking journal names when a journal name is not valid.
 */
public class InvalidJournalNameException extends CdcException
{
	/**
	 * Passes the LocalizableString message unchanged to CdcException.
	 */
	public InvalidJournalNameException(LocalizableString string)
	{
		super(string);
	}
}

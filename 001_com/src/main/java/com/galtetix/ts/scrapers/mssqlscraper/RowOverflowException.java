/*
 * An exception type in the CdcException hierarchy. Each constructor passes its resource key, with
 * optional message arguments, or a localized message with a cause, unchanged to the superclass.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class RowOverflowException extends CdcException {

	public RowOverflowException(ModuleResourceKey rkey) {
		super(rkey);
	}

	public RowOverflowException(ModuleResourceKey rkey, Object[] parms) {
		super(rkey, parms);
	}

	public RowOverflowException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}
}

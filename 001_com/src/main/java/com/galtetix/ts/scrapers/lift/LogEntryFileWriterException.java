/*
 * Signals failures while writing log entries to temporary files, as a CdcException subtype; every
 * constructor forwards its arguments unchanged to the CdcException constructor with the same
 * parameters.
 */
package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

/**
 * Callers pick a constructor by what they hold: a resource key with optional parameters, a
 * localized message, or only a cause.
 */
public class LogEntryFileWriterException extends CdcException {

	private static final long serialVersionUID = 6780732534072491200L;
	
	public LogEntryFileWriterException(ModuleResourceKey rkey) {
		super(rkey);
	}
	public LogEntryFileWriterException(ModuleResourceKey rkey, Object[] parms) {
		super(rkey, parms);
	}
	public LogEntryFileWriterException(ModuleResourceKey rkey, Throwable cause) {
		super(rkey, cause);
	}
	public LogEntryFileWriterException(ModuleResourceKey rkey, Object[] parms, Throwable cause) {
		super(rkey, parms, cause);
	}
	public LogEntryFileWriterException(LocalizableString message) {
		super(message);
	}
	public LogEntryFileWriterException(CdcException cause) {
		super(cause);
	}	
	public LogEntryFileWriterException(Throwable cause) {
		super(cause);
	}
	public LogEntryFileWriterException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}

}

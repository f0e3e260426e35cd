/*
 * Signals failures while reading log entries back from temporary files, as a CdcException subtype
 * whose constructors each pass their arguments unchanged to the CdcException constructor with the
 * same parameters.
 */
package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

/**
 * LogEntryFileReaderNode wraps open and read errors in this type, with a TempFile resource key and
 * the underlying exception as cause.
 */
public class LogEntryFileReaderException extends CdcException {

	private static final long serialVersionUID = 6780732534072491200L;
	
	public LogEntryFileReaderException(ModuleResourceKey rkey) {
		super(rkey);
	}
	public LogEntryFileReaderException(ModuleResourceKey rkey, Object[] parms) {
		super(rkey, parms);
	}
	public LogEntryFileReaderException(ModuleResourceKey rkey, Throwable cause) {
		super(rkey, cause);
	}
	public LogEntryFileReaderException(ModuleResourceKey rkey, Object[] parms, Throwable cause) {
		super(rkey, parms, cause);
	}
	public LogEntryFileReaderException(LocalizableString message) {
		super(message);
	}
	public LogEntryFileReaderException(CdcException cause) {
		super(cause);
	}	
	public LogEntryFileReaderException(Throwable cause) {
		super(cause);
	}
	public LogEntryFileReaderException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}

}

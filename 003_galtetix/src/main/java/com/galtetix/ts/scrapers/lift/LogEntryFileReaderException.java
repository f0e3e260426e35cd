/*
 * Exception type for failures to open or read the log entry files. The reader node builds one from
 * a localizable message and the IOException cause, then logs it. Every constructor only forwards
 * its arguments to the matching CdcException constructor.
 */
package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class LogEntryFileReaderException extends CdcException {
	
	private static final long serialVersionUID = 6780732534072491200L;
	
	public LogEntryFileReaderException(ResourceKey rkey){
		super(rkey);
	}
	
	public LogEntryFileReaderException(ResourceKey rkey, Object[] parms){
		super(rkey, parms);
	}
	
	public LogEntryFileReaderException(ResourceKey rkey, Throwable cause){
		super(rkey, cause);
	}
	
	public LogEntryFileReaderException(ResourceKey rkey, Object[] parms, Throwable cause){
		super(rkey, parms, cause);
	}
	
	public LogEntryFileReaderException(LocalizableString message){
		super(message);
	}
	
	/**
	 * Java picks this overload over the Throwable one whenever the static type of the argument is
	 * CdcException.
	 */
	public LogEntryFileReaderException(CdcException cause){
		super(cause);
	}
	
	public LogEntryFileReaderException(Throwable cause){
		super(cause);
	}
	
	public LogEntryFileReaderException(LocalizableString message, Throwable cause){
		super(message, cause);
	}
	
	
}

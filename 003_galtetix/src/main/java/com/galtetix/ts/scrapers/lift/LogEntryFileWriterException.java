/*
 * Exception type for the file writing side, matching the reader's exception. Each constructor only
 * forwards to the CdcException constructor with the same parameters.
 */
package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class LogEntryFileWriterException extends CdcException {
	
	private static final long serialVersionUID = 6780732534072491200L;
	
	public LogEntryFileWriterException(ResourceKey rkey){
		super(rkey);
	}
	
	public LogEntryFileWriterException(ResourceKey rkey, Object[] parms){
		super(rkey, parms);
	}
	
	public LogEntryFileWriterException(ResourceKey rkey, Throwable cause){
		super(rkey, cause);
	}
	
	public LogEntryFileWriterException(ResourceKey rkey, Object[] parms, Throwable cause){
		super(rkey, parms, cause);
	}
	
	public LogEntryFileWriterException(LocalizableString message){
		super(message);
	}
	
	/**
	 * Java picks this overload over the Throwable one whenever the static type of the argument is
	 * CdcException.
	 */
	public LogEntryFileWriterException(CdcException cause){
		super(cause);
	}
	
	public LogEntryFileWriterException(Throwable cause){
		super(cause);
	}
	
	public LogEntryFileWriterException(LocalizableString message, Throwable cause){
		super(message, cause);
	}
	
	
}

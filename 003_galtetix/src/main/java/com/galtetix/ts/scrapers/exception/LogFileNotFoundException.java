/*
 * Exception for a missing log file; every constructor only forwards its resource key, localizable
 * message, cause or both to the matching CdcException constructor.
 */
package com.galtetix.ts.scrapers.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * The log file is missing.
 *
 */
public class LogFileNotFoundException extends CdcException
{
	private static final long serialVersionUID = 8977852578479008928L;

	public LogFileNotFoundException(ResourceKey rkey) {
		super(rkey);
	}

	public LogFileNotFoundException(LocalizableString message) {
		super(message);
	}

	/**
	 * This overload takes another CdcException as the cause, and the Throwable overload takes any
	 * other cause.
	 */
	public LogFileNotFoundException(CdcException cause) {
		super(cause);
	}

	public LogFileNotFoundException(Throwable cause) {
		super(cause);
	}

	public LogFileNotFoundException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}
	
}

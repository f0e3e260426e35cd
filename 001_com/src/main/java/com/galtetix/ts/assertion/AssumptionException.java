package com.galtetix.ts.assertion;

/** 
 * This exception is created when an assumption fails; it is either thrown
 * or logged with the assumption event.
 */
public final class AssumptionException extends CdcUncheckedException
{
	/**
	 * SerialUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so only Assumption creates it; the message may be null.
	 */
	AssumptionException(com.galtetix.ts.i18n.LocalizableString message)
	{
		super(message);
	}

}

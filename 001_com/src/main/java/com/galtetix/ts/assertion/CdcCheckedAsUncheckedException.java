/*
 * Wraps any Throwable as an unchecked exception whose message reuses the wrapped throwable's
 * message.
 */
package com.galtetix.ts.assertion;

public class CdcCheckedAsUncheckedException extends CdcUncheckedException
{
	/**
	 * SerialUID
	 */
	private static final long serialVersionUID = 1L;

	public CdcCheckedAsUncheckedException(Throwable e)
	{
		super(e);
	}
}

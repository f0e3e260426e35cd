/*
 * Unchecked exception for an invalid sector group state, carrying a string detail message and an
 * optional cause.
 */
package com.galtetix.ts.assertion;

public class IllegalSectorGroupStateException extends CdcUncheckedException
{
	/**
	 * SerialUID
	 */
	private static final long serialVersionUID = 1L;

	public IllegalSectorGroupStateException(String msg)
	{
		super(msg);
	}
	
	public IllegalSectorGroupStateException(String msg, Throwable e)
	{
		super(msg, e);
	}
}

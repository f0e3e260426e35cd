package com.galtetix.ts.assertion;

/**
 * Thrown by unimplemented code segments or methods.
 */
public class NotImplementedException extends NecessityException
{
	private static final long serialVersionUID = -4788680174642850042L;

	public NotImplementedException(String description)
	{
		// Reported as a necessity failure with COMBINED agent and the description as detail.
		super(description);
	}
}

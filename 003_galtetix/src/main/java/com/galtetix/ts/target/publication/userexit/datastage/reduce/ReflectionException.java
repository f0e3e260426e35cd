/*
 * Checked exception that wraps failures of the reflective wrapper calls.
 */
package com.galtetix.ts.target.publication.userexit.datastage.reduce;

public class ReflectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReflectionException(Exception e) {
		super(e);
	}
}

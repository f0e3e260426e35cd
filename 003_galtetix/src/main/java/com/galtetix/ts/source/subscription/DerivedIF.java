/*
 * Declares a single accessor that returns an expression as a string.
 */
package com.galtetix.ts.source.subscription;

public
	interface DerivedIF
{
	public String getExpression();
}

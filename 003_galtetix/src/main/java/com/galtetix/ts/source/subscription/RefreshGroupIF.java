/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.galtetix.ts.source.subscription;

public
	interface RefreshGroupIF
{

}

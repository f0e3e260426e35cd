/*
 * Holds one pts_param row: a name with a text and a numeric value.
 */
package com.galtetix.ts.metadata.netezzadr;

public class PtsParam 
{
	public String name;
	public String cvalue;
	public Long nvalue;
}

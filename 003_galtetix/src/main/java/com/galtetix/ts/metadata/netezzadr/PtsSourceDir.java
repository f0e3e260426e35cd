/*
 * Holds the name read from one pts_source_dir row.
 */
package com.galtetix.ts.metadata.netezzadr;

public class PtsSourceDir 
{
	public String name;
}

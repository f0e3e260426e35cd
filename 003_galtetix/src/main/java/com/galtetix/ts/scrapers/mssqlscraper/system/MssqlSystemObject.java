/*
 * Single-constant enum pairing a system table's schema and name. A new table is added as another
 * constant with both strings, and the getters return them unchanged.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

/**
 * The system tables whose changes the log reader follows, each with its schema and name as the
 * object_id() lookup takes them.
 */
public enum MssqlSystemObject
{
	SYS_SYSROWSETS("sys", "sysrowsets");

	private final String schema;
	private final String name;

	private MssqlSystemObject(String schema, String name)
	{
		this.schema = schema;
		this.name = name;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getName()
	{
		return name;
	}
}

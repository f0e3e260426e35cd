package com.galtetix.ts.rest.resource.v1.replication;

/**
 * Plain holder filled from JSON; absent fields stay null.
 */
public class RelationalTableName {
	
	public String schema;
	public String name;

}

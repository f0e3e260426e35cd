/*
 * Holds one row of _v_replicated_database; isGlobal is true exactly when dbId is 0.
 */
package com.galtetix.ts.metadata.netezzadr;

public class ReplicatedDatabase 
{
	public short setId;
	public String setName;
	public int dbId;
	public String dbName;
	
	public boolean isGlobal() { return dbId == 0; }
}

/*
 * Holds one row of the replication set view, filled by ReplicationSetModel.
 */
package com.galtetix.ts.metadata.netezzadr;

public class ReplicationSet {

	public short	setId;
	public String	setName;
	public String	description;

}

/*
 * Holds one row of the replication node view, filled by ReplicationNodeModel.
 */
package com.galtetix.ts.metadata.netezzadr;

public class ReplicationNode {

	public short	nodeId;
	public String	nodeName;
	public String	hostName;
	public String	description;
	public String 	idCase;
	public String	authMethod;

}

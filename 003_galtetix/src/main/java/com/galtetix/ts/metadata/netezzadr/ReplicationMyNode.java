/*
 * Describes the local node; isReplicationNode requires an id other than null or -1 and a non-empty
 * name.
 */
package com.galtetix.ts.metadata.netezzadr;

public class ReplicationMyNode {

	public Short    nodeId;
	public String	nodeName;

	public boolean isReplicationNode() {
		return nodeId != null && nodeId != -1 &&
			   nodeName != null && !nodeName.isEmpty();
	}

}

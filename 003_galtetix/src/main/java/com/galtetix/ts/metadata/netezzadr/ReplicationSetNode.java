/*
 * Holds one set-membership row. The is* checks compare role and state strings against exact
 * values, and isActiveMaster and isActiveSubordinate combine the state check with a role check.
 */
package com.galtetix.ts.metadata.netezzadr;

public class ReplicationSetNode {

	public short	setId;
	public String	setName;
	public short	nodeId;
	public String	nodeName;
	public String	hostName;
	public String	nodeRole;
	public String	nodeState;
	public String	description;

	public boolean isMaster() {
		return nodeRole.equals("Master");
	}

	public boolean isSubordinate() {
		return nodeRole.equals("Subordinate");
	}

	public boolean isActive() {
		return nodeState.equals("Active");
	}

	public boolean isActiveMaster() {
		return (isActive() && isMaster());
	}

	public boolean isActiveSubordinate() {
		return (isActive() && isSubordinate());
	}

	/**
	 * Falls back from hostName to nodeName when the host name is null or empty, and to an empty
	 * string when both are, so callers never get null.
	 */
	public String getHostName() {
		String returnName;

		if (hostName != null && !hostName.isEmpty()) {
			returnName = hostName;
		}
		else if (nodeName != null && !nodeName.isEmpty()) {
			returnName = nodeName;
		}
		else {
			returnName = "";
		}

		return returnName;
	}
}

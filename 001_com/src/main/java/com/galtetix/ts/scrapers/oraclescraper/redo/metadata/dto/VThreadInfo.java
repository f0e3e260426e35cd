/*
 * Carries one row of thread data for a RAC node: the node, its open and enabled states, an
 * instance name and a sequence number. Instances are immutable, and equality and hashing use every
 * field, so VThreadInfoSet can compare whole lists of them.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

/**
 * Represents a row within v$thread table used for RAC redo log files
 * 
 */
public class VThreadInfo {

	private final RacNode racNode;

	private final NodeStatus nodeStatus;

	private final NodeEnabledStatus nodeEnabledStatus;

	private final String instance;

	private final long sequenceNum;

	public VThreadInfo(RacNode nodeId, NodeStatus nodeStatus, NodeEnabledStatus nodeEnabledStatus, String instance, long sequenceNum) {

		racNode = nodeId;
		this.nodeStatus = nodeStatus;
		this.nodeEnabledStatus = nodeEnabledStatus;
		this.instance = instance;
		this.sequenceNum = sequenceNum;

	}

	/**
	 * Builds a placeholder row for the given node that is open, public and enabled, with instance
	 * text "MockedInformation" and sequence 0.
	 */
	public static VThreadInfo mockThreadInfo(RacNode nodeId) {
		return new VThreadInfo(nodeId, NodeStatus.OPEN, NodeEnabledStatus.PUBLIC, "MockedInformation", 0L);
	}

	/**
	 * Any value other than DISABLED counts as enabled, including PUBLIC and a null status.
	 */
	public boolean isEnabled() {
		return nodeEnabledStatus != NodeEnabledStatus.DISABLED;
	}

	public final RacNode getNode() {
		return racNode;
	}

	public final NodeStatus getNodeStatus() {
		return nodeStatus;
	}

	public final NodeEnabledStatus getNodeEnabledStatus() {
		return nodeEnabledStatus;
	}

	public final String getInstance() {
		return instance;
	}

	public final long getSequenceNum() {
		return sequenceNum;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((instance == null) ? 0 : instance.hashCode());
		result = prime * result + ((nodeEnabledStatus == null) ? 0 : nodeEnabledStatus.hashCode());
		result = prime * result + ((racNode == null) ? 0 : racNode.hashCode());
		result = prime * result + ((nodeStatus == null) ? 0 : nodeStatus.hashCode());
		// Folds the 64-bit sequence into 32 bits by XOR of its high and low halves, as
		// Long.hashCode does. For example, sequence 0x100000001 hashes to 0.
		result = prime * result + (int) (sequenceNum ^ (sequenceNum >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VThreadInfo other = (VThreadInfo) obj;
		if (instance == null) {
			if (other.instance != null)
				return false;
		} else if (!instance.equals(other.instance))
			return false;
		// Both status fields are compared by reference, while node and instance use equals with
		// null checks.
		if (nodeEnabledStatus != other.nodeEnabledStatus)
			return false;
		if (racNode == null) {
			if (other.racNode != null)
				return false;
		} else if (!racNode.equals(other.racNode))
			return false;
		if (nodeStatus != other.nodeStatus)
			return false;
		if (sequenceNum != other.sequenceNum)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VThreadInfo [nodeId=");
		builder.append(racNode);
		builder.append(", nodeStatus=");
		builder.append(nodeStatus);
		builder.append(", nodeEnabledStatus=");
		builder.append(nodeEnabledStatus);
		builder.append(", instance=");
		builder.append(instance);
		builder.append(", sequenceNum=");
		builder.append(sequenceNum);
		builder.append("]");
		return builder.toString();
	}
	
	
}

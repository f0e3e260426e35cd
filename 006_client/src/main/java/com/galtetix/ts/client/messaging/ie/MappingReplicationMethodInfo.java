package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.TableMapping;

/**
 * Helper class that holds the replication method details of a table mapping.
 */
public class MappingReplicationMethodInfo
{
	/**
	 * Getters are package-private, so only classes in this package read these values.
	 */
	private TableMapping tableMapping;
	private int replicationMethod;
	private int replicationStatus;
	private boolean isRecursivePrevention;
	private boolean isRRNUpdate;
	
	/**
	 * Holds values fixed at construction. There are no setters, so each getter returns exactly
	 * what was passed here.
	 */
	public MappingReplicationMethodInfo(TableMapping mapping, int method, int status, boolean isRecursive, boolean isRRNUpdate)
	{
		this.tableMapping = mapping;
		this.replicationMethod = method;
		this.replicationStatus = status;
		// The isRecursive argument is stored as isRecursivePrevention.
		this.isRecursivePrevention = isRecursive;
		this.isRRNUpdate = isRRNUpdate;
	}

	/**
	 * @return Returns the tableMapping.
	 */
	TableMapping getTableMapping()
	{
		return tableMapping;
	}
	
	/**
	 * @return Returns the replicationMethod.
	 */
	int getReplicationMethod()
	{
		return replicationMethod;
	}
	
	/**
	 * @return Returns the replicationStatus.
	 */
	int getReplicationStatus()
	{
		return replicationStatus;
	}
	
	/**
	 * @return Returns the isRecursivePrevention.
	 */
	boolean isRecursivePrevention()
	{
		return isRecursivePrevention;
	}
	
	/**
	 * @return Returns the isRRNUpdate.
	 */
	boolean isRRNUpdate()
	{
		return isRRNUpdate;
	}
}

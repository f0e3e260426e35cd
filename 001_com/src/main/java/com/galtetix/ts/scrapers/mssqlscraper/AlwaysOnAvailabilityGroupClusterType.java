/*
 * Maps integer cluster-type codes to constants; fromType converts a code to a constant and getType
 * converts it back.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;

/**
 * AlwaysOnAvailabilityGroupClusterType represents the 3 possible MS SQL Server availability group cluster types.
 */
public enum AlwaysOnAvailabilityGroupClusterType
{
	/**
	 * Declaration order differs from the codes (NONE is 2, EXTERNAL is 1), so ordinal() does not
	 * equal the type; use getType and fromType.
	 */
	WSFC(0),		// Windows Server Failover Cluster
	NONE(2),		// CLUSTER_TYPE_NONE
	EXTERNAL(1);
	
	private final int type;
	
	private AlwaysOnAvailabilityGroupClusterType(int type)
	{
		this.type = type;
	}
	
	/**
	 * Linear scan over the constants; a code such as 3 matches none and throws NecessityException.
	 */
	public static AlwaysOnAvailabilityGroupClusterType fromType(int type)
	{
		for (AlwaysOnAvailabilityGroupClusterType value : values())
		{
			if (value.type == type)
			{
				return value;
			}
		}
		
		throw new NecessityException("Unknown cluster type: '" + type + "'");
	}
	
	public boolean isWindowsServerFailoverCluster()
	{
		return this == WSFC;
	}
	
	public boolean isClusterless()
	{
		return this == NONE;
	}
	
	public boolean isExternal()
	{
		return this == EXTERNAL;
	}


	public int getType()
  {
	  return type;
  }
	
}

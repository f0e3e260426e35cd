/*
 * Immutable holder for an availability group's id, name and cluster type, all fixed at
 * construction.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

/**
 * AlwaysOnAvailabilityGroup knows everything about an AlwaysOn availability group in MS SQL Server.
 */
public class AlwaysOnAvailabilityGroup
{
	private final String groupId;
	private final String groupName;
	private final AlwaysOnAvailabilityGroupClusterType clusterType;
	
	/**
	 * Arguments are stored as given, with no validation, so null values pass through to the
	 * getters.
	 */
	public AlwaysOnAvailabilityGroup(String groupId, String groupName, AlwaysOnAvailabilityGroupClusterType clusterType)
  {
	  this.groupId = groupId;
	  this.groupName = groupName;
	  this.clusterType = clusterType;
  }

	
	public String getGroupId()
  {
	  return groupId;
  }


	public String getGroupName()
  {
	  return groupName;
  }


	public AlwaysOnAvailabilityGroupClusterType getClusterType()
  {
	  return clusterType;
  }
}

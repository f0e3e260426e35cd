package com.galtetix.ts.client.model;

import com.galtetix.ea.api.PerformanceStatisticData;
import com.galtetix.ea.api.StatisticData;

/**
 * Rule table of a subscription; every accessor reads a fixed key from the property map, and the
 * two statistics objects are created lazily.
 */
public class RuleTable extends CatalogItem
{
	private boolean collectingSourceStats = false;
	private boolean collectingTargetStats = false;
	
	private PerformanceStatisticData sourceStatisticData;
	private PerformanceStatisticData targetStatisticData;
	
	public RuleTable(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}
	
	/* ****************************** Methods ******************************* */
	
	/**
	 * Gets the schema/library/owner of the rule table.
	 * @return The schema/library/owner - may be an empty string.
	 */
	public String getSchema()
	{
		return getString("ruleSchemaName");
	}
	
	/**
	 * Gets the Subscription this table is associated with.
	 * @return The subscription.
	 */
	public Subscription getSubscription()
	{
		Subscription s = null;
		// The grandparent must be a Subscription, or this cast throws ClassCastException.
		s = (Subscription) getParent().getParent();
		return s;
	}
	
	/**
	 * Gets the name of the rule table
	 * @return The rule table's name.
	 */
	public String getName()
	{
		return getString("ruleTableName");
	}
	
	/**
	 * Gets the fully qualified name of the table
	 * @return The fully qualified name of the table.
	 */
	public String getFullNameTableName() 
	{
		// Schema "LIB" and name "T1" give "LIB.T1"; an empty schema gives ".T1".
		return getSchema() + "." + getName();
	}
	
	/**
	 * Gets the refresh order group for this table
	 * @return int of the table's refresh order group.
	 */
	public int getRefreshOrderGroup() 
	{
		return getInt("ruleTableRefreshGroupOrder");
	}
	
	/**
	 * Gets the refresh order sequence for this table
	 * @return int of the table's refresh order sequence.
	 */
	public int getRefreshOrderSequence() 
	{
		return getInt("ruleTableRefreshSequence");
	}
	
	/**
	 * Gets the replication state for the table.
	 * @return int of the table's replication state.
	 */
	public int getReplicationStatus()
	{
		return getInt("ruleTableReplicationStatus");
	}

	public boolean isDDLOnly()
	{
		// Only the value 1 means DDL-only; any other value, including 0, gives false.
		if (getInt("ruleSetDDLOnly") == 1) {
			return true;
		}
		return false;
	}
	
	public boolean isCollectingSourceStats() {
		return collectingSourceStats;
	}
	
	public void setCollectingSourceStats(boolean collectingSourceStats) {
		this.collectingSourceStats = collectingSourceStats;
	}
	
	public boolean isCollectingTargetStats() {
		return collectingTargetStats;
	}
	
	public void setCollectingTargetStats(boolean collectingTargetStats) {
		this.collectingTargetStats = collectingTargetStats;
	}
	
	
	/* ****************************** Overrides ******************************* */
	

	public void dispose()
	{
	}
	
	/**
	 * Each set is created on first request and registered once in the model root's map under its
	 * correlator id, so later calls return the same object. Any set name other than these two
	 * returns null.
	 */
	public StatisticData getStatisticData(String setName) {
		if ("sourcePerformance".equals(setName)) {
			if (sourceStatisticData == null) {
				sourceStatisticData = new PerformanceStatisticData();
				ModelRoot.getInstance().getStatisticDataMap().put(sourceStatisticData.getCorrelatorId(), sourceStatisticData);
			}
			return sourceStatisticData;
		} else if ("targetPerformance".equals(setName)) {
			if (targetStatisticData == null) {
				targetStatisticData = new PerformanceStatisticData();
				ModelRoot.getInstance().getStatisticDataMap().put(targetStatisticData.getCorrelatorId(), targetStatisticData);
			}
			return targetStatisticData;
		}
		return null;
	}
	

	/**
	 * Gets a the string representation of this object, mostly for diagnostic use.
	 * @return Rule table's name.
	 */
	public String toString()
	{
		return getName();
	}
	
}

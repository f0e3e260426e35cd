package com.galtetix.ts.client.model;

/**
 * An object containing information about a refresh order table item.
 * 
 */
public class RefreshOrderTable extends CatalogItem
{
	/**
	 * Held outside the property map. It starts false, and only setIsStatic changes it.
	 */
	private boolean isStatic;
	
	/**
	 * Constructs a new table object for the table mapping definition.
	 */
	public RefreshOrderTable(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}
	
	/**
	 * Returns the name of the table's owner.
	 * 
	 * @return a String containing the name of the table's owner.
	 */
	public String getSchema()
	{
		// Reads ruleSchemaName, the same key that RuleSchema and RuleSet use for the schema name.
		return getString("ruleSchemaName");
	}
	
	/**
	 * Returns the name of the table.
	 * 
	 * @return a String containing the name of the table.
	 */
	public String getName()
	{
		return getString("ruleTableName");
	}

	/**
	 * Returns the name of the table's database.
	 * 
	 * @return a String containing the name of the table's database.
	 */
	public String getDatabase()
	{
		return getString("ruleDatabase");
	}

	/**
	 * returns the refresh order group for the table
	 */
	public int getRefreshOrderGroup()
	{
		// Group and sequence come from separate properties and are returned independently.
		return getInt("ruleTableRefreshGroupOrder");
	}
	
	/**
	 * returns the refresh order sequence for the table
	 */
	public int getRefreshOrderSequence()
	{
		return getInt("ruleTableRefreshSequence");
	}
	
	/**
	 * returns the replication status for the table.
	 */
	public int getReplicationStatus()
	{
		return getInt("ruleTableReplicationStatus");
	}
	
	/**
	 * Reports the flag last given to setIsStatic, or false if it was never set.
	 */
	public boolean isStatic()
	{
		return isStatic;
	}
	
	/**
	 * Sets whether this table is static.
	 */
	public void setIsStatic(boolean isStatic)
	{
		this.isStatic = isStatic;
	}
	
	/**
	 * Returns the table name.
	 * 
	 * @return a String representing the name of the table.
	 */
	public String toString()
	{
		return getName();
	}

	/**
	 * Table objects do not have any children, so no actions occur.
	 */
	public void dispose()
	{
	}
}

package com.galtetix.ts.client.model;

/**
 * An object containing information about a schema associated with a source rule.
 * 
 */
public class RuleSchema extends CatalogItem
{
	/**
	 * Created with this schema passed in, and emptied by dispose.
	 */
	private ModelObjectList ruleTables = new ModelObjectList(this);
	
	/**
	 * Constructs a new schema object for the subscription.
	 */
	public RuleSchema(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}
	
	/**
	 * Returns the name of the schema.
	 * 
	 * @return a String containing the name of the schema.
	 */
	public String getName()
	{
		return getString("ruleSchemaName");
	}

	/**
	 * Returns a List containing the schema's tables.
	 */
	public ModelObjectList getTables()
	{
		// Returns the live list, which is the same instance for the whole life of the object.
		return ruleTables;
	}

	/**
	 * Returns the schama name.
	 * 
	 * @return a String representing the name of the schema
	 */
	public String toString()
	{
		return getName();
	}

	/**
	 * Disposes of the schema's child items.
	 */
	public void dispose()
	{
		ruleTables.clear();
	}
}

package com.galtetix.ts.client.model;

/**
 * Base for named catalog nodes that release their own children in dispose.
 */
public abstract class CatalogItem extends ModelObject
{
	public CatalogItem(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}	

	/**
	 * Returns the displayable name of the container 
	 * 
	 * @return	<code>String</code>, object name
	 */
	public abstract String getName();

	public abstract void dispose();
}

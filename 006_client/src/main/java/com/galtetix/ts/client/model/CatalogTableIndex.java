/*
 * Wraps the property map of one index on a catalog table, reading its naming, its primary-key and
 * uniqueness flags and its column entries as a PropertyMap array. getTable casts the parent, so an
 * index must be created under a CatalogTable.
 */
package com.galtetix.ts.client.model;

public class CatalogTableIndex extends ModelObject
{
	public static String XML_NAME = "catalogTableIndex";

	public CatalogTableIndex(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}
	
	public CatalogTable getTable()
	{
		CatalogTable table;
		
		table = (CatalogTable) getParent();
		
		return(table);
	}	

	public String getIndexLibrary()
	{
		return(getString("indexLibrary"));
	}

	public String getIndexName()
	{
		return(getString("indexName"));
	}
	
	public boolean isPrimaryKeyIndex()
	{
		return(getBoolean("tablePrimaryKeyIndex"));
	}
	
	public boolean isUniqueIndex()
	{
		return(getBoolean("tableUniqueIndex"));
	}	
	
	public PropertyMap[] getColumns()
	{
		return(((PropertyMap[]) get("tableIndexColumnList")));
	}
	
	protected String getNameForXml() 
	{
		return (XML_NAME);
	}		

}

/*
 * Holds a table read directly under a data store, keeping its database and user as plain property
 * strings rather than parent objects, with its columns in a list created on first use.
 */
package com.galtetix.ts.client.model;

import java.util.ArrayList;

public class DBTable extends ModelObject
{

	private ModelList itemList;

	public DBTable(ModelObject parent, PropertyMap properties) 
	{
		super(parent, properties);
	}

	public String getName() 
	{
		return getString("catalogTableName");
	}
	
	public void dispose()
	{
		// Empties and drops the column list without disposing the columns; the next getItemList
		// call starts a new empty list.
		if (itemList != null)
		{
			itemList.clear();
			itemList = null;
		}	
	}
	
	public void addColumn(CatalogColumn column)
	{
		getItemList().add(column);
	}
	
	private ModelList getItemList()
	{
		if (itemList == null)
		{
			itemList = new ModelList();
		}

		return(itemList);
	}		
	
	public ArrayList getColumns()
	{
		return(getItemList());
	}		
	
	public DataStore getDataStore()
	{
		return (DataStore)getParent();
		
	}
	
	public String getDatabase()
	{
		return getString("catalogDatabase");
	}
	
	public String getUser()
	{
		return getString("catalogUserName");
	}
	

}

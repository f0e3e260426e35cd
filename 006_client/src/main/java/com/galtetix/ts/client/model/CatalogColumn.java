/*
 * Exposes one column of a catalog table by reading named values from its property map, and can add
 * a temporal subtype label to the data type. Disposal goes up through the owning table to its
 * catalog and drops the column from the ModelRoot global column list only for a first-level
 * catalog.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

public class CatalogColumn extends CatalogItem
{
	public static String XML_NAME = "catalogColumn";

	public CatalogColumn(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}
	
	public CatalogTable getTable()
	{
		CatalogTable table;
		
		table = (CatalogTable) getParent();
		
		return(table);
	}	

	public String getName()
	{
		return(getString("columnName"));
	}
	
	public int getId()
	{
		return(getInt("id"));
	}	
	
	public String getDataType()
	{
		return (getDataType(false));
	}
	
	/**
	 * With extended false, or a temporal type other than 1, 2 or 3, the raw dataType string is
	 * returned; otherwise the raw type becomes argument {0} of the matching message pattern. For
	 * example, type 2 formats the end-time pattern with the raw type.
	 */
	public String getDataType(boolean extended)		//extended has a data type and if temporal, has temporal sub-type
	{
		String dataType = getString("dataType");
		if (extended) {
			byte type = getTemporalDataType();
			switch (type) {
				case 1: {
					dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_BEGIN_TIME, dataType);
				}
				break;
				case 2: {
					dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_END_TIME, dataType);
				}
				break;
				case 3: {
					dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_TRANSACTION_START_ID, dataType);
				}
				break;
			}
		}
		
		return (dataType);
	}
	
	public int getLength()
	{
		return(getInt("length"));
	}
	
	public int getPrecision()
	{
		return(getInt("precision"));
	}
	
	public int getScale()
	{
		return(getInt("scale"));
	}
	
	public boolean isKey()
	{
		return(getBoolean("key"));
	}
	
	public boolean isNullable()
	{
		return(getBoolean("nullable"));
	}
	
	public byte getTemporalDataType()
	{
		return(getByte("temporalType"));
	}
	
	/**
	 * Any positive temporalType counts as temporal; zero and negative bytes do not.
	 */
	public boolean isTemporal()
	{
		if (getTemporalDataType() > 0) {
			return (true);
		}
		return (false);
	}		
	
	public void dispose()
	{
		// get owning table
		Catalog catalog = getTable().getCatalog();
		
		// first level catalog?
		if (catalog.isCatalog())
		{
			// remove from global list
			ModelRoot.getInstance().getCatalogColumnList().remove(this);	
		}	
		// set object state
		setState(ModelObject.UNINITIALIZED);
	}	
	
	public String toString()
	{
		return(getName());
	}
	
	protected String getNameForXml() 
	{
		return (XML_NAME);
	}

}

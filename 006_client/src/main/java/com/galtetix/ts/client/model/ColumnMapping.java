package com.galtetix.ts.client.model;

/**
 * Describes a column mapping of a table mapping.
 */
public class ColumnMapping extends ModelObject
{
	public ColumnMapping(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}
	
	public TableMapping getTableMapping()
	{
		TableMapping tableMapping = null;
		
		tableMapping = (TableMapping) getParent();
		
		return(tableMapping);
	}
	
	public String getSourceValue()
	{
		return(getString("sourceColumnName"));
	}
	
	/**
	 * The first call looks up the column by sourceColumnName and caches it under sourceColumn, but
	 * only when found. A failed lookup is therefore repeated on every call. A cached value that is
	 * not a SourceColumn gives null.
	 */
	public SourceColumn getSourceColumn()
	{
		SourceColumn sourceColumn = null;
		
		Object column = get("sourceColumn");
		
		// add if not attached
		if (column == null)
		{
			String columnName = getString("sourceColumnName");
			sourceColumn = getTableMapping().getSourceColumn(columnName);
			if (sourceColumn != null){
				getProperties().put("sourceColumn", sourceColumn);
			}
		}
		else if (column instanceof SourceColumn)
		{
			sourceColumn = (SourceColumn) column;
		}
		
		return(sourceColumn);
	}
	
	/**
	 * Unlike getSourceColumn, the lookup result is stored with no null check. Any stored value
	 * must be a TargetColumn, or the cast throws.
	 */
	public TargetColumn getTargetColumn()
	{
		TargetColumn targetColumn = null;
		
		targetColumn = (TargetColumn) get("targetColumn");
		
		// add if not attached
		if (targetColumn == null)
		{
			String columnName = getString("targetColumnName");
			targetColumn = getTableMapping().getTargetColumn(columnName);
			
			getProperties().put("targetColumn", targetColumn);
		}
		
		return(targetColumn);
	}
	
	public boolean isTargetColumnKey()
	{
		return(getBoolean("targetColumnKey"));
	}	
	
	public boolean hasValueTranslations()
	{
		return(getBoolean("valueTranslation"));
	}
	
	public String getDefaultValue()
	{
		return(getString("defaultValue"));
	}

	public int getMappingType()
	{
		return(getInt("type"));
	}
	
	public String getExpression()
	{
		return(getString("expression"));
	}	
	
	public int getSCKeyColumnOrder()
	{
		return(getInt("SCKeyIndex"));
	}
	
	public int getSummarizationType()
	{
		return(getInt("summarizationType"));
	}
	

	/** 
	 * Returns the temporal data type for target column mapping. 
	 * 
	 * @return the temporal type of the target column, 0 if not temporal
	 */	
	public byte getTargetColumnTemporalType()
	{
		return(getByte("temporalType"));
	}	
	
	/** Convenience method determining, whether this target column is temporal or not
	 * 
	 *	@return	boolean, true for temporal columns
	 */
	public boolean isTargetColumnTemporal() {
		if (getTargetColumnTemporalType() > 0) {
			return (true);
		}
		return (false);
	}	
}

/*
 * Base class for the agents' derived-expression verification sources. It resolves a column name to
 * its datatype from a name-to-datatype map. Subclasses can swap that map with setColumnsInfo, so
 * every lookup goes against whichever map is current at the time of the call.
 */
package com.galtetix.ts.jdbcagent.dexpression;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEVerifyDataSource;
import com.galtetix.ts.derivedexpressionmanager.ValidationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.HashMap;

/**
 * *IMPORTANT!!*
 * This class overrides methods in the base class and therefore MUST be updated 
 * every time the base class is changed (change in base class method signatures and/or logic). 
 * ******************
 *
 */
public abstract class DEAgentVerifyDataSource extends DEVerifyDataSource
{

	/**Map with key as column name & value as its Datatype**/
	private HashMap<String, TsDatatype> columnsInfo;
	
	/**
	 * Constructor with column details
	 * @param p_ColumnsInfo
	 */
	public DEAgentVerifyDataSource(HashMap<String, TsDatatype> p_ColumnsInfo)
	{
		// The map is kept by reference, so later changes the caller makes to it show up in
		// lookups.
		columnsInfo = p_ColumnsInfo;
	}
	
	/**
	 * @return map with track columns
	 */
	protected HashMap<String, TsDatatype> getColumnsInfo()
	{
		return columnsInfo;
	}
	
	/**
	 * Defines the track columns
	 * @param p_ColumnsInfo
	 */
	protected void setColumnsInfo(HashMap<String, TsDatatype> p_ColumnsInfo)
	{
		// Replaces the current map by reference, and later getColumnDatatype calls consult only
		// the new map.
		columnsInfo = p_ColumnsInfo;
	}
	
	/**
	 * @return column's datatype
	 */
	@Override
	public TsDatatype getColumnDatatype(String columnName) throws ValidationException 
	{
		// A name absent from the current map fails with a localized ValidationException that names
		// the column, instead of returning null for it.
		if(!(columnsInfo.containsKey(columnName)) )
		{
		    throw new ValidationException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_ColumnDataNotFound , new Object[]{columnName} ));
		}
		
		return columnsInfo.get(columnName);
	}

}

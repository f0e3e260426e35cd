/*
 * Verification data source for a target agent, holding both the user-defined source column map and
 * the target column map. The base class starts on the source map. setSourceColumnsOnly or
 * setTargetColumnsOnly then chooses which map later datatype lookups use, so callers must pick the
 * scope before resolving columns of that kind. %ORDER is always allowed, and the time zone
 * conversion accepts only time-zone-aware columns under the Oracle redo product.
 */
package com.galtetix.ts.jdbcagent.dexpression;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEObject;
import com.galtetix.ts.derivedexpressionmanager.ValidationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

import java.util.HashMap;

/**
 * This implementation of DEVerifyDataSource works on target capture data for verification
 * of given derived expression!!
 * This is also responsible for storing user defined source column details so derived columns 
 * of target agent can refer them!!
 * 
 *
 */
public class DETargetAgentVerifyDataSource extends DEAgentVerifyDataSource
{
	/**
	 * Columnwise information for target columns
	 */
	private final HashMap<String, TsDatatype> tgtColumnsInfo; 
	
	/**
	 * Columnwise information for source columns
	 */
	private final HashMap<String, TsDatatype> srcColumnsInfo; 
	
	/**
	 * Parameterized constructor
	 * @param p_SrcColumnsInfo - Map of source columns and its data
	 * @param p_TgtColumnsInfo - Map of user defined Target columns and its data(for target tables)
	 */
	public DETargetAgentVerifyDataSource(HashMap<String, TsDatatype> p_SrcColumnsInfo, HashMap<String, TsDatatype> p_TgtColumnsInfo)
	{
		// The source map is the current lookup map until setTargetColumnsOnly is called.
		super(p_SrcColumnsInfo);
		// Both maps are kept in final fields, so the scope can be switched back and forth any
		// number of times without losing either map.
		srcColumnsInfo = p_SrcColumnsInfo;
		tgtColumnsInfo = p_TgtColumnsInfo;
	}
	
	/**
	 * Use the user defined source columns for verification
	 */
	@Override
	public void setSourceColumnsOnly()
	{
		// Points later getColumnDatatype calls at the source columns; any column defined only on
		// the target side will then fail to resolve.
		setColumnsInfo(srcColumnsInfo);
	}
	
	/**
	 * Use the user defined Target columns for verification
	 */
	@Override
	public void setTargetColumnsOnly()
	{
		// Points later getColumnDatatype calls at the target columns, until setSourceColumnsOnly
		// switches back.
		setColumnsInfo(tgtColumnsInfo);
	}
	
	/**
	 * Verify 'ORDER' function
	 */
	@Override
	public void verifyOrder()
	{
		//No action required
		//Agent should not check 
		return;
	}
	
	/**
	 * Verify whether argument to toDifferentTimeZone function 
	 * contains a valid timestamp column
	 * @param timestampColumn
	 * @throws ValidationException
	 */
	@Override
	public void verifyToDifferentTimezone(DEObject timestampColumn) throws ValidationException 
	{
		// Under any other product the expression is rejected as invalid before the column is
		// examined.
		if(TransformationServerProduct.isOracleRedo())
		{
			int networkDatatypeId = timestampColumn.getField().fieldType.getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
			
			switch (networkDatatypeId)
			{					
					// Unlike the source agent, plain DATETIME columns are not accepted here. Only
					// DATETIMETZ passes, and everything else is rejected with the target-specific
					// message.
					case NetworkDatatype.DATETIMETZ : break;					
					   
					default : throw new ValidationException(new LocalizableString(ResourceKey.DEDataBuiltIn_TargetToDifferentTimezoneContainsInvalidColumn,timestampColumn.getField().fieldType.getName()));					    
			}
		}
		else
		{
			throw new ValidationException(new LocalizableString(ResourceKey.DEDataBuiltIn_InValidDerivedExpression));
		}
		
	}
}

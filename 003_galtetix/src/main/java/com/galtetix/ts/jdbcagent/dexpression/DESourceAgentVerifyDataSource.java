/*
 * Verification data source for a source capture agent. Column datatypes come from the single map
 * given to the constructor, and switching between source-only and target-only columns does
 * nothing. Target-only functions such as %ORDER are rejected. The time zone conversion is accepted
 * only under the Oracle redo product, and only for suitable timestamp columns.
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
 * This is a class that is responsible for verification of the DerivedExpression,
 * based on source capture agent!!
 * Source capture agents source capture data is stored in this implementation and
 * its associated meta data !! 
 * 
 *
 */
public class DESourceAgentVerifyDataSource extends DEAgentVerifyDataSource
{

	/**
	 * Parameterized constructor
	 * @param p_ColumnsInfo - Column Information of capture agent
	 */
	public DESourceAgentVerifyDataSource(HashMap<String, TsDatatype> p_ColumnsInfo)
	{
		super(p_ColumnsInfo);
	}

	/**
	 * Set source columns data
	 */
	@Override
	public void setSourceColumnsOnly()
	{
		//No action is required for source agent
	}

	/**
	 * Set target columns data
	 */
	@Override
	public void setTargetColumnsOnly()
	{
		//No action is required for source agent
	}

	/**
	 * Verify 'Order' function
	 */
	@Override
	public void verifyOrder() throws ValidationException 
	{
		// Always throws, because %ORDER is reported as a target-only function whenever a source
		// agent verifies it.
		throw new ValidationException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_TargetOnlyFunction, "%ORDER"));
	}
	
	/**
	 * Verify whether argument to toDifferentTimeZone function is timestamp
	 * @param timestampColumn
	 * @throws ValidationException
	 */
	@Override
	public void verifyToDifferentTimezone(DEObject timestampColumn) throws ValidationException 
	{
		// Outside the Oracle redo product the whole expression is rejected as invalid, whatever
		// the column is.
		if(TransformationServerProduct.isOracleRedo())
		{
			// The network datatype is resolved with MBCS auto mapping off and no override set, and
			// its value picks the case below.
			int networkDatatypeId = timestampColumn.getField().fieldType.getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
			
			switch (networkDatatypeId)
			{
				// A DATETIME column passes only when its field type id is exactly 15. Any other
				// DATETIME field type, for example one with id 14, fails with a message naming
				// that field type.
				case NetworkDatatype.DATETIME : if(timestampColumn.getField().fieldType.getId() != 15)
													{
														throw new ValidationException(new LocalizableString(ResourceKey.DEDataBuiltIn_ToDifferentTimezoneContainsInvalidColumn,timestampColumn.getField().fieldType.getName()));
													}
													break;
				// Time-zone-aware columns pass with no further check. Every other network datatype
				// falls to the default and is rejected.
				case NetworkDatatype.DATETIMETZ:
										break;
					   
				default : throw new ValidationException(new LocalizableString(ResourceKey.DEDataBuiltIn_ToDifferentTimezoneContainsInvalidColumn,timestampColumn.getField().fieldType.getName()));
					    
			}
		}
		else
		{
			throw new ValidationException(new LocalizableString(ResourceKey.DEDataBuiltIn_InValidDerivedExpression));
		}
		
	}
}

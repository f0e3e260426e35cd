/*
 * Chooses implicit transformations for a Netezza target column. String types get a
 * character-truncation chain built here. DATETIME and TIME columns get hour-24 handling chosen by
 * the hour24 setting. Every other type defers to the base factory. hour24 comes from the
 * constructor and is replaced when isImplicitTransformationReloadRequired receives the
 * IDAA_INTERNAL_01 property, so chains built after a reload use the new mode.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.Idaa24HourSettingsEnum;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;

public class TsNetezzaImplicitTransformationFactory extends ImplicitTransformationFactory 
{
	/**
	 * Not final because a reload replaces it.
	 */
	private Idaa24HourSettingsEnum hour24;
	private final static String HOUR_24_NECESSITY_MESSAGE = "Unknown option for 24 hour handling.";
	
	public TsNetezzaImplicitTransformationFactory(Idaa24HourSettingsEnum hour24Handling)
	{
		hour24 = hour24Handling;
	}
	
	@Override
	public ImplicitTransformation getImplicitTransformations(Column targetColumn)
	{
		TsDatatype datatype = targetColumn.getTsDatatype();
		ImplicitTransformation retVal = null;
		switch (targetColumn.getNetworkDataType())
		{
			case NetworkDatatype.ALTCHAR:
				retVal = new StringDataCharTruncation();
				// Only fixed-length ALTCHAR is space-padded; variable-length ALTCHAR skips
				// padding.
				if (!datatype.isVariableLength())
					retVal.setPredecessor(new StringDataSpacePadding());
				retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable)
				    retVal.setPredecessor(new ConvertNonNullable());
				break;
			case NetworkDatatype.CHAR:
				retVal = new StringDataCharTruncation();
				retVal.setPredecessor(new StringDataSpacePadding());
				retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable)
				    retVal.setPredecessor(new ConvertNonNullable());
				break;
			case NetworkDatatype.VARCHAR:
				retVal = new StringDataCharTruncation();
				retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable)
				    retVal.setPredecessor(new ConvertNonNullable());
				break;
			case NetworkDatatype.DATETIME:
				retVal = getTimestampHandling();
				if (convertNotNullable)
				{
					// INSERT_AS_24TH_HOUR and FAIL give no hour-24 step, so ConvertNonNullable
					// becomes the whole chain, or the method returns null when that option is off.
					if (retVal == null)
					{
						retVal = new ConvertNonNullable();
					}
					else
					{
						retVal.setPredecessor(new ConvertNonNullable());
					}
				}
				break;
			case NetworkDatatype.TIME:
				retVal = getTimeHandling();
				if (convertNotNullable)
				{
					if (retVal == null)
					{
						retVal = new ConvertNonNullable();
					}
					else
					{
						retVal.setPredecessor(new ConvertNonNullable());
					}
				}
				break;
			default: retVal = super.getImplicitTransformations(targetColumn);
		}
		return retVal;
	}

	private ImplicitTransformation getTimeHandling() 
	{
		ImplicitTransformation it = null;
		if (hour24 == Idaa24HourSettingsEnum.CONVERT_TO_HOUR_23)
		{
			it = new TimeHour24To23Transformation();
		}
		else if (hour24 == Idaa24HourSettingsEnum.DO_NOTHING)
		{
			it = new TimeHour24To00Transformation();
		}
		else if (hour24 == Idaa24HourSettingsEnum.INSERT_AS_24TH_HOUR || hour24 == Idaa24HourSettingsEnum.FAIL)
		{
			//nothing to do
		}
		else
		{
			// A null hour24 also reaches this throw, since it matches none of the comparisons.
			throw new NecessityException(HOUR_24_NECESSITY_MESSAGE);
		}
		return it;
	}

	private ImplicitTransformation getTimestampHandling() 
	{
		ImplicitTransformation it = null;
		// CONVERT_TO_HOUR_23 keeps the day and sets 23:59:59 with 999999999999 picos; DO_NOTHING
		// rolls over, e.g. month 12 day 31 at 24:00 becomes month 1 day 1 of the next year at
		// 00:00.
		if (hour24 == Idaa24HourSettingsEnum.CONVERT_TO_HOUR_23)
		{
			it = new TimestampHour24To23Transformation();
		}
		else if (hour24 == Idaa24HourSettingsEnum.DO_NOTHING)
		{
			it = new TimestampHour24To00Transformation();
		}
		else if (hour24 == Idaa24HourSettingsEnum.INSERT_AS_24TH_HOUR || hour24 == Idaa24HourSettingsEnum.FAIL)
		{
			//nothing to do
		}
		else
		{
			throw new NecessityException(HOUR_24_NECESSITY_MESSAGE);
		}
		return it;
	}

	@Override
	public boolean isImplicitTransformationReloadRequired(TsPropertyDef propertyDef, Object newValue) 
	{
		boolean isReloadRequired = false;
		// The base factory's answer takes precedence; when it requests a reload, hour24 is not
		// updated.
		if (super.isImplicitTransformationReloadRequired(propertyDef, newValue))
		{
			isReloadRequired = true;
		}
		else
		{
			if (propertyDef == TsProperties.IDAA_INTERNAL_01)
			{
				// Enum valueOf matches the constant name exactly and throws
				// IllegalArgumentException for an unknown name.
				hour24 = Idaa24HourSettingsEnum.valueOf((String)newValue);
				isReloadRequired = true;
			}
		}
		return isReloadRequired;
	}
}

package com.galtetix.ts.properties;

import com.galtetix.ts.util.ExtendedDateFormat;

/**
 * This class checks if the property value is a valid date format.

 */

public class ExtendedTimestampFormatValidator implements TsPropertyValidator
{
	/**
	 * Constructor.
	 */
	ExtendedTimestampFormatValidator()
	{
	}


	/**
	 * Check if value is valid date format.
	 * 
	 * @param propertyDef property to validate
	 * @param value property value
	 * @throws InvalidTsPropertyValueException if the property value does not represent a date
	 */
	public void validate(TsPropertyDef propertyDef, String value)
		 throws InvalidTsPropertyValueException 
	{
		//
		// In case of a null value, no validation is performed.
		//
		if (value != null)
		{
			// A blank or whitespace-only pattern is rejected before any pattern is applied.
			if (value.trim().equals(""))
			{
				throw new InvalidTsPropertyValueException(propertyDef, value);
			}
			//
			// See if it is a valid format.
			//
			try {
				// A new instance is made for each call. Only an IllegalArgumentException from
				// applyPattern counts as invalid.
				ExtendedDateFormat dateFormat = new ExtendedDateFormat();
				dateFormat.applyPattern(value);
			}
			catch (IllegalArgumentException illegalArgumentException)
			{
				throw new InvalidTsPropertyValueException(propertyDef, value);
			}
		}
	}
}

package com.galtetix.ts.properties;

/**
 * This class checks if the property value is a valid comma-separated list of integers.
 */

public class CommaSeparatedIntegersValidator implements TsPropertyValidator
{
	/**
	 * Constructor
	 */
	CommaSeparatedIntegersValidator()
	{
	}


	/**
	 * Check if the property value is a comma-separated list of integers. If it isn't,
	 * an InvalidTsPropertyValueException is thrown.
	 *
	 * @param propertyDef	properties to validate
	 * @param value property value
	 * @throws InvalidTsPropertyValueException the exception for not being a number
	 */
	public void validate(TsPropertyDef propertyDef, String value)
		 throws InvalidTsPropertyValueException 
	{
		try
		{
			String delims = "[,]";
			String[] tokens = value.split(delims);
			
			for (int i = 0; i < tokens.length; i++)
			{
				//
				// The line below is intended to throw an exception if the token is invalid.
				// The constructor itself already does what we need, so there is no reason to 
				// call the "parse" operation and work with the integer returned.
				// 
				new Integer(tokens[i]);
			}
		}
		catch (NumberFormatException e)
		{
			// The message reports the whole property value, not the token that failed.
			throw new InvalidTsPropertyValueException(propertyDef, value);
		}
		
	}
}

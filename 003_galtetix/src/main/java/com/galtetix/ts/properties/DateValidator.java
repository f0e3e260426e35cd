package com.galtetix.ts.properties;

import com.galtetix.ts.util.CdcParseException;
import com.galtetix.ts.util.TSUtils;

/**
 * This class checks if the property value is a valid date.
 */

public class DateValidator implements TsPropertyValidator
{
	/**
	 * Constructor.
	 */
	DateValidator()
	{
	}


	/**
	 * Check if value is valid date.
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
			try
			{
				// The parsed date is discarded. Only the parse exception matters here.
				TSUtils.parseDate(value);
				
			} catch (CdcParseException e)
			{
				// The parser's own localized message is attached to the property error.
				throw new InvalidTsPropertyValueException(propertyDef, value, e.getLocalizableMessage());
			}
		}
	}
}

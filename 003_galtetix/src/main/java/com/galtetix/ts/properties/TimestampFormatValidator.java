/*
 * Accepts a value only if it is a non-blank pattern that SimpleDateFormat can apply; a null value
 * is not checked at all.
 */
package com.galtetix.ts.properties;

import java.text.SimpleDateFormat;

/**
 * Validates a timestamp format pattern.
 *
 */
public class TimestampFormatValidator implements TsPropertyValidator
{
    /**
     * Constructor.
     */
    TimestampFormatValidator()
    {
    }

    public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException
    {
        if (value != null)
        {
            // Blank or whitespace-only patterns are rejected here because applyPattern would
            // accept them as valid.
            if (value.trim().equals(""))
                throw new InvalidTsPropertyValueException(propertyDef, value);
            
            try 
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat();
                // An unknown pattern letter, such as "q" in "yyyy-qq", makes applyPattern throw
                // IllegalArgumentException, which is rethrown as the property exception.
                dateFormat.applyPattern(value);
            }
            catch (IllegalArgumentException iae)
            {
                throw new InvalidTsPropertyValueException(propertyDef, value);
            }
        }
    }
}

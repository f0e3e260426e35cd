package com.galtetix.ts.properties;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

/**
 * The value is a list of key=value pairs. Only the value side of each pair is checked against the
 * enumeration; keys are not checked.
 */
public class EnumHashMapValueValidator<T extends Enum<T>> extends EnumValidator<T>
{
	/**
	 * Constructor
	 * @param enumerationClass enumeration class
	 */
	public EnumHashMapValueValidator(Class<T> enumerationClass)
	{
		super(enumerationClass);
	}


	/**
	 * Validate property
	 * 
	 * @param propertyDef A property description
	 * @param propertyValue The value of the property
	 * @throws InvalidTsPropertyValueException if the property value does not represent an enumerated value
	 */	
	@Override
	public void validate(TsPropertyDef propertyDef, String propertyValue) throws InvalidTsPropertyValueException 
	{
		// A null or empty value is accepted without any check.
		if (propertyValue == null || propertyValue.isEmpty())
			return;
		// String.split treats the delimiter as a regular expression.
		String[] mapElements = propertyValue.split(TSUtils.getMultipleDbDelimiter());
		for (int i = 0; i < mapElements.length; i++)
		{
			validate(propertyDef, propertyValue, mapElements[i]);
		}
	}
	
	/**
	 * @param propertyDef propertyDef A property description
	 * @param propertyValue propertyValue The value of the property
	 * @param hashMapValue A single pair (key=value) of the hash map value
	 * @throws InvalidTsPropertyValueException if the property value does not represent an enumerated value
	 */
private void validate(TsPropertyDef propertyDef, String propertyValue, String hashMapValue) throws InvalidTsPropertyValueException
{
	// Limit 2 keeps trailing empties and leaves later '=' in the value. "k=" gives value "", and
	// "k=A=B" gives value "A=B"; both then fail the lookup.
	String[] keyValuePair = hashMapValue.split(Character.toString('='), 2);
	if (keyValuePair.length != 2)
	{
		// Both failures report the whole property value, not just the failing pair.
		LocalizableString localizableString = new LocalizableString(ResourceKey.Agentmsgresources_hashmap_property_value_invalid_with_valid_values_list, new String[]{propertyDef.getName(), propertyValue, getValidValuesList().toString()});
		throw new InvalidTsPropertyValueException(localizableString);
	}
	try 
	{
		// The value is trimmed, then matched case-sensitively against constant names.
		Enum.valueOf(enumerationClass, keyValuePair[1].trim()); 		
	} 
	catch (IllegalArgumentException exc) 
	{	
		LocalizableString localizableString = new LocalizableString(ResourceKey.Agentmsgresources_hashmap_property_value_invalid_with_valid_values_list, new String[]{propertyDef.getName(), propertyValue, getValidValuesList().toString()});
		throw new InvalidTsPropertyValueException(localizableString);
	}	
}
}

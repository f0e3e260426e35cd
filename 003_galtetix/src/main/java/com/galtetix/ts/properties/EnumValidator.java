package com.galtetix.ts.properties;

import java.util.EnumSet;

/**
 * Check if the property value represents an enumerated value.
 */

public class EnumValidator<T extends Enum<T>> implements TsPropertyValidator
{
	/**
	 * Package-private so that EnumHashMapValueValidator can use it.
	 */
	Class<T> enumerationClass;

	/**
	 * Constructor
	 * @param enumerationClass enumeration class
	 */
	public EnumValidator(Class<T> enumerationClass)
	{
		this.enumerationClass = enumerationClass;
	}


	/**
	 * Validate property
	 * 
	 * @param propertyDef A property description
	 * @param value The value of the property
	 * @throws InvalidTsPropertyValueException if the property value does not represent an enumerated value
	 */
	@Override
	public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException 
	{
		try 
		{
			// Matches the constant name exactly and case-sensitively; the returned constant is
			// discarded.
			Enum.valueOf(enumerationClass, value); 		
		} 
		catch (IllegalArgumentException exc) 
		{
			throw new InvalidTsPropertyValueException(propertyDef, value, getValidValuesList());
		}
	}

	
	@SuppressWarnings("unchecked")
	protected StringBuilder getValidValuesList()
	{
		// Names are listed in declaration order, comma-space separated. For
		// NetezzaSessionPrioritiesEnum this gives "CRITICAL, HIGH, NORMAL, LOW".
		EnumSet<T> enumSet = EnumSet.allOf(enumerationClass);
		StringBuilder strBuilder = new StringBuilder();
		
		boolean addComma = false;
		for(Enum<T> e : enumSet)
		{
			if (addComma)
				strBuilder.append(',').append(' ');
			strBuilder.append(e.name());
			addComma = true;
		}
		
		return strBuilder;
	}
}

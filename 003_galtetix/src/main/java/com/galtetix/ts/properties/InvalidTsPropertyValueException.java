package com.galtetix.ts.properties;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class InvalidTsPropertyValueException extends TsPropertyException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param propertyDef The property definition
	 * @param value The property value
	 */
    public
    InvalidTsPropertyValueException(TsPropertyDef propertyDef, String value)
    {
    	// The property name and the raw value become the message arguments.
    	super(new LocalizableString(ResourceKey.Agentmsgresources_property_value_invalid, new String[]{propertyDef.getName(), value}));
    }

    /**
     * Constructor with an error message
     *  @param propertyDef The property definition
	 * @param value The property value
	 * @param errorMessage The error message resource
     */
    public InvalidTsPropertyValueException(TsPropertyDef propertyDef, String value, LocalizableString errorMessage)
    {
        // The caller's localized message is nested in the generic invalid-value message.
        super(new LocalizableString(ResourceKey.Agentmsgresources_property_value_invalid_with_localizableError, new String[]{propertyDef.getName(), value},errorMessage));
    }
   
    /**
     * 
     * @param propertyDef The property definition
	 * @param value The property value
     * @param validValues The list of valid values
     */
    public InvalidTsPropertyValueException(TsPropertyDef propertyDef, String value, StringBuilder validValues)
    {
    	// The builder is converted to a string here, so later appends do not change the message.
    	super(new LocalizableString(ResourceKey.Agentmsgresources_property_value_invalid_with_valid_values_list, new String[]{propertyDef.getName(), value, validValues.toString()}));
    }
    
    /**
     *  
     * @param propertyValue The invalid property value
     */
    public InvalidTsPropertyValueException(TsPropertyValue propertyValue)
    {
    	// The name comes from the key. This suits values whose definition cannot be found.
    	super(new LocalizableString(ResourceKey.Agentmsgresources_property_value_invalid, new String[]{propertyValue.getKey().getName(), propertyValue.getValue()}));
    }
    
    /**
     * 
     * @param msg The LocalizableString
     */
    public InvalidTsPropertyValueException(LocalizableString msg)
	{
		super(msg);
	}

	
 }

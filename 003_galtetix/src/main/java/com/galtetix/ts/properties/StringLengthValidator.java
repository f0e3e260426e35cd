package com.galtetix.ts.properties;

/**
 * To check if a property length is in the desired range
 *
 */
public class StringLengthValidator implements TsPropertyValidator
{
    /**
     * The default value for the maximum length of a string property.
     */
    public static final int DEFAULT_MAX_LENGTH = 1024;

    /**
     * The max length that this property is allowed to have.
     */
    private final int maxLength;

    /**
     * Constructs a StringLengthValidator which checks if the length of a String
     * property is smaller than a maximum length.
     * Use this constructor to set a different max length than the default.
     * @param maxLength The max length that the property value can have; 
     */
    StringLengthValidator(int maxLength)
    { 
        this.maxLength = maxLength;
    }
    
    /** 
     * Constructs a StringLengthValidator which checks if the length of a String
     * property is smaller than the default max length.
     */
    StringLengthValidator()
    {
        // The default applies when no explicit limit is given.
        this.maxLength = DEFAULT_MAX_LENGTH;
    }

    /**
     * This method checks the length of a String property.
     * @param    propertyDef    The TsPropertyDef object to which validation is applied.
     * @param    value          The value to validate.
     * @throws InvalidTsPropertyValueException if the value violates the length.
     */
    public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException 
    {
        // The maximum itself is allowed: with the default, 1024 characters pass and 1025 fail.
        // length() counts UTF-16 chars, and a null value throws NullPointerException.
        if (value.length() > this.maxLength) 
        {
            throw new InvalidTsPropertyValueException(propertyDef, value);
        }
    }
}

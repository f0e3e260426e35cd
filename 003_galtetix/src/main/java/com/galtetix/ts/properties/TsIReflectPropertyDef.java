package com.galtetix.ts.properties;

/**
 * A class to store information about an IREFLECT
 * system property, parsed from a property definition string
 * containing the property ID and the property's settings.
 */
public final class TsIReflectPropertyDef
{
    /**
     * The name of the IREFLECT property.
     */
    private String       propertyName   = null;

    /**
     * The ID of the IREFLECT property.
     */
    private int          propertyId = 0;

    /**
     * The data type of the IREFLECT property.
     */
    private int          propertyDataType = 0;

    /**
     * The level at which the IREFLECT property is to be set.
     */
    private int          propertyLevel = 0;

    /**
     * The min allowed value for the IREFLECT property.
     */
    private int          minValueAllowed = 0;

    /**
     * The max allowed value for the IREFLECT property.
     */
    private int          maxValueAllowed = 0;

    /**
     * Set to true if the IREFLECT property is supported but not documented for end usage.
     */
    private boolean      isInternal = false;

    /**
     * Set to true if the IREFLECT property is documented for end usage.
     */
    private boolean      isDocumented   = false;

    /**
     * The default value of the IREFLECT property.
     */
    private Object       defaultValue = null;

    /**
     * The validator applied to values of this property.
     */
    private TsPropertyValidator propertyValueValidator = null;

    /* prevent from instantiating */
    private TsIReflectPropertyDef()
    {
        // This constructor is used only by the parseProperty() method when setting
        // up a TsIReflectPropertyDef
    }

    /**
     * Parses an IREFLECT system property string to create a TsIReflectPropertyDef object.
     * The property string contains 7 parameters separated by a comma.
     * @param propertyName The name of the property.
     * @param propertyString The values for a property in order of: <br>
     *                          Property ID,
     *                          DataType,
     *                          Level,
     *                          Min allowed,
     *                          Max allowed,
     *                          Default value,
     *                          Documented
     */
    public static TsIReflectPropertyDef parseProperty(String propertyName, String propertyString)
    {
        // Objects are created only here, so every instance has its validator set.
        TsIReflectPropertyDef ireflectPropertyDef = new TsIReflectPropertyDef();

        // A limit of -1 keeps trailing empty tokens, so "1,S,0,0,0,,D" still gives 7 tokens with
        // an empty default.
        String [] parameterTokens = propertyString.split(",", -1); // We want all possible tokens so we use -1

        // Only checked when assertions are enabled. Otherwise fewer tokens end in
        // ArrayIndexOutOfBoundsException and more are ignored.
        assert (parameterTokens.length == 7);

        ireflectPropertyDef.propertyName = propertyName;
        // Integer.parseInt throws NumberFormatException on a malformed number; this is not caught
        // here.
        ireflectPropertyDef.propertyId = Integer.parseInt(parameterTokens[0]);

        ireflectPropertyDef.propertyDataType = 0 /*string*/;
        // Any type token other than "I", in any case, leaves the property as a string.
        if (parameterTokens[1].equalsIgnoreCase("I")) ireflectPropertyDef.propertyDataType = 1 /*integer*/;
        
        ireflectPropertyDef.propertyLevel       = Integer.parseInt(parameterTokens[2]);
        ireflectPropertyDef.minValueAllowed = Integer.parseInt(parameterTokens[3]);
        ireflectPropertyDef.maxValueAllowed = Integer.parseInt(parameterTokens[4]);

        ireflectPropertyDef.defaultValue = parameterTokens[5];
        
        if (ireflectPropertyDef.propertyDataType == 1 /*integer*/)
        {
            // An integer property needs a numeric default; an empty or non-numeric token throws
            // NumberFormatException.
            ireflectPropertyDef.defaultValue = new Long(parameterTokens[5]);
        }
        else
        {
            ireflectPropertyDef.defaultValue = parameterTokens[5];
        }


        // Only the first letter counts, in any case, so "Documented" equals "D". An empty token
        // makes charAt(0) throw StringIndexOutOfBoundsException.
        switch (parameterTokens[6].toUpperCase().charAt(0))
        {
          case 'D':
            ireflectPropertyDef.isDocumented = true;
            ireflectPropertyDef.isInternal  = false;
            break;

          case 'I':
            ireflectPropertyDef.isInternal  = true;
            ireflectPropertyDef.isDocumented = false;
            break;

          case 'U':
            ireflectPropertyDef.isDocumented = false;
            ireflectPropertyDef.isInternal  = false;
            break;

          default:
            // With assertions disabled an unknown letter leaves both flags false, the same as 'U'.
            assert false;                
        }

        // Must follow setting propertyDataType, which selects the validator kind. The min and max
        // limits are read at validation time.
        ireflectPropertyDef.createValidator();

        return ireflectPropertyDef;
    }

    private void createValidator()
    {
        if (this.propertyDataType == 1 /*integer*/)
        {
            // Anonymous class that checks if the value is a numeric value in [minValueAllowed, maxValueAllowed]
            this.propertyValueValidator = new TsPropertyValidator()
            {
                   public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException
                   {
                       if (value != null)
                       {
                           int intValue;

                           try
                           {
                               // Values beyond the int range fail parsing and are rejected, even
                               // though the default is stored as a Long.
                               intValue = Integer.parseInt(value);
                           }
                           catch (NumberFormatException nfe)
                           {
                               throw new InvalidTsPropertyValueException(propertyDef, value);
                           }

                           // Bounds are inclusive, as in NumberValidator.
                           if ((intValue < minValueAllowed) || (intValue > maxValueAllowed))
                           {
                               throw new InvalidTsPropertyValueException(propertyDef, value);
                           }
                       }
                       else
                       {
                           // An integer property cannot be set to null.
                           throw new InvalidTsPropertyValueException(propertyDef, value);
                       }


                   };

             };

        }
        else
        {
            // Anonymous class that checks the length of a String property.
            this.propertyValueValidator = new TsPropertyValidator()
            {
                public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException 
                {
                    if (value != null)
                    {
                        // For string properties maxValueAllowed is a maximum length;
                        // minValueAllowed is not used, and null is accepted.
                        if (value.length() > maxValueAllowed) 
                        {
                            throw new InvalidTsPropertyValueException(propertyDef, value);
                        }
                    }
                }

            };
        }
    }

    /**
     * @return The name of the TSProperty.
     */
    public String getName()
    {
        return this.propertyName;
    }
   
    /**
     * @return The ID of the TSProperty.
     */
    public int getId()
    {
        return this.propertyId;
    }

    /**
     * @return The type of the TS property (see {@link TsPropertyDef}).
     */
    public int getPropertyType()
    {
        return this.propertyDataType;
    }

    /**
     * The level at which this property is set (see {@link TsPropertyDef}).
     * @return level constant
     */
    public int getPropertyLevel()
    {
        return this.propertyLevel;
    }

    /**
     * The min allowed value for this property
     * @return min value allowed
     */
    public int getMinValueAllowed()
    {
        return this.minValueAllowed;
    }

    /**
     * The max allowed value for this property
     * @return max value allowed
     */
    public int getMaxValueAllowed()
    {
        return this.maxValueAllowed;
    }

    /**
     * The default value of the TS property.
     * @return defaultValue
     */
    public Object getDefaultValue()
    {
        return this.defaultValue; 
    }
    
    /**
     * @return true if the IREFLECT property is documented for end usage.
     */
    public boolean getIsDocumented()
    {
        return this.isDocumented;
    }

    /**
     * @return true if the IREFLECT property is supported but not documented for end usage.
     */
    public boolean getIsInternal()
    {
        return this.isInternal;
    }

    /**
     * Returns the validator used for a IReflectProperty
     * @return the TsPropertyValidator that handles validation for this IReflect property
     */
    public TsPropertyValidator getValidator()
    {
        return this.propertyValueValidator;
    }
}

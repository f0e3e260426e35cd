/*
 * Builds one property definition from a resource entry made of seven comma-separated positional
 * fields: id, type letter, level, minimum, maximum, default and visibility letter. parseProperty
 * fills the fields in that order, turns the default into a Long for numeric properties and maps
 * the visibility letter to the documented and internal flags. It attaches a validator last, and
 * that validator reads the stored type and bounds. TsOracleRedoProperties keys these objects by id
 * and turns each into a TsPropertyDef.
 */
package com.galtetix.ts.properties;

/**
 *
 * an ireflect system property definition, parsed from a comma-separated
 * resource string.
 *
 */
public final class TsIReflectPropertyDef {

    private String propertyName;
    private int propertyId;
    private int propertyDataType;
    private int propertyLevel;
    /**
     * Numeric properties accept values from minValueAllowed to maxValueAllowed inclusive; string
     * properties consult only maxValueAllowed, as a maximum length.
     */
    private int minValueAllowed;
    private int maxValueAllowed;
    private boolean isDocumented;
    private boolean isInternal;
    private Object defaultValue;
    private TsPropertyValidator propertyValueValidator;

    private TsIReflectPropertyDef() {
        super();
    }

    /**
     * For example "100,I,1,0,500,20,D" yields id 100, a numeric type, level 1, range 0 to 500,
     * default Long 20, documented and not internal; non-integer text in the id, level, range or
     * numeric default throws NumberFormatException.
     */
    public static TsIReflectPropertyDef parseProperty(String propertyName, String propertyString) {

        TsIReflectPropertyDef ireflectPropertyDef = new TsIReflectPropertyDef();

        // this is a comma-separated string...
        String[] parameterTokens = propertyString.split(",", -1);
        // The limit of -1 keeps trailing empty tokens, so an empty last field still counts toward
        // seven; a comma inside a default adds a token and shifts every later field.
        assert parameterTokens.length == 7;

        // positional field parsing...
        // store the name of the property
        ireflectPropertyDef.propertyName = propertyName;
        ireflectPropertyDef.propertyId = Integer.parseInt(parameterTokens[0]);
        // Any type letter other than I, in either case, leaves the property a string; no boolean
        // type is produced here.
        ireflectPropertyDef.propertyDataType = TsPropertyDef.TYPE_STRING;
        if (parameterTokens[1].equalsIgnoreCase("I")) {
            ireflectPropertyDef.propertyDataType = TsPropertyDef.TYPE_NUM;
        }
        ireflectPropertyDef.propertyLevel = Integer.parseInt(parameterTokens[2]);
        ireflectPropertyDef.minValueAllowed = Integer.parseInt(parameterTokens[3]);
        ireflectPropertyDef.maxValueAllowed = Integer.parseInt(parameterTokens[4]);
        ireflectPropertyDef.defaultValue = parameterTokens[5]; // parse below
        // Numeric defaults become Long, the class TsPropertyDef's constructor asserts for
        // TYPE_NUM; string defaults stay as the raw token, possibly empty.
        if (ireflectPropertyDef.propertyDataType == TsPropertyDef.TYPE_NUM) {
            ireflectPropertyDef.defaultValue = Long.valueOf(parameterTokens[5]);
        } else {
            ireflectPropertyDef.defaultValue = parameterTokens[5];
        }

        // Only the first letter counts, case-insensitively, so "doc" means documented; an empty
        // token throws StringIndexOutOfBoundsException, and an unknown letter leaves both flags
        // false when assertions are disabled.
        switch (parameterTokens[6].toUpperCase().charAt(0)) {
        case 'D':
            ireflectPropertyDef.isDocumented = true;
            ireflectPropertyDef.isInternal = false;
            break;
        case 'U':
            ireflectPropertyDef.isDocumented = false;
            ireflectPropertyDef.isInternal = false;
            break;
        case 'I':
            ireflectPropertyDef.isDocumented = false;
            ireflectPropertyDef.isInternal = true;
            break;
        default:
            assert false;
        }

        // Runs after every field is set, because the validator reads the type, minimum and
        // maximum.
        ireflectPropertyDef.createValidator();
        return ireflectPropertyDef;
    }

    private void createValidator() {
        // numeric properties have different validation criteria
        if (propertyDataType == TsPropertyDef.TYPE_NUM) {

            propertyValueValidator = new TsPropertyValidator() {
                @Override
                public void validate(TsPropertyDef propertyDef, String value)
                    throws InvalidTsPropertyValueException {
                    // Null, non-numeric text and values beyond int range all fail; with range 0 to
                    // 500, "500" passes while "501" and "abc" throw
                    // InvalidTsPropertyValueException.
                    if (value != null) {
                        try {
                            int intValue = Integer.parseInt(value);
                            if (intValue < minValueAllowed || intValue > maxValueAllowed) {
                                throw new InvalidTsPropertyValueException(propertyDef,
                                                                          value);
                            }
                        } catch (NumberFormatException e) {
                            throw new InvalidTsPropertyValueException(propertyDef, value);
                        }
                    } else {
                        throw new InvalidTsPropertyValueException(propertyDef, value);
                    }
                }
            };

        } else {

            propertyValueValidator = new TsPropertyValidator() {
                @Override
                public void validate(TsPropertyDef propertyDef, String value)
                    throws InvalidTsPropertyValueException {
                    // Null passes, and a string fails only when its length exceeds
                    // maxValueAllowed; with maximum 8, a 9-character value is rejected.
                    if (value != null) {
                        if (value.length() > maxValueAllowed) {
                            throw new InvalidTsPropertyValueException(propertyDef,
                                                                      value);
                        }
                    }
                }
            };
        }
    }

    public String getName() {
        return propertyName;
    }

    public int getId() {
        return propertyId;
    }

    public int getPropertyType() {
        return propertyDataType;
    }

    public int getPropertyLevel() {
        return propertyLevel;
    }

    public int getMinValueAllowed() {
        return minValueAllowed;
    }

    public int getMaxValueAllowed() {
        return maxValueAllowed;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean getIsDocumented() {
        return isDocumented;
    }

    public boolean getIsInternal() {
        return isInternal;
    }

    public TsPropertyValidator getValidator() {
        return propertyValueValidator;
    }

}

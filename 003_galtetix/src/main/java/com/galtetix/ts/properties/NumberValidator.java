package com.galtetix.ts.properties;

/**
 * Checks a value against inclusive bounds; validate() and isValid() apply the same rule and must
 * be kept in step.
 */
public class NumberValidator implements FastApplyParameterValidator
{
    /**
     * The min value that this property is allowed to have.
     */
    private final long minValue;

    /**
     * The max value that this property is allowed to have.
     */
    private final long maxValue;

    /**
     * Constructs a NumberValidator which checks if a property value is in a [min, max] interval.
     *
     * @param minValue The min value that a property can have.
     * @param maxValue The max value that a property can have.
     */
    public NumberValidator(long minValue, long maxValue)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * This method checks if the input value (which should be a numeric value in [min, max])
     * can be set to a TsPropertyDef.
     * @param  propertyDef    The TsPropertyDef object to which validation is applied.
     * @param  value          The value to validate.
     * @throws InvalidTsPropertyValueException if the value cannot be set.
     */
    public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException
    {
        long v;

        try
        {
            // Long.parseLong throws NumberFormatException for null, blank, surrounding spaces or
            // values outside the long range, so all of these are reported as invalid.
            v = Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            throw new InvalidTsPropertyValueException(propertyDef, value);
        }

        // Both bounds are inclusive: with min 1 and max 10, "10" passes and "11" fails. If min
        // exceeds max, no value passes.
        if ((v < minValue) || (v > maxValue))
        {
            throw new InvalidTsPropertyValueException(propertyDef, value);
        }
    }

    /**
     * This method checks if the input value (which should be a numeric value in [min, max])
     * can be set to a TsPropertyDef.
     * @param  value          The value to validate.
     * @return  true if the input value is valid, otherwise false.
     */
    public boolean isValid(String value)
    {
        // Same rule as validate(), returning false instead of throwing.
        try
        {
            long v = Long.parseLong(value);
            return (v >= minValue) && (v <= maxValue);
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }
}

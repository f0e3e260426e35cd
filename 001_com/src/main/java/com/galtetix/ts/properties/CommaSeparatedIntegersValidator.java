package com.galtetix.ts.properties;

public class CommaSeparatedIntegersValidator implements TsPropertyValidator {

	/**
	 * This property validator checks if the property value contains only integers separated by a comma (",").
	 */
	CommaSeparatedIntegersValidator() {
	}

	/**
	 * @see com.galtetix.ts.properties.TsPropertyValidator#validate(TsPropertyDef, String)
	 * @throws InvalidTsPropertyValueException
	 *             if value is invalid
	 */
	public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException {
		try {
			String delims = "[,]";
			// Each token must parse as an int. Trailing empty tokens are dropped by split, so
			// "1,2," passes. "1,,2" and "1, 2" fail.
			String[] tokens = value.split(delims);
			for (int i = 0; i < tokens.length; i++) {
				Integer.valueOf(tokens[i]);
			}
		} catch (NumberFormatException nfe) {
			throw new InvalidTsPropertyValueException(propertyDef, value);
		}
	}

}

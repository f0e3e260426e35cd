/*
 * Checks a raw string value for a definition and rejects it by throwing
 * InvalidTsPropertyValueException.
 */
package com.galtetix.ts.properties;

public interface TsPropertyValidator {
	
	public void validate(TsPropertyDef property, String value) throws InvalidTsPropertyValueException;

}

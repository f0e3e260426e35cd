package com.galtetix.ts.properties;

/**
 * Interface for a validator of the Fast Apply parameter property values.
 */

public interface FastApplyParameterValidator extends TsPropertyValidator
{
	/**
	 * Check if the parameter value is valid. 
	 * 
	 * @param value The value of the parameter to check
	 * @return Whether the value is valid
	 */
	boolean isValid(String value);
}

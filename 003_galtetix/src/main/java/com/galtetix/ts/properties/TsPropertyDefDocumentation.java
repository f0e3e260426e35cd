package com.galtetix.ts.properties;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes the general purpose of a property documentation.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TsPropertyDefDocumentation {

	/**
	 * Retained at runtime so the text can be read by reflection.
	 */
	String documentation();

}

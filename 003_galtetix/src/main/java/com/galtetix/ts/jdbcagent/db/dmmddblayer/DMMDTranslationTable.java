/*
 * Constant holder for the metadata translation table, giving the three string codes for
 * value-to-value, value-to-null and null-to-value translations.
 */
package com.galtetix.ts.jdbcagent.db.dmmddblayer;

/**
 * This class is access point for holding Metadata Translation table constants
 */
public class DMMDTranslationTable
{
	public static final String VALUE_TO_VALUE = "V2V";
	public static final String VALUE_TO_NULL = "V2N";
	public static final String NULL_TO_VALUE = "N2V";
}

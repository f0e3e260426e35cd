/*
 * Holds one shared string constant for the JDBC drivers.
 */
package com.galtetix.ts.util;

/**
 * Define Data Direct JDBC drivers required unlocking password
 *
 */
public interface JdbcDriverConstants {

	public static final String UNLOCK_PASSWORD = "UNLOCK_PASSWORD_PLACEHOLDER";
}

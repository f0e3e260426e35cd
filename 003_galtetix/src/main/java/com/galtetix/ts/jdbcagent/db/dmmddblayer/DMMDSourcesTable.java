/*
 * Constant holder for the metadata sources table: 'Y' and 'N' character flags for latency, and
 * zero defaults for the problem and warning thresholds.
 */
package com.galtetix.ts.jdbcagent.db.dmmddblayer;

/**
 * This class is access point for holding Metadata Source table constants
 */

public class DMMDSourcesTable
{
	public static final char LATENCY_ENABLED = 'Y';
	public static final char LATENCY_DISABLED = 'N';
	
	public static final int DEFAULT_PROB_THRESH = 0;
	public static final int DEFAULT_WARN_THRESH = 0;
}

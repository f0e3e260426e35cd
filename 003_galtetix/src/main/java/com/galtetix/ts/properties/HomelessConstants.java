package com.galtetix.ts.properties;

/**
 * DEFAULT_COMMIT_INTERVAL evaluates to 1 * 1000 = 1000.
 */
public class HomelessConstants
{
	/** COMMIT_LEVEL ignoring source transactions */
	public static final byte COMMIT_LEVEL_IGNORE_SOURCE_TRANSACTIONS = 0;
	/** COMMIT_LEVEL preserve source transactions */
	public static final byte COMMIT_LEVEL_MAINTAIN_SOURCE_TRANSACTIONS = 2;
	/** default commit interval */
	public static final int DEFAULT_COMMIT_INTERVAL = 1 * 1000;
}

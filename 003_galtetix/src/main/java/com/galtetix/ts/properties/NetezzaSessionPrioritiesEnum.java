package com.galtetix.ts.properties;

/**
 * Defines the 4 session priorities for Netezza
 */
public enum NetezzaSessionPrioritiesEnum
{
	/** Critical */
	CRITICAL, 
	
	/** High */
	HIGH, 
	
	/** Normal */
	NORMAL, 
	
	/** Low */
	LOW;
}

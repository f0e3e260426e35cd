/*
 * Base class for turning a log retention entry into text, with a factory that picks an
 * implementation for the configuration mode.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.util.EnvironmentUserException;

public abstract class OracleLogRetentionVisitor {
	
	public static final String ONLINE = "Online";
	
	static final String AVAILABLE = "Available";
	static final String NOT_AVAILABLE = "Not Available";
	static final String EXISTS = "Exists";
	static final String MISSING = "Missing";
	static final String UNKNOWN = "Unknown";
	/**
	 * ONLINE and DELIMITER are public; the other labels are visible only within this package.
	 */
	public static final String DELIMITER = ",";
	
	public abstract String visit(OracleLogRetention logRetention) throws EnvironmentUserException;

	/**
	 * Both shipping modes get the shipped visitor; local, remote and any other mode get the
	 * standard one. A null mode throws NullPointerException from the enum switch.
	 */
	public static OracleLogRetentionVisitor forConfiguration(OracleConfigurationMode oracleConfigurationMode) {
		switch(oracleConfigurationMode) {
		case REMOTE_LOG_READING:
			return new StandardOracleRedologRetentionVisitor();
		case LOCAL:
			return new StandardOracleRedologRetentionVisitor();
		case DATAGUARD_LOG_SHIPPING:
		case MANUAL_LOG_SHIPPING:
			return new ShippedOracleRedologRetentionVisitor();
		default:
			return new StandardOracleRedologRetentionVisitor();
		}
	}
}

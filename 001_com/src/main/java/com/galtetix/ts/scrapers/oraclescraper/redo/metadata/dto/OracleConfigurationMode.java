/*
 * Selects how redo logs are obtained, parsed from the configured mode text.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.properties.TsProperties;

public enum OracleConfigurationMode {
	LOCAL("LOCAL"), 
	REMOTE_LOG_READING("REMOTE"), 
	DATAGUARD_LOG_SHIPPING("DATAGUARD"),
	MANUAL_LOG_SHIPPING("MANUAL");

	private final String configModeId;
	
	OracleConfigurationMode(String configModeId) {
		this.configModeId = configModeId;
	}

	/**
	 * Matching is exact and case sensitive; null or any unknown text, such as "dataguard", yields
	 * LOCAL rather than an error.
	 */
	public static OracleConfigurationMode fromId(String configModeId) {
		for(OracleConfigurationMode mode: values()) {
			if (mode.configModeId.equals(configModeId)) {
				return mode;
			}
		}
		// ultimate fallback is local reading
		return LOCAL;
	}

	/**
	 * Reads the mode text from TsProperties on every call; nothing is cached here.
	 */
	public static OracleConfigurationMode fromTsProperties() {
		return fromId(TsProperties.getOracleConfigMode());
	}

	public boolean isLocalReading() {
		return this == LOCAL;
	}

	public boolean isDataguard() {
		return this == DATAGUARD_LOG_SHIPPING;
	}

	public boolean isRemoteReading() {
		return this == REMOTE_LOG_READING;
	}

	public boolean isManualLogshipping() {
		return this == MANUAL_LOG_SHIPPING;
	}

	public final String getConfigModeId() {
		return configModeId;
	}
}

/*
 * Holds the optional physical standby TNS name and install directory.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public class OracleDataguardConfiguration {

	private final String oraclePhysicalStandbyTnsName;
	private final String oraclePhysicalStandbyInstallDir;

	public OracleDataguardConfiguration(String oraclePhysicalStandbyTnsName, String oraclePhysicalStandbyInstallDir) {
		this.oraclePhysicalStandbyTnsName = oraclePhysicalStandbyTnsName;
		this.oraclePhysicalStandbyInstallDir = oraclePhysicalStandbyInstallDir;
	}

	/**
	 * True only when both values are non-null; either one alone does not make a physical standby
	 * configuration.
	 */
	public boolean isPhysicalStandbyConfiguration() {
		return isDefinedoraclePhysicalStandbyInstallDir() && isDefinedoraclePhysicalStandbyTnsName();
	}

	/**
	 * Only null counts as undefined; the string's content is not checked.
	 */
	public boolean isDefinedoraclePhysicalStandbyTnsName() {
		return null != this.oraclePhysicalStandbyTnsName;
	}

	public boolean isDefinedoraclePhysicalStandbyInstallDir() {
		return null != this.oraclePhysicalStandbyInstallDir;
	}

	public String getOraclePhysicalStandbyTnsName() {
		return this.oraclePhysicalStandbyTnsName;
	}

	public String getOraclePhysicalStandbyInstallDir() {
		return this.oraclePhysicalStandbyInstallDir;
	}

}

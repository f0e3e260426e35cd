/*
 * Holds one Oracle reader's settings as nine strings: the constructor stores them and each getter
 * returns its field unchanged, with no checks or defaults.
 */
package com.galtetix.ts.commandlinetools.config;

import java.io.Serializable;

/**
 * Shell Oracle reader configuration holding the values used by the
 * configuration utility.
 */
public class OracleReaderConfigInfo implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the field set stays
	 * the same.
	 */
	private static final long serialVersionUID = 7952882140936591810L;

	private String name;
	private String host;
	private String engineAddress;
	private String port;
	private String oracleHome;
	private String tns;

	/**
	 * The three ASM settings are kept apart from the connection settings above.
	 */
	private String asmOracleHome;
	private String asmUser;
	private String asmPassword;

	/**
	 * In the argument order, engineAddress comes third, between host and port.
	 */
	public OracleReaderConfigInfo(String name, String host, String engineAddress, 
	                              String port, String oracleHome, String tns, 
	                              String asmOracleHome, String asmUser, 
	                              String asmPassword) {
		this.name = name;
		this.host = host;
		this.engineAddress = engineAddress;
		this.port = port;
		this.oracleHome = oracleHome;
		this.tns = tns;
		
		this.asmOracleHome = asmOracleHome;
		this.asmUser = asmUser;
		this.asmPassword = asmPassword;
	}
	
	public String getName() {
	    return name;
	}
	   
	public String getHost() {
	    return host;
	}

	public String getPort() {
	    return port;
	}

	public String getOracleHome() {
	    return oracleHome;
	}

	public String getTns() {
	    return tns;
	}

	public String getAsmOracleHome() {
	    return asmOracleHome;
	}

	public String getAsmUser() {
	    return asmUser;
	}

	public String getAsmPassword() {
	    return asmPassword;
	}

	/**
	 * @return the engineAddress
	 */
	public String getEngineAddress() {
	    return engineAddress;
	}
}

/*
 * Holds a Sybase server major and minor version parsed from a version banner, and answers the two
 * version checks built on them.
 */
package com.galtetix.ts.util.sybase;

import com.galtetix.ts.exception.DataParseException;

public class SybaseDatabaseVersion {
	private int majorVersion = 0;
	private int minorVersion = 0;

	private static final int SYBASE15_5_MAJOR_VERSION = 15;
	private static final int SYBASE15_0_MAJOR_VERSION = 15;
	private static final int SYBASE15_5_MINOR_VERSION = 5;
	private static final int SYBASE15_0_MINOR_VERSION = 0;
	private static final int SYBASE16_0_MAJOR_VERSION = 16;
	
	public SybaseDatabaseVersion(int major, int minor) {
		this.majorVersion = major;
		this.minorVersion = minor;
	}
	
	/**
	 * Takes the second slash-separated field when there is one, then its first
	 * whitespace-separated word, then splits on dots: the sample banner gives "12.5.1", so major
	 * 12 and minor 5, and a bare "16" gives 16.0. Non-numeric parts make Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static SybaseDatabaseVersion parse(String version) throws DataParseException {
		int majVersion = 0;
		int minVersion = 0;
		
		// The given version may look like this
		// Adaptive Server Enterprise/12.5.1/EBF 8960 ESD#1/P/x86/Solaris 9/ase1251/2587/64-bit/FBO/Tue Jan 18 18:36:43 2005

		String[] tokens = version.split("/");
		if (tokens.length > 1) {
			version = tokens[1];
		}
		
		tokens = version.split("\\s");
		if (tokens.length > 0) {
			version = tokens[0];
		}
		
		String[] versionTokens = version.split("\\.");
		if (versionTokens.length > 1) {
			majVersion = Integer.parseInt(versionTokens[0]);
			minVersion = Integer.parseInt(versionTokens[1]);
		} else if (versionTokens.length == 1) {
			majVersion = Integer.parseInt(versionTokens[0]);
			minVersion = 0;
		}
		
		return new SybaseDatabaseVersion(majVersion, minVersion);
	}
	//check the bigger or equal version
	public boolean isSybaseVersion155AndUp() {
		// Any major of 16 or more passes; otherwise major 15 needs minor 5 or more, so 15.5 passes
		// while 15.0 and 12.5 fail.
		if (majorVersion >= SYBASE16_0_MAJOR_VERSION) {
			//the mainversion is bigger true
			return true;
		} else if (majorVersion >= SYBASE15_5_MAJOR_VERSION && minorVersion >= SYBASE15_5_MINOR_VERSION) {
			//the mainversion is 15 and minornumber is 5 or plus.
			return true;
		} else {
			return false;
		}
	}

	public boolean isSybaseVersion150() {
		// Exact match on 15.0 only; 15.5 and 16.0 return false.
		if (majorVersion == SYBASE15_0_MAJOR_VERSION && minorVersion == SYBASE15_0_MINOR_VERSION) {
			return true;
		} else {
			return false;
		}
	}
}

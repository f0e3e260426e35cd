/*
 * Holds a four-part release number, built either directly or by parse from a version string, and
 * answers whether it is at least 7.2.1. parse takes the second space- or comma-separated token,
 * splits it on dots and fills up to four integer components. Any component that is missing or
 * cannot be parsed is left at zero. The class has no setters, so an instance never changes after
 * construction.
 */
package com.galtetix.ts.util.netezza;

import com.galtetix.ts.util.trace.Trace;

import java.util.StringTokenizer;

public class NetezzaDbDatabaseVersion {
	private int major;
	private int minor;
	private int buildMajor;
	private int buildMinor;

	public NetezzaDbDatabaseVersion(int major, int minor, int buildMajor, int buildMinor) {
		this.major = major;
		this.minor = minor;
		this.buildMajor = buildMajor;
		this.buildMinor = buildMinor;
	}

	/*
	 * The second token of the version string (tokens separated by spaces or
	 * commas) holds the dotted release number:
	 * major.minor.buildMajor.buildMinor
	 */
	public static NetezzaDbDatabaseVersion parse(String version) {
		int majorDbVersion = 0;
		int minorDbVersion = 0;
		int majorBuildVersion = 0;
		int minorBuildVersion = 0;

		// skip the leading token, the next one is the release number
		StringTokenizer versionParts = new StringTokenizer(version, " ,");
		versionParts.nextToken();
		String databaseVersionStr = versionParts.nextToken();
		// components are separated by dots
		String[] splits = databaseVersionStr.split("\\.");

		for (int i = 0; i < splits.length; i++) {
			try {
				switch (i) {
				case 0:
					majorDbVersion = Integer.parseInt(splits[i]);
					break;
				case 1:
					minorDbVersion = Integer.parseInt(splits[i]);
					break;
				case 2:
					majorBuildVersion = Integer.parseInt(splits[i]);
					break;
				case 3:
					minorBuildVersion = Integer.parseInt(splits[i]);
					break;
				}
			} catch (NumberFormatException nfe) {
				Trace.traceAlways("Parsing of major/minor build version error.", nfe);
			}
		}

		return new NetezzaDbDatabaseVersion(majorDbVersion, minorDbVersion, majorBuildVersion, minorBuildVersion);
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getBuildMajor() {
		return buildMajor;
	}

	public int getBuildMinor() {
		return buildMinor;
	}

	public boolean is721AndUp() {
		return major > 7 || (major == 7 && (minor > 2 || (minor == 2 && buildMajor >= 1)));
	}
}

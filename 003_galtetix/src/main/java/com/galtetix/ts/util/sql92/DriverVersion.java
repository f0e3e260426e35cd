/*
 * Holds the three parts of a driver's version in final fields and formats them as major.minor
 * followed by the text in parentheses. equals and hashCode use all three parts, so instances can
 * serve as map keys.
 */
package com.galtetix.ts.util.sql92;

/**
 * The version a JDBC driver reports: major and minor number and the full version text. Two
 * versions are equal when all three are.
 */
public class DriverVersion {

	private final int majorVersion;
	private final int minorVersion;
	private final String version;

	public DriverVersion(int majorVersion, int minorVersion, String version) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.version = version;
	}

	/**
	 * @return the version as shown to users, such as "9.1 (Postgres Plus Advanced Server 9.1)".
	 */
	public String toUserConsumableInformation() {
		return majorVersion + "." + minorVersion + " (" + version + ")";
	}

	@Override
	public String toString() {
		return toUserConsumableInformation();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DriverVersion)) {
			return false;
		}
		DriverVersion other = (DriverVersion) obj;
		// The text is compared null-safely: two versions with null text are equal if both numbers
		// match.
		return majorVersion == other.majorVersion && minorVersion == other.minorVersion
				&& (version == null ? other.version == null : version.equals(other.version));
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals; e.g. 9, 1 and null text give 31 * (31 * 9 + 1) = 8680.
		return 31 * (31 * majorVersion + minorVersion) + (version == null ? 0 : version.hashCode());
	}
}

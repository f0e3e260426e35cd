package com.galtetix.ts.util.teradata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * This class holds Teradata version information.
 * It has routines to check for supported versions also.
 *
 */
public class TeradataVersion {

	/**
	 * Range checks go through isBefore and isAfter, which compare getVersionIdentity values, not
	 * fields.
	 */
	public static final TeradataVersion MINIMUM_SUPPORTED_VERSION = new TeradataVersion(13, 10, 0, 0);
	public static final TeradataVersion MAXIMUM_SUPPORTED_VERSION = new TeradataVersion(15, 0, 0, 0);
   
	private int major;
	private int minor;
	private int buildMajor;
	private int buildMinor;
	
	private static final int TD14_MAJOR_VERSION = 14;

	
	/**
	 * Construct this class with explicit version values.
	 * @param major Major Version.
	 * @param minor Minor Version.
	 * @param buildMajor Build Major.
	 * @param buildMinor Build Minor.
	 */
	public TeradataVersion(int major, int minor, int buildMajor, int buildMinor) {
		this.major = major;
		this.minor = minor;
		this.buildMajor = buildMajor;
		this.buildMinor = buildMinor;
	}

	/**
	 * Create TeradataVersion object from "version" string passed.
	 * @param version The "version" string. Example is "14.10.00.46"
	 * @return A new TeradataVersion object
	 * @throws DataParseException If the "version" string passed is not in the expected
	 * database version format.
	 */
	public static TeradataVersion parse(String version) throws DataParseException {
		assert null != version;

		// String.split drops trailing empty parts, so "14.." yields one part and is rejected like
		// "14.10".
		String[] versionParts = version.split("\\.");
		if (versionParts != null && versionParts.length >= 3) {
			try {
				// A non-numeric first part, such as "x.10.00", is reported as DataParseException
				// with the NumberFormatException as cause.
				int major = Integer.parseInt(versionParts[0]);
				int minor = Integer.parseInt(versionParts[1]);
				int buildMajor = Integer.parseInt(versionParts[2]);
				int buildMinor = versionParts.length > 3 ? Integer.parseInt(versionParts[3]) : 0;

				return new TeradataVersion(major, minor, buildMajor, buildMinor);				
			}
			catch (NumberFormatException e) {
				throw new DataParseException(new LocalizableString
						(ResourceKey.TsTdEnvironment_VersionParseError,
						 new String[] {version, TransformationServerProduct.getProductName()}),
						e);
			}
		}
		else {
			throw new DataParseException(new LocalizableString
					(ResourceKey.TsTdEnvironment_VersionParseError,
					 new String[] { version, TransformationServerProduct.getProductName()}));
		}
	}

	/**
	 * Method to get the major version of this TeradataVersion object.
	 * @return The major version.
	 */
	public int getMajor() {
		return major;
	}

	/**
	 * Method to get the minor version of this TeradataVersion object.
	 * @return The minor version.
	 */
	public int getMinor() {
		return minor;
	}

	/**
	 * Method to get the build major version of this TeradataVersion object.
	 * @return The buid major version.
	 */
	public int getBuildMajor() {
		return buildMajor;
	}

	/**
	 * Method to get the build minor version of this TeradataVersion object.
	 * @return The buid minor version.
	 */
	public int getBuildMinor() {
		return buildMinor;
	}

	/**
	 * Method to check if current version is equal to or greater than
	 * Teradata 14.
	 * @return true if TD14 else false.
	 */
	public boolean isTD14AndAbove() {
		// Only the major number is compared, so every 14.x.y.z and anything higher qualifies.
		return (this.major >= TD14_MAJOR_VERSION);
	}

	/**
	 * Uses the same four fields as equals, so equal versions always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + buildMajor;
		result = prime * result + buildMinor;
		result = prime * result + major;
		result = prime * result + minor;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TeradataVersion other = (TeradataVersion) obj;
		if (buildMajor != other.buildMajor)
			return false;
		if (buildMinor != other.buildMinor)
			return false;
		if (major != other.major)
			return false;
		if (minor != other.minor)
			return false;
		return true;
	}

	/**
	 * The argument must be non-null. Ordering comes from the weighted identity, not from equals.
	 */
	public boolean isBefore(TeradataVersion databaseVersion) {
		return getVersionIdentity()
				< databaseVersion.getVersionIdentity();
	}

	public boolean isAfter(TeradataVersion databaseVersion) {
		return getVersionIdentity()
				> databaseVersion.getVersionIdentity();
	}

	public int getVersionIdentity() {
		return (major * 1000000) + (minor * 10000) + (buildMajor * 100) + (buildMinor * 1);
	}

	/**
	 * @return e.g. "14.10.0.46"
	 */
	@Override
	public String toString() {

	   final StringBuilder builder = new StringBuilder();
	   final String dot = ".";

		builder.append(major).append(dot)
			   .append(minor).append(dot)
		       .append(buildMajor).append(dot)
		       .append(buildMinor);

		return builder.toString();
	}
}

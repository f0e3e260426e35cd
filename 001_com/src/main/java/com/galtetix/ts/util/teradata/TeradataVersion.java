/*
 * Holds a four-part database version (major, minor, build major, build minor) parsed from dotted
 * text, and orders versions through the single weighted integer from getVersionIdentity. The two
 * constants bound the supported range, and isBefore and isAfter test a parsed version against
 * them. equals and hashCode both use all four parts, so versions that are equal also have the same
 * identity value.
 */
package com.galtetix.ts.util.teradata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class TeradataVersion {
	public static final TeradataVersion MINIMUM_SUPPORTED_VERSION = new TeradataVersion(13, 10, 0, 0);
	public static final TeradataVersion MAXIMUM_SUPPORTED_VERSION = new TeradataVersion(16, 10, 0, 0);

	private int major;
	private int minor;
	private int buildMajor;
	private int buildMinor;

	private static final int TD14_MAJOR_VERSION = 14;

	public TeradataVersion(int major, int minor, int buildMajor, int buildMinor) {
		this.major = major;
		this.minor = minor;
		this.buildMajor = buildMajor;
		this.buildMinor = buildMinor;
	}

	/**
	 * Splits on literal dots; the regex escape stops '.' from matching any character. At least
	 * three numeric parts are required, a fourth defaults to 0, and any parts after the fourth are
	 * ignored, so "14.10.03" gives 14, 10, 3, 0. A non-numeric part throws DataParseException
	 * wrapping the NumberFormatException. Fewer than three parts throws it with no cause. Both
	 * messages carry the raw text and the product name.
	 */
	public static TeradataVersion parse(String version) throws DataParseException {
		// The assert only runs with assertions enabled; otherwise a null input fails at split with
		// a NullPointerException.
		assert null != version;
		String[] versionParts = version.split("\\.");
		if (versionParts != null && versionParts.length >= 3) {
			try {
				int major = Integer.parseInt(versionParts[0]);
				int minor = Integer.parseInt(versionParts[1]);
				int buildMajor = Integer.parseInt(versionParts[2]);
				int buildMinor = versionParts.length > 3 ? Integer.parseInt(versionParts[3]) : 0;
				return new TeradataVersion(major, minor, buildMajor, buildMinor);
			} catch (NumberFormatException e) {
				throw new DataParseException(new LocalizableString(ResourceKey.TsTdEnvironment_VersionParseError,
						new String[] { version, TransformationServerProduct.getProductName() }), e);
			}

		} else {
			throw new DataParseException(new LocalizableString(ResourceKey.TsTdEnvironment_VersionParseError,
					new String[] { version, TransformationServerProduct.getProductName() }));
		}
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

	public boolean isTD14AndAbove() {
		return major >= TD14_MAJOR_VERSION;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {

		int prime = 31;

		int result = 1;

		result = prime * result + buildMajor;

		result = prime * result + buildMinor;

		result = prime * result + major;

		result = prime * result + minor;

		return result;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean areEqual = true;

		if (this == obj) {
			areEqual = true;
		} else if (obj == null) {
			areEqual = false;
		} else if (getClass() != obj.getClass()) {
			areEqual = false;
		} else {
			TeradataVersion other = (TeradataVersion) obj;
			if (buildMajor != other.buildMajor) {
				areEqual = false;
			} else if (buildMinor != other.buildMinor) {
				areEqual = false;
			} else if (major != other.major) {
				areEqual = false;
			} else if (minor != other.minor) {
				areEqual = false;
			}
		}

		return areEqual;
	}

	/**
	 * isBefore and isAfter compare identity values, so equal versions give false from both.
	 */
	public boolean isBefore(TeradataVersion databaseVersion) {
		return getVersionIdentity() < databaseVersion.getVersionIdentity();
	}

	public boolean isAfter(TeradataVersion databaseVersion) {
		return getVersionIdentity() > databaseVersion.getVersionIdentity();
	}

	public int getVersionIdentity() {
		return major * 1000000 + minor * 10000 + buildMajor * 100 + buildMinor * 1;
	}

	@Override
	public String toString() {
		StringBuilder builderInterface = new StringBuilder();
		String dot = ".";
		return builderInterface.append(major).append(dot).append(minor).append(dot).append(buildMajor).append(dot)
				.append(buildMinor).toString();
	}

}

package com.galtetix.ts.scrapers.db2zscraper.dto;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Represents a version of a Db2z database. Three numbers are used to describe a version of software:
 * version, release and modification levels.
 *
 */
public class Db2zDatabaseVersion {
	
	public static final Db2zDatabaseVersion MINIMUM_DB2Z11_SUPPORTED_VERSION = new Db2zDatabaseVersion(11, 1, 0);
	public static final Db2zDatabaseVersion MINIMUM_DB2Z12_SUPPORTED_VERSION = new Db2zDatabaseVersion(12, 1, 500);
	/**
	 * The overall minimum equals the V11 minimum.
	 */
	public static final Db2zDatabaseVersion MINIMUM_SUPPORTED_DATABASE_VERSION = MINIMUM_DB2Z11_SUPPORTED_VERSION;
	
	private final int version;
	private final int release;
	private final int modification;
	
	private final int DB2Z11_VERSION = 11;
	private final int DB2Z12_VERSION = 12;
	
	public Db2zDatabaseVersion(int version, int release, int modification) {
		this.version = version;
		this.release = release;
		this.modification = modification;
	}
	
	/**
	 * Needs at least 8 characters. The first three are skipped, characters 3-4 give the version,
	 * 5-6 the release, and the rest the modification. For example "ABC1201500" parses to 12.1.500.
	 * Non-numeric fields throw DataParseException.
	 */
	public static Db2zDatabaseVersion parse(String version) throws DataParseException {
		// This is only checked with assertions enabled; otherwise null throws NullPointerException
		// at length().
		assert null != version;
		
		String verisonString = null;
		String releaseString = null;
		String modificationString = null;
		
		if (version.length() < 8) {
			throw new DataParseException(new LocalizableString(ResourceKey.Db2zDatabaseVersion_VersionParseError, version));
		}
		// The length check above keeps these substrings in range.
		try {
			verisonString = version.substring(3, 5);
			releaseString = version.substring(5, 7);
			modificationString = version.substring(7);
		} catch (IndexOutOfBoundsException e) {
			throw new DataParseException(new LocalizableString(ResourceKey.Db2zDatabaseVersion_VersionParseError, version), e);
		}
		
		// A modification field too large for an int also ends in DataParseException.
		// Integer.parseInt accepts a leading sign, so a field such as "+1" parses.
		try {
			int ver = Integer.parseInt(verisonString);
			int release = Integer.parseInt(releaseString);
			int modification = Integer.parseInt(modificationString);
				
			return new Db2zDatabaseVersion(ver, release, modification);
		} catch (NumberFormatException e) {
			throw new DataParseException(new LocalizableString(ResourceKey.Db2zDatabaseVersion_VersionParseError, version), e);
		}
	}
	
	public int getVersion() {
		return version;
	}
	
	public int getRelease() {
		return release;
	}
	
	public int getModification() {
		return modification;
	}
	
	/**
	 * Indicates whether this database version is chronologically before
	 * the supplied database version. Returns false if both versions
	 * are exactly the same.
	 * 
	 * @param databaseVersion
	 * @return
	 */
	public boolean isBefore(Db2zDatabaseVersion databaseVersion) {
		// Version decides first, then release, then modification. For example, 11.9.999 is before
		// 12.1.0, and 12.1.500 is before 12.2.0.
		if (this.getVersion() > databaseVersion.getVersion()) {
			return false;
		}
		if (this.getVersion() < databaseVersion.getVersion()) {
			return true;
		}
		
		// Ok, the version numbers are the same; look at the release numbers.
		
		if (this.getRelease() > databaseVersion.getRelease()) {
			return false;
		}
		if (this.getRelease() < databaseVersion.getRelease()) {
			return true;
		}
		
		// Ok, the release numbers are the same; look at the modification numbers.
		
		if (this.getModification() > databaseVersion.getModification()) {
			return false;
		}
		if (this.getModification() < databaseVersion.getModification()) {
			return true;
		}
		
		// Ok, the version, release and modification levels are all the same 
		return false;
	}

	/**
	 * Indicates whether this database version is chronologically after
	 * the supplied database version. Returns false if both versions
	 * are exactly the same.
	 * 
	 * @param databaseVersion
	 * @return
	 */
	public boolean isAfter(Db2zDatabaseVersion databaseVersion) {
		// Mirror of isBefore: a.isAfter(b) equals b.isBefore(a), and both are false for equal
		// versions.
		if (this.getVersion() > databaseVersion.getVersion()) {
			return true;
		}
		if (this.getVersion() < databaseVersion.getVersion()) {
			return false;
		}
		
		// Ok, the version numbers are the same; look at the release numbers.
		
		if (this.getRelease() > databaseVersion.getRelease()) {
			return true;
		}
		if (this.getRelease() < databaseVersion.getRelease()) {
			return false;
		}
		
		// Ok, the release numbers are the same; look at the modification numbers.
		
		if (this.getModification() > databaseVersion.getModification()) {
			return true;
		}
		if (this.getModification() < databaseVersion.getModification()) {
			return false;
		}
		
		// Ok, the version, release and modification levels are all the same 
		return false;
	}
	
	
	/**
	 * Indicated whether this is version 11 of the database.
	 * @return
	 */
	public boolean isV11() {
		return version == DB2Z11_VERSION;
	}
	
	public boolean isV12() {
		return version == DB2Z12_VERSION;
	}
	
	/**
	 * Indicates this database is version 11 or later.
	 * 
	 * @return
	 */
	public boolean isV11AndAbove() {
		return version >= 11;
	}

	/**
	 * Indicates this database is version 12 or later.
	 * 
	 * @return
	 */
	public boolean isV12AndAbove() {
		// Ignores release and modification, so 12.1.0 passes even though it is below
		// MINIMUM_DB2Z12_SUPPORTED_VERSION.
		return version >= 12;
	}
	
	/**
	 * Uses the same three fields as equals, so equal versions always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + modification;
		result = prime * result + release;
		result = prime * result + version;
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
		Db2zDatabaseVersion other = (Db2zDatabaseVersion) obj;
		if (modification != other.modification)
			return false;
		if (release != other.release)
			return false;
		if (version != other.version)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// No zero padding, so parsing "ABC1201500" prints 12.1.500, not the input digits.
		StringBuilder builderInterface = new StringBuilder();
		String dot = ".";
		builderInterface.append(version).append(dot).append(release).append(dot).append(modification);
		return builderInterface.toString();
	}
}

package com.galtetix.ts.util.db2;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.util.DatabaseVersion;

/**
 * Db2 version held as major, minor and release, plus an internal number used by the AndUp checks.
 * Equality, hashing, isBefore and isAfter use only major and minor.
 */
public class Db2UdbDatabaseVersion extends DatabaseVersion {
    private int major;
    private int minor;
    private int release;
    private long internalNumber;

    
    /**
     * Most constants encode two digits each for major, minor and release followed by 00, e.g.
     * 10.1.2 as 10010200.
     */
    public static final Db2UdbDatabaseVersion DB2UDB98 = new Db2UdbDatabaseVersion(9, 8, 0, 9080000);
    public static final Db2UdbDatabaseVersion DB2UDB97 = new Db2UdbDatabaseVersion(9, 7, 0, 9070000);
    public static final Db2UdbDatabaseVersion DB2UDB101 = new Db2UdbDatabaseVersion(10, 1, 0, 10010000);
    public static final Db2UdbDatabaseVersion DB2UDB1012 = new Db2UdbDatabaseVersion(10, 1, 2, 10010200);
    public static final Db2UdbDatabaseVersion DB2UDB105 = new Db2UdbDatabaseVersion(10, 5, 0, 10050000);
    public static final Db2UdbDatabaseVersion DB2UDB111 = new Db2UdbDatabaseVersion(11, 1, 0, 11010000);
    public static final Db2UdbDatabaseVersion DB2UDB957 = new Db2UdbDatabaseVersion(9, 5, 7, 9050700);
    public static final Db2UdbDatabaseVersion DB2UDB95 = new Db2UdbDatabaseVersion(9, 5, 0, 8010000);
    public static final Db2UdbDatabaseVersion DB2UDB91 = new Db2UdbDatabaseVersion(9, 1, 0, 8010000);
    public static final Db2UdbDatabaseVersion DB2UDB90 = new Db2UdbDatabaseVersion(9, 0, 0, 8010000);
    public static final Db2UdbDatabaseVersion DB2UDB81 = new Db2UdbDatabaseVersion(8, 1, 0, 8010000);
    
    public static final Db2UdbDatabaseVersion MINIMUM_SUPPORTED_VERSION = DB2UDB101;
    public static final Db2UdbDatabaseVersion MAXIMUM_SUPPORTED_VERSION = DB2UDB111;
    /**
	 * Creates a version and derives its internal number from major, minor and release.
	 */
	public Db2UdbDatabaseVersion(int major, int minor, int release) {
		this.major = major;
		this.minor = minor;
		this.release = release;
        // major and minor must be assigned first, since isAfter reads them through getIdentity.
        if (isAfter(DB2UDB111)) {
            // With the check disabled, the number is built from the parts: 11.5.8 gives
            // "11050800", i.e. 11050800. Otherwise anything past 11.1 takes the 11.1 number.
            if(PrereleaseInfo.isDB2LUWVersionCheckDisabled()) {
                String dbVersion = String.format("%02d", major) + String.format("%02d", minor) + String.format("%02d", release) + "00";
                internalNumber = Long.valueOf(dbVersion);
            } else {
                internalNumber = DB2UDB111.internalNumber; // We dont know for sure.
            }
        } else if (isDb2Udb111()) {
            internalNumber = DB2UDB111.internalNumber;
        } else if (isDb2Udb105()) {
            internalNumber = DB2UDB105.internalNumber;
        } else if (isDb2Udb101()) {
            internalNumber = release >= DB2UDB1012.release ? DB2UDB1012.internalNumber : DB2UDB101.internalNumber;
        } else if (isDb2Udb98()) {
            internalNumber = DB2UDB98.internalNumber;
        } else if (isDb2Udb97() || (isBefore(DB2UDB98) && isAfter(DB2UDB95))) {
            internalNumber = DB2UDB97.internalNumber;
        } else if (isDb2Udb95Pack7AndUp()) {
            internalNumber = DB2UDB957.internalNumber;
        } else {
            internalNumber = DB2UDB95.internalNumber;
        }
	}
	
	// Should only be used by constants.
	private Db2UdbDatabaseVersion(int major, int minor, int release, long internalNumber) {
		this.major = major;
		this.minor = minor;
		this.release = release;
		this.internalNumber = internalNumber;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Release is left out to match equals, so 10.1.0 and 10.1.2 are equal and hash alike.
		result = prime * result + major;
		result = prime * result + minor;
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Db2UdbDatabaseVersion other = (Db2UdbDatabaseVersion) obj;
		if (major != other.major)
			return false;
		if (minor != other.minor)
			return false;
		return true;
	}
	
	/**
	 * @return a number built from the major and minor version, used for comparisons
	 */
	private int getIdentity()
	{
		// Example: 10.5 gives 105 and 9.8 gives 98, so 9.8 is before 10.5.
		return (major * 10) + (minor * 1);
	}
	
	/**
	 * Determine if this is Db2 Udb 8.1
	 * @return
	 */
	public boolean isDb2Udb81() {
		return this.major == DB2UDB81.major && this.minor == DB2UDB81.minor;
	}
	
	/**
	 * Determine if this is Db2 Udb 9.0
	 * @return
	 */
	public boolean isDb2Udb90() {
		return this.major == DB2UDB90.major && this.minor == DB2UDB90.minor;
	}

	/**
	 * Determine if this is Db2 Udb 9.1
	 * @return
	 */
	public boolean isDb2Udb91() {
		return this.major == DB2UDB91.major && this.minor == DB2UDB91.minor;
	}

	/**
	 * Determine if this is Db2 Udb 9.5
	 * @return
	 */
	public boolean isDb2Udb95() {
		return this.major == DB2UDB95.major && this.minor == DB2UDB95.minor;
	}
	
	/**
	 * Determine if this is Db2 Udb 9.5.7
	 * @return
	 */
	public boolean isDb2Udb957() {
		return this.major == DB2UDB957.major && this.minor == DB2UDB957.minor && this.release == DB2UDB957.release;
	}
	
	/**
	 * @return true if this is Db2 Udb 9.5 with release 7 or later
	 */
	public boolean isDb2Udb95Pack7AndUp() {
		return this.major == DB2UDB957.major && this.minor == DB2UDB957.minor
				&& this.release >= DB2UDB957.release; 
	}

	/**
	 * Determine if this is Db2 Udb 9.7
	 * @return
	 */
	public boolean isDb2Udb97() {
		return this.major == DB2UDB97.major && this.minor == DB2UDB97.minor;
	}

	/**
	 * Determine if this is Db2 Udb 9.8
	 * @return
	 */
	public boolean isDb2Udb98() {
		return this.major == DB2UDB98.major && this.minor == DB2UDB98.minor;	
	}
	
	/**
	 * @return true if Db2 Udb 10.1
	 */
	public boolean isDb2Udb101() {
		return this.major == DB2UDB101.major && this.minor == DB2UDB101.minor;
	}
    
    /**
     * @return true if Db2 Udb 10.1 or greater
     */
    public boolean isDb2Udb101AndUp() {
        // The AndUp checks compare internal numbers, which carry the release. The isDb2UdbNN
        // checks compare only major and minor.
        return this.internalNumber >= DB2UDB101.internalNumber;
    }
    
    /**
     * @return true if Db2 Udb 10.1, fix pack 2 or greater
     */
    public boolean isDb2Udb1012AndUp() {
        return this.internalNumber >= DB2UDB1012.internalNumber;
    }
	
	/**
	 * @return true if Db2 Udb 10.5
	 */
	public boolean isDb2Udb105() {
		return this.major == DB2UDB105.major && this.minor == DB2UDB105.minor;
	}
	
	/**
	 * @return true if Db2 Udb 10.5 or greater
	 */
	public boolean isDb2Udb105AndUp() {
		return this.internalNumber >= DB2UDB105.internalNumber;
	}
	
	public boolean isDb2Udb111() {
		return this.major == DB2UDB111.major && this.minor == DB2UDB111.minor;
	}
	
	/**
	 * @return true if Db2 Udb 9.8 or greater
	 */
	public boolean isDb2Udb98AndUp() {
		return this.internalNumber >= DB2UDB98.internalNumber;
	}
	/**
	 * Used to compare database versions
	 * @param databaseVersion
	 * @return true if this version is before the given version
	 */
	public boolean isBefore(Db2UdbDatabaseVersion databaseVersion)
	{
		// Release does not count, so 10.1.0 is neither before nor after 10.1.2.
		return getIdentity() < databaseVersion.getIdentity();
	}
	
	/**
	 * Used to compare database versions
	 * @param databaseVersion
	 * @return true if this version is after the given version
	 */
	public boolean isAfter(Db2UdbDatabaseVersion databaseVersion)
	{
		return getIdentity() > databaseVersion.getIdentity();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		//Only major and minor are shown; the release is left out.
		return this.major + "." + this.minor ;
	}
	
	
	/**
	 * @return True if this version is supported by Tungsten Select
	 */
	public boolean isSupported()
	{
		//We support versions in the supported range.
		return (this.getIdentity() >= MINIMUM_SUPPORTED_VERSION.getIdentity() && this.getIdentity() <= MAXIMUM_SUPPORTED_VERSION.getIdentity());
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.util.DatabaseVersion#getInternalNumber()
	 */
	@Override
	public long getInternalNumber() {
		return this.internalNumber;
	}

    /**
     * @return The major version number, e.g {@code 10} for Db2 10.5.
     */
    public int getMajor() {
        return major;
    }

    /**
     * @return The minor version number, e.g {@code 5} for Db2 10.5.
     */
    public int getMinor() {
        return minor;
    }
}

/*
 * Represents a DB2 version as major, minor and release and offers two separate orderings. isBefore
 * and isAfter compare an identity of major*100+minor*10+release, while the ...AndUp checks compare
 * internalNumber. The public constructor derives internalNumber from the identity comparisons and
 * the isDb2UdbNN tests, and the predefined constants set it directly. equals and toString use only
 * major and minor, and Db2CompatibilityChecker relies on isBefore to choose its query.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.util.DatabaseVersion;

public class Db2UdbDatabaseVersion extends DatabaseVersion { 
    
    private int major;
    private int minor;
    private int release;
    
    /**
     * This has the format MMmmrr00 and is used by the ...AndUp checks.
     * 
     * Versions up to and including v11.1 get a fixed value per release;
     * later versions get the value computed from major, minor and release.
     */
    private long internalNumber;
    
    /**
     * These constants use the private constructor; the public one calls isAfter(DB2UDB111) and the
     * isDb2UdbNN tests against them, so building a constant through it during class initialisation
     * would read a constant that is still null.
     */
    public static final Db2UdbDatabaseVersion DB2UDB98 = new Db2UdbDatabaseVersion(9, 8, 0, 9080000);
    public static final Db2UdbDatabaseVersion DB2UDB97 = new Db2UdbDatabaseVersion(9, 7, 0, 9070000);
    public static final Db2UdbDatabaseVersion DB2UDB101 = new Db2UdbDatabaseVersion(10, 1, 0, 10010000);
    public static final Db2UdbDatabaseVersion DB2UDB1012 = new Db2UdbDatabaseVersion(10, 1, 2, 10010200);
    public static final Db2UdbDatabaseVersion DB2UDB105 = new Db2UdbDatabaseVersion(10, 5, 0, 10050000);
    public static final Db2UdbDatabaseVersion DB2UDB111 = new Db2UdbDatabaseVersion(11, 1, 0, 11010000);
    public static final Db2UdbDatabaseVersion DB2UDB1111 = new Db2UdbDatabaseVersion(11, 1, 1, 11010100);
    public static final Db2UdbDatabaseVersion DB2UDB957 = new Db2UdbDatabaseVersion(9, 5, 7, 9050700);
    /**
     * DB2UDB95, DB2UDB91 and DB2UDB90 share 8010000 with DB2UDB81, so the ...AndUp checks cannot
     * tell them apart and all of them fail isDb2Udb98AndUp and isDb2Udb101AndUp.
     */
    public static final Db2UdbDatabaseVersion DB2UDB95 = new Db2UdbDatabaseVersion(9, 5, 0, 8010000);
    public static final Db2UdbDatabaseVersion DB2UDB91 = new Db2UdbDatabaseVersion(9, 1, 0, 8010000);
    public static final Db2UdbDatabaseVersion DB2UDB90 = new Db2UdbDatabaseVersion(9, 0, 0, 8010000);
    public static final Db2UdbDatabaseVersion DB2UDB81 = new Db2UdbDatabaseVersion(8, 1, 0, 8010000);
    
    /**
     * Reference to the minimum supported DB2 UDB version. Used for version checks.
     */
    public static final Db2UdbDatabaseVersion MINIMUM_SUPPORTED_VERSION = DB2UDB101;

    /**
     * For example, 11.5.0 has identity 1150, which is above 1110, so it becomes
     * "11"+"05"+"00"+"00", or 11050000. Another example is 9.6.0: its identity 960 lies between
     * 950 and 980, so it maps to 9070000. At or below 11.1 the release is dropped except in 9.5
     * and 10.1, so 10.5.3 gets 10050000.
     */
    public Db2UdbDatabaseVersion(int major, int minor, int release) {
        this.major = major;
        this.minor = minor;
        this.release = release;
        // Identity decides the branch: 11.1.0 (1110) is not after 1110 and takes the fixed
        // 11010000 below, while 10.1.3 (1013) also stays below and, since release 3 is at least 2,
        // receives 10010200, so it passes isDb2Udb1012AndUp.
        if (this.isAfter(DB2UDB111)) {
            // Each part is zero-padded to two digits: 11.1.4 gives "11"+"01"+"04"+"00", parsed as
            // 11010400, which passes isDb2Udb1111AndUp.
            String dbVersion = String.format("%02d", major) + String.format("%02d", minor) + String.format("%02d", release) + "00";
            this.internalNumber = Long.parseLong(dbVersion);
        } else {
        // older versions map to the internal number of their release
        if (isDb2Udb111()) 
            internalNumber = 11010000;
        else if (isDb2Udb105())
            internalNumber = 10050000;
        else if (isDb2Udb101())
            internalNumber = release >= DB2UDB1012.release ? DB2UDB1012.internalNumber : 10010000;
        else if (isDb2Udb98())
            internalNumber = 9080000;
        else if (isDb2Udb97() || (this.isBefore(DB2UDB98) && this.isAfter(DB2UDB95)))
            internalNumber = 9070000;
        else if (isDb2Udb95Pack7AndUp())
            internalNumber = 9050700;
        else 
            // same value as DB2UDB91
            internalNumber = 8010000;
        }
    }
    
    /* 
     * Used for the predefined constants, whose internal numbers are given explicitly.
     */
    private Db2UdbDatabaseVersion(int major, int minor, int release, long internalNumber) {
        this.major = major;
        this.minor = minor;
        this.release = release;
        this.internalNumber = internalNumber;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + major;
        result = prime * result + minor;
        result = prime * result + release;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares major and minor only, so 10.1.0 and 10.1.2 are equal even though their identity
        // and internalNumber differ.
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
    
	private int getIdentity() {
		// Release has weight one, so 10.1.2 gives 1000+10+2 = 1012 and 9.7.0 gives 970.
		return (major * 100) + (minor * 10) + (release * 1);
	}

    /**
     * The isDb2UdbNN tests match major and minor only, so any release of that line counts; the two
     * 9.5 pack-7 tests are the only ones that also look at release.
     */
    public boolean isDb2Udb81() {
        return major == DB2UDB81.major && minor == DB2UDB81.minor;
    }

    public boolean isDb2Udb90() {
        return major == DB2UDB90.major && minor == DB2UDB90.minor;
    }

    public boolean isDb2Udb91() {
        return major == DB2UDB91.major && minor == DB2UDB91.minor;
    }

    public boolean isDb2Udb95() {
        return major == DB2UDB95.major && minor == DB2UDB95.minor;
    }

    public boolean isDb2Udb957() {
        return major == DB2UDB957.major && minor == DB2UDB957.minor && release == DB2UDB957.release;
    }

    /**
     * True for 9.5 with release 7 or more, such as 9.5.9, but false for 9.5.6 or 9.7.0.
     */
    public boolean isDb2Udb95Pack7AndUp() {
        return major == DB2UDB957.major && minor == DB2UDB957.minor && release >= DB2UDB957.release;
    }

    public boolean isDb2Udb97() {
        return major == DB2UDB97.major && minor == DB2UDB97.minor;
    }

    public boolean isDb2Udb98() {
        return major == DB2UDB98.major && minor == DB2UDB98.minor;
    }
    
    public boolean isDb2Udb101() {
        return major == DB2UDB101.major && minor == DB2UDB101.minor;
    }

    public boolean isDb2Udb105() {
        return major == DB2UDB105.major && minor == DB2UDB105.minor;
    }
    
    public boolean isDb2Udb111() {
        return major == DB2UDB111.major && minor == DB2UDB111.minor;
    }
    
    /**
     * The ...AndUp tests compare internalNumber, not identity: 10.5.3 stores 10050000, which is at
     * least 10010200 and so passes isDb2Udb1012AndUp.
     */
    public boolean isDb2Udb101AndUp() {
        return internalNumber >= DB2UDB101.internalNumber;
    }

    public boolean isDb2Udb1012AndUp() {
        return internalNumber >= DB2UDB1012.internalNumber;
    }

    public boolean isDb2Udb105AndUp() {
        return internalNumber >= DB2UDB105.internalNumber;
    }
    
    public boolean isDb2Udb111AndUp() {
        return internalNumber >= DB2UDB111.internalNumber;
    }
    
    public boolean isDb2Udb1111AndUp() {
        return internalNumber >= DB2UDB1111.internalNumber;
    }
    
    public boolean isDb2Udb98AndUp() {
        return internalNumber >= DB2UDB98.internalNumber;
    }
    
    /**
     * Strictly less by identity, so a version is neither before nor after itself, and 10.1.0 is
     * before 10.1.2.
     */
    public boolean isBefore(Db2UdbDatabaseVersion databaseVersion) {
    	return this.getIdentity() < databaseVersion.getIdentity();
    }

    public boolean isAfter(Db2UdbDatabaseVersion databaseVersion) {
    	return this.getIdentity() > databaseVersion.getIdentity();
    }

    @Override
	public String toString() {
        // Prints major.minor only, so 10.1.2 appears as "10.1".
        return major + "." + minor;
    }

    @Override
	public long getInternalNumber() {
		return internalNumber;
	}
	
    public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}
}

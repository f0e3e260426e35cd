/*
 * Represents a SQL Server version as four integers (major, minor, build major, build minor),
 * either built directly or parsed from a dotted string such as 11.0.2100.60. The minimum constants
 * and the per-release predicates classify a version by its major number and, for the 10.x line, by
 * its minor number. isBefore and isAfter order two versions field by field. The fields are set
 * only in the constructor, and equals, hashCode and toString all use the same four values.
 */
package com.galtetix.ts.util.mssql;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class MsSqlServerDatabaseVersion {
    
    /**
     * Lowest build listed for each release; each constant's numbers satisfy the predicate of the
     * same release below, for example 10.50.1600.1 makes isSql2008R2 true.
     */
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2005_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(9, 0, 2047, 0);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2008_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(10, 0, 1600, 22);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2008R2_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(10, 50, 1600, 1);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2012_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(11, 0, 2100, 60);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2014_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(12, 0, 2000, 8);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2016_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(13, 0, 1600, 5);
    /**
     * Same instance as the 2012 constant, so isBefore on it is true for 11.0.2100.59 and false for
     * 11.0.2100.60 or any 12.x version.
     */
    public static final MsSqlServerDatabaseVersion MINIMUM_SUPPORTED_DATABASE_VERSION = MINIMUM_SQL2012_SUPPORTED_VERSION;

    private int major;
    private int minor;
    private int buildMajor;
    private int buildMinor;

    public MsSqlServerDatabaseVersion(int major, int minor, int buildMajor, int buildMinor) {
        this.major = major;
        this.minor = minor;
        this.buildMajor = buildMajor;
        this.buildMinor = buildMinor;
    }

    /**
     * Splits on literal dots and needs at least three numeric parts, so "12.0.2000" gives
     * 12,0,2000,0 and "11.0.2100.60" gives all four; with fewer than three parts, or any
     * non-integer part, it throws DataParseException.
     */
    public static MsSqlServerDatabaseVersion parse(String version) throws DataParseException {
        assert (null != version);

        String[] versionParts = version.split("\\.");

        if (versionParts == null || versionParts.length < 3) {
            throw new DataParseException(new LocalizableString(ResourceKey.MsSqlServerDatabaseVersion_VersionParseError, new String[] {version, TransformationServerProduct.getProductName()}));
        }

        try {
            int major = Integer.parseInt(versionParts[0]);
            int minor = Integer.parseInt(versionParts[1]);
            int buildMajor = Integer.parseInt(versionParts[2]);
            int buildMinor = 0;
            // The fourth part is read only when there are exactly four parts; five or more parts
            // leave buildMinor at 0 and ignore everything after the third part.
            if (versionParts.length == 4) {
                buildMinor = Integer.parseInt(versionParts[3]);
            }
            return new MsSqlServerDatabaseVersion(major, minor, buildMajor, buildMinor);
        } catch (NumberFormatException e) {
            throw new DataParseException(new LocalizableString(ResourceKey.MsSqlServerDatabaseVersion_VersionParseError, new String[] {version}), e);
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

    private static final int SQL2005_MAJOR_VERSION = 9;
    public boolean isSql2005() {
        return major == SQL2005_MAJOR_VERSION;
    }

    private static final int SQL2008_MAJOR_VERSION = 10;
    public boolean isSql2008() {
        // Only 10.x versions with a minor below 50 count here, so 10.0 matches but 10.50 belongs
        // to isSql2008R2 instead.
        return major == SQL2008_MAJOR_VERSION && minor < SQL2008R2_MINOR_VERSION;
    }

    private static final int SQL2008R2_MINOR_VERSION = 50;
    public boolean isSql2008R2() {
        return major == SQL2008_MAJOR_VERSION && minor == SQL2008R2_MINOR_VERSION;
    }

    private static final int SQL2012_MAJOR_VERSION = 11 ;
    public boolean isSql2012() {
        return major == SQL2012_MAJOR_VERSION;
    }

    /**
     * True for both 10.0 and 10.50, unlike isSql2008 and isSql2008R2, which split the 10.x line by
     * minor number.
     */
    public boolean isSql2008Family() {
        return major == SQL2008_MAJOR_VERSION;
    }

    private static final int SQL2014_MAJOR_VERSION = 12 ;
    public boolean isSql2014() {
        return major == SQL2014_MAJOR_VERSION;
    }
    
    private static final int SQL2016_MAJOR_VERSION = 13 ;
    public boolean isSql2016() {
        return major == SQL2016_MAJOR_VERSION;
    }

    /**
     * Mixes all four fields, the same ones equals compares, so equal versions always hash alike.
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
        // Requires the exact same class, so a subclass instance is never equal to a plain instance
        // even when all four numbers match.
        if (getClass() != obj.getClass())
            return false;
        MsSqlServerDatabaseVersion other = (MsSqlServerDatabaseVersion) obj;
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

    public boolean isBefore(MsSqlServerDatabaseVersion databaseVersion) {
        if (getMajor() > databaseVersion.getMajor())
            return false;
        if (getMajor() < databaseVersion.getMajor())
            return true;

        if (getMinor() > databaseVersion.getMinor())
            return false;
        if (getMinor() < databaseVersion.getMinor())
            return true;

        if (getBuildMajor() > databaseVersion.getBuildMajor())
            return false;
        if (getBuildMajor() < databaseVersion.getBuildMajor())
            return true;

        if (getBuildMinor() > databaseVersion.getBuildMinor())
            return false;
        if (getBuildMinor() < databaseVersion.getBuildMinor())
            return true;

        // Every field is equal, and a version is not before itself.
        return false;
    }

    /**
     * Mirror of isBefore with the results swapped; equal versions also return false here, so
     * neither check is true for two equal versions.
     */
    public boolean isAfter(MsSqlServerDatabaseVersion databaseVersion) {
        if (getMajor() > databaseVersion.getMajor())
            return true;
        if (getMajor() < databaseVersion.getMajor())
            return false;

        if (getMinor() > databaseVersion.getMinor())
            return true;
        if (getMinor() < databaseVersion.getMinor())
            return false;

        if (getBuildMajor() > databaseVersion.getBuildMajor())
            return true;
        if (getBuildMajor() < databaseVersion.getBuildMajor())
            return false;

        if (getBuildMinor() > databaseVersion.getBuildMinor())
            return true;
        if (getBuildMinor() < databaseVersion.getBuildMinor())
            return false;

        return false;
    }

    /**
     * Always prints four parts, so a version parsed from "12.0.2000" prints as "12.0.2000.0", and
     * parse reads that back to an equal value.
     */
    @Override
    public String toString() {
        StringBuilder builderInterface = new StringBuilder();
        String dot = ".";
        builderInterface.append(this.major).append(dot)
            .append(this.minor).append(dot)
            .append(this.buildMajor).append(dot)
            .append(this.buildMinor);
        return builderInterface.toString();
    }
    
}

/*
 * Holds a SQL Server version as four integers (major, minor, build major, build minor), builds it
 * from a dotted version string, and compares it against fixed minimum versions per release. parse
 * turns text into an instance. The isSqlXxxx methods classify the release by major number, and for
 * 2008 also by minor. isBefore and isAfter order two versions field by field, from major down to
 * build minor. No method here changes an instance after construction, and equals and hashCode both
 * use all four fields.
 */
package com.galtetix.ts.util.mssql;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class MsSqlServerDatabaseVersion {

    /**
     * Per-release minimum versions are full four-part values for use with isBefore, so a server at
     * 11.0.2100.59 isBefore MINIMUM_SQL2012_SUPPORTED_VERSION while 11.0.2100.60 is not.
     */
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2005_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(9, 0, 2047,
            0);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2008_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(10, 0, 1600,
            22);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2008R2_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(10, 50,
            1600, 1);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2012_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(11, 0, 2100,
            60);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2014_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(12, 0, 2000,
            8);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2016_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(13, 0, 1601,
            5);
    public static final MsSqlServerDatabaseVersion MINIMUM_SQL2017_SUPPORTED_VERSION = new MsSqlServerDatabaseVersion(14, 0, 1000,
            169);

    /**
     * The overall floor is the 2012 minimum, so the 2005, 2008 and 2008R2 constants all lie below
     * it.
     */
    public static final MsSqlServerDatabaseVersion MINIMUM_SUPPORTED_DATABASE_VERSION = MINIMUM_SQL2012_SUPPORTED_VERSION;

    private int major;
    private int minor;
    private int buildMajor;
    private int buildMinor;

    /**
     * These are the major numbers used by the isSqlXxxx checks; SQL2008R2_MINOR_VERSION is the
     * only minor number compared, and it splits major 10 into 2008 and 2008R2.
     */
    private static final int SQL2005_MAJOR_VERSION = 9;
    private static final int SQL2008_MAJOR_VERSION = 10;
    private static final int SQL2008R2_MINOR_VERSION = 50;
    private static final int SQL2012_MAJOR_VERSION = 11;
    private static final int SQL2014_MAJOR_VERSION = 12;
    private static final int SQL2016_MAJOR_VERSION = 13;
    private static final int SQL2017_MAJOR_VERSION = 14;

    public MsSqlServerDatabaseVersion(int major, int minor, int buildMajor, int buildMinor) {
        super();
        this.major = major;
        this.minor = minor;
        this.buildMajor = buildMajor;
        this.buildMinor = buildMinor;
    }

    /**
     * Splits on literal dots (split takes a regex, hence the escape) and needs at least three
     * parts. buildMinor is read only when there are exactly four, so "11.0.2100" gives
     * 11.0.2100.0. A non-numeric part such as "11.0.x" raises NumberFormatException, which is
     * rethrown as DataParseException with the original as cause. Fewer than three parts, such as
     * "11.0", raise DataParseException directly, with the product name as an extra message
     * argument.
     */
    public static MsSqlServerDatabaseVersion parse(String version) throws DataParseException {
        // The caller must pass a non-null string; this check runs only when assertions are
        // enabled.
        assert (null != version);

        String[] versionParts = version.split("\\."); //$NON-NLS-1$
        if (versionParts != null && versionParts.length >= 3) {
            try {
                int major = Integer.parseInt(versionParts[0]);
                int minor = Integer.parseInt(versionParts[1]);
                int buildMajor = Integer.parseInt(versionParts[2]);
                int buildMinor = 0; // its value is optional
                if (versionParts.length == 4) {
                    buildMinor = Integer.parseInt(versionParts[3]);
                }
                return new MsSqlServerDatabaseVersion(major, minor, buildMajor, buildMinor);
            } catch (NumberFormatException e) {
                throw new DataParseException(new LocalizableString(ResourceKey.MsSqlServerDatabaseVersion_VersionParseError,
                        new String[]{version}), e);
            }
        }
        throw new DataParseException(new LocalizableString(ResourceKey.MsSqlServerDatabaseVersion_VersionParseError,
                new String[]{version, TransformationServerProduct.getProductName()}));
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

    public boolean isSql2005() {
        return major == SQL2005_MAJOR_VERSION;
    }

    public boolean isSql2008() {
        // SQL Server 2008R2 has minor version set to 50.
        return major == SQL2008_MAJOR_VERSION && minor < SQL2008R2_MINOR_VERSION;
    }

    public boolean isSql2008R2() {
        return major == SQL2008_MAJOR_VERSION && minor == SQL2008R2_MINOR_VERSION;
    }

    public boolean isSql2012() {
        return major == SQL2012_MAJOR_VERSION;
    }

    /**
     * True for both 2008 and 2008R2, since only major is compared; isSql2008 and isSql2008R2 split
     * this family by minor.
     */
    public boolean isSql2008Family() {
        return major == SQL2008_MAJOR_VERSION;
    }

    public boolean isSql2014() {
        return major == SQL2014_MAJOR_VERSION;
    }

    public boolean isSql2016() {
        return major == SQL2016_MAJOR_VERSION;
    }

    public boolean isSql2017() {
        return major == SQL2017_MAJOR_VERSION;
    }

    /**
     * Combines the same four fields that equals compares, so equal versions always hash alike.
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

    /**
     * The first field that differs decides, starting with major and ending with buildMinor. Equal
     * versions fall through every branch and return false, so the test is strict; for example,
     * 11.0.2100.59 isBefore 11.0.2100.60 is decided by buildMinor alone once the other three
     * match.
     */
    public boolean isBefore(MsSqlServerDatabaseVersion databaseVersion) {
        if (getMajor() > databaseVersion.getMajor()) {
            return false;
        } else if (getMajor() < databaseVersion.getMajor()) {
            return true;
        } else if (getMinor() > databaseVersion.getMinor()) {
            return false;
        } else if (getMinor() < databaseVersion.getMinor()) {
            return true;
        } else if (getBuildMajor() > databaseVersion.getBuildMajor()) {
            return false;
        } else if (getBuildMajor() < databaseVersion.getBuildMajor()) {
            return true;
        } else if (getBuildMinor() > databaseVersion.getBuildMinor()) {
            return false;
        } else if (getBuildMinor() < databaseVersion.getBuildMinor()) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors isBefore with each decisive branch inverted; equal versions also return false here,
     * so for equal values both isBefore and isAfter are false.
     */
    public boolean isAfter(MsSqlServerDatabaseVersion databaseVersion) {
        if (getMajor() > databaseVersion.getMajor()) {
            return true;
        } else if (getMajor() < databaseVersion.getMajor()) {
            return false;
        } else if (getMinor() > databaseVersion.getMinor()) {
            return true;
        } else if (getMinor() < databaseVersion.getMinor()) {
            return false;
        } else if (getBuildMajor() > databaseVersion.getBuildMajor()) {
            return true;
        } else if (getBuildMajor() < databaseVersion.getBuildMajor()) {
            return false;
        } else if (getBuildMinor() > databaseVersion.getBuildMinor()) {
            return true;
        } else if (getBuildMinor() < databaseVersion.getBuildMinor()) {
            return false;
        }
        return false;
    }

    /**
     * Always prints all four parts, so a value parsed from "11.0.2100" prints as "11.0.2100.0";
     * parse accepts this output and rebuilds an equal instance.
     */
    @Override
    public String toString() {
        final StringBuilder builderInterface = new StringBuilder();
        String dot = "."; //$NON-NLS-1$
        builderInterface.append(major).append(dot).append(minor).append(dot).append(buildMajor).append(dot)
                .append(buildMinor);
        return builderInterface.toString();
    }
}

package com.galtetix.ts.util.netezza;

import com.galtetix.ts.util.trace.Trace;

import java.util.StringTokenizer;

/**
 * Holds the Netezza Database major and minor version and major and minor build version.
 * <p />
 * In Netezza there are 2 values that describe the DBVERSION, one is the A.B part and the other is
 * C.D part where :
 * <ul>
 * <li>A is the major Version number</li>
 * <li>B is the minor Version number</li>
 * <li>C is the major Build Version number</li>
 * <li>D is the minor Build Version number</li>
 * </ul>
 */
public class NetezzaDbDatabaseVersion {

    // --- members ------------------------------------------------------------
    /** The Netezza major database version */
    private int major;
    /** The Netezza minor database version */
    private int minor;
    /** The Netezza major build database version */
    private int buildMajor;
    /** The Netezza minor build database version */
    private int buildMinor;

    // --- constructors -------------------------------------------------------
    /**
     * Will construct a Netezza database version object with the full parameters
     * <p />
     * In Netezza there are 2 values that describe the DBVERSION, one is the A.B part and the other
     * is C.D part where :
     * <ul>
     * <li>A is the major Version number</li>
     * <li>B is the minor Version number</li>
     * <li>C is the major Build Version number</li>
     * <li>D is the minor Build Version number</li>
     * </ul>
     * @param major the major version of the database
     * @param minor the minor version of the database
     * @param buildMajor the major build version of the database
     * @param buildMinor the minor build version of the database
     */
    public NetezzaDbDatabaseVersion(int major,
                                    int minor,
                                    int buildMajor,
                                    int buildMinor) {
        super();
        this.major = major;
        this.minor = minor;
        this.buildMajor = buildMajor;
        this.buildMinor = buildMinor;
    }

    // --- methods ------------------------------------------------------------
    /**
     * Parsing the database version string and create a valid Netezza database Version object.
     * <p />
     * The pattern is a string separated by space or ",", "-","[" and it will have the version part
     * in the second part.<br />
     * For example <b>"NPS 4.0.2, 4.0.2-1[Build 44326]"</b>
     * @param version
     * @return the Netezza database version object.
     */
    public static NetezzaDbDatabaseVersion parse(String version) {
        int majorDbVersion = 0;
        int minorDbVersion = 0;
        int majorBuildVersion = 0;
        int minorBuildVersion = 0;
        Trace.traceAlways("Netezza database version string: " + version);
        // Any space, comma, hyphen or '[' ends a token, so "NPS 4.0.2, 4.0.2-1[Build 44326]"
        // splits into "NPS", "4.0.2", "4.0.2", "1", "Build" and "44326]". A null string fails here
        // with NullPointerException.
        StringTokenizer versionParts = new StringTokenizer(version,
                                                           " ,-[");
        // discard the first part - should be "NPS"
        versionParts.nextToken();
        // Only the second token is used. A string with fewer than two tokens makes nextToken throw
        // NoSuchElementException.
        String databaseVersionStr = versionParts.nextToken();
        // Dot-separated parts fill major, minor, build major and build minor in that order, so
        // "4.0.2" gives 4, 0, 2, 0. Missing parts stay 0, and parts past the fourth are ignored.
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
                // A non-numeric part is traced and leaves its field at 0. The remaining parts are
                // still parsed.
                Trace.traceAlways("Parsing of major/minor build version error.",
                                  nfe);
            }
        }
        return new NetezzaDbDatabaseVersion(majorDbVersion,
                                            minorDbVersion,
                                            majorBuildVersion,
                                            minorBuildVersion);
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

    /**
     * Compares major, then minor, then build major, and ignores build minor. For example, 7.2.1,
     * 7.3.0 and 8.0.0 qualify, but 7.2.0 does not.
     */
    public boolean is721AndUp() {
        return major > 7 || (major == 7 && (minor > 2 || (minor == 2 && buildMajor >= 1)));
    }
}

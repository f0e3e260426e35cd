/*
 * Immutable record of an Informix server version's parts, with a comparison against 11.70 and a
 * printable form.
 */
package com.galtetix.ts.util.informix;

/**
 * The version of an IBM Informix Dynamic Server database, as DBINFO('version', ...) gives it.
 */
public class InformixDatabaseVersion {

    private final int major;
    private final int minor;
    private final String os;
    private final String level;
    private final String full;

    /**
     * @param major DBINFO('version', 'major'), such as 11.
     * @param minor DBINFO('version', 'minor'), such as 70.
     * @param os DBINFO('version', 'os'), such as "F" or "U".
     * @param level DBINFO('version', 'level'), such as "xC1".
     * @param full DBINFO('version', 'full').
     */
    public InformixDatabaseVersion(int major, int minor, String os, String level, String full) {
        this.major = major;
        this.minor = minor;
        this.os = os;
        this.level = level;
        this.full = full;
    }

    /**
     * @return true if the version is before 11.70.
     */
    public boolean isBefore1170() {
        // Compares major first, then minor only within major 11. So 11.50 and 10.00 give true, and
        // 11.70 and 12.10 give false.
        return major < 11 || (major == 11 && minor < 70);
    }

    @Override
    public String toString() {
        // When full is null the parts are joined with only the dot as a separator, so 11, 70, "U"
        // and "xC1" print as "11.70UxC1".
        return full != null ? full : major + "." + minor + os + level;
    }
}

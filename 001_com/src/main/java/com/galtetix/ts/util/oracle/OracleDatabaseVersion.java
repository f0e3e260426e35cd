/*
 * Represents an Oracle release as an immutable major/minor pair and answers version checks against
 * fixed constants for known releases. Each ordering check compares the major numbers first and
 * looks at the minor numbers only when the majors are equal. The "or greater" checks combine
 * equals with the strict isAfter test, and equals and hashCode both rest on the same two numbers.
 */
package com.galtetix.ts.util.oracle;

public class OracleDatabaseVersion {
    /**
     * Reference releases used only by the predicates below, so each constant is compared purely on
     * its major and minor values.
     */
    private static final OracleDatabaseVersion ORACLE_9 = new OracleDatabaseVersion(9, 0);
    private static final OracleDatabaseVersion ORACLE_8 = new OracleDatabaseVersion(8, 0);
    private static final OracleDatabaseVersion ORACLE_111 = new OracleDatabaseVersion(11, 1);
    private static final OracleDatabaseVersion ORACLE_112 = new OracleDatabaseVersion(11, 2);
    private static final OracleDatabaseVersion ORACLE_12 = new OracleDatabaseVersion(12, 0);
    private static final OracleDatabaseVersion ORACLE_121 = new OracleDatabaseVersion(12, 1);
    private static final OracleDatabaseVersion ORACLE_122 = new OracleDatabaseVersion(12, 2);
    private final int major;
    private final int minor;
    
    /**
     * Constructor
     * @param major
     * @param minor
     */
    public OracleDatabaseVersion(int major, int minor) {
        super();
        this.major = major;
        this.minor = minor;
    }

    /**
     * Return the major version Number
     * @return
     */
    public final int getMajor() {
        return major;
    }

    /**
     * Return the minor version number.
     * @return
     */
    public final int getMinor() {
        return minor;
    }

    
    /**
     * Is version higher than oracle 8.0
     * @return
     */
    public boolean isVersionHigherThan8() {
        // Strictly after 8.0, so 8.0 itself gives false while 8.1 gives true.
        return isAfter(ORACLE_8);
    }

    /**
     * Is version higher than oracle 9.0
     * @return
     */
    public boolean isVersionHigherThan9() {
        return isAfter(ORACLE_9);
    }

    /**
     * Is version lower than oracle 11.2
     * @return
     */
    public boolean isVersionLowerThan11gr2() {
        // Strict test: 11.1 gives true, but 11.2 gives false because the minors tie and isBefore
        // falls through to false.
        return isBefore(ORACLE_112);
    }

    /**
     * Strictly Is 11.1 
     * @return
     */
    public boolean isVersion111() {
        return equals(ORACLE_111);
    }

    /**
     * Is version is 12cr2 or higher.
     * @return
     */
    public boolean isVersion12cr2OrGreater() {
        // For example, 12.2 matches by equals, 18.0 passes isAfter because 18 > 12, and 12.1 fails
        // both.
        return equals(ORACLE_122) || isAfter(ORACLE_122);
    }
    
    /**
     * Is version is 11r2 or higher
     * @return
     */
    public boolean isVersion11gr2OrGreater() {
        return equals(ORACLE_112) || isAfter(ORACLE_112);
    }
    
    /**
     * Is version is 12 or higher.
     * @return
     */
    public boolean isVersion12OrGreater() {
        // Since 12.0 is the reference, 12.1 counts too, because its minor 1 > 0.
        return equals(ORACLE_12) || isAfter(ORACLE_12);
    }

    /**
     * Strictly Is 12.1 
     * @return
     */
    public boolean isVersion121() {
        return equals(ORACLE_121);
    }
    
    public boolean isVersion122() {
        return equals(ORACLE_122);
    }

    @Override
    public int hashCode() {
        // For 11.2 the result is (31*1+11)*31+2 = 1304, which agrees with equals because both use
        // only major and minor.
        final int prime = 31;
        int result = 1;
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
        // Requires exactly the same runtime class, so a subclass instance never equals this one.
        if (getClass() != obj.getClass())
            return false;
        OracleDatabaseVersion other = (OracleDatabaseVersion)obj;
        if (major != other.major)
            return false;
        if (minor != other.minor)
            return false;
        return true;
    }


    
    /**
     * Strictly earlier. For example, 11.1 against 11.2 has equal majors and minor 1 < 2, so it
     * gives true. Equal versions reach the final false.
     */
    public boolean isBefore(OracleDatabaseVersion databaseVersion){
        if(getMajor()>databaseVersion.getMajor()){
            return false;
        }else if(getMajor()<databaseVersion.getMajor()){
            return true;
        }else{
            if(getMinor()>databaseVersion.getMinor()){
                return false;
            }else if(getMinor()<databaseVersion.getMinor()){
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of isBefore; equal versions also give false here, which is why callers pair it with
     * equals.
     */
    public boolean isAfter(OracleDatabaseVersion databaseVersion){
        if(getMajor()>databaseVersion.getMajor()){
            return true;
        }else if(getMajor()<databaseVersion.getMajor()){
            return false;
        }else{
            if(getMinor()>databaseVersion.getMinor()){
                return true;
            }else if(getMinor()<databaseVersion.getMinor()){
                return false;
            }
        }
        return false;
    }
    
    @Override
    public String toString() {
        // Produces text such as "OracleDatabaseVersion [major=11, minor=2]".
        StringBuilder builder = new StringBuilder();
        builder.append("OracleDatabaseVersion [major=");
        builder.append(major);
        builder.append(", minor=");
        builder.append(minor);
        builder.append("]");
        return builder.toString();
    }
}

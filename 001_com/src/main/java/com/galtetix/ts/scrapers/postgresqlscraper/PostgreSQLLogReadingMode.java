package com.galtetix.ts.scrapers.postgresqlscraper;

/**
 * Represents the operating mode for reading logs from PostgreSQL.
 */
public enum PostgreSQLLogReadingMode {
    /**
     * Logical replication mode.
     */
    LOGICAL,

    /**
     * Physical replication mode.
     */
    PHYSICAL;

    /**
     * Checks if this mode is logical replication.
     * 
     * @return true if mode is LOGICAL
     */
    public boolean isLogical() {
        return this == LOGICAL;
    }

    /**
     * Checks if this mode is physical replication.
     * 
     * @return true if mode is PHYSICAL
     */
    public boolean isPhysical() {
        // PHYSICAL remains in the enum, but PostgreSQLLogReaderFactory rejects it with an
        // EnvironmentUserException.
        return this == PHYSICAL;
    }
}

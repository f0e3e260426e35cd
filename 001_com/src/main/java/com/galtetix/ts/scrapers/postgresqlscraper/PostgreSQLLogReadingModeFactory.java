package com.galtetix.ts.scrapers.postgresqlscraper;

/**
 * Factory providing the log reading mode.
 */
public class PostgreSQLLogReadingModeFactory {

    /**
     * Returns the log reading mode, which is always logical.
     *
     * @return the logical reading mode
     */
    public PostgreSQLLogReadingMode getLogReadingMode() {
     
    
        // Because of this, PostgreSQLLogReader never reaches the factory's PHYSICAL branch.
        return PostgreSQLLogReadingMode.LOGICAL;
    }
}

/*
 * Holds the stored procedure's version label, date and time, which Gson fills from the
 * GET_DIAGNOSTICS reply; the JSON property names must match these field names.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc;

public class StoredProcDiagnostics {

    private final String versionLabel;
    private final String versionDate;
    private final String versionTime;

    public StoredProcDiagnostics(String versionLabel, String versionDate, String versionTime) {
        this.versionLabel = versionLabel;
        this.versionDate = versionDate;
        this.versionTime = versionTime;
    }

    public String getVersionLabel() {
        return versionLabel;
    }

    public String getVersionDate() {
        return versionDate;
    }

    public String getVersionTime() {
        return versionTime;
    }
}

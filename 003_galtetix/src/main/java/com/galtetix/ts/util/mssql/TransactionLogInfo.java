/*
 * Plain holder for one transaction log file name and the first and last LSN text it covers, with
 * no checks on the values.
 */
package com.galtetix.ts.util.mssql;

public class TransactionLogInfo {
    private String fileName;
    private String firstLsn;
    private String lastLsn;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFirstLsn() {
        return firstLsn;
    }

    public void setFirstLsn(String firstLsn) {
        this.firstLsn = firstLsn;
    }

    public String getLastLsn() {
        return lastLsn;
    }

    public void setLastLsn(String lastLsn) {
        this.lastLsn = lastLsn;
    }

    /**
     * Ends with a newline, so joined entries print one per line.
     */
    @Override
    public String toString() {
        return fileName + " " + firstLsn + " - " + lastLsn + "\n";
    }
}

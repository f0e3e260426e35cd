/*
 * Creates backup set collections ordered by finish time and then by first log position.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import java.util.List;

public class BackupSetInfoSetFactory {

    public BackupSetInfoSet createBackupSetInfoSet(List<BackupSetInfo> entries) {
        return new BackupSetInfoSetImpl(entries);
    }

}

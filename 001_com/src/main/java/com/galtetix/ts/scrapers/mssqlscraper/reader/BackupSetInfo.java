package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.sql.Timestamp;

/**
 * One backup set: an inherited log range plus backup metadata. The set's natural order needs a
 * non-null finish date and first position.
 */
public interface BackupSetInfo extends TransactionLogRange {

    /**
     * Last LSN at the time the backup began.
     *
     * @return the checkpoint position
     */
    CurrentPosition getCheckpointPosition();

    /**
     * LSN of any full, differential, or file backup preceding this backup.
     *
     * @return the position
     */
    CurrentPosition getDatabasebackupPosition();

    /**
     * Date and time when the backup ended, according to the computer running Microsoft SQL Server.
     *
     * @return the backup finish date
     */
    Timestamp getBackupFinishDate();

    /**
     * Type of backup.
     *
     * @return the backup type
     */
    BackupType getBackupType();

    /**
     * Device type used for the backup
     *
     * @return device type
     */
    BackupDeviceType getDeviceType();

    /**
     * Key algorithm used for the backup.
     */
    BackupKeyAlgorithm getKeyAlgorithm();

}

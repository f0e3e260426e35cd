/*
 * Holds the header data of one backup set read from a backup file. The file name, size and first
 * and last positions go to TransactionLogRange. This class adds the checkpoint and database-backup
 * positions, the finish date, the backup type label and the encryption key algorithm, all in final
 * fields. The directory provider in this document builds one per accepted header row, and
 * BackupSetInfoSet orders them by finish date, then by first position. Equality and hashing add
 * only the two extra positions to the parent's.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.sql.Date;

public class BackupSetInfo extends TransactionLogRange {

    /**
     * Same label that BackupType.TRANSACTION_LOG gives through asMsdbType, which the directory
     * provider stores as backupType.
     */
    private final static String TRANSACTIONAL_BACKUP = "L";

    // Every backup does a log checkpoint and a checkpoint lsn is assigned to
    // the backup
    private final CurrentPosition checkpointPosition;
    private final CurrentPosition databasebackupPosition;
    // The date/time the backup was made
    private final Date backupFinishDate;

    // The type of backupset
    private final String backupType;

    // The key algorithm for the encryption or null if there is no encryption
    private final String keyAlgorithm;

    public BackupSetInfo(final String fileName, final CurrentPosition firstPosition, final CurrentPosition lastPosition, final CurrentPosition checkpointPosition,
            final CurrentPosition databasebackupPosition, final long backupSize, final Date backupFinishDate, final String backupType, final String keyAlgorithm) {
        // The parent takes its arguments in a different order from this constructor's parameters:
        // size first, then file name and positions.
        super(backupSize, fileName, firstPosition, lastPosition);
        // These assertions only run when assertions are enabled. Without them a null is stored,
        // and only keyAlgorithm is meant to be null.
        assert checkpointPosition != null;
        assert databasebackupPosition != null;
        assert backupFinishDate != null;
        assert backupType != null;
        this.checkpointPosition = checkpointPosition;
        this.databasebackupPosition = databasebackupPosition;
        this.backupFinishDate = backupFinishDate;
        this.backupType = backupType;
        this.keyAlgorithm = keyAlgorithm;
    }

    public boolean isTransactionLogbackup() {
        return backupType.equals(TRANSACTIONAL_BACKUP);
    }

    public CurrentPosition getCheckpointPosition() {
        return checkpointPosition;
    }

    public CurrentPosition getDatabasebackupPosition() {
        return databasebackupPosition;
    }

    public Date getBackupFinishDate() {
        return backupFinishDate;
    }

    public String getBackupType() {
        return backupType;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Folds the two positions into the parent's hash: with parent hash h, the result is 31 *
        // (31 * h + checkpointHash) + databasebackupHash. Date, type and key algorithm are left
        // out, matching equals.
        int result = super.hashCode();
        result = prime * result + ((checkpointPosition == null) ? 0 : checkpointPosition.hashCode());
        result = prime * result + ((databasebackupPosition == null) ? 0 : databasebackupPosition.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent comparison runs first. The class check then stops a plain TransactionLogRange
        // with the same range from equalling a BackupSetInfo.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        BackupSetInfo other = (BackupSetInfo) obj;
        if (checkpointPosition == null) {
            if (other.checkpointPosition != null)
                return false;
        } else if (!checkpointPosition.equals(other.checkpointPosition))
            return false;
        if (databasebackupPosition == null) {
            if (other.databasebackupPosition != null)
                return false;
        } else if (!databasebackupPosition.equals(other.databasebackupPosition))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Appends each extra field, tab-terminated, after the parent's text, so the line ends with
        // a tab.
        String string = super.toString();
        StringBuilder builder = new StringBuilder(string);
        builder.append(checkpointPosition.toString()).append("\t");
        builder.append(databasebackupPosition.toString()).append("\t");
        builder.append(backupFinishDate).append("\t");
        builder.append(backupType).append("\t");
        if (keyAlgorithm == null) {
            builder.append("null").append("\t");
        } else {
            builder.append(keyAlgorithm).append("\t");
        }

        return builder.toString();
    }

}

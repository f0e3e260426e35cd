/*
 * Immutable value holding one backup set's metadata on top of its file name and log position
 * range, with equality, hashing and a tab-separated text form that extend the superclass versions.
 * Constructor assertions require every added field to be non-null, yet equals and hashCode still
 * handle null fields.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.sql.Timestamp;

/**
 * Adds backup-specific metadata to a file name and log position range.
 */
public class BackupSetInfoImpl extends TransactionLogRangeImpl implements BackupSetInfo {

    private final CurrentPosition checkpointPosition;
    private final CurrentPosition databasebackupPosition;
    private final Timestamp backupFinishDate;
    private final BackupType backupType;
    private final BackupKeyAlgorithm keyAlgorithm;
    private final BackupDeviceType deviceType;

    public BackupSetInfoImpl(String fileName,
                             CurrentPosition firstPosition,
                             CurrentPosition lastPosition,
                             CurrentPosition checkpointPosition,
                             CurrentPosition databasebackupPosition,
                             Timestamp backupFinishDate,
                             BackupType backupType,
                             BackupDeviceType deviceType,
                             BackupKeyAlgorithm keyAlgorithm) {
        // The file name and first and last positions are kept by the superclass, which also takes
        // part in equals, hashCode and toString.
        super(fileName, firstPosition, lastPosition);

        // These checks run only when the JVM has assertions enabled; otherwise null values are
        // stored as given.
        assert checkpointPosition != null;
        assert databasebackupPosition != null;
        assert backupFinishDate != null;
        assert backupType != null;
        assert deviceType != null;
        assert keyAlgorithm != null;

        this.checkpointPosition = checkpointPosition;
        this.databasebackupPosition = databasebackupPosition;
        this.backupFinishDate = backupFinishDate;
        this.backupType = backupType;
        this.deviceType = deviceType;
        this.keyAlgorithm = keyAlgorithm;
    }

    @Override
    public CurrentPosition getCheckpointPosition() {
        return checkpointPosition;
    }

    @Override
    public CurrentPosition getDatabasebackupPosition() {
        return databasebackupPosition;
    }

    @Override
    public Timestamp getBackupFinishDate() {
        return backupFinishDate;
    }

    @Override
    public BackupType getBackupType() {
        return backupType;
    }

    /**
     * Declared final, so subclasses cannot change the device type reported.
     */
    @Override
    public final BackupDeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public BackupKeyAlgorithm getKeyAlgorithm() {
        return keyAlgorithm;
    }

    /**
     * Starts from the superclass hash and folds in each field with the factor 31, null counting as
     * 0, over the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((backupFinishDate == null) ? 0 : backupFinishDate.hashCode());
        result = prime * result + ((backupType == null) ? 0 : backupType.hashCode());
        result = prime * result + ((checkpointPosition == null) ? 0 : checkpointPosition.hashCode());
        result = prime * result + ((databasebackupPosition == null) ? 0 : databasebackupPosition.hashCode());
        result = prime * result + ((deviceType == null) ? 0 : deviceType.hashCode());
        result = prime * result + ((keyAlgorithm == null) ? 0 : keyAlgorithm.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The superclass check runs first, then the exact runtime class must match, so a subclass
        // instance never equals a plain BackupSetInfoImpl.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BackupSetInfoImpl other = (BackupSetInfoImpl) obj;
        if (backupFinishDate == null) {
            if (other.backupFinishDate != null) {
                return false;
            }
        } else if (!backupFinishDate.equals(other.backupFinishDate)) {
            return false;
        }
        // Backup type and device type are compared by reference; the other fields use equals with
        // null handling.
        if (backupType != other.backupType) {
            return false;
        }
        if (checkpointPosition == null) {
            if (other.checkpointPosition != null) {
                return false;
            }
        } else if (!checkpointPosition.equals(other.checkpointPosition)) {
            return false;
        }
        if (databasebackupPosition == null) {
            if (other.databasebackupPosition != null) {
                return false;
            }
        } else if (!databasebackupPosition.equals(other.databasebackupPosition)) {
            return false;
        }
        if (deviceType != other.deviceType) {
            return false;
        }
        if (keyAlgorithm == null) {
            if (other.keyAlgorithm != null) {
                return false;
            }
        } else if (!keyAlgorithm.equals(other.keyAlgorithm)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Appends each field after the superclass text, each followed by a tab, in the order
        // checkpoint, database backup, finish date, backup type, device type, key algorithm.
        String string = super.toString();
        StringBuilder builder = new StringBuilder(string);
        builder.append(checkpointPosition.toString()).append("\t");
        builder.append(databasebackupPosition.toString()).append("\t");
        builder.append(backupFinishDate).append("\t");
        builder.append(backupType).append("\t");
        builder.append(deviceType).append("\t");
        // A missing key algorithm is written as the literal text null.
        if (keyAlgorithm == null) {
            builder.append("null").append("\t");
        } else {
            builder.append(keyAlgorithm).append("\t");
        }
        return builder.toString();
    }
}

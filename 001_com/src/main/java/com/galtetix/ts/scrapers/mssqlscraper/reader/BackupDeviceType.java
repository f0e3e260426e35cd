/*
 * Maps the integer device codes stored for backups to enum constants, with UNKNOWN for any code
 * not listed.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public enum BackupDeviceType {
    /**
     * Disk device.
     */
    DISK(2),
    /**
     * Tape device.
     */
    TAPE(5),
    /**
     * Virtual device.
     */
    VIRTUAL(7),
    /**
     * Azure blob.
     */
    AZURE(9),
    /**
     * Permanent backup device.
     */
    PERMANENT(105),
    /**
     * Any other device type.
     */
    UNKNOWN(-1);

    private final int type;

    BackupDeviceType(int type) {
        this.type = type;
    }

    /**
     * Linear scan over all constants; a code matching none of them falls back to UNKNOWN.
     */
    public static BackupDeviceType fromInt(int type) {
        for (BackupDeviceType deviceType : values()) {
            if (deviceType.type == type) {
                return deviceType;
            }
        }
        return UNKNOWN;
    }

    public boolean isDisk() {
        return this == DISK;
    }

    public boolean isAzure() {
        return this == AZURE;
    }

}

/*
 * Value type for a backup's key algorithm. It is built only through fromString or the UNENCRYPTED
 * constant, which keeps every not-encrypted value equal to that constant. Other values keep their
 * trimmed text, and equality, hashing and printing all go by that text.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

/**
 * Encryption algorithm of a transaction log backup, as SQL Server reports it in the KeyAlgorithm
 * column of RESTORE HEADERONLY and in msdb backupset.key_algorithm: NO_Encryption for a backup that
 * is not encrypted, otherwise the algorithm's name (aes_128, aes_192, aes_256, triple_des_3key).
 */
public final class BackupKeyAlgorithm {

    /**
     * The value SQL Server reports for a backup that is not encrypted.
     */
    private static final String NO_ENCRYPTION = "NO_Encryption";

    public static final BackupKeyAlgorithm UNENCRYPTED = new BackupKeyAlgorithm(NO_ENCRYPTION);

    private final String keyAlgorithm;

    private BackupKeyAlgorithm(String keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    /**
     * A null value (the server could not tell) and NO_Encryption, in any case, give UNENCRYPTED.
     */
    public static BackupKeyAlgorithm fromString(String keyAlgorithm) {
        // Whitespace around the value is ignored: " no_encryption " gives UNENCRYPTED, and "
        // aes_256 " becomes aes_256.
        if (keyAlgorithm == null || NO_ENCRYPTION.equalsIgnoreCase(keyAlgorithm.trim())) {
            return UNENCRYPTED;
        }
        return new BackupKeyAlgorithm(keyAlgorithm.trim());
    }

    public boolean isEncrypted() {
        // An exact comparison works because every unencrypted instance holds the constant's exact
        // spelling.
        return !NO_ENCRYPTION.equals(keyAlgorithm);
    }

    /**
     * @return the algorithm's name as the server reports it
     */
    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    @Override
    public int hashCode() {
        return keyAlgorithm.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The comparison is case-sensitive, so aes_256 and AES_256 count as different algorithms;
        // only the not-encrypted value is matched regardless of case.
        return (obj instanceof BackupKeyAlgorithm) && keyAlgorithm.equals(((BackupKeyAlgorithm) obj).keyAlgorithm);
    }

    @Override
    public String toString() {
        return keyAlgorithm;
    }
}

/*
 * Pairs a database file id with a numeric handle and a file name; equality and hashing use the
 * file id alone, so two objects with the same id but different handles or names are equal.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public class OnlineFileInfo {

    private int fileId;
    private final long handle;
    private final String name;

    public OnlineFileInfo(int fileId, long handle, String name) {
        this.fileId = fileId;
        this.handle = handle;
        this.name = name;
    }

    public long getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public int getFileId() {
        return fileId;
    }

    @Override
    public String toString() {
        // Prints the handle in both decimal and hex, so handle 420 appears as "420 0x1a4".
        return new StringBuilder()
                .append(String.valueOf(fileId))
                .append(" ")
                .append(String.valueOf(handle))
                .append(" ")
                .append("0x").append(Long.toHexString(handle))
                .append(" ")
                .append(name)
                .toString();
    }

    @Override
    public int hashCode() {
        // Only fileId feeds the hash, matching equals; file id 5 hashes to 31 + 5 = 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + fileId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OnlineFileInfo other = (OnlineFileInfo) obj;
        if (fileId != other.fileId)
            return false;
        return true;
    }
}

/*
 * Read-write or read-only transaction kind, with a boolean test for each value.
 */
package com.galtetix.ts.scrapers;

public enum LatestBookmarkTransactionType
{
    READ_WRITE,
    READ_ONLY;

    public boolean isReadOnly() {
        return this == READ_ONLY;
    }

    public boolean isReadWrite() {
        return this == READ_WRITE;
    }
}

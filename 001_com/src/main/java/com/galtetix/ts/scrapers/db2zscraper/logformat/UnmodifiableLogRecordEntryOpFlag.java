package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Read-only view of an entry operation flag: every query is passed to the wrapped flag, and
 * setBits always throws NecessityException. The wrapper only delegates, so it reflects any later
 * change made through the wrapped flag itself.
 */
public class UnmodifiableLogRecordEntryOpFlag implements LogRecordEntryOpFlag {

    public UnmodifiableLogRecordEntryOpFlag(LogRecordEntryOpFlag lreof) {
        this.logRecordEntryOpFlag = lreof;
    }

    @Override
    public void setBits(int bits) {
        // Rejects every attempt to change the bits, whatever value is passed.
        throw new NecessityException("Flag byte not allowed to be modified externally");
    }

    @Override
    public boolean isInPlaceUpdate() {
        return logRecordEntryOpFlag.isInPlaceUpdate();
    }

    @Override
    public boolean notInPlaceUpdate() {
        return logRecordEntryOpFlag.notInPlaceUpdate();
    }

    @Override
    public boolean isInsertBecauseOfUpdate() {
        return logRecordEntryOpFlag.isInsertBecauseOfUpdate();
    }

    @Override
    public boolean isInsert() {
        return logRecordEntryOpFlag.isInsert();
    }

    @Override
    public boolean isDelete() {
        return logRecordEntryOpFlag.isDelete();
    }

    @Override
    public boolean isUpdate() {
        return logRecordEntryOpFlag.isUpdate();
    }
    
    /**
     * Wrapped flag; it is not checked for null, so a null here fails on the first query.
     */
    LogRecordEntryOpFlag logRecordEntryOpFlag;

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Appending through StringBuilder prints "null" for a null wrapped flag instead of
        // throwing.
        StringBuilder builder = new StringBuilder();
        builder.append(logRecordEntryOpFlag);
        return builder.toString();
    }

}

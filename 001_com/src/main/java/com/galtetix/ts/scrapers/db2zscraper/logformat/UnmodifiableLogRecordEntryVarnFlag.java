package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Read-only view of an entry varn flag: each isVarn query is passed to the wrapped flag, and
 * setBits always throws NecessityException. Equality and hash code depend only on the wrapped
 * flag, so two wrappers over equal flags are equal and hash alike.
 */
public class UnmodifiableLogRecordEntryVarnFlag implements LogRecordEntryVarnFlag {

    public UnmodifiableLogRecordEntryVarnFlag(LogRecordEntryVarnFlag varnFlag) {
        this.logRecordEntryVarnFlag = varnFlag;
    }

    @Override
    public void setBits(int bits) {
        // Any bits value is refused; only the wrapped flag's own owner can change it.
        throw new NecessityException("Flag byte not allowed to be modified externally");
    }

    @Override
    public boolean isVarnID() {
        return logRecordEntryVarnFlag.isVarnID();
    }

    @Override
    public boolean isVarn1() {
        return logRecordEntryVarnFlag.isVarn1();
    }

    @Override
    public boolean isVarn2() {
        return logRecordEntryVarnFlag.isVarn2();
    }

    @Override
    public boolean isVarn3() {
        return logRecordEntryVarnFlag.isVarn3();
    }

    @Override
    public boolean isVarn4() {
        return logRecordEntryVarnFlag.isVarn4();
    }

    @Override
    public boolean isVarn5() {
        return logRecordEntryVarnFlag.isVarn5();
    }

    @Override
    public boolean isVarn6() {
        return logRecordEntryVarnFlag.isVarn6();
    }

    @Override
    public boolean isVarn7() {
        return logRecordEntryVarnFlag.isVarn7();
    }

    @Override
    public boolean isVarn8() {
        return logRecordEntryVarnFlag.isVarn8();
    }

    @Override
    public boolean isVarn9() {
        return logRecordEntryVarnFlag.isVarn9();
    }

    @Override
    public boolean isVarn45() {
        return logRecordEntryVarnFlag.isVarn45();
    }

    @Override
    public boolean isVarn678() {
        return logRecordEntryVarnFlag.isVarn678();
    }

    /**
     * Sole state of the wrapper; hashCode, equals and toString all derive from it.
     */
    LogRecordEntryVarnFlag logRecordEntryVarnFlag;

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null wrapped flag gives 31 * 1 + 0 = 31; one with hash 5 gives 31 + 5 = 36.
        result = prime * result + ((logRecordEntryVarnFlag == null) ? 0 : logRecordEntryVarnFlag.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match is required, so a wrapper never equals the bare flag it wraps, nor a
        // subclass instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UnmodifiableLogRecordEntryVarnFlag other = (UnmodifiableLogRecordEntryVarnFlag) obj;
        // Two wrappers over null flags are equal; null against a non-null flag is not.
        if (logRecordEntryVarnFlag == null) {
            if (other.logRecordEntryVarnFlag != null) {
                return false;
            }
        } else {
            if (!logRecordEntryVarnFlag.equals(other.logRecordEntryVarnFlag)) {
                return false;
            }
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Shows only the wrapped flag's text, so a wrapper prints the same as the flag it wraps.
        builder.append(logRecordEntryVarnFlag);
        return builder.toString();
    }

}

/*
 * Wraps one log entry and its transaction context as a parser unit of type 2. It answers operation
 * type, position and timestamp by reading them from that log entry. When the entry is null,
 * position falls back to null and timestamp falls back to 0.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;

public class AuxiliaryUnit extends OracleRedoUnit {
    private LogEntry logEntry = null;
    private TransactionContextOperation txnContext = null;

    public AuxiliaryUnit(LogEntry logEntry, TransactionContextOperation txnContext) {
        this.logEntry = logEntry;
        this.txnContext = txnContext;
    }

    public char getOperationType() {
        return this.logEntry.getOperation();
    }

    /**
     * Returns null when the unit was built without a log entry.
     */
    public CurrentPosition getCurrentPosition() {
        if (null != this.logEntry) {
            return this.logEntry.getCurrentLogPosition();
        }

        return null;
    }

    public LogEntry getLogEntry() {
        return this.logEntry;
    }

    public TransactionContextOperation getTxnContext() {
        return this.txnContext;

    }

    public long getTimestamp() {
        if (null != this.logEntry) {
            return this.logEntry.getTimeInMilliseconds();
        }

        return 0;
    }

    /**
     * The size is computed once and cached in memoryEstimate, where -1 means not yet computed. It
     * adds the parent's estimate, the log entry's own estimate when present, and two references
     * for the two fields, then rounds.
     */
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            int computedSize = -1;
            if (this.logEntry != null) {
                computedSize =
                        (int) (super.getMemoryEstimate() + this.logEntry.getMemoryEstimate()
                                + 2 * this.memoryEstimater.getObjectReferenceSize());
            } else {
                computedSize = (int) super.getMemoryEstimate() + 2 * this.memoryEstimater.getObjectReferenceSize();
            }
            memoryEstimate = this.memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    @Override
    public String toString() {
        return this.logEntry.toString();
    }

    @Override
    public int getUnitType() {
        // Type code 2, beside 1 for DmlUnit and 4 for DdlUnit.
        return 2;
    }

}

/*
 * Reads the transaction id from a decoded begin record, taking the id to start at offset 6 and run
 * to the end of the buffer. setRegion calls initializeVariableSlots to place that single slot, and
 * extractLogRecordOffset then reports its start as the only offset.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.TransactionId;

public class PostgreSQLBeginLogRecordRegion extends PostgreSQLLogRecordRegion {

    private Slot TXN_ID;

    public PostgreSQLBeginLogRecordRegion() {
        numberOfVariableLengthColumns = 1;
        offsets = new int[numberOfVariableLengthColumns];
    }

    @Override
    public TransactionId getTransactionId() {
        String txnId = buffer.substring(TXN_ID.getOffset(), buffer.length());
        return constructTransactionId(txnId);
    }

    @Override
    protected int extractLogRecordOffset(int slotId) {

        // actually txn id offset.. slotId ignored
        return TXN_ID.getOffset();
    }

    @Override
    protected void initializeVariableSlots() {
        // The offset counts from the start of the whole buffer, not from the region offset, so a
        // buffer of length 10 gives the slot (6, 4).
        TXN_ID = new PostgreSQLLogRecordRegion.Slot(6, buffer.length() - 6);
    }

    @Override
    public void accept(PostgreSQLLogRegionVisitor v) {
        throw new NecessityException("not implemented");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        sb.append(" ");

        sb.append("TxnId = ");
        sb.append(getTransactionId());
        sb.append(" ");

        return sb.toString();
    }
}

/*
 * Extracts the transaction id and commit time from a decoded commit record. setRegion fills two
 * slots, the id and then the timestamp text, and both getters cut their substrings from the whole
 * buffer using those slots. The timestamp text is parsed with COMMIT_TIMESTAMP_FORMAT into epoch
 * milliseconds, and a parse failure surfaces as a java.text.ParseException.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.util.trace.Trace;

import java.text.ParseException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;

/**
 * The PostgreSQLCommitLogRecordRegion works on decoded buffer and does not parse
 * byte information directly.
 *
 */
public class PostgreSQLCommitLogRecordRegion extends PostgreSQLLogRecordRegion {

    /**
     * Per instance, so each region keeps its own slots. They hold whatever the most recent setRegion
     * on this instance computed.
     */
    private Slot variableSlots[] = new Slot[2];

    public PostgreSQLCommitLogRecordRegion() {
        numberOfVariableLengthColumns = 2;
        offsets = new int[numberOfVariableLengthColumns];
    }

    /**
     * Valid only after setRegion has placed the slots.
     */
    public int getTxnIdLength() {
        return variableSlots[0].getLength();
    }

    @Override
    public long getTransactionCommitTimeInMillis() throws ParseException {
        String timestamp = buffer.substring(variableSlots[1].getOffset(), variableSlots[1].getOffset() + variableSlots[1].getLength());

        return parseCommitTimestamp(timestamp);
    }

    /**
     * The server writes the commit time as, for example, "2024-01-02 10:11:12.3456+00" or
     * "2024-01-02 10:11:12+05:30": up to six fraction digits, none when zero, then the offset.
     */
    private static final DateTimeFormatter COMMIT_TIMESTAMP_FORMAT = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd HH:mm:ss").appendFraction(ChronoField.MICRO_OF_SECOND, 0, 6, true)
            .appendOffset("+HH:mm", "+00").toFormatter();

    /**
     * Converting to an Instant yields UTC epoch milliseconds whatever offset the text carried. A
     * DateTimeParseException is rethrown as a ParseException that keeps its message and error
     * index.
     */
    private long parseCommitTimestamp(String commitTimestamp) throws ParseException {
        try {
            return OffsetDateTime.parse(commitTimestamp, COMMIT_TIMESTAMP_FORMAT).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new ParseException(e.getMessage(), e.getErrorIndex());
        }
    }

    @Override
    public void accept(PostgreSQLLogRegionVisitor v) {
        throw new NecessityException("not implemented");
    }

    @Override
    public TransactionId getTransactionId() {
        String txnId = buffer.substring(variableSlots[0].getOffset(), variableSlots[0].getOffset() + variableSlots[0].getLength());
        return constructTransactionId(txnId);
    };

    @Override
    protected int extractLogRecordOffset(int slotId) {
        return variableSlots[slotId].getOffset();
    }

    @Override
    protected void initializeVariableSlots() {

        // The second space-separated token is the id, and the slot takes it to start at offset 7,
        // right after the first token and its space.
        String txnId = buffer.split(" ")[1];
        variableSlots[0] = new PostgreSQLLogRecordRegion.Slot(7, txnId.length());

        // For an id of length 3, the timestamp starts at 7 + 3 + 5 = 15 and its length is
        // buffer.length() - (7 + 8 + 1), so it stops one character before the end of the buffer.
        int tsOffset = txnId.length() + 5;
        int tsLength = buffer.length() - (variableSlots[0].getOffset() + tsOffset + 1);
        variableSlots[1] = new PostgreSQLLogRecordRegion.Slot(variableSlots[0].getOffset() + tsOffset, tsLength);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        sb.append(" ");

        try {
            sb.append("Transaction Id = ");
            sb.append(getTransactionId().getValueAsLong());
            sb.append(" ");

            sb.append("CommitTimeInMillis = ");
            sb.append(getTransactionCommitTimeInMillis());
        } catch (ParseException e) {
            // A parse failure is traced and logged as a source event, and the text built up to
            // that point is still returned.
            Trace.traceAlways(e);
            handleParseException(e);
        }

        return sb.toString();
    }
}

/*
 * Writes an identifying summary of one scraped source operation into a binary trace record that
 * SourceOperationIdentifierTraceDecoder reads back field by field in the same order. Every record
 * holds the operation type, the journal id and the current position; records for type 't' also
 * hold the commit position, a shared-scrape flag and the target capabilities.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.OutputStream;

public class SourceOperationIdentifierTraceData extends BinaryTraceData {

    /**
     * Built once when the class loads and then returned for every record.
     */
    protected static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(SourceOperationIdentifierTraceDecoder.class.getName());
    private final SourceOperation operation;
    private final boolean sharedScrapeSource;
    private final byte[] targetCapabilities;

    public SourceOperationIdentifierTraceData(SourceOperation operation, final boolean sharedScrapeSource,
            final byte[] targetCapabilities) {
        this.operation = operation;
        this.sharedScrapeSource = sharedScrapeSource;
        this.targetCapabilities = targetCapabilities;
    }

    @Override
    protected byte[] getUtf8DecoderClassName() {
        return DECODER_CLASS_NAME;
    }

    @Override
    protected void write(OutputStream os) throws IOException {
        writeShort(os, operation.getOperationType());
        writeInt(os, operation.getJournalId());
        writeByteArray(os, operation.getCurrentPosition().getBytes());

        // The decoder tests the same 't' type to decide whether the three trailing fields are
        // present, so both conditions must change together.
        if (operation.getOperationType() == 't') {
            final TransactionContextOperation transactionContextOperation = (TransactionContextOperation) operation;
            writeByteArray(os, transactionContextOperation.getCommitPosition().getBytes());
            // A single raw byte, 1 or 0; the decoder reads it with readByte and treats only 1 as
            // true.
            os.write(sharedScrapeSource ? 1 : 0);
            writeByteArray(os, targetCapabilities);
        }
    }
}

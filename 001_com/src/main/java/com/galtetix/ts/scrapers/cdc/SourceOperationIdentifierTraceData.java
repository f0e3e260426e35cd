/*
 * Writes a binary trace record that identifies a source operation by its type, journal id and
 * current position. For 't' operations it also writes the transaction commit position, the
 * shared-scrape flag and the target capabilities. The UTF-8 name of the decoder class is supplied
 * so the record can be decoded when the trace is read.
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
	 * Encoded once for all records.
	 */
	static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(SourceOperationIdentifierTraceDecoder.class.getName());
	private final SourceOperation operation;
	private final boolean sharedScrapeSource;
	private final byte[] targetCapabilities;
	
	public SourceOperationIdentifierTraceData(SourceOperation operation, boolean sharedScrapeSource, byte[] targetCapabilities) {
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
		// The cast holds only if every 't' operation is a TransactionContextOperation.
		if (operation.getOperationType() == 't') {
			TransactionContextOperation transactionContextOperation = (TransactionContextOperation) operation;
			writeByteArray(os, transactionContextOperation.getCommitPosition().getBytes());
			// Written as a single byte, 1 for shared and 0 otherwise.
			os.write(sharedScrapeSource ? 1 : 0);
			writeByteArray(os, targetCapabilities);
		}
	}
}

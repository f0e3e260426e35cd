/*
 * Collects source operation identifier entries from a binary trace into
 * SourceOperationIdTraceEntry objects. Only the entry number and raw payload are filled in here.
 * SourceOperationIdTraceReader later parses the payload into the operation type, journal id and
 * positions. It also links each entry to its transaction context and to its operation data entry.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.scrapers.cdc.SourceOperationIdentifierTraceDecoder;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class SourceOperationIdTraceFileReader extends TracePlayerFileReader {
	private static final byte[] SOURCE_OPERATION_ID_DECODER = Utf8Converter
			.getUtf8Bytes(SourceOperationIdentifierTraceDecoder.class.getName());

	/**
	 * The extra fields start empty. commitPositionBytes, sharedScrape and targetCapabilities are
	 * filled only on entries whose opType is 't', and a 't' entry's txContextTraceEntry points to
	 * itself.
	 */
	static class SourceOperationIdTraceEntry extends TraceEntry {
		SourceOperationIdTraceEntry txContextTraceEntry;
		char opType;
		int journalId;
		byte[] currentPositionBytes;
		byte[] commitPositionBytes;
		byte sharedScrape;
		byte[] targetCapabilities;
		TraceEntry opDataTraceEntry;
	}
	SourceOperationIdTraceFileReader(InputStream fileInputStream, long startFrom, String subscription) {
		super(fileInputStream, startFrom, subscription);
	}

	@Override
	protected void processBinaryEntry(long traceEntryNumber, byte[] traceEntryTime, byte[] threadName,
			byte[] decoderName, byte[] unescapedBytes, int unescapedBytesLength) throws IOException {
		if (traceEntryNumber < startFrom)
			return;

		if (Arrays.equals(decoderName, SOURCE_OPERATION_ID_DECODER) && matchesSubscription(threadName)) {
			// The subclass is created here so that SourceOperationIdTraceReader can cast queued
			// entries back and fill in the parsed fields in place.
			SourceOperationIdTraceEntry traceEntry = new SourceOperationIdTraceEntry();
			traceEntry.type = TraceEntryType.OTHER;
			traceEntry.traceEntryNumber = traceEntryNumber;
			traceEntry.data = unescapedBytes;
			traceEntry.dataLength = unescapedBytesLength;
			buffer.addLast(traceEntry);
		}
	}

}

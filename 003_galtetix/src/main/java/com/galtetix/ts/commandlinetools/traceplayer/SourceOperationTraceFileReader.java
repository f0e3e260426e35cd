/*
 * Selects the operation data entries of a binary trace. An entry is queued when it is numbered at
 * or after startFrom, its decoder name matches the UTF-8 class name of
 * ParserCreatedSourceOperationTraceDecoder, and its thread passes matchesSubscription.
 * SourceOperationIdTraceReader reads these entries through two SourceOperationTraceReader
 * instances, one for the subscription and one for SHAREDSCRAPE. It matches them to identifier
 * entries by opcode, journal id and current position.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.scrapers.cdc.ParserCreatedSourceOperationTraceDecoder;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class SourceOperationTraceFileReader extends TracePlayerFileReader
{
    /**
     * The name is encoded once, so the per-entry check is a plain byte array comparison.
     */
    private static final byte[] SOURCE_OPERATION_DECODER= Utf8Converter.getUtf8Bytes(ParserCreatedSourceOperationTraceDecoder.class.getName());

    SourceOperationTraceFileReader(InputStream fileInputStream, long startFrom, String subscription) { super(fileInputStream, startFrom, subscription); }

    @Override protected void processBinaryEntry(
                                                  long traceEntryNumber,
                                                  byte[] traceEntryTime,
                                                  byte[] threadName,
                                                  byte[] decoderName,
                                                  byte[] unescapedBytes,
                                                  int unescapedBytesLength
                                               ) throws IOException
    {
        if (traceEntryNumber < startFrom)
            return;

        // operation data
        if (Arrays.equals(decoderName, SOURCE_OPERATION_DECODER) && matchesSubscription(threadName))
        {
            // The payload is kept with its length, and SourceOperationIdTraceReader later copies
            // exactly dataLength bytes from it before decoding.
            TraceEntry traceEntry = new TraceEntry();
            traceEntry.type = TraceEntryType.OTHER;
            traceEntry.traceEntryNumber = traceEntryNumber;
            traceEntry.data = unescapedBytes;
            traceEntry.dataLength = unescapedBytesLength;
            buffer.addLast(traceEntry);
        }
    }
}

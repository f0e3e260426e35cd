/*
 * Filters binary trace entries down to the incoming log entry records of one subscription and
 * queues each one for playback. processBinaryEntry receives every entry with its number, thread
 * name and decoder name already split out. Entries numbered below startFrom are dropped first.
 * Each remaining entry is kept only when its decoder name equals, byte for byte, the UTF-8 form of
 * IncomingLogEntryTraceDecoder's class name and its thread passes matchesSubscription.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.scrapers.cdc.IncomingLogEntryTraceDecoder;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class LogEntryTraceFileReader extends TracePlayerFileReader
{
    /**
     * Computed once, so checking each entry costs only an array comparison rather than decoding
     * its name.
     */
    private static final byte[] LOG_ENTRY_DECODER = Utf8Converter.getUtf8Bytes(IncomingLogEntryTraceDecoder.class.getName());

    LogEntryTraceFileReader(InputStream fileInputStream, long startFrom, String subscription) { super(fileInputStream, startFrom, subscription); }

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

        // log entry data
        if (Arrays.equals(decoderName, LOG_ENTRY_DECODER) && matchesSubscription(threadName))
        {
            // The entry keeps the payload array together with dataLength, and readers decode only
            // dataLength bytes, as LogEntryTraceReader does.
            TraceEntry traceEntry = new TraceEntry();
            traceEntry.type = TraceEntryType.OTHER;
            traceEntry.traceEntryNumber = traceEntryNumber;
            traceEntry.data = unescapedBytes;
            traceEntry.dataLength = unescapedBytesLength;
            buffer.addLast(traceEntry);
        }
    }
}

/*
 * Picks the operation environment records out of a binary trace. An entry is queued only when it
 * is numbered at or after startFrom, its decoder name equals the UTF-8 bytes of the
 * DmlOperationEnvironmentTraceDecoder class name, and its thread passes matchesSubscription.
 * SourceOperationIdTraceReader later walks these entries through
 * SourceOperationEnvironmentTraceReader to build target parameters. It parses each payload as a
 * table id, an encoding string and two byte arrays.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * This class is used to read the specific trace file, form into convenient view inspecting it and changing it contents if needed
 */
public class SourceOperationEnvironmentTraceFileReader extends TracePlayerFileReader
{
    /**
     * Built once from the class name, so each entry's decoder name is checked with a single array
     * comparison.
     */
    private static final byte[] SOURCE_OPERATION_ENVIRONMENT_DECODER = Utf8Converter.getUtf8Bytes(ModeratorComponent.DmlOperationEnvironmentTraceDecoder.class.getName());

    SourceOperationEnvironmentTraceFileReader(InputStream fileInputStream, long startFrom, String subscription) { super(fileInputStream, startFrom, subscription); }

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

        // environment data
        if (Arrays.equals(decoderName, SOURCE_OPERATION_ENVIRONMENT_DECODER) && matchesSubscription(threadName))
        {
            // The payload is stored together with its length, and readers treat dataLength as the
            // payload size rather than the array length.
            TraceEntry traceEntry = new TraceEntry();
            traceEntry.type = TraceEntryType.OTHER;
            traceEntry.traceEntryNumber = traceEntryNumber;
            traceEntry.data = unescapedBytes;
            traceEntry.dataLength = unescapedBytesLength;
            buffer.addLast(traceEntry);
        }
    }
}

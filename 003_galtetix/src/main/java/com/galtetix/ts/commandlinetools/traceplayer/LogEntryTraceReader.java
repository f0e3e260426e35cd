/*
 * Plays back incoming log entry traces: LogEntryTraceFileReader reads the files, and
 * IncomingLogEntryTraceDecoder turns the current entry into text.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.scrapers.cdc.IncomingLogEntryTraceDecoder;

import java.io.InputStream;

class LogEntryTraceReader extends TraceReader
{
    public LogEntryTraceReader(String subscription) {
		super(subscription, null);
	}

	@Override
	protected TracePlayerFileReader newFileReader(InputStream fileInputStream, long startFrom, String subscription) { return new LogEntryTraceFileReader(fileInputStream, startFrom, subscription); }

    /**
     * Returns null when no entry is current; otherwise it decodes only the first dataLength bytes
     * of the entry's data.
     */
    @Override protected String getDecodedTrace()
    {
        TracePlayerFileReader.TraceEntry currentTraceEntry = getCurrentTraceEntry();
        if (currentTraceEntry == null)
            return null;

        return new IncomingLogEntryTraceDecoder().decode(currentTraceEntry.data, 0, currentTraceEntry.dataLength);
    }
}

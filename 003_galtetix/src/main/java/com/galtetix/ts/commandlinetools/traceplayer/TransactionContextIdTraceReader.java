/*
 * Trace reader that opens files with SourceOperationIdTraceFileReader and keeps only entries whose
 * data starts with a short that, cast to char, equals 't'. It offers no decoded text, so
 * getDecodedTrace, and with it the inherited dumpDecoded, throws NecessityException.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;

import java.io.IOException;
import java.io.InputStream;

class TransactionContextIdTraceReader extends TraceReader
{
	public TransactionContextIdTraceReader(String sub, TraceFiles traceFiles)
	{
		super(sub, traceFiles);
	}

	@Override
	protected TracePlayerFileReader newFileReader(InputStream is, long startFrom, String sub)
	{
		return new SourceOperationIdTraceFileReader(is, startFrom, sub);
	}

	@Override
	protected String getDecodedTrace()
	{
		throw new NecessityException("not supported");
	}

	@Override
	protected TracePlayerFileReader.TraceEntry nextTraceEntry(long startFrom) throws IOException
	{
		for (;;) {
			TracePlayerFileReader.TraceEntry traceEntry = super.nextTraceEntry(startFrom);
			// Null means the base reader ran out of files, which ends the filter loop; any other
			// entry that fails the check is skipped.
			if (traceEntry == null)
				return null;
			if ((char) BinaryTraceDecoder.readShort(traceEntry.data, new BinaryTraceDecoder.Offset(0)) == 't')
				return traceEntry;
		}
	}
}

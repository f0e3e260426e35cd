/*
 * Gives line-by-line access to operation data entries for SourceOperationIdTraceReader, which
 * decodes their payloads itself; rendering an entry as text is unsupported and throws
 * NecessityException.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.assertion.NecessityException;

import java.io.InputStream;

class SourceOperationTraceReader extends TraceReader
{
	public SourceOperationTraceReader(String subscription, TraceFiles traceFiles) { super(subscription, traceFiles); }

	@Override protected TracePlayerFileReader newFileReader(InputStream fileInputStream, long startFrom, String subscription) { return new SourceOperationTraceFileReader(fileInputStream, startFrom, subscription); }

	@Override protected String getDecodedTrace() {
		throw new NecessityException("not supported");
	}
};

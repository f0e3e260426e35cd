/*
 * Gives line-by-line access to operation environment entries for SourceOperationIdTraceReader,
 * using the trace file set that reader passes in; the caller parses payloads itself, so text
 * decoding is not offered.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.assertion.NecessityException;

import java.io.InputStream;

class SourceOperationEnvironmentTraceReader extends TraceReader {
	public SourceOperationEnvironmentTraceReader(String subscription,
			TraceFiles traceFiles) {
		super(subscription, traceFiles);
	}

	@Override
	protected TracePlayerFileReader newFileReader(InputStream fileInputStream,
			long startFrom, String subscription) {
		return new SourceOperationEnvironmentTraceFileReader(fileInputStream,
				startFrom, subscription);
	}

	@Override
	protected String getDecodedTrace() {
		// Any attempt to render an environment entry as text fails with NecessityException.
		throw new NecessityException("not supported");
	}

}

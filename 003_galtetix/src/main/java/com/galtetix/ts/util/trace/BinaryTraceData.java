package com.galtetix.ts.util.trace;

import com.galtetix.ts.util.ByteArrayDecoderBE;

/*
 * Trace records that just contain 8-bit clean data
 * and have no encoding.  The subclass must decode
 * the data when the trace records are read.
 */
public abstract class BinaryTraceData extends TraceData {
	
	// can grow in size.
	private static ByteArrayDecoderBE traceBuffer = ByteArrayDecoderBE.allocateBE(2048);

	abstract protected byte[] getUtf8DecoderClassName();


	@Override
	final boolean isStringTrace() {
		return false;
	}


	/**
	 * The buffer is static and shared by every subclass, so callers must fetch it again after
	 * growTraceBuffer.
	 */
	protected final ByteArrayDecoderBE getTraceBuffer() {
		return traceBuffer;
	}


	/**
	 * Replaces the buffer with a new one 2048 bytes larger than the current limit, for example
	 * 2048 to 4096.
	 */
	protected final void growTraceBuffer() {
		traceBuffer = ByteArrayDecoderBE.allocateBE(traceBuffer.limit() + 2048);
	}
}

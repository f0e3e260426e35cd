/*
 * Holds an already-encoded string trace record together with trace on/off control values, plus a
 * queue for a reply byte array.
 */
package com.galtetix.ts.util.trace;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;

/*
 * The data for a string trace record waiting to be written to
 * the binary store.
 */
final class StringTraceData extends TraceData {
	
	private final byte[] bytes;
	/**
	 * Capacity one, so the queue holds at most one reply for this record.
	 */
	private final ArrayBlockingQueue<byte[]> replyQueue = new ArrayBlockingQueue<byte[]>(1);
	
	private final long turnTraceOnUntil;
	private final boolean turnTraceOff;
	
	
	StringTraceData(byte[] bytes,
			long onUntil,
			boolean turnTraceOff) {
		
		this.bytes = bytes;
		this.turnTraceOnUntil = onUntil;
		this.turnTraceOff = turnTraceOff;
	}
	
	
	@Override
	protected void write(OutputStream os) throws IOException {
		// The bytes are written as given, with no type tags, unlike the binary records.
		os.write(bytes);
	}


	@Override
	boolean isStringTrace() {
		return true;
	}


	ArrayBlockingQueue<byte[]> getReplyQueue() {
		return replyQueue;
	}


	long getTurnTraceOnUntil() {
		return turnTraceOnUntil;
	}


	boolean isTurnTraceOff() {
		return turnTraceOff;
	}
	
	

}

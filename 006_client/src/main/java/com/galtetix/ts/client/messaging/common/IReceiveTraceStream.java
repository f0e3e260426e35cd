package com.galtetix.ts.client.messaging.common;

import java.io.PrintStream;

/**
 * Gives access to the print stream that receives trace output.
 */
public interface IReceiveTraceStream {

	/**
	 * Sets the trace print stream.
	 */
	public void setTraceStream(PrintStream ps);

	/**
	 * Gets the trace print stream.
	 */
	public PrintStream getPrintStream();
}

/*
 * Contract for values that write themselves onto an MABinaryOutputStream.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

public interface MABinaryMessage {

	public abstract void appendToStream(MABinaryOutputStream stream) throws IOException;

}

/*
 * Parser methods for workload: a single-byte getter, an availability check, the raw bytes, the raw
 * length, and three extract overloads.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithWorkloadParser extends EngineMessageParser {
	byte getWorkload();

	boolean isWorkloadAvailable();

	byte[] getWorkloadRaw();

	void extractWorkloadRaw(byte[] buffer);

	void extractWorkloadRaw(byte[] buffer, int offset);

	void extractWorkloadRaw(ByteArrayRegion field);

	int getWorkloadRawLength();
}

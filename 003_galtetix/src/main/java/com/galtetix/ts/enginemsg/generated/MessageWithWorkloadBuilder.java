/*
 * Builder methods for the workload field, whose typed value is a single byte, plus three raw put
 * overloads and a reserve call.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithWorkloadBuilder extends EngineMessageBuilder {
	void putWorkload(byte value);

	void putWorkloadRaw(ByteArrayRegion rawValue);

	void putWorkloadRaw(byte[] buffer, int offset, int length);

	void putWorkloadRaw(byte[] rawValue);

	void reserveWorkload(int valueLength, ByteArrayRegion region);
}

/*
 * Builder methods for the UTC offset field, whose typed value is bytes: whole-array and slice
 * puts, three raw put overloads, and a reserve call.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithUtcOffsetBuilder extends EngineMessageBuilder {
	void putUtcOffset(byte[] value);

	void putUtcOffset(byte[] buffer, int offset, int length);

	void putUtcOffsetRaw(ByteArrayRegion rawValue);

	void putUtcOffsetRaw(byte[] buffer, int offset, int length);

	void putUtcOffsetRaw(byte[] rawValue);

	void reserveUtcOffset(int valueLength, ByteArrayRegion region);
}

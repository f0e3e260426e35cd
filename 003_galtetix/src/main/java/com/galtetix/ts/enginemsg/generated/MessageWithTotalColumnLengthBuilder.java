/*
 * Builder methods for the total column length field, taking a long value, raw bytes in three
 * forms, or a reserve call with a length and a ByteArrayRegion.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTotalColumnLengthBuilder extends EngineMessageBuilder {
	void putTotalColumnLength(long totalColumnLength);

	void putTotalColumnLengthRaw(ByteArrayRegion rawValue);

	void putTotalColumnLengthRaw(byte[] buffer, int offset, int length);

	void putTotalColumnLengthRaw(byte[] rawValue);

	void reserveTotalColumnLength(int valueLength, ByteArrayRegion region);
}

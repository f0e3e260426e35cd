/*
 * Builder methods for the TxSize field: a put that takes a long, three raw put overloads taking a
 * region, an array slice or a whole array, and a reserve call.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTxSizeBuilder extends EngineMessageBuilder {
	void putTxSize(long value);

	void putTxSizeRaw(ByteArrayRegion rawValue);

	void putTxSizeRaw(byte[] buffer, int offset, int length);

	void putTxSizeRaw(byte[] rawValue);

	void reserveTxSize(int valueLength, ByteArrayRegion region);
}

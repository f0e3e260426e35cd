/*
 * Parser methods for TxSize: a long getter, an availability check, the raw bytes and their length,
 * and three extract overloads.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTxSizeParser extends EngineMessageParser {
	long getTxSize();

	boolean isTxSizeAvailable();

	byte[] getTxSizeRaw();

	void extractTxSizeRaw(byte[] buffer);

	void extractTxSizeRaw(byte[] buffer, int offset);

	void extractTxSizeRaw(ByteArrayRegion field);

	int getTxSizeRawLength();
}

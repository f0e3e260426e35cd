/*
 * Parser methods for total column length: the value as a long, an availability check, the raw
 * bytes, the raw length, and three overloads to extract the raw form.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTotalColumnLengthParser extends EngineMessageParser {
	long getTotalColumnLength();

	boolean isTotalColumnLengthAvailable();

	byte[] getTotalColumnLengthRaw();

	void extractTotalColumnLengthRaw(byte[] buffer);

	void extractTotalColumnLengthRaw(byte[] buffer, int offset);

	void extractTotalColumnLengthRaw(ByteArrayRegion field);

	int getTotalColumnLengthRawLength();
}

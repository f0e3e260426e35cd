/*
 * Declares parser access to a CRC field. It exposes the value as a long, an availability check,
 * the raw bytes returned or copied into a caller array or region, and the raw length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCrcParser extends EngineMessageParser {

    long getCrc();

    boolean isCrcAvailable();

    byte[] getCrcRaw();

    void extractCrcRaw(byte[] dst);

    void extractCrcRaw(byte[] dst, int dstOffset);

    void extractCrcRaw(ByteArrayRegion dst);

    int getCrcRawLength();
}

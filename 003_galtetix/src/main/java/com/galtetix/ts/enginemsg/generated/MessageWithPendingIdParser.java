/*
 * Declares parser methods for the string PendingId field: decoding under an EncodingScheme, an
 * availability check, and raw-byte copy, extraction into a buffer or region, and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithPendingIdParser extends EngineMessageParser {

    String getPendingId(EncodingScheme encodingScheme);

    boolean isPendingIdAvailable();

    byte[] getPendingIdRaw();

    void extractPendingIdRaw(byte[] buffer);

    void extractPendingIdRaw(byte[] buffer, int maxLen);

    void extractPendingIdRaw(ByteArrayRegion destination);

    int getPendingIdRawLength();

}

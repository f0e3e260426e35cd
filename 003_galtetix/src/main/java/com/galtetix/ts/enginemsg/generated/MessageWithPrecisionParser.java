/*
 * Declares parser methods for the long Precision field: a typed getter, an availability check, and
 * raw-byte copy, extraction and length queries.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithPrecisionParser extends EngineMessageParser {

    long getPrecision();

    boolean isPrecisionAvailable();

    byte[] getPrecisionRaw();

    void extractPrecisionRaw(byte[] buffer);

    void extractPrecisionRaw(byte[] buffer, int maxLen);

    void extractPrecisionRaw(ByteArrayRegion destination);

    int getPrecisionRawLength();

}

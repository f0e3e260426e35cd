/*
 * Declares builder methods for a long Precision field, set as a typed value or as raw bytes from
 * an array, slice or ByteArrayRegion, with a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithPrecisionBuilder extends EngineMessageBuilder {

    void putPrecision(long precision);

    void putPrecisionRaw(byte[] buffer);

    void putPrecisionRaw(byte[] buffer, int offset, int len);

    void putPrecisionRaw(ByteArrayRegion source);

    void reservePrecision(int size, ByteArrayRegion destination);

}

/*
 * Declares the builder side of a CRC field. The value can be written from a long or from raw
 * bytes, and space can be reserved by length with an output region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCrcBuilder extends EngineMessageBuilder {

    void putCrc(long crc);

    void putCrcRaw(ByteArrayRegion value);

    void putCrcRaw(byte[] value, int offset, int length);

    void putCrcRaw(byte[] value);

    void reserveCrc(int length, ByteArrayRegion outputBytes);
}

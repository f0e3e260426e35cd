/*
 * Declares the builder side of a data-format-id byte array. It offers both plain and Raw put
 * variants, each taking a whole array or an offset and length, plus reservation of a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDataFormatIdArrayBuilder extends EngineMessageBuilder {

    void putDataFormatIdArray(byte[] value);

    /**
     * Takes a slice of value starting at offset and spanning length bytes, mirroring the Raw
     * overload with the same signature.
     */
    void putDataFormatIdArray(byte[] value, int offset, int length);

    void putDataFormatIdArrayRaw(ByteArrayRegion value);

    void putDataFormatIdArrayRaw(byte[] value, int offset, int length);

    void putDataFormatIdArrayRaw(byte[] value);

    void reserveDataFormatIdArray(int length, ByteArrayRegion outputBytes);
}

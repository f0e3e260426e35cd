/*
 * Declares the builder side of a data-type field. The value can be written from a long, from raw
 * bytes as a region, slice or whole array, or space can be reserved by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDataTypeBuilder extends EngineMessageBuilder {

    void putDataType(long dataType);

    void putDataTypeRaw(ByteArrayRegion value);

    void putDataTypeRaw(byte[] value, int offset, int length);

    void putDataTypeRaw(byte[] value);

    void reserveDataType(int length, ByteArrayRegion outputBytes);
}

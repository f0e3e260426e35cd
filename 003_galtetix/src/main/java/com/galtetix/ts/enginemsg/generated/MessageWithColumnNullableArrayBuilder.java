/*
 * Declares how a builder writes ColumnNullableArray: from a whole byte array or a slice given by
 * offset and element count, or as raw bytes from a ByteArrayRegion, a slice or a whole array. It
 * also lets the builder reserve a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNullableArrayBuilder extends EngineMessageBuilder {
    void putColumnNullableArray(byte[] values);

    void putColumnNullableArray(byte[] values, int offset, int elementCount);

    void putColumnNullableArrayRaw(ByteArrayRegion bar);

    void putColumnNullableArrayRaw(byte[] src, int offset, int length);

    void putColumnNullableArrayRaw(byte[] src);

    void reserveColumnNullableArray(int length, ByteArrayRegion reserved);


}

/*
 * Declares how a builder writes ColumnNativeTypeArray. Strings are encoded with a given
 * EncodingScheme, either from the array alone or with explicit arraySize and charArraySize
 * overriding the sizing. Raw bytes can come from a ByteArrayRegion, a byte-array slice or a whole
 * byte array, and a given length can be reserved.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNativeTypeArrayBuilder extends EngineMessageBuilder {
    void putColumnNativeTypeArray(String[] value, EncodingScheme encodingScheme);
    void putColumnNativeTypeArray(String[] value, int arraySize, int charArraySize, EncodingScheme encodingScheme);

    void putColumnNativeTypeArrayRaw(ByteArrayRegion bar);

    void putColumnNativeTypeArrayRaw(byte[] src, int offset, int length);

    void putColumnNativeTypeArrayRaw(byte[] src);

    void reserveColumnNativeTypeArray(int length, ByteArrayRegion reserved);


}

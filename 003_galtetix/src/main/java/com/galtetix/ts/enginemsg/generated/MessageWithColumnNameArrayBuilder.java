/*
 * Declares how a builder writes ColumnNameArray. Strings are encoded with a given EncodingScheme,
 * either from the array alone or with explicit arraySize and charArraySize. Raw bytes can come
 * from a region, a slice or a whole array, and a length can be reserved.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNameArrayBuilder extends EngineMessageBuilder {
    void putColumnNameArray(String[] value, EncodingScheme encodingScheme);
    void putColumnNameArray(String[] value, int arraySize, int charArraySize, EncodingScheme encodingScheme);

    void putColumnNameArrayRaw(ByteArrayRegion bar);

    void putColumnNameArrayRaw(byte[] src, int offset, int length);

    void putColumnNameArrayRaw(byte[] src);

    void reserveColumnNameArray(int length, ByteArrayRegion reserved);


}

/*
 * Declares how a builder writes ColumnNames. Strings are encoded with a given EncodingScheme, from
 * the array alone or with explicit arraySize and charArraySize. Raw input comes from a
 * ByteArrayRegion, a slice or a whole byte array, and a given length can be reserved.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNamesBuilder extends EngineMessageBuilder {
    void putColumnNames(String[] value, EncodingScheme encodingScheme);
    void putColumnNames(String[] value, int arraySize, int charArraySize, EncodingScheme encodingScheme);

    void putColumnNamesRaw(ByteArrayRegion bar);

    void putColumnNamesRaw(byte[] src, int offset, int length);

    void putColumnNamesRaw(byte[] src);

    void reserveColumnNames(int length, ByteArrayRegion reserved);


}

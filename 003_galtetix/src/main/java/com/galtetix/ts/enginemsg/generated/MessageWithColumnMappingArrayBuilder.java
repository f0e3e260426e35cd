/*
 * Declares how a builder writes ColumnMappingArray: from a whole int array or an int slice given
 * by offset and element count, or as raw bytes from a ByteArrayRegion, a byte-array slice or a
 * whole byte array. It also lets the builder reserve a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnMappingArrayBuilder extends EngineMessageBuilder {
    void putColumnMappingArray(int[] values);

    void putColumnMappingArray(int[] values, int offset, int elementCount);

    void putColumnMappingArrayRaw(ByteArrayRegion bar);

    void putColumnMappingArrayRaw(byte[] src, int offset, int length);

    void putColumnMappingArrayRaw(byte[] src);

    void reserveColumnMappingArray(int length, ByteArrayRegion reserved);


}

/*
 * Declares how a builder writes ColumnScaleArray: from a whole int array or a slice by offset and
 * element count, or as raw bytes from a ByteArrayRegion, a byte-array slice or a whole array. It
 * also lets the builder reserve a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnScaleArrayBuilder extends EngineMessageBuilder {
    void putColumnScaleArray(int[] values);

    void putColumnScaleArray(int[] values, int offset, int elementCount);

    void putColumnScaleArrayRaw(ByteArrayRegion bar);

    void putColumnScaleArrayRaw(byte[] src, int offset, int length);

    void putColumnScaleArrayRaw(byte[] src);

    void reserveColumnScaleArray(int length, ByteArrayRegion reserved);


}

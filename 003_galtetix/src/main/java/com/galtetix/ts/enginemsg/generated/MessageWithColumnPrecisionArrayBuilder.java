/*
 * Declares how a builder writes ColumnPrecisionArray: from a whole int array or a slice by offset
 * and element count, or as raw bytes from a ByteArrayRegion, a byte-array slice or a whole array.
 * It also lets the builder reserve a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnPrecisionArrayBuilder extends EngineMessageBuilder {
    void putColumnPrecisionArray(int[] values);

    void putColumnPrecisionArray(int[] values, int offset, int elementCount);

    void putColumnPrecisionArrayRaw(ByteArrayRegion bar);

    void putColumnPrecisionArrayRaw(byte[] src, int offset, int length);

    void putColumnPrecisionArrayRaw(byte[] src);

    void reserveColumnPrecisionArray(int length, ByteArrayRegion reserved);


}

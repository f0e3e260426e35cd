/*
 * Declares how a builder writes ColumnPositionArray: from a whole int array or an int slice by
 * offset and element count, or as raw bytes from a ByteArrayRegion, a byte-array slice or a whole
 * array. It also lets the builder reserve a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnPositionArrayBuilder extends EngineMessageBuilder {
    void putColumnPositionArray(int[] values);

    void putColumnPositionArray(int[] values, int offset, int elementCount);

    void putColumnPositionArrayRaw(ByteArrayRegion bar);

    void putColumnPositionArrayRaw(byte[] src, int offset, int length);

    void putColumnPositionArrayRaw(byte[] src);

    void reserveColumnPositionArray(int length, ByteArrayRegion reserved);


}

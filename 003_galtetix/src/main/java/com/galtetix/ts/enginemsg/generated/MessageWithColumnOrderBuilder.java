/*
 * Declares how a builder writes ColumnOrder: from a byte array or an offset and element-count
 * slice, or as raw bytes from a region, a slice or a whole array, or by reserving a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnOrderBuilder extends EngineMessageBuilder {
    void putColumnOrder(byte[] values);

    void putColumnOrder(byte[] values, int offset, int elementCount);

    void putColumnOrderRaw(ByteArrayRegion bar);

    void putColumnOrderRaw(byte[] src, int offset, int length);

    void putColumnOrderRaw(byte[] src);

    void reserveColumnOrder(int length, ByteArrayRegion reserved);


}

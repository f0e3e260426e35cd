/*
 * Declares how a builder writes ColumnSubType: as one long, as raw bytes from a ByteArrayRegion, a
 * slice or a whole array, or by reserving a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnSubTypeBuilder extends EngineMessageBuilder {
    void putColumnSubType(long value);

    void putColumnSubTypeRaw(ByteArrayRegion bar);

    void putColumnSubTypeRaw(byte[] src, int offset, int length);

    void putColumnSubTypeRaw(byte[] src);

    void reserveColumnSubType(int length, ByteArrayRegion reserved);


}

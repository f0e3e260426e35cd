/*
 * Declares how a builder writes ColumnPosition: as one long, as raw bytes from a ByteArrayRegion,
 * a slice or a whole array, or by reserving a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnPositionBuilder extends EngineMessageBuilder {
    void putColumnPosition(long value);

    void putColumnPositionRaw(ByteArrayRegion bar);

    void putColumnPositionRaw(byte[] src, int offset, int length);

    void putColumnPositionRaw(byte[] src);

    void reserveColumnPosition(int length, ByteArrayRegion reserved);


}

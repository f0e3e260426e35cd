/*
 * Declares how a builder writes ColumnLengthKnown: as one typed byte, as raw bytes taken from a
 * ByteArrayRegion, an array slice or a whole array, or by reserving a given length described
 * through a ByteArrayRegion.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnLengthKnownBuilder extends EngineMessageBuilder {
    void putColumnLengthKnown(byte value);

    void putColumnLengthKnownRaw(ByteArrayRegion bar);

    void putColumnLengthKnownRaw(byte[] src, int offset, int length);

    void putColumnLengthKnownRaw(byte[] src);

    void reserveColumnLengthKnown(int length, ByteArrayRegion reserved);


}

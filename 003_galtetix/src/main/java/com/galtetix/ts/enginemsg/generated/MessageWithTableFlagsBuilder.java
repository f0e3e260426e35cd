/*
 * Declares how an engine message builder writes the table-flags field. The field can be given as a
 * long or as raw bytes from an array, an array slice or a ByteArrayRegion, or a length can be
 * reserved with a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableFlagsBuilder extends EngineMessageBuilder
{
    void putTableFlagsRaw(byte[] data, int offset, int length);

    void putTableFlagsRaw(byte[] data);

    void putTableFlagsRaw(ByteArrayRegion data);

    void putTableFlags(long tableFlags);

    void reserveTableFlags(int length, ByteArrayRegion data);
}

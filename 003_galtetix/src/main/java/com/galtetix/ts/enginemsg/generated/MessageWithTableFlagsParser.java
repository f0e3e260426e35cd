/*
 * Declares the read side of the table-flags field. It offers a long getter and raw-byte copies
 * into an array, into an array at an offset or into a region. It also gives the raw length, a
 * byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableFlagsParser extends EngineMessageParser
{
    long getTableFlags();

    void extractTableFlagsRaw(byte[] dest);

    void extractTableFlagsRaw(byte[] dest, int offset);

    void extractTableFlagsRaw(ByteArrayRegion dest);

    int getTableFlagsRawLength();

    byte[] getTableFlagsRaw();

    boolean isTableFlagsAvailable();
}

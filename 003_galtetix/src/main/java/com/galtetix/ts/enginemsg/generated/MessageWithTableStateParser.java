/*
 * Declares the read side of the table-state field. It offers a single-byte getter and raw-byte
 * copies into an array, into an array at an offset or into a region. It also gives the raw length,
 * a byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableStateParser extends EngineMessageParser
{
    byte getTableState();

    void extractTableStateRaw(byte[] dest);

    void extractTableStateRaw(byte[] dest, int offset);

    void extractTableStateRaw(ByteArrayRegion dest);

    int getTableStateRawLength();

    byte[] getTableStateRaw();

    boolean isTableStateAvailable();
}

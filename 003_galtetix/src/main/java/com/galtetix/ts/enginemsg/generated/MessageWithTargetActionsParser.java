/*
 * Declares the read side of the target-actions field. It offers a long getter and raw-byte copies
 * into a whole array, into an array at an offset or into a ByteArrayRegion. It also gives the raw
 * length, a byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTargetActionsParser extends EngineMessageParser
{
    long getTargetActions();

    void extractTargetActionsRaw(byte[] dest);

    void extractTargetActionsRaw(byte[] dest, int offset);

    void extractTargetActionsRaw(ByteArrayRegion dest);

    int getTargetActionsRawLength();

    byte[] getTargetActionsRaw();

    boolean isTargetActionsAvailable();
}

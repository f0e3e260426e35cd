/*
 * Declares how an engine message builder writes the target-actions field. The field can be given
 * as a long or as raw bytes from an array, an array slice or a ByteArrayRegion, or a length can be
 * reserved against a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTargetActionsBuilder extends EngineMessageBuilder
{
    void putTargetActionsRaw(byte[] data, int offset, int length);

    void putTargetActionsRaw(byte[] data);

    void putTargetActionsRaw(ByteArrayRegion data);

    void putTargetActions(long targetActions);

    void reserveTargetActions(int length, ByteArrayRegion data);
}

package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Declares how an engine message builder writes a stop-time field. The field can be given as a
 * long or as raw bytes from an array, an array slice or a ByteArrayRegion, or a length can be
 * reserved with a region.
 */
public interface MessageWithStopTimeBuilder extends EngineMessageBuilder
{
    void putStopTimeRaw(byte[] data, int offset, int length);

    void putStopTimeRaw(byte[] data);

    void putStopTimeRaw(ByteArrayRegion data);

    void putStopTime(long stopTime);

    void reserveStopTime(int length, ByteArrayRegion data);
}

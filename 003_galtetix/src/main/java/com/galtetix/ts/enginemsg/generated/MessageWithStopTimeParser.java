/*
 * Declares the read side of the stop-time field. It offers a long getter and raw-byte copies into
 * an array, into an array at an offset or into a region. It also gives the raw length, a
 * byte-array getter and an availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithStopTimeParser extends EngineMessageParser
{
    long getStopTime();

    void extractStopTimeRaw(byte[] dest);

    void extractStopTimeRaw(byte[] dest, int offset);

    void extractStopTimeRaw(ByteArrayRegion dest);

    int getStopTimeRawLength();

    byte[] getStopTimeRaw();

    boolean isStopTimeAvailable();
}

/*
 * Declares the read side of the system text field. A String getter takes an EncodingScheme, and
 * raw bytes can be copied into an array, into an array at an offset or into a region. The raw
 * length, a byte-array getter and an availability test complete the set.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithSystemParser extends EngineMessageParser
{
    String getSystem(EncodingScheme encodingScheme);

    void extractSystemRaw(byte[] dest);

    void extractSystemRaw(byte[] dest, int offset);

    void extractSystemRaw(ByteArrayRegion dest);

    int getSystemRawLength();

    byte[] getSystemRaw();

    boolean isSystemAvailable();
}

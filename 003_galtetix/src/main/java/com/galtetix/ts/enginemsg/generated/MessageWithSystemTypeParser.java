/*
 * Declares the read side of the system-type text field. A String getter takes an EncodingScheme,
 * and the raw bytes can be copied into an array, into an array at an offset or into a
 * ByteArrayRegion. It also gives the raw length, a byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithSystemTypeParser extends EngineMessageParser
{
    String getSystemType(EncodingScheme encodingScheme);

    void extractSystemTypeRaw(byte[] dest);

    void extractSystemTypeRaw(byte[] dest, int offset);

    void extractSystemTypeRaw(ByteArrayRegion dest);

    int getSystemTypeRawLength();

    byte[] getSystemTypeRaw();

    boolean isSystemTypeAvailable();
}

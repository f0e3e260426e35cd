/*
 * Declares how an engine message builder writes the system text field. The field can be given as a
 * String with an EncodingScheme or as raw bytes from an array, an array slice or a
 * ByteArrayRegion, or a length can be reserved against a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithSystemBuilder extends EngineMessageBuilder
{
    void putSystemRaw(byte[] data, int offset, int length);

    void putSystemRaw(byte[] data);

    void putSystemRaw(ByteArrayRegion data);

    void putSystem(String system, EncodingScheme encodingScheme);

    void reserveSystem(int length, ByteArrayRegion data);
}

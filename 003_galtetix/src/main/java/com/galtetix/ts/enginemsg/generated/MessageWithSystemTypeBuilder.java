/*
 * Declares how an engine message builder writes the system-type text field. The field can be given
 * as a String paired with an EncodingScheme or as raw bytes from an array, an array slice or a
 * ByteArrayRegion, or a length can be reserved with a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithSystemTypeBuilder extends EngineMessageBuilder
{
    void putSystemTypeRaw(byte[] data, int offset, int length);

    void putSystemTypeRaw(byte[] data);

    void putSystemTypeRaw(ByteArrayRegion data);

    void putSystemType(String systemType, EncodingScheme encodingScheme);

    void reserveSystemType(int length, ByteArrayRegion data);
}

/*
 * Declares how an engine message builder writes the table-path text field. The field can be given
 * as a String with an EncodingScheme or as raw bytes from an array, an array slice or a
 * ByteArrayRegion, or a length can be reserved against a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTablePathBuilder extends EngineMessageBuilder
{
    void putTablePathRaw(byte[] data, int offset, int length);

    void putTablePathRaw(byte[] data);

    void putTablePathRaw(ByteArrayRegion data);

    void putTablePath(String tablePath, EncodingScheme encodingScheme);

    void reserveTablePath(int length, ByteArrayRegion data);
}

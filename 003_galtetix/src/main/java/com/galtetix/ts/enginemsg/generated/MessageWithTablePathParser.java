/*
 * Declares the read side of the table-path text field. A String getter takes an EncodingScheme.
 * Raw bytes can be copied into an array, into an array at an offset or into a ByteArrayRegion. It
 * also gives the raw length, a byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTablePathParser extends EngineMessageParser
{
    String getTablePath(EncodingScheme encodingScheme);

    void extractTablePathRaw(byte[] dest);

    void extractTablePathRaw(byte[] dest, int offset);

    void extractTablePathRaw(ByteArrayRegion dest);

    int getTablePathRawLength();

    byte[] getTablePathRaw();

    boolean isTablePathAvailable();
}

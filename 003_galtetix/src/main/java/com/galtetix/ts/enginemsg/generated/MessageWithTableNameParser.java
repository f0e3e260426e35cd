/*
 * Declares the read side of the table-name text field. A String getter takes an EncodingScheme.
 * Raw bytes can be copied into an array, into an array at an offset or into a ByteArrayRegion. It
 * also gives the raw length, a byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableNameParser extends EngineMessageParser
{
    String getTableName(EncodingScheme encodingScheme);

    void extractTableNameRaw(byte[] dest);

    void extractTableNameRaw(byte[] dest, int offset);

    void extractTableNameRaw(ByteArrayRegion dest);

    int getTableNameRawLength();

    byte[] getTableNameRaw();

    boolean isTableNameAvailable();
}

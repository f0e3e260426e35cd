/*
 * Declares the read side of the table-identifier field. It offers a long getter and raw-byte
 * copies into a whole array, into an array at an offset or into a ByteArrayRegion. It also gives
 * the raw length, a byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableIdentifierParser extends EngineMessageParser
{
    long getTableIdentifier();

    void extractTableIdentifierRaw(byte[] dest);

    void extractTableIdentifierRaw(byte[] dest, int offset);

    void extractTableIdentifierRaw(ByteArrayRegion dest);

    int getTableIdentifierRawLength();

    byte[] getTableIdentifierRaw();

    boolean isTableIdentifierAvailable();
}

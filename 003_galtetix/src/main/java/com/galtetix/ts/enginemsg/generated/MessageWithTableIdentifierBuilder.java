/*
 * Declares how an engine message builder writes the table-identifier field. The field can be given
 * as a long or as raw bytes from an array, an array slice or a ByteArrayRegion, or a length can be
 * reserved against a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableIdentifierBuilder extends EngineMessageBuilder
{
    void putTableIdentifierRaw(byte[] data, int offset, int length);

    void putTableIdentifierRaw(byte[] data);

    void putTableIdentifierRaw(ByteArrayRegion data);

    void putTableIdentifier(long tableIdentifier);

    void reserveTableIdentifier(int length, ByteArrayRegion data);
}

/*
 * Declares parser access to a DDL entry type held as text. It is decoded to a String with a
 * caller-supplied EncodingScheme, and the raw bytes can be tested for availability, returned,
 * copied out or measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDdlEntryTypeParser extends EngineMessageParser {

    String getDdlEntryType(EncodingScheme charSet);

    boolean isDdlEntryTypeAvailable();

    byte[] getDdlEntryTypeRaw();

    void extractDdlEntryTypeRaw(byte[] dst);

    void extractDdlEntryTypeRaw(byte[] dst, int dstOffset);

    void extractDdlEntryTypeRaw(ByteArrayRegion dst);

    int getDdlEntryTypeRawLength();
}

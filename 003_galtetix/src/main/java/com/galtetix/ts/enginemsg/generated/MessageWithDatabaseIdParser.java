/*
 * Declares parser access to a database-id text field. The value is decoded to a String with a
 * supplied EncodingScheme, and the raw bytes can be tested for availability, copied out or
 * measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabaseIdParser extends EngineMessageParser {

    String getDatabaseId(EncodingScheme charSet);

    boolean isDatabaseIdAvailable();

    byte[] getDatabaseIdRaw();

    void extractDatabaseIdRaw(byte[] dst);

    void extractDatabaseIdRaw(byte[] dst, int dstOffset);

    void extractDatabaseIdRaw(ByteArrayRegion dst);

    int getDatabaseIdRawLength();
}

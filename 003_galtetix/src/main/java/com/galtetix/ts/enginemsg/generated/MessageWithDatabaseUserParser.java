/*
 * Declares parser access to a database-user text field. It is decoded to a String with a supplied
 * EncodingScheme, and the raw bytes can be tested for availability, returned, copied into caller
 * buffers or measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabaseUserParser extends EngineMessageParser {

    String getDatabaseUser(EncodingScheme charSet);

    boolean isDatabaseUserAvailable();

    byte[] getDatabaseUserRaw();

    void extractDatabaseUserRaw(byte[] dst);

    void extractDatabaseUserRaw(byte[] dst, int dstOffset);

    void extractDatabaseUserRaw(ByteArrayRegion dst);

    int getDatabaseUserRawLength();
}

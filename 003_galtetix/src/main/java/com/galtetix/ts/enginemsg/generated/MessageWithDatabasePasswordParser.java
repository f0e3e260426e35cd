/*
 * Declares parser access to a database-password text field. The value is decoded to a String with
 * a supplied EncodingScheme, and the raw bytes can be checked, returned, copied into caller
 * buffers or measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabasePasswordParser extends EngineMessageParser {

    String getDatabasePassword(EncodingScheme charSet);

    boolean isDatabasePasswordAvailable();

    byte[] getDatabasePasswordRaw();

    void extractDatabasePasswordRaw(byte[] dst);

    void extractDatabasePasswordRaw(byte[] dst, int dstOffset);

    void extractDatabasePasswordRaw(ByteArrayRegion dst);

    int getDatabasePasswordRawLength();
}

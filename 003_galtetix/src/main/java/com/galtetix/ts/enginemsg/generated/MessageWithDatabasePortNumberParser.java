/*
 * Declares parser access to a database port number held as text. It is decoded to a String with a
 * supplied EncodingScheme, not to a number, and raw bytes can be checked, copied out or measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabasePortNumberParser extends EngineMessageParser {

    String getDatabasePortNumber(EncodingScheme encodingScheme);

    boolean isDatabasePortNumberAvailable();

    byte[] getDatabasePortNumberRaw();

    void extractDatabasePortNumberRaw(byte[] dst);

    void extractDatabasePortNumberRaw(byte[] dst, int dstOffset);

    void extractDatabasePortNumberRaw(ByteArrayRegion dst);

    int getDatabasePortNumberRawLength();
}

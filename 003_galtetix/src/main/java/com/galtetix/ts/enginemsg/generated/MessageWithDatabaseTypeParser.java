/*
 * Declares parser access to a database-type field. The value is read as a single byte, and the raw
 * form can be checked for availability, returned, copied into a caller array or region, or
 * measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabaseTypeParser extends EngineMessageParser {

    byte getDatabaseType();

    boolean isDatabaseTypeAvailable();

    byte[] getDatabaseTypeRaw();

    void extractDatabaseTypeRaw(byte[] dst);

    void extractDatabaseTypeRaw(byte[] dst, int dstOffset);

    void extractDatabaseTypeRaw(ByteArrayRegion dst);

    int getDatabaseTypeRawLength();
}

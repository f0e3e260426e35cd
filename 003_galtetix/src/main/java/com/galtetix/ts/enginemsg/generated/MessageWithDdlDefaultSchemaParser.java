/*
 * Declares parser access to a DDL default-schema text field. It is decoded to a String with a
 * supplied EncodingScheme, and the raw bytes can be checked, returned, copied into a caller array
 * or region, or measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDdlDefaultSchemaParser extends EngineMessageParser {

    String getDdlDefaultSchema(EncodingScheme charSet);

    boolean isDdlDefaultSchemaAvailable();

    byte[] getDdlDefaultSchemaRaw();

    void extractDdlDefaultSchemaRaw(byte[] dst);

    void extractDdlDefaultSchemaRaw(byte[] dst, int dstOffset);

    void extractDdlDefaultSchemaRaw(ByteArrayRegion dst);

    int getDdlDefaultSchemaRawLength();
}

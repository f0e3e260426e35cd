/*
 * Declares parser access to a DDL checksum held as text. It is decoded to a String with a
 * caller-supplied EncodingScheme, and the raw bytes can be tested for availability, returned,
 * copied out or measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDdlChecksumParser extends EngineMessageParser {

    String getDdlChecksum(EncodingScheme charSet);

    boolean isDdlChecksumAvailable();

    byte[] getDdlChecksumRaw();

    void extractDdlChecksumRaw(byte[] dst);

    void extractDdlChecksumRaw(byte[] dst, int dstOffset);

    void extractDdlChecksumRaw(ByteArrayRegion dst);

    int getDdlChecksumRawLength();
}

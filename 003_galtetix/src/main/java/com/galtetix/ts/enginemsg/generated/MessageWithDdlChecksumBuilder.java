/*
 * Declares the builder side of a DDL checksum that is carried as text, not as a number. A String
 * is written under an EncodingScheme, raw bytes are written, or space is reserved by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDdlChecksumBuilder extends EngineMessageBuilder {

    void putDdlChecksum(String ddlChecksum, EncodingScheme charSet);

    void putDdlChecksumRaw(ByteArrayRegion value);

    void putDdlChecksumRaw(byte[] value, int offset, int length);

    void putDdlChecksumRaw(byte[] value);

    void reserveDdlChecksum(int length, ByteArrayRegion outputBytes);
}

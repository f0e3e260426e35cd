/*
 * Declares the builder side of a DDL entry type, carried as text rather than a numeric code. A
 * String is written under an EncodingScheme, raw bytes are written, or space is reserved by
 * length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDdlEntryTypeBuilder extends EngineMessageBuilder {

    void putDdlEntryType(String ddlEntryType, EncodingScheme charSet);

    void putDdlEntryTypeRaw(ByteArrayRegion value);

    void putDdlEntryTypeRaw(byte[] value, int offset, int length);

    void putDdlEntryTypeRaw(byte[] value);

    void reserveDdlEntryType(int length, ByteArrayRegion outputBytes);
}

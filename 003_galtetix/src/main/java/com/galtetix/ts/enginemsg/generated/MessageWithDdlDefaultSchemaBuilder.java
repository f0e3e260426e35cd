/*
 * Declares the builder side of a DDL default-schema text field. A String is written under a
 * caller-chosen EncodingScheme, raw bytes can be written from a region, slice or whole array, or
 * space can be reserved by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDdlDefaultSchemaBuilder extends EngineMessageBuilder {

    void putDdlDefaultSchema(String ddlDefaultSchema, EncodingScheme charSet);

    void putDdlDefaultSchemaRaw(ByteArrayRegion value);

    void putDdlDefaultSchemaRaw(byte[] value, int offset, int length);

    void putDdlDefaultSchemaRaw(byte[] value);

    void reserveDdlDefaultSchema(int length, ByteArrayRegion outputBytes);
}

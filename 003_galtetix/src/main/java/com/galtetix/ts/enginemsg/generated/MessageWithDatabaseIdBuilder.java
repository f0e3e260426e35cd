/*
 * Declares the builder side of a database-id text field. A String is written using a caller-chosen
 * EncodingScheme, raw bytes can be written from a region or array slice, or space can be reserved
 * by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabaseIdBuilder extends EngineMessageBuilder {

    void putDatabaseId(String databaseId, EncodingScheme charSet);

    void putDatabaseIdRaw(ByteArrayRegion value);

    void putDatabaseIdRaw(byte[] value, int offset, int length);

    void putDatabaseIdRaw(byte[] value);

    void reserveDatabaseId(int length, ByteArrayRegion outputBytes);
}

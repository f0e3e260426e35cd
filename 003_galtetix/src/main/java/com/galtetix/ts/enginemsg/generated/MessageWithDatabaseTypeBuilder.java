/*
 * Declares the builder side of a database-type field. The value is written as a single byte or
 * from raw bytes, or space is reserved by length with an output region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabaseTypeBuilder extends EngineMessageBuilder {

    void putDatabaseType(byte databaseType);

    void putDatabaseTypeRaw(ByteArrayRegion value);

    void putDatabaseTypeRaw(byte[] value, int offset, int length);

    void putDatabaseTypeRaw(byte[] value);

    void reserveDatabaseType(int length, ByteArrayRegion outputBytes);
}

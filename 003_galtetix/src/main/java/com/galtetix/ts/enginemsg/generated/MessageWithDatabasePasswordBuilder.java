/*
 * Declares the builder side of a database-password text field. A String is written under a
 * caller-chosen EncodingScheme, raw bytes can be written from a region, slice or whole array, or
 * space can be reserved by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabasePasswordBuilder extends EngineMessageBuilder {

    void putDatabasePassword(String databasePassword, EncodingScheme charSet);

    void putDatabasePasswordRaw(ByteArrayRegion value);

    void putDatabasePasswordRaw(byte[] value, int offset, int length);

    void putDatabasePasswordRaw(byte[] value);

    void reserveDatabasePassword(int length, ByteArrayRegion outputBytes);
}

/*
 * Declares the builder side of a database-user text field. A String is written under a
 * caller-chosen EncodingScheme, raw bytes can be written from a region or array slice, or space
 * can be reserved by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabaseUserBuilder extends EngineMessageBuilder {

    void putDatabaseUser(String databaseUser, EncodingScheme charSet);

    void putDatabaseUserRaw(ByteArrayRegion value);

    void putDatabaseUserRaw(byte[] value, int offset, int length);

    void putDatabaseUserRaw(byte[] value);

    void reserveDatabaseUser(int length, ByteArrayRegion outputBytes);
}

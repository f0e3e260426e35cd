/*
 * Declares the builder side of a database port number that is carried as text rather than as a
 * number. A String is written under an EncodingScheme, or raw bytes are written, or space is
 * reserved by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDatabasePortNumberBuilder extends EngineMessageBuilder {

    void putDatabasePortNumber(String value, EncodingScheme encodingScheme);

    void putDatabasePortNumberRaw(ByteArrayRegion value);

    void putDatabasePortNumberRaw(byte[] value, int offset, int length);

    void putDatabasePortNumberRaw(byte[] value);

    void reserveDatabasePortNumber(int length, ByteArrayRegion outputBytes);
}

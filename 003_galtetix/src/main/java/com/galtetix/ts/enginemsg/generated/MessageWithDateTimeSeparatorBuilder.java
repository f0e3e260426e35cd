/*
 * Declares the builder side of a date-time separator, held as text rather than a char. A String is
 * written under an EncodingScheme, raw bytes are written from a region or slice, or space is
 * reserved by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDateTimeSeparatorBuilder extends EngineMessageBuilder {

    void putDateTimeSeparator(String dateTimeSeparator, EncodingScheme charSet);

    void putDateTimeSeparatorRaw(ByteArrayRegion value);

    void putDateTimeSeparatorRaw(byte[] value, int offset, int length);

    void putDateTimeSeparatorRaw(byte[] value);

    void reserveDateTimeSeparator(int length, ByteArrayRegion outputBytes);
}

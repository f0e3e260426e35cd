/*
 * Declares parser access to a date-time separator held as text. It is decoded to a String with a
 * supplied EncodingScheme, and the raw bytes can be checked for availability, returned, copied out
 * or measured by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDateTimeSeparatorParser extends EngineMessageParser {

    String getDateTimeSeparator(EncodingScheme charSet);

    boolean isDateTimeSeparatorAvailable();

    byte[] getDateTimeSeparatorRaw();

    void extractDateTimeSeparatorRaw(byte[] dst);

    void extractDateTimeSeparatorRaw(byte[] dst, int dstOffset);

    void extractDateTimeSeparatorRaw(ByteArrayRegion dst);

    int getDateTimeSeparatorRawLength();
}

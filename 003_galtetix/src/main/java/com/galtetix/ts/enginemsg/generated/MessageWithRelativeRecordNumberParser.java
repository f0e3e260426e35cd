/*
 * Declares parser methods for the long RelativeRecordNumber field: a typed getter, an availability
 * check, and raw-byte copy, extraction into a buffer, bounded buffer or region, and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRelativeRecordNumberParser extends EngineMessageParser {

    long getRelativeRecordNumber();

    boolean isRelativeRecordNumberAvailable();

    byte[] getRelativeRecordNumberRaw();

    void extractRelativeRecordNumberRaw(byte[] buffer);

    void extractRelativeRecordNumberRaw(byte[] buffer, int maxLen);

    void extractRelativeRecordNumberRaw(ByteArrayRegion destination);

    int getRelativeRecordNumberRawLength();

}

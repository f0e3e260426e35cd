/*
 * Declares builder methods for a long RelativeRecordNumber field, set as a typed value or as raw
 * bytes from an array, an array slice or a ByteArrayRegion, with a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRelativeRecordNumberBuilder extends EngineMessageBuilder {

    void putRelativeRecordNumber(long relativeRecordNumber);

    void putRelativeRecordNumberRaw(byte[] buffer);

    void putRelativeRecordNumberRaw(byte[] buffer, int offset, int len);

    void putRelativeRecordNumberRaw(ByteArrayRegion source);

    void reserveRelativeRecordNumber(int size, ByteArrayRegion destination);

}

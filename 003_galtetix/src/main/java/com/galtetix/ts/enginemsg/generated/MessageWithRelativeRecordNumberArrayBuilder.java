/*
 * Declares builder methods for a long-array RelativeRecordNumberArray field, set from a whole
 * array or a slice given by first index and element count, or as raw bytes, plus a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRelativeRecordNumberArrayBuilder extends EngineMessageBuilder {

    void putRelativeRecordNumberArray(long[] relativeRecordNumberArray);

    void putRelativeRecordNumberArray(long[] sourceArray, int first, int numberOfElements);

    void putRelativeRecordNumberArrayRaw(byte[] buffer);

    void putRelativeRecordNumberArrayRaw(byte[] buffer, int offset, int len);

    void putRelativeRecordNumberArrayRaw(ByteArrayRegion source);

    void reserveRelativeRecordNumberArray(int size, ByteArrayRegion destination);

}

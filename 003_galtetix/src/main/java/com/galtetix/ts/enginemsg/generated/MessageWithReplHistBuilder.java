/*
 * Declares builder methods for a single-byte ReplHist field, set as a byte or as raw bytes from an
 * array, slice or ByteArrayRegion, plus a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithReplHistBuilder extends EngineMessageBuilder {

    void putReplHist(byte replHist);

    void putReplHistRaw(byte[] buffer);

    void putReplHistRaw(byte[] buffer, int offset, int len);

    void putReplHistRaw(ByteArrayRegion source);

    void reserveReplHist(int size, ByteArrayRegion destination);

}

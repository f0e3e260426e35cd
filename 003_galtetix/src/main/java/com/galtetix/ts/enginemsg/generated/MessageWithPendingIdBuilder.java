/*
 * Declares builder methods for a string PendingId field, written as text under a chosen
 * EncodingScheme or as raw bytes from an array, slice or ByteArrayRegion, with a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithPendingIdBuilder extends EngineMessageBuilder {

    void putPendingId(String pendingId, EncodingScheme encodingScheme);

    void putPendingIdRaw(byte[] buffer);

    void putPendingIdRaw(byte[] buffer, int offset, int len);

    void putPendingIdRaw(ByteArrayRegion source);

    void reservePendingId(int size, ByteArrayRegion destination);

}

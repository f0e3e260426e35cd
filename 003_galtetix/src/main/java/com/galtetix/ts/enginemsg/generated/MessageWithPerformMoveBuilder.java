/*
 * Declares builder methods for a single-byte PerformMove field, set as a byte or as raw bytes from
 * an array, slice or ByteArrayRegion, plus a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithPerformMoveBuilder extends EngineMessageBuilder {

    void putPerformMove(byte performMove);

    void putPerformMoveRaw(byte[] buffer);

    void putPerformMoveRaw(byte[] buffer, int offset, int len);

    void putPerformMoveRaw(ByteArrayRegion source);

    void reservePerformMove(int size, ByteArrayRegion destination);

}

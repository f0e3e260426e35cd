/*
 * Declares parser access to a confirm-CRC field. It exposes the value as a long, an availability
 * check, the raw bytes as an array or copied into a caller buffer, and their length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithConfirmCrcParser extends EngineMessageParser {

    long getConfirmCrc();

    boolean isConfirmCrcAvailable();

    byte[] getConfirmCrcRaw();

    void extractConfirmCrcRaw(byte[] dst);

    void extractConfirmCrcRaw(byte[] dst, int dstOffset);

    void extractConfirmCrcRaw(ByteArrayRegion dst);

    int getConfirmCrcRawLength();
}

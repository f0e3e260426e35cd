/*
 * Declares how a builder writes ConfirmCrc: as one long, as raw bytes from a ByteArrayRegion, a
 * slice or a whole array, or by reserving a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithConfirmCrcBuilder extends EngineMessageBuilder {
    void putConfirmCrc(long value);

    void putConfirmCrcRaw(ByteArrayRegion bar);

    void putConfirmCrcRaw(byte[] src, int offset, int length);

    void putConfirmCrcRaw(byte[] src);

    void reserveConfirmCrc(int length, ByteArrayRegion reserved);


}

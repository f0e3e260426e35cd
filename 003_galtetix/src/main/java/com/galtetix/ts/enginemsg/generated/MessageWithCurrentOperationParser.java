/*
 * Declares parser access to a current-operation text field. The value is decoded to a String with
 * a caller-supplied EncodingScheme, and the raw bytes can be checked, copied out or measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCurrentOperationParser extends EngineMessageParser {

    String getCurrentOperation(EncodingScheme charSet);

    boolean isCurrentOperationAvailable();

    byte[] getCurrentOperationRaw();

    void extractCurrentOperationRaw(byte[] dst);

    void extractCurrentOperationRaw(byte[] dst, int dstOffset);

    void extractCurrentOperationRaw(ByteArrayRegion dst);

    int getCurrentOperationRawLength();
}

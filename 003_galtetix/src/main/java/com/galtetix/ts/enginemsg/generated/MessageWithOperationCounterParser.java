/*
 * Declares parser methods for the long OperationCounter field: a typed getter, an availability
 * check, and raw-byte access by copy, by extraction into a caller buffer or region, and by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithOperationCounterParser extends EngineMessageParser {

    long getOperationCounter();

    boolean isOperationCounterAvailable();

    byte[] getOperationCounterRaw();

    void extractOperationCounterRaw(byte[] buffer);

    void extractOperationCounterRaw(byte[] buffer, int maxLen);

    void extractOperationCounterRaw(ByteArrayRegion destination);

    int getOperationCounterRawLength();

}

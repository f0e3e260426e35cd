/*
 * Declares builder methods for a long OperationCounter field: one typed put, three raw-byte puts
 * from an array, an array slice or a ByteArrayRegion, and a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithOperationCounterBuilder extends EngineMessageBuilder {

    void putOperationCounter(long operationCounter);

    void putOperationCounterRaw(byte[] buffer);

    void putOperationCounterRaw(byte[] buffer, int offset, int len);

    void putOperationCounterRaw(ByteArrayRegion source);

    void reserveOperationCounter(int size, ByteArrayRegion destination);

}

/*
 * Declares parser methods for the long RefreshRowsReceived field: a typed getter, an availability
 * check, and raw-byte copy, extraction into a buffer, bounded buffer or region, and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshRowsReceivedParser extends EngineMessageParser {

    long getRefreshRowsReceived();

    boolean isRefreshRowsReceivedAvailable();

    byte[] getRefreshRowsReceivedRaw();

    void extractRefreshRowsReceivedRaw(byte[] buffer);

    void extractRefreshRowsReceivedRaw(byte[] buffer, int maxLen);

    void extractRefreshRowsReceivedRaw(ByteArrayRegion destination);

    int getRefreshRowsReceivedRawLength();

}

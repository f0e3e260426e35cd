/*
 * Declares parser methods for the long RefreshRowsFailed field: a typed getter, an availability
 * check, and raw-byte copy, extraction into a buffer or region, and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshRowsFailedParser extends EngineMessageParser {

    long getRefreshRowsFailed();

    boolean isRefreshRowsFailedAvailable();

    byte[] getRefreshRowsFailedRaw();

    void extractRefreshRowsFailedRaw(byte[] buffer);

    void extractRefreshRowsFailedRaw(byte[] buffer, int maxLen);

    void extractRefreshRowsFailedRaw(ByteArrayRegion destination);

    int getRefreshRowsFailedRawLength();

}

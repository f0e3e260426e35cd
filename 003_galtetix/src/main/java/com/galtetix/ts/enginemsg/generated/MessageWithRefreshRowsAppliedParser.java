/*
 * Declares parser methods for the long RefreshRowsApplied field: a typed getter, an availability
 * check, and raw-byte copy, extraction into a buffer or region, and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshRowsAppliedParser extends EngineMessageParser {

    long getRefreshRowsApplied();

    boolean isRefreshRowsAppliedAvailable();

    byte[] getRefreshRowsAppliedRaw();

    void extractRefreshRowsAppliedRaw(byte[] buffer);

    void extractRefreshRowsAppliedRaw(byte[] buffer, int maxLen);

    void extractRefreshRowsAppliedRaw(ByteArrayRegion destination);

    int getRefreshRowsAppliedRawLength();

}

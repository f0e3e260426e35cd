/*
 * Declares parser methods for the single-byte RefreshWhileActiveFlag field: a typed byte getter,
 * an availability check, and raw-byte copy, extraction into a buffer, bounded buffer or region,
 * and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshWhileActiveFlagParser extends EngineMessageParser {

    byte getRefreshWhileActiveFlag();

    boolean isRefreshWhileActiveFlagAvailable();

    byte[] getRefreshWhileActiveFlagRaw();

    void extractRefreshWhileActiveFlagRaw(byte[] buffer);

    void extractRefreshWhileActiveFlagRaw(byte[] buffer, int maxLen);

    void extractRefreshWhileActiveFlagRaw(ByteArrayRegion destination);

    int getRefreshWhileActiveFlagRawLength();

}

/*
 * Declares parser methods for the single-byte RefreshType field: a typed byte getter, an
 * availability check, and raw-byte copy, extraction and length queries.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshTypeParser extends EngineMessageParser {

    byte getRefreshType();

    boolean isRefreshTypeAvailable();

    byte[] getRefreshTypeRaw();

    void extractRefreshTypeRaw(byte[] buffer);

    void extractRefreshTypeRaw(byte[] buffer, int maxLen);

    void extractRefreshTypeRaw(ByteArrayRegion destination);

    int getRefreshTypeRawLength();

}

/*
 * Declares parser methods for the single-byte RefreshEndOnError field: a typed byte getter, an
 * availability check, and raw-byte copy, extraction into a buffer or region, and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshEndOnErrorParser extends EngineMessageParser {

    byte getRefreshEndOnError();

    boolean isRefreshEndOnErrorAvailable();

    byte[] getRefreshEndOnErrorRaw();

    void extractRefreshEndOnErrorRaw(byte[] buffer);

    void extractRefreshEndOnErrorRaw(byte[] buffer, int maxLen);

    void extractRefreshEndOnErrorRaw(ByteArrayRegion destination);

    int getRefreshEndOnErrorRawLength();

}

/*
 * Declares builder methods for a single-byte RefreshWhileActiveFlag field, set as a byte or as raw
 * bytes from an array, an array slice or a ByteArrayRegion, plus a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshWhileActiveFlagBuilder extends EngineMessageBuilder {

    void putRefreshWhileActiveFlag(byte refreshWhileActiveFlag);

    void putRefreshWhileActiveFlagRaw(byte[] buffer);

    void putRefreshWhileActiveFlagRaw(byte[] buffer, int offset, int len);

    void putRefreshWhileActiveFlagRaw(ByteArrayRegion source);

    void reserveRefreshWhileActiveFlag(int size, ByteArrayRegion destination);

}

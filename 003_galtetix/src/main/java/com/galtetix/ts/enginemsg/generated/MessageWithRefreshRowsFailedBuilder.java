/*
 * Declares builder methods for a long RefreshRowsFailed field, set as a typed value or as raw
 * bytes from an array, slice or ByteArrayRegion, with a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshRowsFailedBuilder extends EngineMessageBuilder {

    void putRefreshRowsFailed(long refreshRowsFailed);

    void putRefreshRowsFailedRaw(byte[] buffer);

    void putRefreshRowsFailedRaw(byte[] buffer, int offset, int len);

    void putRefreshRowsFailedRaw(ByteArrayRegion source);

    void reserveRefreshRowsFailed(int size, ByteArrayRegion destination);

}

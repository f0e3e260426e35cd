/*
 * Declares builder methods for a long RefreshRowsApplied field, set as a typed value or as raw
 * bytes from an array, slice or ByteArrayRegion, with a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshRowsAppliedBuilder extends EngineMessageBuilder {

    void putRefreshRowsApplied(long refreshRowsApplied);

    void putRefreshRowsAppliedRaw(byte[] buffer);

    void putRefreshRowsAppliedRaw(byte[] buffer, int offset, int len);

    void putRefreshRowsAppliedRaw(ByteArrayRegion source);

    void reserveRefreshRowsApplied(int size, ByteArrayRegion destination);

}

/*
 * Declares builder methods for a long RefreshRowsReceived field, set as a typed value or as raw
 * bytes from an array, slice or ByteArrayRegion, with a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshRowsReceivedBuilder extends EngineMessageBuilder {

    void putRefreshRowsReceived(long refreshRowsReceived);

    void putRefreshRowsReceivedRaw(byte[] buffer);

    void putRefreshRowsReceivedRaw(byte[] buffer, int offset, int len);

    void putRefreshRowsReceivedRaw(ByteArrayRegion source);

    void reserveRefreshRowsReceived(int size, ByteArrayRegion destination);

}

/*
 * Declares builder methods for a single-byte RefreshEndOnError field, set as a byte or as raw
 * bytes from an array, slice or ByteArrayRegion, plus a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshEndOnErrorBuilder extends EngineMessageBuilder {

    void putRefreshEndOnError(byte refreshEndOnError);

    void putRefreshEndOnErrorRaw(byte[] buffer);

    void putRefreshEndOnErrorRaw(byte[] buffer, int offset, int len);

    void putRefreshEndOnErrorRaw(ByteArrayRegion source);

    void reserveRefreshEndOnError(int size, ByteArrayRegion destination);

}

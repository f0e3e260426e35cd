/*
 * Declares builder methods for a single-byte RefreshType field, set as a byte or as raw bytes from
 * an array, slice or ByteArrayRegion, plus a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRefreshTypeBuilder extends EngineMessageBuilder {

    void putRefreshType(byte refreshType);

    void putRefreshTypeRaw(byte[] buffer);

    void putRefreshTypeRaw(byte[] buffer, int offset, int len);

    void putRefreshTypeRaw(ByteArrayRegion source);

    void reserveRefreshType(int size, ByteArrayRegion destination);

}

/*
 * Declares how an engine message builder writes the table-state field. The field can be given as a
 * single byte or as raw bytes from an array, an array slice or a ByteArrayRegion, or a length can
 * be reserved with a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableStateBuilder extends EngineMessageBuilder
{
    void putTableStateRaw(byte[] data, int offset, int length);

    void putTableStateRaw(byte[] data);

    void putTableStateRaw(ByteArrayRegion data);

    void putTableState(byte tableState);

    void reserveTableState(int length, ByteArrayRegion data);
}

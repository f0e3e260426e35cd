/*
 * Declares parser access to a data-type field. It exposes the value as a long, an availability
 * check, the raw bytes returned or copied into a caller buffer, and their length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDataTypeParser extends EngineMessageParser {

    long getDataType();

    boolean isDataTypeAvailable();

    byte[] getDataTypeRaw();

    void extractDataTypeRaw(byte[] dst);

    void extractDataTypeRaw(byte[] dst, int dstOffset);

    void extractDataTypeRaw(ByteArrayRegion dst);

    int getDataTypeRawLength();
}

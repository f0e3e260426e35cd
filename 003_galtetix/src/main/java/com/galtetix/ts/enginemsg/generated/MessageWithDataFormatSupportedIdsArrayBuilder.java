/*
 * Declares the builder side of a supported-data-format-ids byte array. It offers plain and Raw put
 * methods over whole arrays or offset-and-length slices, plus a reserve method that takes a length
 * and an output region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDataFormatSupportedIdsArrayBuilder extends EngineMessageBuilder {

    void putDataFormatSupportedIdsArray(byte[] value);

    void putDataFormatSupportedIdsArray(byte[] value, int offset, int length);

    void putDataFormatSupportedIdsArrayRaw(ByteArrayRegion value);

    void putDataFormatSupportedIdsArrayRaw(byte[] value, int offset, int length);

    void putDataFormatSupportedIdsArrayRaw(byte[] value);

    void reserveDataFormatSupportedIdsArray(int length, ByteArrayRegion outputBytes);
}

/*
 * Declares parser access to a data-format-id byte array. It offers plain and Raw getters and
 * extractors, an availability check, and two separate size queries: an element count and a raw
 * byte length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDataFormatIdArrayParser extends EngineMessageParser {

    byte[] getDataFormatIdArray();

    void extractDataFormatIdArray(byte[] dst);

    /**
     * Counts array entries, kept apart from getDataFormatIdArrayRawLength, which reports the raw
     * byte length.
     */
    int getDataFormatIdArrayArraySize();

    boolean isDataFormatIdArrayAvailable();

    byte[] getDataFormatIdArrayRaw();

    void extractDataFormatIdArrayRaw(byte[] dst);

    void extractDataFormatIdArrayRaw(byte[] dst, int dstOffset);

    void extractDataFormatIdArrayRaw(ByteArrayRegion dst);

    int getDataFormatIdArrayRawLength();
}

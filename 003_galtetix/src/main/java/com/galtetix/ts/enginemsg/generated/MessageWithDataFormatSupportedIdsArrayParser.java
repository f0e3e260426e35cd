/*
 * Declares parser access to a supported-data-format-ids byte array. It offers plain and Raw
 * getters and extractors, an availability check, and two size queries.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDataFormatSupportedIdsArrayParser extends EngineMessageParser {

    byte[] getDataFormatSupportedIdsArray();

    void extractDataFormatSupportedIdsArray(byte[] dst);

    /**
     * Counts array entries, kept apart from getDataFormatSupportedIdsArrayRawLength, which reports
     * the raw byte length.
     */
    int getDataFormatSupportedIdsArrayArraySize();

    boolean isDataFormatSupportedIdsArrayAvailable();

    byte[] getDataFormatSupportedIdsArrayRaw();

    void extractDataFormatSupportedIdsArrayRaw(byte[] dst);

    void extractDataFormatSupportedIdsArrayRaw(byte[] dst, int dstOffset);

    void extractDataFormatSupportedIdsArrayRaw(ByteArrayRegion dst);

    int getDataFormatSupportedIdsArrayRawLength();
}

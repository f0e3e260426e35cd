/*
 * Declares parser methods for the long PublisherTableRows field: a typed getter, an availability
 * check, and raw-byte copy, extraction into a buffer or region, and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithPublisherTableRowsParser extends EngineMessageParser {

    long getPublisherTableRows();

    boolean isPublisherTableRowsAvailable();

    byte[] getPublisherTableRowsRaw();

    void extractPublisherTableRowsRaw(byte[] buffer);

    void extractPublisherTableRowsRaw(byte[] buffer, int maxLen);

    void extractPublisherTableRowsRaw(ByteArrayRegion destination);

    int getPublisherTableRowsRawLength();

}

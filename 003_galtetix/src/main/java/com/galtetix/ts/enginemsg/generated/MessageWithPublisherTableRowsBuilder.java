/*
 * Declares builder methods for a long PublisherTableRows field, set as a typed value or as raw
 * bytes from an array, slice or ByteArrayRegion, with a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithPublisherTableRowsBuilder extends EngineMessageBuilder {

    void putPublisherTableRows(long publisherTableRows);

    void putPublisherTableRowsRaw(byte[] buffer);

    void putPublisherTableRowsRaw(byte[] buffer, int offset, int len);

    void putPublisherTableRowsRaw(ByteArrayRegion source);

    void reservePublisherTableRows(int size, ByteArrayRegion destination);

}

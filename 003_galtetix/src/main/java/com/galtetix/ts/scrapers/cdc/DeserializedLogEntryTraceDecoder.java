/*
 * Log entry trace decoder variant that holds its own fully qualified class name as UTF-8 bytes.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.util.trace.Utf8Converter;

public class DeserializedLogEntryTraceDecoder extends LogEntryTraceDecoder {

    @SuppressWarnings("hiding")
    protected static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(DeserializedLogEntryTraceDecoder.class.getName());

}

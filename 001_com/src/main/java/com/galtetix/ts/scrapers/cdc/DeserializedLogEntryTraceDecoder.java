package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.util.trace.Utf8Converter;

/**
 * Subclass of {@link LogEntryTraceDecoder} that holds the UTF-8 bytes of
 * its own class name in DECODER_CLASS_NAME
 */
public class DeserializedLogEntryTraceDecoder extends LogEntryTraceDecoder {
    /**
     * Computed once at class load as the UTF-8 bytes of this class's name.
     */
    static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(DeserializedLogEntryTraceDecoder.class.getName());
}

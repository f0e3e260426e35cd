/*
 * Source operation trace decoder variant that exposes its own fully qualified class name as public
 * UTF-8 bytes.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.util.trace.Utf8Converter;

public class DeserializedSourceOperationTraceDecoder extends SourceOperationTraceDecoder {

    public static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(DeserializedSourceOperationTraceDecoder.class.getName());
    
}

/*
 * Subclass of SourceOperationTraceDecoder that adds only a constant holding its own class name as
 * UTF-8 bytes.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.util.trace.Utf8Converter;

public class ParserCreatedSourceOperationTraceDecoder extends SourceOperationTraceDecoder {

    public static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(ParserCreatedSourceOperationTraceDecoder.class.getName());


}

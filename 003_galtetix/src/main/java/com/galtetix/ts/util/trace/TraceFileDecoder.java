/*
 * Streams a trace file through the TraceFileReader callbacks and rewrites it. Text lines and
 * incomplete lines are copied unchanged with a line separator. Each binary entry is rebuilt as a
 * tab-separated text line whose message comes from a decoder class named in the entry.
 */
package com.galtetix.ts.util.trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads a trace file and converts all binary entries back into text.
 *
 */
public class TraceFileDecoder extends TraceFileReader {
    private static final byte[] BINARY_DECODED = Utf8Converter.getUtf8Bytes("<BINARY-DECODED>");
    private final OutputStream outputStream;

    public TraceFileDecoder(InputStream inputStream, OutputStream outputStream) {
        super(inputStream);
        this.outputStream = outputStream;
    }

    /**
     * Loops until processOneTraceLine returns false; the callbacks below do all the writing to
     * outputStream.
     */
    public void decode() throws IOException {
        while (processOneTraceLine()) {
        }
    }

    @Override
    protected void processIncompleteLine(byte[] bytes, int offset, int length) throws IOException {
        outputStream.write(bytes, offset, length);
        outputStream.write(TraceFormatter.LINE_SEPARATOR);
    }

    @Override
    protected void processNotBinaryLine(byte[] bytes, int offset, int length) throws IOException {
        outputStream.write(bytes, offset, length);
        outputStream.write(TraceFormatter.LINE_SEPARATOR);
    }

    @Override
    protected void processBinaryEntry(long traceEntryNumber, byte[] traceEntryTime, byte[] threadName,
            byte[] decoderName, byte[] unescapedBytes, int unescapedBytesLength) throws IOException {
        // entry number, time, thread name, marker, decoder name, decoded message
        outputStream.write(Utf8Converter.getUtf8Bytes(String.valueOf(traceEntryNumber)));
        outputStream.write('\t');
        outputStream.write(traceEntryTime);
        outputStream.write('\t');
        outputStream.write(threadName);
        outputStream.write('\t');
        outputStream.write(BINARY_DECODED);
        outputStream.write('\t');
        outputStream.write(decoderName);
        outputStream.write('\t');

        // The decoder name is read as a fully qualified class name, loaded and instantiated
        // through its no-argument constructor, and cast to BinaryTraceDecoder.
        String clazz = Utf8Converter.stringFromUtf8Bytes(decoderName);
        String decodedMessage;

        try {
            BinaryTraceDecoder decoder = (BinaryTraceDecoder) Class.forName(clazz).newInstance();

            decodedMessage = decoder.decode(unescapedBytes, 0, unescapedBytesLength);
            // Newlines become '|' so the decoded message stays on one output line, as Trace does
            // for text messages.
            decodedMessage = decodedMessage.replaceAll("\\r?\\n", "|");
        } catch (Throwable e) {
            e.printStackTrace();
            decodedMessage = e.toString();

        }

        outputStream.write(Utf8Converter.getUtf8Bytes(decodedMessage));
        outputStream.write(TraceFormatter.LINE_SEPARATOR);
    }
}

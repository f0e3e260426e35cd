/*
 * Reads a trace stream into TraceEntry records for the trace player. Subclasses parse lines
 * through the inherited processOneTraceLine and add entries to buffer. nextTraceEntry hands out
 * buffered entries first, and otherwise parses lines until one appears. When parsing stops it
 * closes the stream and returns null from then on. Non-binary and incomplete lines are ignored.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.trace.TraceFileReader;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

abstract class TracePlayerFileReader extends TraceFileReader {
    static enum TraceEntryType {
        TABLE_ID, OTHER
    };

    static class TraceEntry {
        TraceEntryType type;
        long traceEntryNumber;
        byte[] data;
        int dataLength;
    }

    private final InputStream inputStream;
    protected final long startFrom;
    private final String subPattern;
    protected final LinkedList<TraceEntry> buffer = new LinkedList<TraceEntry>();
    private boolean closed;

    TracePlayerFileReader(InputStream inputStream, long startFrom, String sub) {
        super(inputStream);
        this.inputStream = inputStream;
        this.startFrom = startFrom;
        // The trailing space stops "SUB1" from matching a thread name that contains "SUB10 ".
        subPattern = sub + " ";
        closed = false;
    }

    protected TraceEntry nextTraceEntry() throws IOException {
        if (closed) {
            return null;
        }
        if (buffer.size() > 0) {
            return buffer.removeFirst();
        }
        // One line may add no entries or several, and extra entries wait in buffer for later
        // calls.
        while (processOneTraceLine()) {
            if (buffer.size() > 0) {
                return buffer.removeFirst();
            }
        }
        close();
        return null;
    }

    protected void close() {
        try {
            inputStream.close();
        }
        catch (IOException e) {
            Trace.traceAlways(e);
        }
        // Set even when closing fails, so later nextTraceEntry calls still return null.
        closed = true;
    }

    @Override
    protected void processNotBinaryLine(byte[] bytes, int offset, int length) throws IOException {
    }

    @Override
    protected void processIncompleteLine(byte[] bytes, int offset, int length) throws IOException {
    }

    protected final boolean matchesSubscription(byte[] threadName) {
        String threadNameasString = Utf8Converter.stringFromUtf8Bytes(threadName);
        return threadNameasString.contains(subPattern);
    }
}

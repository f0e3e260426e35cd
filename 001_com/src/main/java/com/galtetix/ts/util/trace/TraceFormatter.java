/*
 * Formats trace entries on one daemon thread that takes TraceData from a bounded queue and writes
 * them as tab-separated lines to trace files, optionally echoing them to stderr. Binary traces are
 * queued without waiting for the result. String traces block the caller until the formatter thread
 * hands back the formatted bytes on the entry's reply queue; the caller may then also write them
 * to the always-on file. Binary entries logged in the same millisecond can be chained onto one
 * line with shortened metadata, where a repeated thread or method name is replaced by the index of
 * its first entry in that line. The counters, caches and line maps are read and written only from
 * the formatting path, which runs on the formatter thread.
 */
package com.galtetix.ts.util.trace;

import com.galtetix.ts.util.Clock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

final class TraceFormatter
{
    private TraceFormatter()
    {
        // Throwing here, rather than leaving the body empty, also blocks instantiation through
        // reflection.
        throw new AssertionError();
    }

    // Constants

    private static final SimpleDateFormat TIMESTAMP_FORMAT = new
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Console echo target; it is flushed after every echoed entry.
     */
    private static final PrintWriter DEFAULT_WRITER =
            new PrintWriter(System.err);

    /**
     * Held across queueing a string entry and waiting for its reply, so the always-on file
     * receives string entries in the order they were formatted.
     */
    private static final Object TRACE_CALL_LOCK = new Object();
    private static final Object TRACE_COMMS_CALL_LOCK = new Object();

    /**
     * Written in the class column of every binary entry.
     */
    private static final byte[] BINARY_CLASS_NAME =
            Utf8Converter.getUtf8Bytes("<BINARY>");

    private static final byte[] TRACE_EXPIRED_MESSAGE =
            Utf8Converter.getUtf8Bytes("Trace expired");

    protected static final byte[] LINE_SEPARATOR;
    static
    {
        String separator = System.getProperty("line.separator");
        // Falls back to "\n" when the property is missing or empty, so a line break is never zero
        // bytes.
        if (separator == null || separator.equals(""))
        {
            separator = "\n";
        }
        LINE_SEPARATOR = Utf8Converter.getUtf8Bytes(separator);
    }

    // Variables

    private static long traceEntryNumber = 1;
    /**
     * Caches the ASCII digits of the last written entry number, so the next consecutive number can
     * be made by incrementing these digits in place.
     */
    private static long lastTraceEntryNumber = 0;
    private static byte[] lastTraceEntryNumberBytes = {'0'};

    /**
     * Caches the formatted timestamp, so it is reformatted only when the millisecond changes.
     */
    private static long lastTraceEntryTime = 0;
    private static byte[] lastTraceEntryTimeBytes = null;

    /**
     * Records the kind and time of the last entry; canChainBinaryTrace uses them to decide whether
     * the next binary entry may join the current line.
     */
    private static boolean previousTraceBinary = false;
    private static long previousTraceTime = 0;

    /**
     * Keyed by thread id; a cached entry is replaced when that id's thread name changes.
     */
    private static final HashMap<Long,ThreadName> threadIdToNameMap =
            new HashMap<Long,ThreadName>();

    private static class ThreadName
    {
        private String threadName;
        private byte[] threadNameBytes;
    }

    /**
     * Arrays use identity equals and hashCode, so a lookup matches only the same array instance.
     * That works for thread names because the ThreadName cache hands out the same array on every
     * call.
     */
    private static final HashMap<byte[],byte[]> threadNameToLinePositionMap =
            new HashMap<byte[],byte[]>();
    private static final HashMap<byte[],byte[]> decoderNameToLinePositionMap =
            new HashMap<byte[],byte[]>();
    /**
     * Index of the current entry within the current line: 0 for the entry that wrote full
     * metadata, then 1, 2 and so on for chained entries.
     */
    private static int traceEntriesInThisLine = 0;

    /**
     * Holds at most 100 entries; put blocks producers while it is full.
     */
    private static final LinkedBlockingQueue<TraceData> queue =
            new LinkedBlockingQueue<TraceData>(100);

    private static final TraceFormatterThread traceFormatterThread =
            new TraceFormatterThread();
    static
    {
        // Started during class initialization, so the consumer is running before any trace can be
        // queued.
        traceFormatterThread.start();
    }

    // Thread

    private static class TraceFormatterThread
            extends Thread
    {
        protected TraceFormatterThread()
        {
            super("Binary Trace Formatter");
            // Daemon status keeps this endless loop from holding the JVM open at shutdown.
            setDaemon(true);
        }

        @Override
        public void run()
        {
            try
            {
                TraceFormatter.readQueue();
            }
            catch (Throwable e)
            {
                // Any failure while formatting or writing ends up here and is passed to
                // traceErrorAndExit.
                TraceFileManager.traceAlwaysFileManager.
                        traceErrorAndExit(e);
            }
        }
    }

    // Trace data

    private static void readQueue()
            throws IOException
    {
        ArrayList<TraceData> traces =
                new ArrayList<TraceData>(100);
        while (true)
        {
            TraceData firstData;
            try
            {
                // Blocks until at least one entry is available.
                firstData = queue.take();
            }
            catch (InterruptedException e)
            {
                throw new AssertionError("we don't interrupt this thread");
            }

            traces.clear();
            // Collects whatever else is already queued without blocking. The entries are then
            // handled in FIFO order: the first one, then the batch.
            queue.drainTo(traces);

            processQueuedMessage(firstData);
            for (TraceData traceData : traces)
            {
                processQueuedMessage(traceData);
            }
        }
    }

    /**
     * Stamps the calling thread's name and id and uses the decoder class name as the method
     * column. It returns once the entry is queued, so the calling thread never writes trace output
     * itself.
     */
    protected static void traceBinary(BinaryTraceData data)
    {
        try
        {
            Thread currentThread = Thread.currentThread();
            data.setTraceEntryTreadName(currentThread.getName());
            data.setTraceEntryTreadId(currentThread.getId());
            data.setCallerClassName(BINARY_CLASS_NAME);
            data.setCallerMethodName(data.getUtf8DecoderClassName());

            queue.put(data);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError("thread interruption is not supported");
        }
    }

    // Formatting

    private static void processQueuedMessage(TraceData traceData)
            throws IOException
    {
        boolean stringTrace = traceData.isStringTrace();
        boolean echoToConsole = TraceControl.echoToConsole();

        // Binary entries are streamed straight to the trace file unless echo is on. String
        // entries, and any entry that must be echoed, are first formatted into memory.
        if (!stringTrace && !echoToConsole)
        {
            TraceFormatter.writeBinaryData(traceData);
        }
        else
        {
            TraceFormatter.writeBinaryStringData(traceData, stringTrace);
        }
    }

    private static void writeBinaryData(TraceData traceData)
            throws IOException
    {
        // Nothing is written when tracing is off or has just expired.
        if (TraceFormatter.checkTraceOnAndNotExpired())
        {
            TraceOutputStream os =
                    TraceFileManager.traceOnFileManager.getOutputStream();

            writeMetadata(traceData, os, false);
            writeData(traceData, os);

            TraceFileManager.traceOnFileManager.releaseOutputStream();
        }
    }

    private static void writeBinaryStringData(TraceData traceData,
            boolean stringTrace)
            throws IOException
    {
        // Formats into memory so the same bytes can be echoed, written to the file and returned to
        // a waiting caller.
        ByteArrayOutputStream baos =
                new ByteArrayOutputStream(1000);
        TraceOutputStream tos = new TraceOutputStream(baos, null);

        writeMetadata(traceData, tos, stringTrace);
        // Flushing before taking the size makes metadataSize count exactly the metadata bytes;
        // decode later splits the buffer at that offset.
        tos.flush();

        int metadataSize = baos.size();

        writeData(traceData, tos);
        tos.flush();

        byte[] bytes = baos.toByteArray();

        if (TraceControl.echoToConsole())
        {
            String traceEntry;
            if (stringTrace)
            {
                traceEntry = Utf8Converter.stringFromUtf8Bytes(bytes);
            }
            else
            {
                // A binary payload is escaped, so it is turned back into readable text by its
                // decoder before being echoed.
                traceEntry = decode(
                        (BinaryTraceData) traceData, bytes, metadataSize);
            }

            DEFAULT_WRITER.println(traceEntry);
            DEFAULT_WRITER.flush();
        }

        TraceOutputStream os = null;

        // A turn-on request is written only when tracing is currently off; tracing is switched on
        // until the given time before the line is written.
        if (stringTrace &&
                (((StringTraceData) traceData).getTurnTraceOnUntil() > 0))
        {
            if (!TraceControl.isOnInternal())
            {
                TraceControl.turnTraceOnUntil(
                        ((StringTraceData) traceData).getTurnTraceOnUntil());
                os =
                        TraceFileManager.traceOnFileManager.getOutputStream();
                writeLineAndFlush(bytes, os);
            }
        }
        else if (stringTrace &&
                ((StringTraceData) traceData).isTurnTraceOff())
        {
            // A turn-off request is written only when tracing is on, and the line is written
            // before tracing is switched off, so the message still reaches the file.
            if (TraceControl.isOnInternal())
            {
                os =
                        TraceFileManager.traceOnFileManager.getOutputStream();
                writeLineAndFlush(bytes, os);
                TraceControl.turnTraceOff();
            }
        }
        else if (TraceFormatter.checkTraceOnAndNotExpired())
        {
            os = TraceFileManager.traceOnFileManager.getOutputStream();
            writeLineAndFlush(bytes, os);
        }

        // The stream is released only when one of the branches above obtained it.
        if (os != null)
        {
            TraceFileManager.traceOnFileManager.releaseOutputStream();
        }

        // This releases the caller blocked in queueStringMessage. It happens whether or not
        // anything was written to the trace file.
        if (stringTrace)
        {
            ((StringTraceData) traceData).getReplyQueue().add(bytes);
        }
    }

    /**
     * Starts a new line unless the stream is already at the start of one. The line byte count is
     * reset so the chaining size limit counts from this line.
     */
    private static void writeLineAndFlush(byte[] bytes, TraceOutputStream os)
            throws InterruptedIOException, IOException
    {
        if (!os.atBeginning())
        {
            os.write(LINE_SEPARATOR);
            os.resetLineByteCount();
        }
        os.write(bytes);
        os.flush();
    }

    private static boolean checkTraceOnAndNotExpired()
            throws IOException
    {
        // On expiry, a "Trace expired" entry from <INTERNAL> is written directly to the file and
        // false is returned. Its writeMetadata call also clears previousTraceBinary, so the next
        // binary entry starts a new line.
        if (TraceControl.checkExpired())
        {
            StringTraceData message =
                    new StringTraceData(TRACE_EXPIRED_MESSAGE, 0, false);
            Thread currentThread = Thread.currentThread();
            message.setTraceEntryTreadName(currentThread.getName());
            message.setTraceEntryTreadId(currentThread.getId());
            message.setCallerClassName(Utf8Converter.getUtf8Bytes("<INTERNAL>"));
            message.setCallerMethodName(Utf8Converter.getUtf8Bytes("internal()"));

            TraceOutputStream os = TraceFileManager.
                    traceOnFileManager.getOutputStream();

            TraceFormatter.writeMetadata(message, os, true);
            TraceFormatter.writeData(message, os);
            os.flush();

            TraceFileManager.traceOnFileManager.releaseOutputStream();
            return false;
        }
        return TraceControl.isOnInternal();
    }

    private static String decode(BinaryTraceData traceData,
            byte[] bytes, int metadataSize)
    {
        // Unescaping never produces more bytes than it reads, so the payload length is enough
        // room.
        byte[] unescapedBytes = new byte[bytes.length - metadataSize];
        int unescapedBytesLength = 0;

        for (int i = metadataSize; i < bytes.length; )
        {
            i = unescapeByte(bytes, i, bytes.length,
                    unescapedBytes, unescapedBytesLength++);
        }

        try
        {
            // The decoder class is looked up by name and instantiated anew for each echoed binary
            // entry.
            BinaryTraceDecoder decoder = (BinaryTraceDecoder)
                    Class.forName(Utf8Converter.stringFromUtf8Bytes(
                            traceData.getUtf8DecoderClassName())).newInstance();
            return Utf8Converter.stringFromUtf8Bytes(bytes, 0, metadataSize) +
                    decoder.decode(unescapedBytes, 0, unescapedBytesLength);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return Utf8Converter.stringFromUtf8Bytes(bytes, 0, metadataSize) +
                    e.toString();
        }
    }

    /**
     * Reads one escaped unit starting at bytesPos, stores one byte at unescapedBytesPos, and
     * returns the position after the bytes it consumed. That is one position for a plain byte and
     * two for a backslash pair, except a trailing lone backslash.
     */
    public static int unescapeByte(
            byte[] bytes, int bytesPos, int bytesLength,
            byte[] unescapedBytes, int unescapedBytesPos)
    {
        byte b = bytes[bytesPos++];
        byte unescapedByte;
        if (b == '\\')
        {
            if (bytesPos < bytesLength)
            {
                b = bytes[bytesPos++];
                switch (b)
                {
                    // "\\\\" gives a backslash and "\\+" gives 127.
                    case '\\':
                        unescapedByte = '\\';
                        break;
                    case '+':
                        unescapedByte = (byte) 127;
                        break;
                    default:
                        // A digit escape maps to its value XOR 143, for example "\\3" gives 3 ^
                        // 143 = 140. Any byte whose value minus '0' is at most 15 as a signed
                        // byte, including bytes below '0', is XORed the same way.
                        unescapedByte = (byte) (b - '0');
                        if (unescapedByte <= 15)
                        {
                            unescapedByte = (byte) (unescapedByte ^ 143);
                        }
                        break;
                }
            }
            else
            {
                // A backslash at the very end of the input is kept as it is.
                unescapedByte = '\\';
            }
        }
        else if ((b & 240) == 128)
        {
            unescapedByte = (byte) (b ^ 143);
        }
        else
        {
            unescapedByte = b;
        }
        unescapedBytes[unescapedBytesPos] = unescapedByte;
        return bytesPos;
    }

    private static void writeMetadata(TraceData traceData,
            TraceOutputStream os, boolean stringTrace)
            throws IOException
    {
        long traceTime = Clock.currentTimeMillis();

        // String entries always start a new line with full metadata. A binary entry is chained
        // onto the current line only when canChainBinaryTrace allows it.
        if (stringTrace || !canChainBinaryTrace(os, traceTime))
        {
            if (!os.atBeginning())
            {
                os.write(LINE_SEPARATOR);
                os.resetLineByteCount();
            }
            writeFullMetadata(traceData, traceTime, os);
        }
        else
        {
            writePartialMetadata((BinaryTraceData) traceData, os);
        }

        previousTraceBinary = !stringTrace;
        previousTraceTime = traceTime;
    }

    private static void writeData(TraceData traceData,
            TraceOutputStream os)
            throws IOException
    {
        // Encoding is switched on only for the payload, so the metadata is written without it. The
        // finally block switches it off even when writing fails.
        os.setEncodingOn(true);
        try
        {
            traceData.write(os);
        }
        catch (Throwable e)
        {
            // A failing payload writer leaves its exception text in the entry instead of aborting
            // the line.
            os.write(Utf8Converter.getUtf8Bytes(e.toString()));
        }
        finally
        {
            os.setEncodingOn(false);
        }
    }

    private static boolean canChainBinaryTrace(TraceOutputStream os, long traceTime)
    {
        // Chaining needs all four: a line already in progress, a binary previous entry, the same
        // millisecond, and fewer than 64000 bytes on the line so far.
        return !os.atBeginning() && previousTraceBinary &&
                (previousTraceTime == traceTime) && (os.getLineBytesWritten() < 64000);
    }

    private static void writePartialMetadata(BinaryTraceData traceData,
            TraceOutputStream os)
            throws IOException
    {
        // A chained entry still consumes an entry number but leaves the number column empty and
        // omits the timestamp and class columns. For example, "\t0\t0\t" would follow an entry
        // from the same thread and decoder.
        traceEntryNumber++;
        traceEntriesInThisLine++;

        //number
        os.write('\t');

        //threadName
        writeThreadNameAndId(traceData.getTraceEntryTreadName(),
                traceData.getTraceEntryTreadId(), os);
        os.write('\t');

        // Class: Not supported in binary chain

        //method
        writeCallerMethodName(traceData.getCallerMethodName(), os);
        os.write('\t');
    }

    private static void writeFullMetadata(TraceData traceData,
            long traceTime, TraceOutputStream os)
            throws IOException
    {
        // Line-position indexes refer only to the current line, so they restart with each
        // full-metadata entry.
        clearLineDataIndexes();

        //number
        writeTraceEntryNumber(traceEntryNumber++, os);
        os.write('\t');

        //timestamp
        writeTimestamp(traceTime, os);
        os.write('\t');

        //threadName
        writeThreadNameAndId(traceData.getTraceEntryTreadName(),
                traceData.getTraceEntryTreadId(), os);
        os.write('\t');

        //class
        os.write(traceData.getCallerClassName());
        os.write('\t');

        //method
        writeCallerMethodName(traceData.getCallerMethodName(), os);
        os.write('\t');
    }

    private static void clearLineDataIndexes()
    {
        threadNameToLinePositionMap.clear();
        decoderNameToLinePositionMap.clear();
        traceEntriesInThisLine = 0;
    }

    // String traces

    protected static void traceString(StackTraceElement caller,
            StringBuilder str, boolean traceAlways)
    {
        queueStringMessage(caller, str, traceAlways, 0, false);
    }

    private static void queueStringMessage(StackTraceElement caller,
            StringBuilder str, boolean traceAlways,
            long onUntil, boolean turnOff)
    {
        Thread currentThread = Thread.currentThread();
        // Called from the formatter thread itself, queueing would wait on a reply only this thread
        // can produce, so the text goes straight to stdout instead.
        if (currentThread == traceFormatterThread)
        {
            System.out.println(str);
            return;
        }

        byte[] bytes = Utf8Converter.getUtf8Bytes(str.toString());
        StringTraceData data = new StringTraceData(bytes, onUntil, turnOff);
        data.setTraceEntryTreadName(currentThread.getName());
        data.setTraceEntryTreadId(currentThread.getId());
        data.setCallerClassName(Utf8Converter.getUtf8Bytes(caller.getClassName()));
        data.setCallerMethodName(Utf8Converter.getUtf8Bytes(caller.getMethodName() + "()"));

        synchronized (TRACE_CALL_LOCK)
        {
            byte[] traceEntryBytes;

            try
            {
                queue.put(data);
                // Waits until the formatter thread has written or skipped the entry and returns
                // its formatted bytes.
                traceEntryBytes = data.getReplyQueue().take();
            }
            catch (InterruptedException e)
            {
                throw new AssertionError("thread interruption is not supported");
            }

            // Always-on entries are also appended to the always-on file, using the bytes as
            // formatted, metadata included.
            if (traceAlways)
            {
                TraceOutputStream os = TraceFileManager.
                        traceAlwaysFileManager.getOutputStream();
                try
                {
                    writeLineAndFlush(traceEntryBytes, os);
                    TraceFileManager.
                            traceAlwaysFileManager.releaseOutputStream();
                }
                catch (IOException e)
                {
                    TraceFileManager.
                            traceAlwaysFileManager.traceErrorAndExit(e);
                }
            }
        }
    }

    /**
     * Comms text is written as it is, with no metadata and no formatter thread involved; when
     * traceAlways is false nothing is written at all.
     */
    protected static void commsTraceString(StackTraceElement caller,
            StringBuilder str, boolean traceAlways)
    {
        Thread currentThread = Thread.currentThread();
        if (currentThread == traceFormatterThread)
        {
            System.out.println(str);
            return;
        }

        byte[] traceEntryBytes = Utf8Converter.getUtf8Bytes(str.toString());

        synchronized (TRACE_COMMS_CALL_LOCK)
        {
            if (traceAlways)
            {
                TraceOutputStream os = TraceFileManager.
                        commsTraceAlwaysFileManager.getOutputStream();
                try
                {
                    writeLineAndFlush(traceEntryBytes, os);
                    TraceFileManager.
                            commsTraceAlwaysFileManager.releaseOutputStream();
                }
                catch (InterruptedIOException e)
                {
                    TraceFileManager.
                            commsTraceAlwaysFileManager.releaseOutputStream();
                }
                catch (IOException e)
                {
                    TraceFileManager.
                            commsTraceAlwaysFileManager.traceErrorAndExit(e);
                }
                catch (Exception e)
                {
                    TraceFileManager.
                            commsTraceAlwaysFileManager.traceErrorAndExit(e);
                }
            }
        }
    }

    // Utilities

    private static void writeTraceEntryNumber(long number, OutputStream os)
            throws IOException
    {
        boolean success = false;
        // Example: after 199 the last digit overflows past '9' and is reset to '0', carrying into
        // the next digit to give "200". After 999 every digit overflows, success stays false, and
        // the number is rebuilt from its string form as "1000". A non-consecutive number is also
        // rebuilt.
        if (number == (lastTraceEntryNumber + 1))
        {
            int digits = lastTraceEntryNumberBytes.length;
            for (int i = digits - 1; i >= 0; i--)
            {
                lastTraceEntryNumberBytes[i]++;
                if (lastTraceEntryNumberBytes[i] <= '9')
                {
                    success = true;
                    break;
                }
                lastTraceEntryNumberBytes[i] = '0';
            }
        }
        if (!success)
        {
            lastTraceEntryNumberBytes =
                    Utf8Converter.getUtf8Bytes(String.valueOf(number));
        }
        lastTraceEntryNumber = number;
        os.write(lastTraceEntryNumberBytes);
    }

    private static void writeTimestamp(long timeMillis, OutputStream os)
            throws IOException
    {
        if (timeMillis != lastTraceEntryTime)
        {
            lastTraceEntryTime = timeMillis;
            lastTraceEntryTimeBytes = Utf8Converter.getUtf8Bytes(
                    TIMESTAMP_FORMAT.format(new Date(timeMillis)));
        }
        os.write(lastTraceEntryTimeBytes);
    }

    private static void writeThreadNameAndId(String name, Long id, OutputStream os)
            throws IOException
    {
        // Past 1000 cached threads the whole cache is dropped, which bounds its size.
        if (threadIdToNameMap.size() > 1000)
        {
            threadIdToNameMap.clear();
        }

        ThreadName threadName = threadIdToNameMap.get(id);
        // A new ThreadName is built for an unseen id or a renamed thread; for example, a thread
        // "main" with id 1 is cached as "main{1}".
        if (threadName == null || !threadName.threadName.equals(name))
        {
            threadName = new ThreadName();
            threadName.threadName = name;
            threadName.threadNameBytes = Utf8Converter.getUtf8Bytes(name + "{" + id + "}");
            threadIdToNameMap.put(id, threadName);
        }

        byte[] threadNameBytes = threadName.threadNameBytes;
        byte[] pos = threadNameToLinePositionMap.get(threadNameBytes);

        // The first time a thread appears in a line, its full name is written and its entry index
        // recorded; later entries in the same line write only that index.
        if (pos == null)
        {
            threadNameToLinePositionMap.
                    put(threadNameBytes,
                            Utf8Converter.getUtf8Bytes(String.valueOf(traceEntriesInThisLine)));
            os.write(threadNameBytes);
        }
        else
        {
            os.write(pos);
        }
    }

    private static void writeCallerMethodName(byte[] callerMethodName,
            TraceOutputStream os)
            throws IOException
    {
        byte[] pos =
                decoderNameToLinePositionMap.get(callerMethodName);

        if (pos == null)
        {
            decoderNameToLinePositionMap.
                    put(callerMethodName,
                            Utf8Converter.getUtf8Bytes(String.valueOf(traceEntriesInThisLine)));
            os.write(callerMethodName);
        }
        else
        {
            os.write(pos);
        }
    }

    // TraceControl methods

    protected static void turnTraceOff(StackTraceElement caller, String message)
    {
        // Passes traceAlways as true, so the turn-off message also reaches the always-on file.
        queueStringMessage(caller,
                new StringBuilder(message), true, 0, true);
    }

    protected static void turnTraceOn(StackTraceElement caller,
            long onUntil, String message)
    {
        // onUntil must be positive for writeBinaryStringData to treat the entry as a turn-on
        // request.
        queueStringMessage(caller,
                new StringBuilder(message), true, onUntil, false);
    }
}

/*
 * Base for one trace entry, carrying the thread name and id and the caller's class and method
 * names as bytes. Subclasses serialize themselves in write through the static big-endian helpers
 * below.
 */
package com.galtetix.ts.util.trace;

import com.galtetix.ts.primitive.mbcs.EncodingConversionService;

import java.io.IOException;
import java.io.OutputStream;

abstract class TraceData {
    /**
     * Writes the data of this entry to the stream.
     *
     * @param os the OutputStream to write to.
     * @throws IOException
     *
     */
    protected abstract void write(OutputStream os) throws IOException;

    private String traceEntryTreadName;
    private long traceEntryTreadId;
    private byte[] callerClassName;
    private byte[] callerMethodName;

    String getTraceEntryTreadName() {
        return traceEntryTreadName;
    }

    void setTraceEntryTreadName(String traceEntryTreadName) {
        this.traceEntryTreadName = traceEntryTreadName;
    }

    long getTraceEntryTreadId() {
        return traceEntryTreadId;
    }

    void setTraceEntryTreadId(long traceEntryTreadId) {
        this.traceEntryTreadId = traceEntryTreadId;
    }

    void setCallerClassName(byte[] callerClassName) {
        this.callerClassName = callerClassName;
    }

    void setCallerMethodName(byte[] callerMethodName) {
        this.callerMethodName = callerMethodName;
    }

    byte[] getCallerClassName() {
        return callerClassName;
    }

    byte[] getCallerMethodName() {
        return callerMethodName;
    }

    /**
     * @return whether this is a string trace entry
     */
    abstract boolean isStringTrace();

    /**
     * Writes four bytes, high byte first; OutputStream.write keeps only the low eight bits of each
     * shifted value, so 0x01020304 becomes 01 02 03 04.
     */
    protected static final void writeInt(OutputStream os, int value) throws IOException {
        os.write(value >> 24);
        os.write(value >> 16);
        os.write(value >> 8);
        os.write(value);
    }

    /**
     * Only the low 16 bits of value reach the stream, high byte first; higher bits, such as a
     * sign-extended short's, are dropped.
     */
    protected static final void writeShort(OutputStream os, int value) throws IOException {
        os.write(value >> 8);
        os.write(value);
    }

    protected static final void writeLong(OutputStream os, long value) throws IOException {
        os.write((int) (value >> 56));
        os.write((int) (value >> 48));
        os.write((int) (value >> 40));
        os.write((int) (value >> 32));
        os.write((int) (value >> 24));
        os.write((int) (value >> 16));
        os.write((int) (value >> 8));
        os.write((int) value);
    }

    /**
     * Length-prefixed: a four-byte length, then the bytes. Null is written as length -1 with no
     * payload, so a reader can tell null from an empty array, which has length 0.
     */
    protected static final void writeByteArray(OutputStream os, byte[] value) throws IOException {
        if (value == null) {
            writeInt(os, -1);
        } else {
            writeInt(os, value.length);
            os.write(value);
        }
    }

    /**
     * Delegates to writeByteArray, so the converted bytes get the same four-byte length prefix.
     */
    protected static final void writeString(OutputStream os, String value) throws IOException {
        writeByteArray(os, EncodingConversionService.charToUtf16BeBytes(value));
    }

    /**
     * The element count, not a byte count, is written first, then two bytes per element; a null
     * array fails on value.length.
     */
    public static final void writeShortArray(OutputStream os, short[] value) throws IOException {
        int length = value.length;
        writeInt(os, length);
        for (int i = 0; i < length; i++) {
            writeShort(os, value[i]);
        }
    }
}

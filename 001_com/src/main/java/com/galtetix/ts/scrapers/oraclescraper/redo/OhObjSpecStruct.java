/*
 * Holds a path, an object name and a one-byte type that are read from or written to a 63-byte
 * record made of two fixed 31-byte UTF-8 fields followed by the type byte. Instances can also be
 * filled through setPathName. skipOverOhObjSpecStruct moves a buffer past the record without
 * decoding it.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class OhObjSpecStruct implements MemoryEstimatable {
    private ByteArrayWithEncoding path = new ByteArrayWithEncoding(new byte[0], "UTF-8");
    private ByteArrayWithEncoding name = new ByteArrayWithEncoding(new byte[0], "UTF-8");
    public byte type = 84;

    /**
     * 31 + 31 + 1 bytes, matching the fields that readFromBuffer and writeToBuffer handle in that
     * order.
     */
    public static final int SIZEOF_OHOBJSPEC = 63;
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = 4;
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    /**
     * -1 means not yet computed; getMemoryEstimate stores the sum on its first call and returns it
     * afterwards.
     */
    protected int memoryEstimate = -1;

    public void readFromBuffer(ByteArrayDbOrderDecoder buffer) {
        path = ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 31, "UTF-8");
        name = ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 31, "UTF-8");
        type = buffer.get();
    }

    public void writeToBuffer(ByteBuffer buffer) {
        // Field order must mirror readFromBuffer so that a written record reads back with path,
        // name and type in the same slots.
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, path.toString(), 31, true);
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, name.toString(), 31, true);
        buffer.put(type);
    }

    public String display() {
        return path + "." + name;
    }

    public ByteArrayWithEncoding getPath() {
        return path;
    }

    public ByteArrayWithEncoding getName() {
        return name;
    }

    public void setPathName(String schema, String objectName) {
        try {
            path = new ByteArrayWithEncoding(schema.getBytes("UTF-8"), "UTF-8");
            name = new ByteArrayWithEncoding(objectName.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this wrap is not expected to be
            // reached.
            throw new NecessityException(e);
        }
    }

    public long getMemoryEstimate() {
        if(memoryEstimate == -1) {
            memoryEstimate = fixedOverhead;
            memoryEstimate += path.getMemoryEstimate();
            memoryEstimate += name.getMemoryEstimate();
        }
        return memoryEstimate;
    }

    public static void skipOverOhObjSpecStruct(ByteArrayDbOrderDecoder buffer) {
        buffer.position(buffer.position() + SIZEOF_OHOBJSPEC);
    }


}

/*
 * Holds a DDL object's path, name and one-byte type, read and written as two 31-byte UTF-8 fields
 * and one byte, 63 bytes in total. Path and name are kept as byte arrays tagged with UTF-8, and
 * setPathName replaces them from strings. display joins them with a dot. getMemoryEstimate caches
 * its first result, and skipOverOhObjSpecStruct moves past the same 63 bytes.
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

/**
 * Structure containing DDL object specification info.
 * 
 */
public class OhObjSpecStruct implements MemoryEstimatable {
    /**
     * Path and name start as empty UTF-8 byte arrays, so display, writeToBuffer and
     * getMemoryEstimate work before any read.
     */
    private ByteArrayWithEncoding path = new ByteArrayWithEncoding(new byte[0], "UTF-8");
    private ByteArrayWithEncoding name = new ByteArrayWithEncoding(new byte[0], "UTF-8");
    public byte type = 84;

    public static final int SIZEOF_OHOBJSPEC = 31 + // path                           
                                               31 + // name                           
                                               1;   // type                          

    // memory estimation overheads
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = MemoryEstimater.Primitive.BYTE;
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    protected int memoryEstimate = -1; // not final to allow dynamic calculation

    public void readFromBuffer(ByteArrayDbOrderDecoder buffer) {
        path = ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 31, "UTF-8");
        name = ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 31, "UTF-8");
        // The type byte is read last, after both 31-byte fields, which matches the write order
        // below.
        type = buffer.get();
    }

    public void writeToBuffer(ByteBuffer buffer) {
        // Writes the text form returned by ByteArrayWithEncoding.toString, encoded again as UTF-8,
        // into a 31-byte field.
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, path.toString(), 31, true);
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, name.toString(), 31,  true);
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

    public void setPathName(String schema, String string) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // reached in practice. It wraps the checked exception in NecessityException.
            this.path = new ByteArrayWithEncoding(schema.getBytes("UTF-8"), "UTF-8");
            this.name = new ByteArrayWithEncoding(string.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new NecessityException(e);
        }
    }    
    
	@Override
    public long getMemoryEstimate() {
		// Computed on the first call from the current path and name, then cached; a later
		// setPathName or readFromBuffer leaves the cached value unchanged.
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead;
			memoryEstimate += path.getMemoryEstimate();
			memoryEstimate += name.getMemoryEstimate();
		}
		return memoryEstimate;
	}

    public static void skipOverOhObjSpecStruct(ByteArrayDbOrderDecoder buffer) {
        int newPosition = buffer.position() + SIZEOF_OHOBJSPEC;
        buffer.position(newPosition);
    }

}

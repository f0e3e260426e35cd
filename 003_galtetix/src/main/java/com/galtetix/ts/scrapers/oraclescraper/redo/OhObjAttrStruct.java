/*
 * Holds four text attributes of a DDL object and moves them between a decoder and a ByteBuffer as
 * fixed-width UTF-8 fields of 5, 1301, 1301 and 1301 bytes, 3908 bytes in all. readFromBuffer and
 * writeToBuffer use the same field order, so a record written here lines up with one read back.
 * writeEmptyOhObjAttrStruct and skipOverOhObjAttrStruct write or skip the same 3908 bytes without
 * touching any field.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Structure containing DDL object attributes info.
 * 
 */
public class OhObjAttrStruct implements MemoryEstimatable {
    /**
     * The fields default to empty strings, so getMemoryEstimate can call length() and
     * writeToBuffer can encode them before any read.
     */
    public String flags = "";
    public String filterPredicate = "";
    public String srcFilterPredicate = "";
    public String colFilterList = "";

    public static final int SIZEOF_OHOBJATTR = 5    + // flags                           
                                               1301 + // filter_predicate                
                                               1301 + // src_filter_predicate            
                                               1301;  // col_filter_predicate            

    // memory estimation overheads
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = 0;
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    protected int memoryEstimate = -1; // not final to allow dynamic calculation

    public void readFromBuffer(ByteArrayDbOrderDecoder buffer) {
        // Each call consumes exactly its stated width, so the four reads advance the position by
        // SIZEOF_OHOBJATTR in total.
        flags = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 5);
        filterPredicate = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 1301);
        srcFilterPredicate = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 1301);
        colFilterList = ByteBufferUtility.getFixedLengthStringInUTF8(buffer, 1301);
    }

    public void writeToBuffer(ByteBuffer buffer) {
        // Sets native byte order on the caller's buffer, and that order stays set after the method
        // returns.
        buffer.order(ByteOrder.nativeOrder());
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, flags, 5, true);
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, filterPredicate, 1301, true);
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, srcFilterPredicate, 1301, true);
        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, colFilterList, 1301, true);
    }

	@Override
	public long getMemoryEstimate() {
		// -1 marks a value not yet computed. The sum is built once from the current string lengths
		// and cached, so later changes to the fields do not alter it.
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getObjectReferenceSize()
					+ memoryEstimater.getStringMemoryEstimate(flags.length());

			memoryEstimate += memoryEstimater.getObjectReferenceSize()
					+ memoryEstimater.getStringMemoryEstimate(filterPredicate.length());

			memoryEstimate += memoryEstimater.getObjectReferenceSize()
					+ memoryEstimater.getStringMemoryEstimate(srcFilterPredicate.length());

			memoryEstimate += memoryEstimater.getObjectReferenceSize()
					+ memoryEstimater.getStringMemoryEstimate(colFilterList.length());
		}
		return memoryEstimate;
	}

    /**
     * A shared block of SIZEOF_OHOBJATTR zero bytes; nothing in this class writes into it.
     */
    static final private byte [] empty = new byte[SIZEOF_OHOBJATTR];
    public static void writeEmptyOhObjAttrStruct(ByteBuffer buffer) {
        buffer.order(ByteOrder.nativeOrder());
        buffer.put(empty);
    }
    
    public static void skipOverOhObjAttrStruct(ByteArrayDbOrderDecoder buffer) {
        // Moves past the whole structure without decoding it, which keeps the reader aligned on
        // the next field.
        int newPosition = buffer.position() + SIZEOF_OHOBJATTR;
        buffer.position(newPosition);
    }

}

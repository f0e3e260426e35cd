/*
 * Holds one engine message's bytes with an index of its fields, and decodes single field values
 * when asked. A parser calls reset with a byte range. reset reads the header and unpacks the field
 * id and length tables into three parallel arrays. It records where each value starts, lets the
 * parser move each field into a fixed slot, and caches the request tag and request id. Each getter
 * takes a field id plus that slot, checks it with isAvailable, and decodes from the held message
 * bytes, giving null or -1 when the field is missing or null. The object is reused, since each
 * reset overwrites the index, and it reports an approximate memory footprint of itself.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Data object holding the parsed values for an engine message.
 */
public final class EngineMessageParserBuffer implements MemoryEstimatable {
	
	/**
	 * Field id under which a message carries its request id; reset reads it only when the parser
	 * reports a slot for it.
	 */
	private static final int REQUEST_ID_MESSAGE_ID = 120;
	/**
	 * Capacity of the field table. The three parallel arrays are allocated once at this size and
	 * overwritten by every reset.
	 */
	private static final int MAX_MESSAGE_FIELDS = 100;
	
	// Details of message.
	private byte[] messageBytes;
	/**
	 * Positions stored in fieldOffsets are absolute indexes into messageBytes, not relative to
	 * this offset.
	 */
	private int messageOffset;
	private int messageLength;
	
	// List of attribute ids found in message (internal ids)
	private final int[] fieldIds = new int[MAX_MESSAGE_FIELDS];
	// Offset for attribute in values
	private final int[] fieldOffsets = new int[fieldIds.length];
	// Length for attribute in values
	private final int[] fieldLengths = new int[fieldIds.length];
	
	// The request tag from the message header
	private int requestTag;
	// The request id, if the message carries one
	private Integer requestId;
	/**
	 * Only its setter and getter touch it; reset leaves it alone, so a value set while handling
	 * one message stays until replaced.
	 */
	private Integer responseQTag;

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	
    private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * Approximates the fixed footprint: 16 bytes for the four int fields, one reference for
     * messageBytes, three references plus int arrays of MAX_MESSAGE_FIELDS for the field table,
     * and two references plus a boxed int each for requestId and responseQTag.
     */
    private static final int actualDataFixedEstimate = 
        16 + // int fields
        memoryEstimater.getObjectReferenceSize() + // messageBytes reference
        (memoryEstimater.getObjectReferenceSize() + memoryEstimater.getIntArrayMemoryEstimate(MAX_MESSAGE_FIELDS)) * 3 + // int arrays
        (memoryEstimater.getObjectReferenceSize() + memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead() + 4)) * 2; // Integer fields 
    
    /**
     * Covers everything except the message byte array, which getMemoryEstimate adds from its
     * length.
     */
    private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    
    /**
     * -1 means not yet computed; getMemoryEstimate fills it in on its first call.
     */
    private int memoryEstimate = -1;
	
	/**
	 * Must run before any getter, since every getter reads the arrays filled here. A message no
	 * longer than its header has no field table, and every slot is then unavailable.
	 */
	protected void reset(EngineMessageParserBase engineMessageParser, byte[] messageBytes_, int messageOffset_, int messageLength_) {

		messageBytes = messageBytes_;
		messageOffset = messageOffset_;
		messageLength = messageLength_;

		// the request tag of the message's header
		requestTag = EngineMessageUtils.getInt(messageBytes, messageOffset + 6);

		// The header length is the first byte
		final int headerLen = messageBytes[messageOffset+0];
		// The field table starts right after the header; from here pos is an absolute index into
		// messageBytes.
		int pos = messageOffset + headerLen;
		
		// unpack the field table into the fieldIds, fieldOffsets and
		// fieldLengths arrays within the buffer
		if (messageLength > headerLen) {
			// Reads the id table into fieldIds and returns the count. Slots past the count are set
			// to -1 so ids left from an earlier message are not found again.
			int numMessageFields = EngineMessageUtils.extractUnsignedIntArray(messageBytes, pos, fieldIds);
			Arrays.fill(fieldIds, numMessageFields, fieldIds.length, -1);
			// Move pointer on (first byte is byte size of each value entry)
			final int fieldIdWidth = messageBytes[pos];
			// Each table is a 4-byte header whose first byte is the entry width, followed by one
			// entry per field. For example, width 2 and 5 fields move pos by 4+2*5 = 14 bytes to
			// the length table.
			pos += 4+fieldIdWidth*numMessageFields;
	
			int elementCount = EngineMessageUtils.extractIntArray(messageBytes, pos, fieldLengths);
			// Both tables must describe the same fields, or slots would pair ids with the wrong
			// lengths.
			if (numMessageFields != elementCount) {
				throw new AssertionError("Inconsistent number of fields:"+numMessageFields+""+elementCount);
			}
			final int fieldLengthWidth = messageBytes[pos];
			pos += 4+fieldLengthWidth*numMessageFields;
			
			// Held as a long so that pos plus a large length cannot wrap around int and pass the
			// bound check.
			final long messageEnd = (long) messageOffset + messageLength;
			// Values follow the length table back to back, in field order. A length of -1 marks a
			// null field, which gets the current offset but uses no bytes. For example, lengths 4,
			// -1, 3 starting at p give offsets p, p+4, p+4.
			for(int lcv = 0; lcv < numMessageFields; lcv++) {
				
				fieldOffsets[lcv] = pos;
				if (fieldLengths[lcv] != -1) {
					// Any other negative length, or a value running past the message end, stops
					// parsing; later reads rely on every non-null value lying inside the message.
					if (fieldLengths[lcv] < 0 || pos + (long) fieldLengths[lcv] > messageEnd) {
						throw new AssertionError("Invalid field length:"+fieldLengths[lcv]);
					}
					pos += fieldLengths[lcv];
				}
			}

			// Force array fields to correct position so that fetches
			// do not need to have an index parameter
			int requestIdFieldPos = engineMessageParser.arrangeMessageFields(fieldIds, fieldOffsets, fieldLengths,
					numMessageFields);

			// now grab the message attributes we're interested in
			if (requestIdFieldPos == -1) {
				requestId = null;
			}
			else {
				// The parser returns the slot the request id landed in, or -1 if there is none. A
				// request id field with the null length also gives null.
				requestId = isAvailable(REQUEST_ID_MESSAGE_ID, requestIdFieldPos) ? 
					Integer.valueOf(getInt(REQUEST_ID_MESSAGE_ID, requestIdFieldPos)) : null;
			}
	    }
		else {
			// With no field table, every id slot becomes -1 and isAvailable fails for every
			// lookup, so stale lengths and offsets are never read.
			Arrays.fill(fieldIds, -1);
			requestId = null;
		}
	}
	
	protected int getRequestTag() {
		return requestTag;
	}
	
	protected Integer getOptionalRequestId() {
		return requestId;
	}
	
	/**
	 * A slot counts only if the parser put this id there and its length is not the -1 null marker.
	 * Zero-length fields are available, and the position must be the slot arrangeMessageFields
	 * assigned.
	 */
	protected boolean isAvailable(int fieldId, int fieldPosition) {
		return fieldIds[fieldPosition] == fieldId && fieldLengths[fieldPosition] >= 0;
	}
	
	protected void setResponseQTag(Integer responseQTag) {
		
		this.responseQTag = responseQTag;
	}
	
	protected Integer getResponseQTag() {
		
		return responseQTag;
	}

	protected String getString(int fieldId, int fieldPosition, EncodingScheme encodingScheme) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return null;
        }
		
        // A present but empty field gives "" without calling the decoder, while a missing or null
        // field gives null.
        if (fieldLengths[fieldPosition] == 0) {

            return "";
        }

        return encodingScheme.byteToString(messageBytes, fieldOffsets[fieldPosition], fieldLengths[fieldPosition]);
	}
	
	/**
	 * Returns -1 both for a missing field and for a stored -1, so callers that must tell them
	 * apart check isAvailable first. The field length serves as the integer width.
	 */
	protected int getInt(int fieldId, int fieldPosition) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return -1;
        }
        
        final int intSize = fieldLengths[fieldPosition];
        final int offset = fieldOffsets[fieldPosition];
        
        return EngineMessageUtils.getValueAsInteger(messageBytes, offset, intSize);
	}
	
	protected String[] getStringArray(int fieldId, int fieldPosition, EncodingScheme encodingScheme) {

		if (!isAvailable(fieldId,fieldPosition)) return null;
		// Sized by getArraySize, so an empty field gives a zero-length array, and null elements
		// stay null.
		final String[] retVal = new String[getArraySize(fieldId,fieldPosition)];
		extractStringArray(fieldId, fieldPosition, retVal, encodingScheme);
		return retVal;
	}

	protected void extractStringArray(int fieldId,int fieldPosition, String[] returnValue, EncodingScheme encodingScheme) {
		
        if (!isAvailable(fieldId, fieldPosition) || (fieldLengths[fieldPosition] == 0)) {

            return;
        }
        		
        int offset = fieldOffsets[fieldPosition];
        final int numElements = EngineMessageUtils.getNumberOfElements(messageBytes, offset);
        
        // Variable-length arrays have a 4-byte header whose first byte is the width of each length
        // entry, then one length per element, then the element bytes back to back. For example,
        // width 2 and 3 elements put lengths at offset+4 and values from offset+4+6 = offset+10.
        final int headerElementSize = EngineMessageUtils.getUnsignedByte(messageBytes, offset);
        offset += 4;
        int valueOffset = offset + (numElements * headerElementSize);
        
        // returnValue must hold at least numElements entries.
        for (int i = 0; i < numElements; i++) {
            
            final int charLength = EngineMessageUtils.getArrayElementAsInteger(messageBytes, offset, headerElementSize, i);
            // A -1 length marks a null element: returnValue[i] keeps its old value and no value
            // bytes are used.
            if(charLength != -1) { // i.e. not null
    			returnValue[i] = encodingScheme.byteToString(messageBytes, valueOffset, charLength);
    			valueOffset += charLength;
            }
        }
	}
	
	
	// Actual retrieval methods
	
	protected byte[] getBinary(int fieldId, int fieldPosition) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return null;
        }
        
        // Copies the value into a new array, so a zero-length field gives an empty array rather
        // than null.
        final byte[] retVal = new byte[fieldLengths[fieldPosition]];
		System.arraycopy(messageBytes, fieldOffsets[fieldPosition], retVal, 0, retVal.length);
		
		return retVal;
	}
	
	protected byte getByte(int fieldId, int fieldPosition) {		

        // Missing, null and zero-length fields all give -1, the same as a stored -1.
        if (!isAvailable(fieldId,fieldPosition) || fieldLengths[fieldPosition] == 0) {

            return (byte)-1;
        }
        
        final int intSize = fieldLengths[fieldPosition];
        final int offset = fieldOffsets[fieldPosition];
        
        return EngineMessageUtils.getValueAsByte(messageBytes, offset, intSize);
	}
	
	protected byte[][] getBinaryArray(int fieldId, int fieldPosition) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return null;
        }
        
        final byte[][] retVal = new byte[getArraySize(fieldId,fieldPosition)][];
		extractBinaryArray(fieldId, fieldPosition, retVal);
		return retVal;
	}

	protected void extractBinaryArray(int fieldId,int fieldPosition, byte[][] returnValue) {
		
        if (!isAvailable(fieldId, fieldPosition) || (fieldLengths[fieldPosition] == 0)) {

            return;
        }
        		
        int offset = fieldOffsets[fieldPosition];
        final int numElements = EngineMessageUtils.getNumberOfElements(messageBytes, offset);
        
        final int headerElementSize = EngineMessageUtils.getUnsignedByte(messageBytes, offset);
        offset += 4;
        // Same variable-length layout as extractStringArray, with the length table read at offset
        // and the values after it.
        int valueOffset = offset + (numElements * headerElementSize);
        
        for (int i = 0; i < numElements; i++) {
            
            int bufLength = EngineMessageUtils.getArrayElementAsInteger(messageBytes, offset, headerElementSize, i);
            if(bufLength != -1) { // i.e. not null
				// Each non-null element is copied into its own new array.
				final byte[] buffer = new byte[bufLength];
				System.arraycopy(messageBytes,valueOffset,buffer,0,bufLength);
				returnValue[i] = buffer;
				valueOffset += buffer.length;
            }
        }
	}
	
	/**
	 * Uses the same -1 convention as getInt, with the field length as the width to read.
	 */
	protected long getLong(int fieldId,int fieldPosition) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return -1;
        }
        
        final int intSize = fieldLengths[fieldPosition];
        final int offset = fieldOffsets[fieldPosition];
        
        return EngineMessageUtils.getValueAsLong(messageBytes, offset, intSize);
	}
	
	protected byte[] getByteArray(int fieldId,int fieldPosition) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return null;
        }
        
        final byte[] retVal = new byte[getArraySize(fieldId,fieldPosition)];
		extractByteArray(fieldId, fieldPosition, retVal);
		return retVal;
	}
	
	protected void extractByteArray(int fieldId, int fieldPosition, byte[] returnValue) {

        if (!isAvailable(fieldId, fieldPosition) || (fieldLengths[fieldPosition] == 0)) {

            return;
        }
        
        int offset = fieldOffsets[fieldPosition];
		final int numElements = EngineMessageUtils.getNumberOfElements(messageBytes, offset);
		
		// Fixed-width arrays have no length table. The first header byte gives each element's
		// width, and values follow the 4-byte header directly, so width 1 and 3 elements take
		// bytes offset+4 to offset+6.
		final int intSize = EngineMessageUtils.getUnsignedByte(messageBytes, offset);
		offset += 4;
		
		for (int i = 0; i < numElements; i++) {
			
			returnValue[i] = EngineMessageUtils.getValueAsByte(messageBytes, offset, intSize);
			offset += intSize;
		}
	}
	
	protected long[] getLongArray(int fieldId,int fieldPosition) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return null;
        }
        
        final long[] retVal = new long[getArraySize(fieldId,fieldPosition)];
		extractLongArray(fieldId, fieldPosition, retVal);
		return retVal;
	}
	
	protected void extractLongArray(int fieldId,int fieldPosition, long[] returnValue) {

        if (!isAvailable(fieldId, fieldPosition) || (fieldLengths[fieldPosition] == 0)) {

            return;
        }
        
        int offset = fieldOffsets[fieldPosition];
   		final int numElements = EngineMessageUtils.getNumberOfElements(messageBytes, offset);
		
		// Same fixed-width layout as extractByteArray, with each element read as a long.
		final int intSize = EngineMessageUtils.getUnsignedByte(messageBytes, offset);
		offset += 4;
				
		for (int i = 0; i < numElements; i++) {
			
			returnValue[i] = EngineMessageUtils.getValueAsLong(messageBytes, offset, intSize);
			offset += intSize;
		}
	}
	
	protected int[] getIntArray(int fieldId,int fieldPosition) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return null;
        }
        
        final int[] retVal = new int[getArraySize(fieldId,fieldPosition)];
		extractIntArray(fieldId, fieldPosition, retVal);
		return retVal;
	}
	
	protected void extractIntArray(int fieldId,int fieldPosition, int[] returnValue) {

        if (!isAvailable(fieldId, fieldPosition) || (fieldLengths[fieldPosition] == 0)) {

            return;
        }
        
        int offset = fieldOffsets[fieldPosition];
		// Header decoding is done by EngineMessageUtils, and returnValue must have room for every
		// element.
		EngineMessageUtils.extractIntArray(messageBytes, offset, returnValue);
	}
	
	protected Timestamp getTimestamp(int fieldId, int fieldPosition, Calendar calendar) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return null;
        }

		// Only the start of the value is passed; the stored field length does not reach the
		// converter.
		return DatetimeDataNetworkConverter.unpack(calendar, messageBytes, fieldOffsets[fieldPosition]);
	}
	
	protected Timestamp[] getTimestampArray(int fieldId,int fieldPosition, Calendar calendar) {

        if (!isAvailable(fieldId,fieldPosition)) {

            return null;
        }
        		
        final Timestamp[] retVal = new Timestamp[getArraySize(fieldId,fieldPosition)];
		extractTimestampArray(fieldId, fieldPosition, retVal, calendar);
		return retVal;
	}
	
	protected void extractTimestampArray(int fieldId,int fieldPosition, Timestamp[] returnValue, Calendar calendar) {

        if (!isAvailable(fieldId, fieldPosition) || (fieldLengths[fieldPosition] == 0)) {

            return;
        }
   		
        int offset = fieldOffsets[fieldPosition];
        final int numElements = EngineMessageUtils.getNumberOfElements(messageBytes, offset);
        
        final int headerElementSize = EngineMessageUtils.getUnsignedByte(messageBytes, offset);
        offset += 4;
        int valueOffset = offset + (numElements * headerElementSize);
        
        for (int i = 0; i < numElements; i++) {
            
            // The element length only moves the value offset forward, since the converter is given
            // just the start position.
            final int elementSize = EngineMessageUtils.getArrayElementAsInteger(messageBytes, offset, headerElementSize, i);
            if(elementSize != -1) { // Not null
                returnValue[i] = DatetimeDataNetworkConverter.unpack(calendar, messageBytes, valueOffset);
                valueOffset += elementSize; 
            }
        }
	}

	// Returns -1 if the field is not available, 0 if it is empty, otherwise the number of elements
	protected int getArraySize(int fieldId,int fieldPosition) {

        if (!isAvailable(fieldId,fieldPosition)) {

            return -1;
        }
        
        if (fieldLengths[fieldPosition] == 0) {

            return 0;
        }

        final int retval;
        retval = EngineMessageUtils.getNumberOfElements(messageBytes, fieldOffsets[fieldPosition]);

        final int headerElementSize = EngineMessageUtils.getUnsignedByte(messageBytes, fieldOffsets[fieldPosition]);
        // Rejects counts whose header plus entries cannot fit in the field, with the width taken
        // as at least 1. For example, 3 elements of width 2 need 4+6 = 10 bytes, so a 9-byte field
        // throws.
        if (retval < 0 || 4L + (long) retval * Math.max(1, headerElementSize) > fieldLengths[fieldPosition]) {
            throw new AssertionError("Invalid number of elements:"+retval);
        }

        return retval;
	}
	
	// Methods to fetch the raw data of a field
	
	protected byte[] getRaw(int fieldId, int fieldPosition) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return null;
	}
		
        // Copies the value bytes as stored, including any array header.
        byte[] retVal = new byte[fieldLengths[fieldPosition]];
		System.arraycopy(messageBytes, fieldOffsets[fieldPosition] , retVal, 0, retVal.length);
		
		return retVal;
	}
	
	protected void extractRaw(int fieldId, int fieldPosition, byte[] returnVal) {

		// Writes from index 0 of returnVal.
		extractRaw(fieldId, fieldPosition, returnVal, 0);
	}
	
	protected void extractRaw(int fieldId,int fieldPosition, byte[] returnVal, int offset) {
		
        if (!isAvailable(fieldId,fieldPosition)) {

            return;
		}
		
        // returnVal must have the field's full length free from offset; for a missing field it is
        // left unchanged.
        System.arraycopy(messageBytes,fieldOffsets[fieldPosition],returnVal,offset,fieldLengths[fieldPosition]);
	}
	
	protected void extractRaw(int fieldId,int fieldPosition, ByteArrayRegion result) {
		
        if (!isAvailable(fieldId, fieldPosition)) {

			return;
		}
		
        // Gives the region the held message array with the field's absolute offset and length.
        result.setRegion(messageBytes, fieldOffsets[fieldPosition], fieldLengths[fieldPosition]);
	}

	protected int getRawLength(int fieldId, int fieldPosition) {

        if (!isAvailable(fieldId,fieldPosition)) {

            return -1;
		}
		
        // For array fields this length includes the header and any length table.
        return fieldLengths[fieldPosition];
	}

	protected int getArrayElementSize(int fieldId,int fieldPosition, int arrayElementNo) {

		if (!isAvailable(fieldId, fieldPosition) || (fieldLengths[fieldPosition] == 0)) {
			
			throw new AssertionError(arrayElementNo);
		}


		int offset = fieldOffsets[fieldPosition];
   		final int numElements = EngineMessageUtils.getNumberOfElements(messageBytes, offset);
   		
   		// An index at or past the element count fails, with the index as the message. The result
   		// is the length-table entry, or -1 for a null element.
   		if(arrayElementNo >= numElements) {
   			
			throw new AssertionError(arrayElementNo);
   		}
   		final int headerElementSize = EngineMessageUtils.getUnsignedByte(messageBytes, offset);
   		offset += 4;
   		
		return EngineMessageUtils.getArrayElementAsInteger(messageBytes, offset, headerElementSize, arrayElementNo);
	}
	
	
	protected void extractArrayElementSize(int fieldId,int fieldPosition, int[] result) {

		if (!isAvailable(fieldId, fieldPosition) || (fieldLengths[fieldPosition] == 0)) {
			
			return;
		}

		int offset = fieldOffsets[fieldPosition];
   		final int numElements = EngineMessageUtils.getNumberOfElements(messageBytes, offset);
   		
   		final int headerElementSize = EngineMessageUtils.getUnsignedByte(messageBytes, offset);
   		offset += 4;

		// Copies every length-table entry into result, -1 for nulls; result must hold numElements
		// entries.
		for (int i = 0; i < numElements; i++) {
       		
       		final int elementSize = EngineMessageUtils.getArrayElementAsInteger(messageBytes, offset, headerElementSize, i);
       		result[i] = elementSize;
		}
	}
	
	public byte[] getMessageBytes() {
		// Returns the held array itself; the offset and length getters are needed to find this
		// message inside it.
		return messageBytes;
	}

	public int getMessageOffset() {
		return messageOffset;
	}
	
	public int getMessageLength() {
		return messageLength;
	}

	@Override
    public long getMemoryEstimate() {
	    // Computed on the first call and cached after that. The full length of the held array is
	    // counted, not just messageLength.
	    if (memoryEstimate == -1) {
            int computedSize = fixedOverhead;
	        if (messageBytes != null) {
	            computedSize += memoryEstimater.getByteArrayMemoryEstimate(messageBytes.length);
	        }
	        memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
	    }
        return memoryEstimate;
    }
}

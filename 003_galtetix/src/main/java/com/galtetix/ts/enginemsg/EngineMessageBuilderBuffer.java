/*
 * Accumulates the fields of one engine message and serializes them into a byte layout: a ten-byte
 * header holding header size, version, message id and request tag, then a field-id array, a
 * field-length array and the concatenated field data. Callers run init first, then make one put or
 * reserve call per field. Each call appends the value's bytes to dataBuffer and records its id and
 * length at index fieldCount. getLength, copyBytes or getBody then emit the message. Integers are
 * stored in the fewest bytes that hold them, and one byte width is chosen for all field lengths
 * from the largest field written.
 */
package com.galtetix.ts.enginemsg;

import static com.galtetix.ts.enginemsg.EngineMessageConstants.ARRAY_HEADER_SIZE;
import static com.galtetix.ts.enginemsg.EngineMessageConstants.DATA_HEADER_SIZE;
import static com.galtetix.ts.enginemsg.EngineMessageConstants.DATA_HEADER_SIZE_OFFSET;
import static com.galtetix.ts.enginemsg.EngineMessageConstants.DATA_HEADER_VERSION;
import static com.galtetix.ts.enginemsg.EngineMessageConstants.DATA_HEADER_VERSION_OFFSET;
import static com.galtetix.ts.enginemsg.EngineMessageConstants.DATA_MESSAGE_ID_OFFSET;
import static com.galtetix.ts.enginemsg.EngineMessageConstants.DATA_MESSAGE_TAG_OFFSET;

import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Arrays grow but never shrink, so a later init reuses the storage already allocated and only
 * resets the counters.
 */
public final class EngineMessageBuilderBuffer {
    /**
     * fieldIds and fieldLength are parallel: entry i holds the id and byte length of the i-th
     * field written, and only indexes below fieldCount are meaningful.
     */
    private int[] fieldIds = new int[100];
    private int[] fieldLength = new int[fieldIds.length];
    /**
     * Indexed directly by field id, so ids are expected in 0..255, the same range that fits the
     * single byte copyBytes writes per id.
     */
    private boolean[] fieldUsed = new boolean[256];

    private static final int BUFFER_INITIAL_SIZE = 65536;

    /**
     * Growth step for dataBuffer; a single field larger than the step makes the buffer grow
     * straight to the size needed.
     */
    private static final int BUFFER_SIZE_INCREMENT = 32768;
    private byte[] dataBuffer = new byte[BUFFER_INITIAL_SIZE];

    private int requestTag;
    private int fieldCount;
    private int numNullFields = 0;
    /**
     * Bytes of dataBuffer in use; field i starts at the sum of fieldLength[0..i-1], since fields
     * are stored back to back with no gaps.
     */
    private int dataBufferSize;
    private EngineMessageId messageId;
    /**
     * Largest field length seen so far; it drives getLengthSize and so the width of every entry in
     * the serialized length array.
     */
    private int maxFieldLength;

    /**
     * Set to true only through the assert in init, so it stays false unless the JVM runs with
     * assertions enabled.
     */
    private boolean assertsEnabled = false;
    
    protected void init(EngineMessageId messageId, int requestTag) {
        // The assignment runs only when assertions are on; once true it stays true for this
        // instance.
        assert assertsEnabled = true; // Intentional assignment
        this.messageId = messageId;
        this.requestTag = requestTag;

        // Reset fully if assertions are on, else minimal initialization
        if (assertsEnabled) {
            // fieldUsed is only read when assertions are on, so clearing it can be skipped
            // otherwise without changing behaviour.
            Arrays.fill(fieldUsed, false);  
        }
        fieldCount = 0;
        numNullFields = 0;
        dataBufferSize = 0;
        // Starting at 8 means optimized ints, longs and single bytes (at most 8 bytes) never need
        // to raise maxFieldLength, and lengths are written one byte wide until a larger field
        // appears.
        maxFieldLength = 8;
    }
    
    /**
     * Grows the id and length arrays to exactly newFieldCount, so beyond 100 fields they grow one
     * slot per call; existing entries are copied over.
     */
    private void ensureCapacity(int newFieldCount, int minBufferSizeNeeded) {
        if (fieldIds.length < newFieldCount) {
            int[] oldFieldIds = fieldIds;
            int oldFieldIdsLength = fieldIds.length;
            fieldIds = new int[newFieldCount];
            System.arraycopy(oldFieldIds, 0, fieldIds, 0, oldFieldIdsLength);
        }
        if (fieldLength.length < newFieldCount) {
            int[] oldFieldLength = fieldLength;
            int oldFieldLengthLength = fieldLength.length;
            fieldLength = new int[newFieldCount];
            System.arraycopy(oldFieldLength, 0, fieldLength, 0, oldFieldLengthLength);
        }
        if (dataBuffer.length < minBufferSizeNeeded) {
            byte[] oldDataBuffer = dataBuffer;
            int oldBufferSize = dataBuffer.length;
            // Example: a 65536-byte buffer needing 70000 grows to 98304, while needing 100000
            // grows straight to 100000; the old contents are copied, so bytes already written keep
            // their offsets.
            int newBufferSize = oldBufferSize + BUFFER_SIZE_INCREMENT;
            if (newBufferSize < minBufferSizeNeeded) {
                newBufferSize = minBufferSizeNeeded;
            }
            dataBuffer = new byte[newBufferSize];
            System.arraycopy(oldDataBuffer, 0, dataBuffer, 0, oldBufferSize);
        }
    }

    /**
     * Sums the ten-byte header, the id-array header (4) plus one byte per id, the length-array
     * header (4) plus lengthSize bytes per field, and the data. Example: two fields of 4 and 300
     * bytes give 10 + 4 + 2 + 4 + 2*2 + 304 = 328. With no fields only the header is counted,
     * matching copyBytes.
     */
    protected int getLength() {
        return fieldCount == 0 ? DATA_HEADER_SIZE : 
            DATA_HEADER_SIZE + 4 + fieldCount + 4 + fieldCount * getLengthSize() + dataBufferSize;
    }
    
    /**
     * Example: a largest field of 100 bytes gives 1, 300 gives 2, and 40000 gives 4.
     */
    private int getLengthSize() {
        return maxFieldLength > Short.MAX_VALUE ? 4 : maxFieldLength > Byte.MAX_VALUE ? 2 : 1;
    }
    
    /**
     * The caller must supply byteArray with at least getLength() bytes from offset; multi-byte
     * values are written big-endian.
     */
    protected void copyBytes(byte[] byteArray, int offset) {
        int id = messageId.getId();
        
        // header size and version
        byteArray[offset + DATA_HEADER_SIZE_OFFSET] = DATA_HEADER_SIZE;
        byteArray[offset + DATA_HEADER_VERSION_OFFSET] = DATA_HEADER_VERSION;
        
        // request tag
        byteArray[offset + DATA_MESSAGE_TAG_OFFSET] = (byte) (requestTag >> 24);
        byteArray[offset + DATA_MESSAGE_TAG_OFFSET + 1] = (byte) (requestTag >> 16);
        byteArray[offset + DATA_MESSAGE_TAG_OFFSET + 2] = (byte) (requestTag >> 8);
        byteArray[offset + DATA_MESSAGE_TAG_OFFSET + 3] = (byte) requestTag;

        // message id
        byteArray[offset + DATA_MESSAGE_ID_OFFSET] = (byte) (id >> 24);
        byteArray[offset + DATA_MESSAGE_ID_OFFSET + 1] = (byte) (id >> 16);
        byteArray[offset + DATA_MESSAGE_ID_OFFSET + 2] = (byte) (id >> 8);
        byteArray[offset + DATA_MESSAGE_ID_OFFSET + 3] = (byte) id;

        // A message with no fields ends after the header, matching the length getLength reports.
        if (fieldCount == 0) {
            return;
        }
        
        offset += DATA_HEADER_SIZE;
        
        // field id array header: element width 1, then a 3 byte count
        byteArray[offset] = 1;
        byteArray[offset + 1] = (byte) (fieldCount >> 16);
        byteArray[offset + 2] = (byte) (fieldCount >> 8);
        byteArray[offset + 3] = (byte) fieldCount;

        offset += 4;
        
        // field ids, one byte each
        for (int i = 0; i < fieldCount; i++) {
            // Only the low eight bits of each id are written.
            byteArray[offset + i] = (byte) fieldIds[i];
        }
        
        offset += fieldCount;
        int lengthSize = getLengthSize();
        
        // byte width of the field lengths
        byteArray[offset] = (byte) lengthSize;
        // The length array repeats the field count in its header; only its first byte differs,
        // giving the element width.
        byteArray[offset + 1] = (byte) (fieldCount >> 16);
        byteArray[offset + 2] = (byte) (fieldCount >> 8);
        byteArray[offset + 3] = (byte) fieldCount;
        
        offset += 4;
        
        // Each length is written big-endian in lengthSize bytes; for example 300 with width 2
        // becomes 0x01 0x2C.
        for (int i = 0; i < fieldCount; i++) {
            int length = fieldLength[i];
            if (lengthSize > 2) {
                byteArray[offset++] = (byte) (length >> 24);
                byteArray[offset++] = (byte) (length >> 16);
            }
            if (lengthSize > 1) {
                byteArray[offset++] = (byte) (length >> 8);
            }
            byteArray[offset++] = (byte) length;
        }

        // The data block follows directly after the length array, and its field order matches the
        // id and length arrays.
        System.arraycopy(dataBuffer, 0, byteArray, offset, dataBufferSize);
    }

    protected int getRequestTag() {
        return requestTag;
    }

    protected EngineMessageId getMessageId() {
        return messageId;
    }

    /**
     * Allocates exactly getLength() bytes, so the result holds no trailing padding.
     */
    protected byte[] getBody() {
        byte[] bytes = new byte[getLength()];
        copyBytes(bytes, 0);
        return bytes;
    }

    /**
     * With assertions on, a second write of the same id throws and a first write marks it used;
     * with assertions off it does nothing.
     */
    private void ensureNotInUse(int fieldId) {
        // Validate the field is not used - assertions only
        if (assertsEnabled) {
            if (fieldUsed[fieldId]) {
                throw new AssertionError(fieldId); 
            }
            fieldUsed[fieldId] = true;
        }
    }
    
    // Test a field is present - assertions only
    protected void ensureMandatoryFieldPresent(int fieldId) {
        // Depends on the fieldUsed marks made by ensureNotInUse, so it is meaningful only after
        // the put calls for the message and only with assertions enabled.
        if (assertsEnabled && !fieldUsed[fieldId]) {
            throw new AssertionError(fieldId); 
        }
    }
    
    protected void putInt(int fieldId, int value) {
        ensureNotInUse(fieldId);
        // Room for a full four bytes is reserved, although writeOptimizedInt may write fewer; only
        // the bytes actually written are added to dataBufferSize.
        ensureCapacity(fieldCount + 1, dataBufferSize + 4);
        int intSize = writeOptimizedInt(dataBufferSize, value);
        fieldIds[fieldCount] = fieldId; 
        fieldLength[fieldCount] = intSize; 
        ++fieldCount;
        dataBufferSize += intSize;
    }
    
    /**
     * Picks the narrowest signed width that holds the value: 100 takes 1 byte, 300 or -129 takes
     * 2, and 70000 takes 4. The returned count becomes the field length.
     */
    private int writeOptimizedInt(int offset, int value) {
        if ((Byte.MIN_VALUE <= value) & (value <= Byte.MAX_VALUE)) {
            writeByte(offset, value);
            return 1;
        }
        if ((Short.MIN_VALUE <= value) & (value <= Short.MAX_VALUE)) {
            writeShort(offset, value);
            return 2;
        }
        writeInt(offset, value);
        return 4;
    }

    /**
     * Values within int range go through writeOptimizedInt, so 5L is stored as one byte; only
     * longs outside that range use all 8.
     */
    private int writeOptimizedLong(int offset, long value) {
        if ((Integer.MIN_VALUE <= value) & (value <= Integer.MAX_VALUE)) {
            return writeOptimizedInt(offset, (int) value);
        }
        writeLong(offset, value);
        return 8;
    }
    
    private void writeByte(int offset, int value) {
        dataBuffer[offset] = (byte) value;
    }

    private void writeShort(int offset, int value) {
        dataBuffer[offset] = (byte) (value >> 8);
        dataBuffer[offset + 1] = (byte) value;
    }

    private void writeInt(int offset, int value) {
        dataBuffer[offset] = (byte) (value >> 24);
        dataBuffer[offset + 1] = (byte) (value >> 16);
        dataBuffer[offset + 2] = (byte) (value >> 8);
        dataBuffer[offset + 3] = (byte) value;
    }

    private void writeLong(int offset, long value) {
        dataBuffer[offset] = (byte) (value >> 56);
        dataBuffer[offset + 1] = (byte) (value >> 48);
        dataBuffer[offset + 2] = (byte) (value >> 40);
        dataBuffer[offset + 3] = (byte) (value >> 32);
        dataBuffer[offset + 4] = (byte) (value >> 24);
        dataBuffer[offset + 5] = (byte) (value >> 16);
        dataBuffer[offset + 6] = (byte) (value >> 8);
        dataBuffer[offset + 7] = (byte) value;
    }

    /**
     * Records the field and hands the caller a region of dataBuffer to fill in afterwards. The
     * region points at the current array, and a later call that grows the buffer replaces
     * dataBuffer, so the region should be filled before further fields are added.
     */
    protected void reserve(int fieldId, int length, ByteArrayRegion byteArrayRegion) {
        ensureNotInUse(fieldId);
        if (maxFieldLength < length) {
            maxFieldLength = length;
        }
        ensureCapacity(fieldCount + 1, dataBufferSize + length);
        fieldIds[fieldCount] = fieldId; 
        fieldLength[fieldCount] = length;
        byteArrayRegion.setRegion(dataBuffer, dataBufferSize, length);
        ++fieldCount;
        dataBufferSize += length;
    }

    /**
     * The encoded string is stored as raw bytes with no array header.
     */
    protected void putString(int fieldId, String value, EncodingScheme encodingScheme) {
        byte[] result = encodingScheme.stringToByteArray(value);
        putRaw(fieldId, result);
    }
    
    protected void putStringArray(int fieldId, String[] value, EncodingScheme encodingScheme) {
        putStringArray(fieldId, value, 0, value.length, encodingScheme);
    }
    
    /**
     * Layout: an array header with element width 4 and the element count, then one 4-byte length
     * per element (-1 for a null element), then the encoded elements back to back. The field
     * length covers all three parts.
     */
    protected void putStringArray(int fieldId, String[] value, int offset, int length, EncodingScheme encodingScheme) {
        ensureNotInUse(fieldId);
        // A null array adds no field entry at all; only the null counter changes, so the id is
        // absent from the serialized message.
        if (value == null) {
            putNull(fieldId);
        } else if (value.length == 0) {
            putZeroLengthArray(fieldId);
        } else {
            // Example: 3 elements need a 4 + 3*4 = 16-byte prefix before any string bytes.
            int headerLength = ARRAY_HEADER_SIZE + length * 4;
            ensureCapacity(fieldCount + 1, dataBufferSize + headerLength);
            EngineMessageUtils.addArrayHeader(dataBuffer, dataBufferSize, 4, length);
            
            int fieldLength = headerLength;
            // dataBufferSize stays fixed during the loop, so slots and element bytes are addressed
            // relative to the field start until the whole field is committed at the end.
            for (int i = 0; i < length; i++) {
                String element = value[offset + i];
                if (element == null) {
                    writeInt(dataBufferSize + ARRAY_HEADER_SIZE + i * 4, -1);
                } else {
                    byte[] bytes = encodingScheme.stringToByteArray(element);
                    int bytesLength = bytes.length;
                    // Capacity is checked per element because each encoded length is known only
                    // after encoding.
                    ensureCapacity(fieldCount + 1, dataBufferSize + fieldLength + bytesLength);
                    writeInt(dataBufferSize + ARRAY_HEADER_SIZE + i * 4, bytesLength);
                    System.arraycopy(bytes, 0, dataBuffer, dataBufferSize + fieldLength, bytesLength);
                    fieldLength += bytesLength;
                }
            }
            if (maxFieldLength < fieldLength) {
                maxFieldLength = fieldLength;
            }
            this.fieldIds[fieldCount] = fieldId; 
            this.fieldLength[fieldCount] = fieldLength;
            ++fieldCount;
            dataBufferSize += fieldLength;
        }
    }

    /**
     * Nulls are not recorded in fieldIds, so they take no space in any of the serialized arrays.
     */
    private void putNull(int fieldId) {
        numNullFields++;
    }

    protected void putBinary(int fieldId, byte[] value) {
        putRaw(fieldId, value);
    }

    protected void putBinary(int fieldId, byte[] value, int offset, int length) {
        putRaw(fieldId, value, offset, length);
    }

    /**
     * One byte never exceeds the initial maxFieldLength of 8, so that value is left alone.
     */
    protected void putByte(int fieldId, byte value) {
        ensureNotInUse(fieldId);
        ensureCapacity(fieldCount + 1, dataBufferSize + 1);
        fieldIds[fieldCount] = fieldId; 
        fieldLength[fieldCount] = 1; 
        dataBuffer[dataBufferSize] = value;
        ++fieldCount;
        ++dataBufferSize;
    }

    protected void putBinaryArray(int fieldId, byte[][] value) {
        putBinaryArray(fieldId, value, 0, value.length);
    }
    
    /**
     * Same layout as putStringArray, but the byte arrays are copied as they are, with no encoding
     * step.
     */
    protected void putBinaryArray(int fieldId, byte[][] value, int offset, int length) {
        ensureNotInUse(fieldId);
        if (value == null) {
            putNull(fieldId);
        } else if (value.length == 0) {
            putZeroLengthArray(fieldId);
        } else {
            int headerLength = ARRAY_HEADER_SIZE + length * 4;
            ensureCapacity(fieldCount + 1, dataBufferSize + headerLength);
            EngineMessageUtils.addArrayHeader(dataBuffer, dataBufferSize, 4, length);
            int fieldLength = headerLength;
            for (int i = 0; i < length; i++) {
                byte[] bytes = value[offset + i];
                if (bytes == null) {
                    writeInt(dataBufferSize + ARRAY_HEADER_SIZE + i * 4, -1);
                } else {
                    int bytesLength = bytes.length;
                    ensureCapacity(fieldCount + 1, dataBufferSize + fieldLength + bytesLength);
                    writeInt(dataBufferSize + ARRAY_HEADER_SIZE + i * 4, bytesLength);
                    System.arraycopy(bytes, 0, dataBuffer, dataBufferSize + fieldLength, bytesLength);
                    fieldLength += bytesLength;
                }
            }
            if (maxFieldLength < fieldLength) {
                maxFieldLength = fieldLength;
            }
            this.fieldIds[fieldCount] = fieldId; 
            this.fieldLength[fieldCount] = fieldLength;
            ++fieldCount;
            dataBufferSize += fieldLength;
        }  
    }

    /**
     * A zero-length entry adds an id with length 0 and no data bytes; dataBufferSize does not
     * change.
     */
    private void putZeroLengthArray(int fieldId) {
        ensureCapacity(fieldCount + 1, dataBufferSize);
        fieldIds[fieldCount] = fieldId;
        fieldLength[fieldCount] = 0;
        ++fieldCount;
    }

    protected void putByteArray(int fieldId, byte[] value) {
        putByteArray(fieldId, value, 0, value.length);
    }

    /**
     * Stored as an array header with element width 1 followed by the bytes; for example 5 bytes
     * give a field length of 9. The field length assumes the header takes ARRAY_HEADER_SIZE bytes.
     */
    protected void putByteArray(int fieldId, byte[] value, int offset, int length) {
        ensureNotInUse(fieldId);
        if (value == null) {
            putNull(fieldId);
        } else if (value.length == 0) {
            putZeroLengthArray(fieldId);
        } else {
            int fieldLength = ARRAY_HEADER_SIZE + length;
            if (maxFieldLength < fieldLength) {
                maxFieldLength = fieldLength;
            }
            ensureCapacity(fieldCount + 1, dataBufferSize + fieldLength);
            this.fieldIds[fieldCount] = fieldId; 
            this.fieldLength[fieldCount] = fieldLength;
            // dataBufferSize advances by the header size returned here and then by the payload, so
            // together they give the fieldLength recorded above.
            dataBufferSize += EngineMessageUtils.addArrayHeader(dataBuffer, dataBufferSize, 1, length);
            System.arraycopy(value, offset, dataBuffer, dataBufferSize, length);
            dataBufferSize += length;
            ++fieldCount;
        }
    }

    /**
     * Uses the least number of bytes.
     */
    protected void putLong(int fieldId, long value) {
        // Reserves 8 bytes but advances only by the width writeOptimizedLong actually uses.
        ensureNotInUse(fieldId);
        ensureCapacity(fieldCount + 1, dataBufferSize + 8);
        int intSize = writeOptimizedLong(dataBufferSize, value);
        fieldIds[fieldCount] = fieldId; 
        fieldLength[fieldCount] = intSize; 
        ++fieldCount;
        dataBufferSize += intSize;
    }
    
    protected void putLongArray(int fieldId, long[] value) {
        putLongArray(fieldId, value, 0, value.length);
    }
    
    protected void putLongArray(int fieldId, long[] value, int offset, int length) {  
        ensureNotInUse(fieldId);
        if (value == null) {
            putNull(fieldId);
        } else if (value.length == 0) {
            putZeroLengthArray(fieldId);
        } else {
            // OR-ing the non-negative values and AND-ing the negative ones gives values that need
            // at least the width of the widest element. For example, with {5, 100, -3}, pLongest =
            // 101 and nLongest = -3, so one byte per element is enough.
            long pLongest = 0;
            long nLongest = -1;
            for (int i = 0; i < length; i++) {
                long v = value[offset + i];
                if (v < 0) {
                    nLongest &= v;
                } else {
                    pLongest |= v;
                }
            }
            int intSize;
            // The same width is used for every element, so one large value widens the whole array;
            // for example {1, 200} gives 2 bytes each.
            if ((Byte.MIN_VALUE <= nLongest) & (pLongest <= Byte.MAX_VALUE)) {
                intSize = 1;
            } else if ((Short.MIN_VALUE <= nLongest) & (pLongest <= Short.MAX_VALUE)) {
                intSize = 2;
            } else if ((Integer.MIN_VALUE <= nLongest) & (pLongest <= Integer.MAX_VALUE)) {
                intSize = 4;
            } else {
                intSize = 8;
            }
            
            // Unlike the string and binary arrays, elements carry no per-element lengths, because
            // the single width in the header describes them all.
            int fieldLength = ARRAY_HEADER_SIZE + length * intSize;
            ensureCapacity(fieldCount + 1, dataBufferSize + fieldLength);
            dataBufferSize += EngineMessageUtils.addArrayHeader(dataBuffer, dataBufferSize, intSize, length);
            switch (intSize) {
            case 1:
                for (int i = 0; i < length; i++) {
                    writeByte(dataBufferSize, (byte)value[offset + i]);
                    ++dataBufferSize;
                }
                break;
            case 2:
                for (int i = 0; i < length; i++) {
                    writeShort(dataBufferSize, (short)value[offset + i]);
                    dataBufferSize += 2;
                }
                break;
            case 4:
                for (int i = 0; i < length; i++) {
                    writeInt(dataBufferSize, (int)value[offset + i]);
                    dataBufferSize += 4;
                }
                break;
            case 8:
                for (int i = 0; i < length; i++) {
                    writeLong(dataBufferSize, value[offset + i]);
                    dataBufferSize += 8;
                }
                break;
            default: 
                throw new AssertionError(intSize);
            }
            // Updated after writing, which is still before anything reads the length width.
            if (maxFieldLength < fieldLength) {
                maxFieldLength = fieldLength;
            }
            this.fieldIds[fieldCount] = fieldId; 
            this.fieldLength[fieldCount] = fieldLength;
            ++fieldCount;
        }
    }

    protected void putIntArray(int fieldId, int[] value) {
        putIntArray(fieldId, value, 0, value.length);
    }
    
    /**
     * Same width selection and layout as putLongArray, without the 8-byte case, since every int
     * fits in 4 bytes.
     */
    protected void putIntArray(int fieldId, int[] value, int offset, int length) {
        ensureNotInUse(fieldId);
        if (value == null) {
            putNull(fieldId);
        } else if (value.length == 0) {
            putZeroLengthArray(fieldId);
        } else {
            // Scans only the selected range, so values outside offset..offset+length do not affect
            // the width.
            int pLongest = 0;
            int nLongest = -1;
            for (int i = 0; i < length; i++) {
                int v = value[offset + i];
                if (v < 0) {
                    nLongest &= v;
                } else {
                    pLongest |= v;
                }
            }
            int intSize;
            if ((Byte.MIN_VALUE <= nLongest) & (pLongest <= Byte.MAX_VALUE)) {
                intSize = 1;
            } else if ((Short.MIN_VALUE <= nLongest) & (pLongest <= Short.MAX_VALUE)) {
                intSize = 2;
            } else {
                intSize = 4;
            }
            
            int fieldLength = ARRAY_HEADER_SIZE + length * intSize;
            ensureCapacity(fieldCount + 1, dataBufferSize + fieldLength);
            dataBufferSize += EngineMessageUtils.addArrayHeader(dataBuffer, dataBufferSize, intSize, length);
            switch (intSize) {
            case 1:
                for (int i = 0; i < length; i++) {
                    writeByte(dataBufferSize, (byte)value[offset + i]);
                    ++dataBufferSize;
                }
                break;
            case 2:
                for (int i = 0; i < length; i++) {
                    writeShort(dataBufferSize, (short)value[offset + i]);
                    dataBufferSize += 2;
                }
                break;
            case 4:
                for (int i = 0; i < length; i++) {
                    writeInt(dataBufferSize, value[offset + i]);
                    dataBufferSize += 4;
                }
                break;
            default: 
                throw new AssertionError(intSize);
            }
            if (maxFieldLength < fieldLength) {
                maxFieldLength = fieldLength;
            }
            this.fieldIds[fieldCount] = fieldId; 
            this.fieldLength[fieldCount] = fieldLength;
            ++fieldCount;
        }
    }

    protected void putTimestamp(int fieldId, Timestamp value, java.util.Calendar calendar) {
        byte[] bytes = DatetimeDataNetworkConverter.pack(calendar, value);
        putBinary(fieldId, bytes);
    }

    protected void putTimestampArray(int fieldId, Timestamp[] value, java.util.Calendar calendar) {
        putTimestampArray(fieldId, value, 0, value.length, calendar);
    }
    
    /**
     * Layout: an array header with element width 1, then one length byte of 10 per element, then
     * each 10-byte packed timestamp. Example: 3 timestamps take 4 + 3 + 30 = 37 bytes.
     */
    protected void putTimestampArray(int fieldId, Timestamp[] value, int offset, int length, java.util.Calendar calendar) {
        ensureNotInUse(fieldId);
        if (value == null) {
            putNull(fieldId);
        } else if (value.length == 0) {
            putZeroLengthArray(fieldId);
        } else {
            int headerLength = ARRAY_HEADER_SIZE + length;
            int fieldLength = headerLength + length * 10;
            ensureCapacity(fieldCount + 1, dataBufferSize + fieldLength);
            dataBufferSize += EngineMessageUtils.addArrayHeader(dataBuffer, dataBufferSize, 1, length);
            // Every length slot is the constant 10, which the assert below expects the packer to
            // produce.
            Arrays.fill(dataBuffer, dataBufferSize, dataBufferSize + length, (byte) 10);
            dataBufferSize += length;
            for (int i = 0; i < length; i++) {
                byte[] bytes = DatetimeDataNetworkConverter.pack(calendar, value[offset + i]);
                assert bytes.length == 10;
                System.arraycopy(bytes, 0, dataBuffer, dataBufferSize, 10);
                dataBufferSize += 10;
            }
            if (maxFieldLength < fieldLength) {
                maxFieldLength = fieldLength;
            }
            this.fieldIds[fieldCount] = fieldId; 
            this.fieldLength[fieldCount] = fieldLength;
            ++fieldCount;
        }
    }
    
    /**
     * Copies the region's bytes unchanged with no header; a region reporting null adds no field.
     */
    protected void putRaw(int fieldId, ByteArrayRegion byteArrayRegion) {
        ensureNotInUse(fieldId);
        if (byteArrayRegion.isNull()) {
            putNull(fieldId);
        } else {
            // The length comes from the region itself, so the region's offset and length choose
            // which bytes are copied.
            int length = byteArrayRegion.getLength();
            if (maxFieldLength < length) {
                maxFieldLength = length;
            }
            ensureCapacity(fieldCount + 1, dataBufferSize + length);
            fieldIds[fieldCount] = fieldId; 
            fieldLength[fieldCount] = length;
            System.arraycopy(byteArrayRegion.getBytes(), byteArrayRegion.getOffset(), dataBuffer, dataBufferSize, length);
            ++fieldCount;
            dataBufferSize += length;
        } 
    }
    
    /**
     * A null array is treated as a null field; otherwise exactly length bytes starting at offset
     * are copied, with no header.
     */
    protected void putRaw(int fieldId, byte[] bytes, int offset, int length) {
        ensureNotInUse(fieldId);
        if (bytes == null) {
            putNull(fieldId);
        } else {
            if (maxFieldLength < length) {
                maxFieldLength = length;
            }
            ensureCapacity(fieldCount + 1, dataBufferSize + length);
            fieldIds[fieldCount] = fieldId; 
            fieldLength[fieldCount] = length;
            System.arraycopy(bytes, offset, dataBuffer, dataBufferSize, length);
            ++fieldCount;
            dataBufferSize += length;
        } 
    }

    /**
     * Copies the whole array.
     */
    protected void putRaw(int fieldId, byte[] bytes) {
        putRaw(fieldId, bytes, 0, bytes.length);
    }

    /**
     * Walks the fields in write order, and the offset of each is the running sum of the earlier
     * lengths, because the data is contiguous in dataBuffer.
     */
    protected void contentToXml(StringBuilder text, EngineMessageBuilderBase messageBuilder) {
        int offset = 0;
        for (int i = 0; i < fieldCount; i++) {
            messageBuilder.fieldToXml(text, dataBuffer, offset, fieldLength[i], fieldIds[i]);
            offset += fieldLength[i];
        }
    }
}

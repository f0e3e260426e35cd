package com.galtetix.ts.data.operation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.OptimizedStringReaderWriter;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.decfloat.BitString;
import com.galtetix.ts.util.decfloat.DecfloatConstants;
import com.galtetix.ts.util.decfloat.DecfloatDecoder;
import com.galtetix.ts.util.decfloat.DecfloatEncoder;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * The base class for operations. This is the class which holds the data and is also responsible of writing and reading from IO buffers.
 * 
 */
public abstract class Operation implements MemoryEstimatable {

	// A shared memory estimator
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

	// The overall size in memory of this object without taking into account the actual data...
	private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();

	// The size in memory of all fixed fields that make up the actual data...
	private static final int actualDataFixedEstimate = 12 + memoryEstimater.getObjectReferenceSize();

	// The overall fixed size of all fixed fields including all super classes...
	private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

	// The first field offset...
	public final static int FIRST_FIELD_OFFSET = 0;

	public static int OPDATA_INITSIZE;
	private static int OPDATA_INCREMENT;
	static {
		// calculate the initial size based on the available memory
		int configuredSize = TsProperties.getSourceOperationArraySizeInByte();

		long jvmMaxMemory = Runtime.getRuntime().maxMemory();
		// Heaps of at most 768 MiB start with an eighth of the configured size and grow by a
		// quarter of it. For 64000 configured bytes that is 8000 and 16000, against 32000 and
		// 64000 on a larger heap.
		if (jvmMaxMemory <= (768 * 1024 * 1024L)) {
			OPDATA_INITSIZE = configuredSize / 8;
			OPDATA_INCREMENT = (2 * OPDATA_INITSIZE);
		} else {
			OPDATA_INITSIZE = (configuredSize / 2);
			OPDATA_INCREMENT = configuredSize;
		}
	}

	protected Operation(int fieldCount) {
		// The NUM_CLASS_FIELDS slots come first, so subclass field indexes follow them in the same
		// header.
		this.fieldCount = NUM_CLASS_FIELDS + fieldCount;
		initOpData();
		// initialize all the field offsets..
		for (int i = 0; i < this.fieldCount; ++i) {
			// Every field starts as NULL, and position slots stay 0 until a value is written.
			putFieldSize(i, ImageIndicator.NULL.intValue());
		}
	}

	/**
	 * Restore an Operation from a stream.
	 * 
	 * @param spaceOptimizer
	 *            An OptimizedStringReaderWriter instance
	 * @param inBuf
	 *            Buffer to read from
	 */
	protected Operation(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf) {
		readObject(spaceOptimizer, inBuf);
	}

	/**
	 * Restore an Operation from a trace stream.
	 * 
	 * @param inBuf
	 *            Buffer to read from
	 */
	protected Operation(ByteArrayDecoderBE inBuf) {
		readTrace(inBuf);
	}

	private void initOpData() {
		if (opData == null) {
			// The header holds one 8-byte slot per field, a 4-byte position then a 4-byte size,
			// and values are appended after it. With 3 fields the header takes 24 bytes and the
			// first value starts at offset 24.
			opDataLength = fieldCount * Long.SIZE / Byte.SIZE;
			opData = new byte[opDataLength + OPDATA_INITSIZE];
		}
	}

	/**
	 * Return an 'operation' character code uniquely describing the type of operation that this implementation is.
	 * 
	 * @return char code describing the operation
	 */
	public abstract char getOperationType();

	// ////////////////////////////////////////////////////////////////////////////////////
	// Operation Super Class Method Overrides
	// ////////////////////////////////////////////////////////////////////////////////////

	public String toString() {
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(" operation: [");
		strBuffer.append(getOperationType());
		strBuffer.append("]");
		return strBuffer.toString();
	}

	protected final String objectToString(Object value) {
		// Byte arrays print as lowercase hex, two digits per byte, so {0x0A, 0xFF} gives "0aff". A
		// null value throws NullPointerException.
		if (value instanceof byte[]) {
			StringBuilder strBuffer = new StringBuilder();
			for (int i = 0; i < ((byte[]) value).length; i++) {
				int theByte = ((byte[]) value)[i] & 0xff;
				if (theByte < 16) {
					strBuffer.append("0").append(Integer.toHexString(theByte));
				} else {
					strBuffer.append(Integer.toHexString(theByte));
				}
			}
			return strBuffer.toString();
		} else {
			return value.toString();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Memory Estimate
	protected int memoryEstimate = -1;

	/*
	 * @see com.galtetix.ts.engine.MemoryEstimatable#getMemoryEstimate()
	 */
	public long getMemoryEstimate() {
		// -1 marks the estimate as stale; it is recomputed from the current opData length on the
		// next call.
		if (memoryEstimate == -1) {
			// first add fixed overhead
			int computedSize = fixedOverhead;
			// second add op data allocations
			if (opData != null) {
				computedSize += memoryEstimater.getByteArrayMemoryEstimate(opData.length);
			}
			// finally round up the memory estimate
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;
	}

	public static int getTypicalMemoryEstimate() {
		return fixedOverhead + 14 + 160;
	}

	private static final char[] NIBBLE_CHAR = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String bytesToString(byte[] bytes) {
		int length = bytes.length;
		// Two characters per byte in uppercase, so {0x0A, 0xFF} gives "0AFF".
		char[] charBuffer = new char[length << 1];

		for (int i = 0; i < length; i++) {
			// to get the bytes without the sign extension
			int byteVal = bytes[i] & 0xFF;
			int highNibble = byteVal >> 4;
			charBuffer[i << 1] = NIBBLE_CHAR[highNibble];
			int lowNibble = byteVal & 0x0F;
			charBuffer[(i << 1) + 1] = NIBBLE_CHAR[lowNibble];
		}

		return new String(charBuffer);
	}

	public void setMemoryEstimate(int memory) {
		// A value set here stays until the buffer next grows or invalidateMemoryEstimate is
		// called.
		memoryEstimate = memory;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Serialization
	private void readObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf) {
		// Must read in the same order writeObject writes: type char, data length, data bytes,
		// field count.
		int operationType = inBuf.getChar();
		// The assert runs only when assertions are enabled; otherwise a mismatched type is read
		// without complaint.
		assert operationType == getOperationType();
		// The restored buffer has no spare room, so the first put after restoring grows it by at
		// least OPDATA_INCREMENT.
		opDataLength = inBuf.getInt();
		// allocate only the space actually used by the stored data
		opData = new byte[opDataLength];
		inBuf.get(opData, 0, opDataLength);
		fieldCount = inBuf.getInt();
	}

	public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf) {
		// This layout must stay in step with readObject.
		outBuf.putChar(getOperationType());
		outBuf.putInt(opDataLength);
		outBuf.put(opData, 0, opDataLength);
		outBuf.putInt(fieldCount);
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Trace Resurrection
	public void traceObject(ByteArrayDecoderBE outBuf) {
		// Same layout as writeObject; readTrace reads it back.
		outBuf.putChar(getOperationType());
		outBuf.putInt(opDataLength);
		outBuf.put(opData, 0, opDataLength);
		outBuf.putInt(fieldCount);
	}

	private void readTrace(ByteArrayDecoderBE inBuf) {
		int operationType = inBuf.getChar();
		assert operationType == getOperationType();
		opDataLength = inBuf.getInt();
		// allocate only the space actually used by the stored data
		opData = new byte[opDataLength];
		inBuf.get(opData, 0, opDataLength);
		fieldCount = inBuf.getInt();
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// Protected Data Accessor Methods
	// ////////////////////////////////////////////////////////////////////////////////////

	// ////////////////////////////////////////////////////////////////////////////////
	// Operation Data Methods
	protected byte[] opData;
	protected int opDataLength;
	protected int fieldCount;

	public static final int FIELD_CURRENT_POSITION;
	static {
		int fieldOffset = FIRST_FIELD_OFFSET;
		FIELD_CURRENT_POSITION = fieldOffset++;
		// NUM_CLASS_FIELDS counts the slots this class reserves, here only FIELD_CURRENT_POSITION,
		// which gives 1. Another class field needs another fieldOffset++ before this line.
		NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
	}
	public static final int NUM_CLASS_FIELDS;

	/**
	 * Counts every byte after the header, including bytes left behind by fields that were
	 * rewritten.
	 */
	public int getDataBytesCount() {
		return opDataLength - (fieldCount * 8);
	}

	private void putFieldPosition(int fieldIndex, int pos) {
		OperationData.putInt(opData, fieldIndex * 8, pos);
	}

	private int takeFieldPosition(int fieldIndex) {
		return OperationData.getInt(opData, fieldIndex * 8);
	}

	private void putFieldSize(int fieldIndex, int sizeInBytes) {
		OperationData.putInt(opData, fieldIndex * 8 + 4, sizeInBytes);
	}

	private int takeFieldSize(int fieldIndex) {
		return OperationData.getInt(opData, fieldIndex * 8 + 4);
	}

	/**
	 * Reserves space for a value at opDataLength, records its position and size, and returns where
	 * the caller must write. Special indicators only set the size slot and return 0, leaving the
	 * position slot untouched. Rewriting a field appends a new copy; the earlier bytes stay in
	 * opData and still count in opDataLength.
	 */
	private int putFieldInfo(int fieldIndex, int sizeInBytes) {
		resizeDataArrayAndInvalidateMemoryEstimate(sizeInBytes);
		putFieldSize(fieldIndex, sizeInBytes);
		if (ImageIndicator.isSpecialValue(sizeInBytes)) {
			return 0;
		}
		int pos = opDataLength;
		putFieldPosition(fieldIndex, pos);
		opDataLength += sizeInBytes;
		return pos;
	}

	/**
	 * Growth is at least OPDATA_INCREMENT so that many small puts do not each reallocate; with an
	 * increment of 16000, a 10-byte value still adds 16000 bytes. The memory estimate is
	 * invalidated only when the array is actually replaced.
	 */
	public void resizeDataArrayAndInvalidateMemoryEstimate(int sizeInBytes) {
		// make sure the buffer is big enough...
		if ((opDataLength + sizeInBytes) > opData.length) {
			// don't allocate less than OPDATA_INCREMENT
			byte[] newData = new byte[opData.length + Math.max(OPDATA_INCREMENT, sizeInBytes)];
			System.arraycopy(opData, 0, newData, 0, opData.length);
			opData = newData;
			invalidateMemoryEstimate();
		}
	}

	public void invalidateMemoryEstimate() {
		// tell that the memory estimate needs recalculation
		memoryEstimate = -1; 
	}

	public final void putSameAsBeforeImage(int fieldIndex) {
		putFieldInfo(fieldIndex, ImageIndicator.SAME_AS_BEFORE_IMAGE.intValue());
	}

	public final boolean getSameAsBeforeImage(int fieldIndex) {
		int fieldSize = takeFieldSize(fieldIndex);
		if (ImageIndicator.isSpecialValue(fieldSize)) {
			return (ImageIndicator.fromValue(fieldSize) == ImageIndicator.SAME_AS_BEFORE_IMAGE);
		} else {
			return false;
		}
	}

	public final void putSelectFromDatabase(int fieldIndex) {
		putFieldInfo(fieldIndex, ImageIndicator.SELECT_FROM_DATABASE.intValue());
	}

	public final boolean getSelectFromDatabase(int fieldIndex) {
		int fieldSize = takeFieldSize(fieldIndex);
		if (ImageIndicator.isSpecialValue(fieldSize)) {
			return (ImageIndicator.fromValue(fieldSize) == ImageIndicator.SELECT_FROM_DATABASE);
		} else {
			return false;
		}
	}

	public final void putNotPresent(int fieldIndex) {
		putFieldInfo(fieldIndex, ImageIndicator.NOT_PRESENT.intValue());
	}

	public final boolean isNotPresent(int fieldIndex) {
		int fieldSize = takeFieldSize(fieldIndex);
		if (ImageIndicator.isSpecialValue(fieldSize)) {
			return (ImageIndicator.fromValue(fieldSize) == ImageIndicator.NOT_PRESENT);
		} else {
			return false;
		}
	}

	public final void putNull(int fieldIndex) {
		putFieldInfo(fieldIndex, ImageIndicator.NULL.intValue());
	}

	public final boolean isNull(int fieldIndex) {
		int fieldSize = takeFieldSize(fieldIndex);
		if (ImageIndicator.isSpecialValue(fieldSize)) {
			return (ImageIndicator.fromValue(fieldSize) == ImageIndicator.NULL);
		} else {
			return false;
		}
	}

	/**
	 * Any special indicator counts as absent, so SAME_AS_BEFORE_IMAGE and SELECT_FROM_DATABASE
	 * fields read as null as well.
	 */
	private boolean isValuePresent(int fieldIndex) {
		int fieldSize = takeFieldSize(fieldIndex);
		if (ImageIndicator.isSpecialValue(fieldSize)) {
			return false;
		}
		return true;
	}

	/**
	 * Write a binary field to the operation at the position
	 * 
	 * @param fieldIndex
	 *               the index of the operation's field 
	 * @param src
	 *               the array of bytes to write
	 */
	public final void putBinary(int fieldIndex, byte[] src) {
		putBinary(fieldIndex, src, 0, src.length);
	}

	/**
	 * Write a binary field to the operation at the position
	 * 
	 * @param fieldIndex
	 *               the index of the operation's field 
	 * @param src
	 *               the array of bytes to write
	 * @param srcOffset
	 *               the offset of the array of bytes to write
	 * @param srcLen
	 *               the length of the array of bytes to write
	 */
	public final void putBinary(int fieldIndex, byte[] src, int srcOffset, int srcLen) {
		int pos = putFieldInfo(fieldIndex, srcLen);
		OperationData.putBytes(opData, pos, src, srcOffset, srcLen);
	}

	/**
	 * Write a binary field to the operation at the position
	 * 
	 * @param fieldIndex
	 *               the index of the operation's field 
	 * @param prefix
	 *               the prefix of bytes that will be write before to the main array of bytes
	 * @param src
	 *               the array of bytes to write
	 * @param srcOffset
	 *               the offset of the array of bytes to write
	 * @param srcLen
	 *               the length of the array of bytes to write
	 */
	public final void putBinary(int fieldIndex, byte[] prefix, byte[] src, int srcOffset, int srcLen) {
		// The prefix and value are contiguous in one field whose size is their sum. Readers strip
		// the prefix by passing prefixLength to takeDataWrapper.
		int pos = putFieldInfo(fieldIndex, prefix.length + srcLen);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		OperationData.putBytes(opData, pos + prefix.length, src, srcOffset, srcLen);
	}

	/**
	 * Reserve space for a binary field of the operation
	 * 
	 * @param fieldIndex
	 *               the index of the operation's field 
	 * @param beforeImage
	 *               indicates if this is the before image or not
	 * @param srcLen
	 *               the length of the array of bytes to write
	 * 
	 * @return an <code>ArrayData</code> representing the position and its array of bytes to write
	 */
	public final ArrayData getArrayData(int fieldIndex, boolean beforeImage, int srcLen) {
		int pos = putFieldInfo(fieldIndex, srcLen);
		// The ArrayData keeps a reference to the current opData array. Any later put that grows
		// the buffer replaces opData, so the caller must finish writing through this ArrayData
		// before the next put on this operation.
		return new ArrayData(pos, opData);
	}

	/**
	 * Pairs a start offset with the array it was created from; it does not follow later
	 * reallocation of opData.
	 */
	public static class ArrayData {
		private byte[] array;
		private int startOffset;

		public ArrayData(int startPosition, byte[] array) {
			this.array = array;
			this.startOffset = startPosition;
		}

		public int getStartPosition() {
			return this.startOffset;
		}

		public byte[] getArray() {
			return this.array;
		}
	}

	/**
	 * Reserves srcLen bytes and records the size without writing any data.
	 */
	protected final void putZeroBinary(int fieldIndex, int srcLen) {
		putFieldInfo(fieldIndex, srcLen);
	}

	public final void takeBinary(int fieldIndex, ByteArrayRegion bytes) {
		int fieldSize = takeFieldSize(fieldIndex);
		// A negative size slot is treated as null.
		if (fieldSize < 0) {
			bytes.setNull();
		} else {
			bytes.setRegion(opData, takeFieldPosition(fieldIndex), fieldSize);
		}
	}

	/**
	 * Returns the size slot as stored; nothing is copied when it is zero or negative.
	 */
	public final int takeBinary(int fieldIndex, byte[] dest, int destOffset) {
		int size = takeFieldSize(fieldIndex);
		if (size > 0)
			System.arraycopy(opData, takeFieldPosition(fieldIndex), dest, destOffset, size);
		return size;
	}

	public final byte[] takeBinary(int fieldIndex) {
		return takeByteArray(fieldIndex);
	}

	public final void putVarchar(int fieldIndex, byte[] src) {
		putBinary(fieldIndex, src, 0, src.length);
	}

	public final void putTextNumber(int fieldIndex, byte[] src) {
		putBinary(fieldIndex, src, 0, src.length);
	}


	/**
	 * Writes a boolean value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param v
	 *            the boolean value
	 */
	public final void putBoolean(int fieldIndex, boolean v) {
		int pos = putFieldInfo(fieldIndex, 1);
		OperationData.putByte(opData, pos, (byte) (v ? 1 : 0));
	}

	/**
	 * Writes a boolean value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param prefix
	 *            the prefix of bytes that will be write before to the main value
	 * @param v
	 *            the boolean value
	 */
	public final void putBoolean(int fieldIndex, byte[] prefix, boolean v) {
		int pos = putFieldInfo(fieldIndex, prefix.length + 1);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		OperationData.putByte(opData, pos + prefix.length, (byte) (v ? 1 : 0));
	}

	/**
	 * Writes a float value.
	 * 
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param sizeInBytes
	 *            the number of bytes that represents the value
	 * @param v
	 *            the double value
	 */
	public final void putFloat(int fieldIndex, int sizeInBytes, double v) {
		int pos = putFieldInfo(fieldIndex, sizeInBytes);
		// Size 4 stores a float; any other size stores an 8-byte double.
		if (sizeInBytes == Float.SIZE / Byte.SIZE) {
			OperationData.putFloat(opData, pos, (float) v);
		} else {
			OperationData.putDouble(opData, pos, v);
		}
	}

	/**
	 * Writes a float value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param prefix
	 *            the prefix of bytes that will be write before to the main value
	 * @param sizeInBytes
	 *            the number of bytes that represents the value
	 * @param v
	 *            the double value
	 */
	public final void putFloat(int fieldIndex, byte[] prefix, int sizeInBytes, double v) {
		int pos = putFieldInfo(fieldIndex, prefix.length + sizeInBytes);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		if (sizeInBytes == Float.SIZE / Byte.SIZE) {
			OperationData.putFloat(opData, pos + prefix.length, (float) v);
		} else {
			OperationData.putDouble(opData, pos + prefix.length, v);
		}
	}

	public final void putFloat(int fieldIndex, int sizeInBytes, float v) {
		int pos = putFieldInfo(fieldIndex, sizeInBytes);
		if (sizeInBytes == Float.SIZE / Byte.SIZE) {
			OperationData.putFloat(opData, pos, v);
		} else {
			OperationData.putDouble(opData, pos, v);
		}
	}

	public final void putFloat(int fieldIndex, byte[] prefix, int sizeInBytes, float v) {
		int pos = putFieldInfo(fieldIndex, prefix.length + sizeInBytes);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		if (sizeInBytes == Float.SIZE / Byte.SIZE) {
			OperationData.putFloat(opData, pos + prefix.length, v);
		} else {
			OperationData.putDouble(opData, pos + prefix.length, v);
		}
	}

	/**
	 * Writes an int value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param sizeInBytes
	 *            the number of bytes that represents the value
	 * @param v
	 *            the long value
	 */
	public final void putInt(int fieldIndex, int sizeInBytes, long v) {
		// Only sizes 1, 2, 4 and 8 write a value; other sizes reserve the bytes but write nothing.
		int pos = putFieldInfo(fieldIndex, sizeInBytes);
		if (sizeInBytes == Byte.SIZE / Byte.SIZE) {
			OperationData.putByte(opData, pos, (byte) v);
		} else if (sizeInBytes == Short.SIZE / Byte.SIZE) {
			OperationData.putShort(opData, pos, (short) v);
		} else if (sizeInBytes == Integer.SIZE / Byte.SIZE) {
			OperationData.putInt(opData, pos, (int) v);
		} else if (sizeInBytes == Long.SIZE / Byte.SIZE) {
			OperationData.putLong(opData, pos, v);
		}
	}

	/**
	 * Writes an int value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param prefix
	 *            the prefix of bytes that will be write before to the main value
	 * @param sizeInBytes
	 *            the number of bytes that represents the value
	 * @param v
	 *            the long value
	 */
	public final void putInt(int fieldIndex, byte[] prefix, int sizeInBytes, long v) {
		int pos = putFieldInfo(fieldIndex, prefix.length + sizeInBytes);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		if (sizeInBytes == Byte.SIZE / Byte.SIZE) {
			OperationData.putByte(opData, pos + prefix.length, (byte) v);
		} else if (sizeInBytes == Short.SIZE / Byte.SIZE) {
			OperationData.putShort(opData, pos + prefix.length, (short) v);
		} else if (sizeInBytes == Integer.SIZE / Byte.SIZE) {
			OperationData.putInt(opData, pos + prefix.length, (int) v);
		} else if (sizeInBytes == Long.SIZE / Byte.SIZE) {
			OperationData.putLong(opData, pos + prefix.length, v);
		}
	}

	/**
	 * Writes a char value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param c the char value
	 */
	public final void putChar(int fieldIndex, char c) {
		int pos = putFieldInfo(fieldIndex, Character.SIZE / Byte.SIZE);
		OperationData.putShort(opData, pos, (short) c);
	}

	/**
	 * Returns an int in the long format take from the operation data buffer.
	 * 
	 * @param fieldIndex
	 *            the index of the field to take this value from
	 * @param sizeInBytes
	 *            how many bytes to convert to an int
	 */
	public final long takeInt(int fieldIndex, int sizeInBytes) {
		// A missing field or any special indicator yields ImageIndicator.NULL as a number. Callers
		// cannot tell this apart from a stored value equal to it, so check isNull or isNotPresent
		// first when that matters.
		if (!isValuePresent(fieldIndex)) {
			return ImageIndicator.NULL.intValue();
		}
		int pos = takeFieldPosition(fieldIndex);
		// Sizes 1, 2 and 8 are read as such; any other size is read as a 4-byte int.
		if (sizeInBytes == Byte.SIZE / Byte.SIZE) {
			return (long) (int) OperationData.getByte(opData, pos);
		} else if (sizeInBytes == Short.SIZE / Byte.SIZE) {
			return (long) (int) OperationData.getShort(opData, pos);
		} else if (sizeInBytes == Long.SIZE / Byte.SIZE) {
			return OperationData.getLong(opData, pos);
		} else {
			return (long) OperationData.getInt(opData, pos);
		}
	}

	/**
	 * Returns an boolean value take from the field from the operation data buffer.
	 * 
	 * @param fieldIndex
	 *            the index of the field to take this value from
	 */
	public final boolean takeBoolean(int fieldIndex) {
		// There is no presence check here. The caller must know the field holds a value, because a
		// special indicator leaves the position slot at 0 or at an earlier value.
		int pos = takeFieldPosition(fieldIndex);
		return OperationData.getByte(opData, pos) == 1;
	}

	/**
	 * Returns a char value take from the field from the operation data buffer.
	 * 
	 * @param fieldIndex
	 *            the index of the field to take this value from
	 */
	public final char takeChar(int fieldIndex) {
		// Also unchecked, as in takeBoolean; the char is stored as two bytes.
		int pos = takeFieldPosition(fieldIndex);
		return (char) OperationData.getShort(opData, pos);
	}

	/**
	 * Write decfloat field to the operation data buffer.
	 * 
	 * @param fieldIndex
	 *            the index of the field to take this value from
	 * @param sizeInBytes
	 *            the size in bytes to write
	 * @param bdd
	 *            the value to write as a BigDecimalDecfloat
	 */
	public final void putDecfloat(int fieldIndex, int sizeInBytes, BigDecimalDecfloat bdd) {
		DecfloatConstants.DecfloatVariant variant;
		// Size 8 selects DECIMAL64 and any other size selects DECIMAL128. The stored length comes
		// from the encoded bytes, not from sizeInBytes.
		if (sizeInBytes == 8)
			variant = DecfloatConstants.DECIMAL64;
		else
			variant = DecfloatConstants.DECIMAL128;
		
		DecfloatEncoder dfe = new DecfloatEncoder(bdd, variant);
		BitString bs = dfe.encode();
		byte[] b = bs.getByteArray();
		putBinary(fieldIndex, b, 0, b.length);
	}

	/**
	 * Writes a decimal value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param precision
	 *            the precision of the value
	 * @param scale
	 *            the scale of the value
	 * @param v
	 *            the BigDecimal value
	 */
	public final void putDecimal(int fieldIndex, int precision, int scale, BigDecimal v) {
		BigInteger bigInteger;
		// A differing scale is rounded HALF_UP. For example, 1.235 at scale 2 becomes 1.24,
		// unscaled 124, stored as the single two's complement byte 0x7C.
		if (v.scale() == scale) {
			bigInteger = v.unscaledValue();
		} else {
			bigInteger = v.setScale(scale, RoundingMode.HALF_UP).unscaledValue();
		}
		putDecimal(fieldIndex, precision, scale, bigInteger.toByteArray());
	}

	/**
	 * Write a decimal field to the operation data buffer.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param prefix
	 *            the prefix of bytes that will be write before to the main value
	 * @param precision
	 *            the precision of the value
	 * @param scale
	 *            the scale of the value
	 * @param v
	 *            the BigDecimal value
	 */
	public final void putDecimal(int fieldIndex, byte[] prefix, int precision, int scale, BigDecimal v) {
		BigInteger bigInteger;
		// Same rounding as the overload without a prefix; the prefix is written first.
		if (v.scale() == scale) {
			bigInteger = v.unscaledValue();
		} else {
			bigInteger = v.setScale(scale, RoundingMode.HALF_UP).unscaledValue();
		}
		putDecimal(fieldIndex, prefix, precision, scale, bigInteger.toByteArray());
	}

	public final void putDecimal(int fieldIndex, int precision, int scale, int sign, byte[] unsignedUnscaledValue) {
		// A negative sign needs conversion: BigInteger turns sign -1 with magnitude {0x01}
		// into -1, stored as {0xFF}. A positive magnitude whose top bit is set is converted too,
		// so that it keeps a leading zero byte; any other magnitude is stored as given.
		if (sign < 0 || (sign > 0 && unsignedUnscaledValue.length > 0 && unsignedUnscaledValue[0] < 0)) {
			BigInteger bigInteger = new BigInteger(sign, unsignedUnscaledValue);
			putDecimal(fieldIndex, precision, scale, bigInteger.toByteArray());
		} else {
			byte[] b = unsignedUnscaledValue;
			int offset = 0;
			int length = b.length;
			int pos = putFieldInfo(fieldIndex, length);
			OperationData.putBytes(opData, pos, b, offset, length);
		}
	}

	/**
	 * Writes a decimal value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param precision
	 *            the precision of the value
	 * @param scale
	 *            the scale of the value
	 * @param unscaledValue an array of bytes representing the unscaled BigInteger value
	 */
	public final void putDecimal(int fieldIndex, int precision, int scale, byte[] unscaledValue) {
		byte[] b = unscaledValue;
		int offset = 0;
		int length = b.length;
		int pos = putFieldInfo(fieldIndex, length);
		OperationData.putBytes(opData, pos, b, offset, length);
	}

	/**
	 * Writes a decimal value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param prefix
	 *            the prefix of bytes that will be write before to the main value
	 * @param precision
	 *            the precision of the value
	 * @param scale
	 *            the scale of the value
	 * @param unscaledValue an array of bytes representing the unscaled BigInteger value
	 */
	public final void putDecimal(int fieldIndex, byte[] prefix, int precision, int scale, byte[] unscaledValue) {
		byte[] b = unscaledValue;
		int offset = 0;
		int length = b.length;
		int pos = putFieldInfo(fieldIndex, prefix.length + length);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);

		OperationData.putBytes(opData, pos + prefix.length, b, offset, length);
	}

	/**
	 * Writes a decimal value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param precision
	 *            the precision of the value
	 * @param scale
	 *            the scale of the value
	 * @param v
	 *            the long value
	 */
	public final void putDecimal(int fieldIndex, int precision, int scale, long v) {
		// toByteArray gives the shortest big-endian two's complement form, so 256 becomes {0x01,
		// 0x00} and -1 becomes {0xFF}.
		BigInteger bigInteger = BigInteger.valueOf(v);
		putDecimal(fieldIndex, precision, scale, bigInteger.toByteArray());
	}

	/**
	 * Writes a fully qualified timestamp.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day
	 * @param hour
	 *            the hour
	 * @param minute
	 *            the minute
	 * @param second
	 *            the second
	 * @param picos
	 *            the picos
	 */
	public final void putDateTime(int fieldIndex, int year, int month, int day, int hour, int minute, int second, long picos) {
		// 12 bytes, as read back by takeObject: a 2-byte year, one byte each for month, day, hour,
		// minute and second, and 5 bytes of picos from offset 7.
		int pos = putFieldInfo(fieldIndex, 12);
		DateTimeMarshalling.putDateTime(opData, pos, year, month, day, hour, minute, second, picos);
	}

	/**
	 * Writes a fully qualified timestamp.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param prefix
	 *            the prefix of bytes that will be write before to the main value
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day
	 * @param hour
	 *            the hour
	 * @param minute
	 *            the minute
	 * @param second
	 *            the second
	 * @param picos
	 *            the picos
	 */
	public final void putDateTime(int fieldIndex, byte[] prefix, int year, int month, int day, int hour, int minute, int second, long picos) {
		int pos = putFieldInfo(fieldIndex, prefix.length + 12);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		DateTimeMarshalling.putDateTime(opData, pos + prefix.length, year, month, day, hour, minute, second, picos);
	}

	/**
	 * 
	 * @param fieldIndex
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @param picos
	 * @param offset
	 */
	public final void putDateTimeTz(int fieldIndex, int year, int month, int day, int hour, int minute, int second, long picos, int offset) {
		// 15 bytes: the 12-byte timestamp, a 2-byte offset in minutes, and a flag byte of 0, which
		// takeDataWrapper reads as carrying no region.
		int pos = putFieldInfo(fieldIndex, 15);
		// Each marshalling call returns the number of bytes it wrote, so usage is the next write
		// offset within the field.
		int usage = DateTimeMarshalling.putDateTime(opData, pos, year, month, day, hour, minute, second, picos);
		usage += DateTimeMarshalling.putTimezoneOffset(opData, pos + usage, offset);
		usage += DateTimeMarshalling.putTimezoneFlag(opData, pos + usage, (byte) 0x00);
	}

	/**
	 * 
	 * @param fieldIndex
	 * @param prefix
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @param picos
	 * @param offset
	 */
	public final void putDateTimeTz(int fieldIndex, byte[] prefix, int year, int month, int day, int hour, int minute, int second, long picos, int offset) {
		int pos = putFieldInfo(fieldIndex, prefix.length + 15);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		int usage = prefix.length;
		usage += DateTimeMarshalling.putDateTime(opData, pos + usage, year, month, day, hour, minute, second, picos);
		usage += DateTimeMarshalling.putTimezoneOffset(opData, pos + usage, offset);
		usage += DateTimeMarshalling.putTimezoneFlag(opData, pos + usage, (byte) 0x00);
	}

	/**
	 * 
	 * @param fieldIndex
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @param picos
	 * @param offset
	 * @param region
	 * @param isDST
	 */
	public final void putDateTimeTzRegion(int fieldIndex, int year, int month, int day, int hour, int minute, int second, long picos, int offset, int region,
			boolean isDST) {
		// 17 bytes: the timestamp, the offset, a flag of 1 for DST or 2 otherwise, then a 2-byte
		// region id at offset 15.
		int pos = putFieldInfo(fieldIndex, 17);
		int usage = DateTimeMarshalling.putDateTime(opData, pos, year, month, day, hour, minute, second, picos);
		usage += DateTimeMarshalling.putTimezoneOffset(opData, pos + usage, offset);
		if (isDST) {
			usage += DateTimeMarshalling.putTimezoneFlag(opData, pos + usage, (byte) 0x01);
		} else {
			usage += DateTimeMarshalling.putTimezoneFlag(opData, pos + usage, (byte) 0x02);
		}
		DateTimeMarshalling.putTimezoneRegion(opData, pos + usage, region);
	}

	/**
	 * 
	 * @param fieldIndex
	 * @param prefix
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @param picos
	 * @param offset
	 * @param region
	 * @param isDST
	 */
	public final void putDateTimeTzRegion(int fieldIndex, byte[] prefix, int year, int month, int day, int hour, int minute, int second, long picos, int offset,
			int region, boolean isDST) {
		int pos = putFieldInfo(fieldIndex, prefix.length + 17);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		int usage = prefix.length;
		usage += DateTimeMarshalling.putDateTime(opData, pos + usage, year, month, day, hour, minute, second, picos);
		usage += DateTimeMarshalling.putTimezoneOffset(opData, pos + usage, offset);
		if (isDST) {
			usage += DateTimeMarshalling.putTimezoneFlag(opData, pos + usage, (byte) 0x01);
		} else {
			usage += DateTimeMarshalling.putTimezoneFlag(opData, pos + usage, (byte) 0x02);
		}
		DateTimeMarshalling.putTimezoneRegion(opData, pos + usage, region);
	}

	/**
	 * Writes a date value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day
	 */
	public final void putDate(int fieldIndex, int year, int month, int day) {
		// 4 bytes: a 2-byte year, a month byte and a day byte.
		int pos = putFieldInfo(fieldIndex, 4);
		DateTimeMarshalling.putDate(opData, pos, year, month, day);
	}

	/**
	 * Writes a date value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param prefix
	 *            the prefix of bytes that will be write before to the main value
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day
	 */
	public final void putDate(int fieldIndex, byte[] prefix, int year, int month, int day) {
		int pos = putFieldInfo(fieldIndex, prefix.length + 4);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		DateTimeMarshalling.putDate(opData, pos + prefix.length, year, month, day);
	}

	/**
	 * Writes a time value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param hour
	 *            the hour
	 * @param minute
	 *            the minute
	 * @param second
	 *            the second
	 * @param picos
	 *            the picos
	 */
	public final void putTime(int fieldIndex, int hour, int minute, int second, long picos) {
		// 8 bytes; readers use only hour, minute and second from the first three.
		int pos = putFieldInfo(fieldIndex, 8);
		DateTimeMarshalling.putTime(opData, pos, hour, minute, second, picos);
	}

	/**
	 * Writes a time value.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param prefix
	 *            the prefix of bytes that will be write before to the main value
	 * @param hour
	 *            the hour
	 * @param minute
	 *            the minute
	 * @param second
	 *            the second
	 * @param picos
	 *            the picos
	 */
	public final void putTime(int fieldIndex, byte[] prefix, int hour, int minute, int second, long picos) {
		int pos = putFieldInfo(fieldIndex, prefix.length + 8);
		OperationData.putBytes(opData, pos, prefix, 0, prefix.length);
		DateTimeMarshalling.putTime(opData, pos + prefix.length, hour, minute, second, picos);
	}


	/**
	 * Returns the data taken from the field from the operation data buffer.
	 * 
	 * @param fieldIndex
	 *            the index of the field to take this value from
	 */
	protected byte[] takeByteArray(int fieldIndex) {
		// Returns a fresh copy, so changes to it do not reach opData.
		if (!isValuePresent(fieldIndex)) {
			return null;
		} else {
			byte[] b = new byte[takeFieldSize(fieldIndex)];
			System.arraycopy(opData, takeFieldPosition(fieldIndex), b, 0, b.length);
			return b;
		}
	}

	/**
	 * Takes an object for the field from the operation data buffer.
	 * 
	 * @param fieldIndex
	 *            the index of the field to take this value
	 * @param datatype
	 *            the field type
	 */
	public final Object takeObject(int fieldIndex, FormalColumnDatatype datatype) {
		return takeObject(fieldIndex, datatype, 0, null);
	}

	/**
	 * Takes an object for the field from the operation data buffer.
	 * 
	 * @param fieldIndex
	 *            the index of the field to take this value
	 * @param datatype
	 *            the field type
	 * @param scale 
	 *            the scale of the value to take if is a number
	 * @param encoding the encoding of the object
	 */
	public final Object takeObject(int fieldIndex, FormalColumnDatatype datatype, int scale, String encoding) {
		// Any special indicator, not only NULL, yields null.
		if (!isValuePresent(fieldIndex)) {
			return null;
		} else {
			int pos = takeFieldPosition(fieldIndex);
			int size = takeFieldSize(fieldIndex);

			// return the value as an object
			switch (datatype) {
			case BINARY: {
				return takeByteArray(fieldIndex);
			}
			case BINARY_DATE: {
				int year = OperationData.getShort(opData, pos);
				int month = (int)OperationData.getByte(opData, pos + 2);
				int day = (int)OperationData.getByte(opData, pos + 3);
				// Negative years are moved up by one before conversion, so a stored -1 becomes 0.
				if (year < 0) {
					year++;
				}
				// createDate takes the year less 1900 and a zero-based month, so month 1 is passed
				// as 0.
				return TSDateTimeUtils.createDate(year - 1900, month - 1, day);
			}
			case BINARY_DATETIME: {
				int year = OperationData.getShort(opData, pos);
				int month = (int)OperationData.getByte(opData, pos + 2);
				int day = (int)OperationData.getByte(opData, pos + 3);
				if (year < 0) {
					year++;
				}
				int hour = (int)OperationData.getByte(opData, pos + 4);
				int minute = (int)OperationData.getByte(opData, pos + 5);
				int second = (int)OperationData.getByte(opData, pos + 6);
				long picos = OperationData.getInt5(opData, pos + 7);
				return TSDateTimeUtils.createTimestamp(year - 1900, month - 1, day, hour, minute, second, picos);
			}
			case BINARY_DATETIMETZ: {
				long pico = 0;
				int year = OperationData.getShort(opData, pos);
				int month =  OperationData.getByte(opData, pos + 2);
				int day =   OperationData.getByte(opData, pos + 3);
				if (year < 0) {
					year++;
				}
				int hour = OperationData.getByte(opData, pos + 4);
				int minute = OperationData.getByte(opData, pos + 5);
				int second = OperationData.getByte(opData, pos + 6);
				pico = OperationData.getInt5(opData, pos + 7);
				short offsetInMinute = OperationData.getShort(opData, pos + 12);
				ExtendedTimestamp createTimestamp = TSDateTimeUtils.createTimestamp(year - 1900, month - 1, day, hour, minute, second, pico);
				// Converts the offset from minutes to milliseconds, so -300 becomes -18,000,000.
				int offsetInMiliSec = offsetInMinute * 60 * 1000;
				createTimestamp.setOffset(offsetInMiliSec);
				return createTimestamp;
			}
			case BINARY_DECIMAL: {
				// The bytes are a two's complement unscaled value and the scale comes from the
				// caller, so {0x7C} with scale 2 reads as 1.24.
				return new BigDecimal(new BigInteger(takeByteArray(fieldIndex)), scale);
			}
			case BINARY_TIME: {
				int hour =  OperationData.getByte(opData, pos);
				int minute = OperationData.getByte(opData, pos + 1);
				int second = OperationData.getByte(opData, pos + 2);
				// Picos stored after the seconds are not read.
				return TSDateTimeUtils.createTime(hour, minute, second);
			}
			case BOOLEAN: {
				return OperationData.getByte(opData, pos) == 1 ? Boolean.TRUE : Boolean.FALSE;
			}
			case FLOAT: {
				// Size 4 reads a Float; any other size reads a Double.
				if (size == Float.SIZE / Byte.SIZE) {
					return new Float(OperationData.getFloat(opData, pos));
				}
				return new Double(OperationData.getDouble(opData, pos));
			}
			case INT: {
				if (size == Byte.SIZE / Byte.SIZE) {
					return OperationData.getByte(opData, pos);
				} else if (size == Short.SIZE / Byte.SIZE) {
					return OperationData.getShort(opData, pos);
				} else if (size == Long.SIZE / Byte.SIZE) {
					return OperationData.getLong(opData, pos);
				} else {
					return OperationData.getInt(opData, pos);
				}
			}
			case DECFLOAT_IEEE: {
				byte[] b = takeByteArray(fieldIndex);
				DecfloatDecoder dfd = new DecfloatDecoder(b);
				return dfd.decode();
			}
			case TEXTNUMBER: {
				// The digits are decoded as ASCII. Text that is not a valid number makes
				// BigDecimal throw NumberFormatException.
				return new BigDecimal(new String(opData, pos, size, CharsetRegistry.getAsciiCharsetCharacteristics().getCharset()));
			}
			case VARCHAR: {
				EncodingScheme enc;
				if (encoding != null) {
					// An explicit encoding overrides the platform encoding.
					enc = new EncodingScheme((byte) 1, true, encoding, false);
				} else {
					enc = EncodingScheme.getCurrentPlatformEncoding();
				}
				return enc.byteToString(opData, pos, size);
			}

			}
		}
		// Reached for datatypes without a case above.
		return null;
	}

	/**
	 * Create a DataWrapper for the field in this operation.
	 * 
	 * @param fieldIndex
	 *            the index of the field to take this value
	 * @param prefixLength
	 *            the prefix length that precedes the data.
	 * @param scale
	 *            the scale
	 * @param charsetCharacteristics
	 *            the character set in which to interpret the data.
	 * @param dataWrapper an empty DataWrapper
	 */
	public final void takeDataWrapper(int fieldIndex, int prefixLength, int scale, CharsetCharacteristics charsetCharacteristics,
			ReusableDataWrapper dataWrapper) {
		// NOT_PRESENT marks the wrapper absent from both the operation and the wrapper. NULL marks
		// it present in the operation but null.
		int size = takeFieldSize(fieldIndex);
		if (ImageIndicator.isSpecialValue(size)) {
			if (ImageIndicator.fromValue(size) == ImageIndicator.NOT_PRESENT) {
				dataWrapper.setPresentInDmlOp(false);
				dataWrapper.setPresentInWrapper(false);
				return;
			} else if (ImageIndicator.fromValue(size) == ImageIndicator.NULL) {
				dataWrapper.setPresentInDmlOp(true);
				dataWrapper.setNull();
				return;
			}
		}

		// The prefix is skipped: size shrinks by it and pos moves past it. A 20-byte field with a
		// 4-byte prefix yields 16 bytes starting at position + 4.
		if (prefixLength != 0) {
			size -= prefixLength;
		}
		dataWrapper.setPresentInDmlOp(true);
		int pos = takeFieldPosition(fieldIndex) + prefixLength;
		switch (dataWrapper.getType()) {
		case SQLVARIANT:
			SqlVariantDataWrapper svdw = (SqlVariantDataWrapper) dataWrapper;
			// read the info
			// put the info into the variant data wrapper
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo();
			// The variant metadata sits at the start of the field and is decoded first. The same
			// field is then read again with the metadata size as prefix, so the sub-wrapper sees
			// only the value.
			ByteArrayDecoderBE byteArrayDecoder = ByteArrayDecoderBE.wrapBE(opData);
			byteArrayDecoder.skip(pos);
			metaInfo.readObject(byteArrayDecoder);

			ReusableDataWrapper subDataWrapper = svdw.setVariantMetaInfo(metaInfo);
			CharsetCharacteristics subCharsetCharacteristics = null;
			if (subDataWrapper instanceof StringDataWrapper) {
				subCharsetCharacteristics = ((StringDataWrapper) subDataWrapper).getDataCharsetCharacteristics();
			}
			takeDataWrapper(fieldIndex, metaInfo.getMetaSizeInBytes(), metaInfo.getScale(), subCharsetCharacteristics, subDataWrapper);
			((SqlVariantDataWrapper) dataWrapper).setVariant(metaInfo, subDataWrapper);
			break;
		case BINARY:
			BinaryDataWrapper bdw = (BinaryDataWrapper) dataWrapper;
			ByteArrayRegion byteArrayRegion = bdw.getBinaryDataRegion();
			byteArrayRegion.setRegion(opData, pos, size);
			bdw.setBinaryRegion(byteArrayRegion);
			break;
		case DATE:
			int year = OperationData.getShort(opData, pos);
			int month = OperationData.getByte(opData, pos + 2);
			int day = OperationData.getByte(opData, pos + 3);
			((DateDataWrapper) dataWrapper).setDate(year, month, day);
			break;
		case TIMESTAMP:
			year = OperationData.getShort(opData, pos);
			month = OperationData.getByte(opData, pos + 2);
			day = OperationData.getByte(opData, pos + 3);
			int hour = OperationData.getByte(opData, pos + 4);
			int minute = OperationData.getByte(opData, pos + 5);
			int second = OperationData.getByte(opData, pos + 6);
			long pico = OperationData.getInt5(opData, pos + 7);
			// The remaining size tells the variants apart. At 12 bytes the timestamp is plain;
			// otherwise an offset is at 12 and a flag at 14, with a region id at 15 only when the
			// flag is non-zero.
			if (size == 12) {
				((TimestampDataWrapper) dataWrapper).setTimeStamp(year, month, day, hour, minute, second, pico);
			} else {
				short offset = OperationData.getShort(opData, pos + 12);
				byte flags = OperationData.getByte(opData, pos + 14);
				if (flags == 0) {
					((TimestampDataWrapper) dataWrapper).setTimeStamp(year, month, day, hour, minute, second, pico, offset);
				} else {
					short tzid = OperationData.getShort(opData, pos + 15);
					((TimestampDataWrapper) dataWrapper).setTimeStamp(year, month, day, hour, minute, second, pico, offset, flags, tzid);

				}
			}
			break;
		case DECIMAL:
			((DecimalDataWrapper) dataWrapper).setDecimal(DecimalDataWrapper.createBigDecimal(opData, pos, size, scale));
			break;
		case TIME:
			hour = (int) OperationData.getByte(opData, pos);
			minute = (int) OperationData.getByte(opData, pos + 1);
			second = (int) OperationData.getByte(opData, pos + 2);
			((TimeDataWrapper) dataWrapper).setTime(hour, minute, second);
			break;
		case BOOLEAN:
			boolean b = OperationData.getByte(opData, pos) == (byte) 1;
			((BooleanDataWrapper) dataWrapper).setBoolean(b);
			break;
		// The wrapper type, not the stored size, decides how many bytes are read.
		case FLOAT:
			((FloatDataWrapper) dataWrapper).setFloat(OperationData.getFloat(opData, pos));
			break;
		case DOUBLE:
			((DoubleDataWrapper) dataWrapper).setDouble(OperationData.getDouble(opData, pos));
			break;
		case BYTE:
			((ByteDataWrapper) dataWrapper).setByte(OperationData.getByte(opData, pos));
			break;
		case SHORT:
			((ShortDataWrapper) dataWrapper).setShort(OperationData.getShort(opData, pos));
			break;
		case LONG:
			((LongDataWrapper) dataWrapper).setLong(OperationData.getLong(opData, pos));
			break;
		case INT:
			((IntDataWrapper) dataWrapper).setInt(OperationData.getInt(opData, pos));
			break;
		case TEXTNUMBER:
			TextNumericDataWrapper textNumericDataWrapper = (TextNumericDataWrapper) dataWrapper;
			ByteArrayRegion binaryRegion = textNumericDataWrapper.getTextNumberRegion();
			binaryRegion.setRegion(opData, pos, size);
			textNumericDataWrapper.setTextNumberRegion(binaryRegion);
			break;
		case STRING:
			StringDataWrapper stringDataWrapper = (StringDataWrapper) dataWrapper;
			ByteArrayRegion byteRegion = stringDataWrapper.getStringRegion();
			byteRegion.setRegion(opData, pos, size);
			stringDataWrapper.setStringRegion(byteRegion, charsetCharacteristics);
			break;
		case DECFLOAT:
			DecfloatDataWrapper decfloatDataWrapper = (DecfloatDataWrapper) dataWrapper;
			DecfloatDecoder dfd = new DecfloatDecoder(opData, pos, size);
			BigDecimalDecfloat bdd = dfd.decode();
			decfloatDataWrapper.setDecfloat(bdd);
			break;
		default:
			// Wrapper types without a case are rejected.
			throw new NecessityException("Unsupported data type: " + dataWrapper.getType());
		}
	}

	/**
	 * Returns an utf16 String.
	 * 
	 * @param fieldIndex
	 *            the index of the field to take this value
	 */
	public final String takeUtf16String(int fieldIndex) {
		if (!isValuePresent(fieldIndex)) {
			return null;
		}
		ByteArrayRegion bytes = new ByteArrayRegion();
		takeBinary(fieldIndex, bytes);
		String s = "";
		try {
			// UTF-16BE carries no byte order mark. Every Java platform supports it, so the catch
			// only rethrows.
			s = new String(bytes.getBytes(), bytes.getOffset(), bytes.getLength(), UTF_16);
		} catch (UnsupportedEncodingException e) {
			throw new NecessityException(e);
		}
		// The result is interned, so equal strings share one instance.
		return s.intern();
	}

	public static final String UTF_8 = "UTF-8";
	public static final String UTF_16 = "UTF-16BE";

	/**
	 * Takes the region of an utf8 String.
	 * 
	 * @param bytes
	 *            the region to fill
	 * @param field
	 *            the index of the field to take this value
	 */
	public final void takeUtf8StringRegion(ByteArrayRegion bytes, int field) {
		if (!isValuePresent(field)) {
			bytes.setNull();
		} else {
			takeBinary(field, bytes);
		}
	}

	/**
	 * Takes the region of an utf16 String.
	 * 
	 * @param bytes
	 * @param field
	 */
	public final void takeUtf16StringRegion(ByteArrayRegion bytes, int field) {
		if (!isValuePresent(field)) {
			bytes.setNull();
		} else {
			takeBinary(field, bytes);
		}
	}

	/**
	 * Writes an utf16 String.
	 * 
	 * @param fieldIndex
	 *            the index of the field to put this value into
	 * @param s the String to write
	 */
	public final void putUtf16String(int fieldIndex, String s) {
		if (s == null) {
			putNull(fieldIndex);
		} else {
			try {
				// Big-endian without a byte order mark, matching takeUtf16String.
				byte[] bytes = s.getBytes(UTF_16);
				putBinary(fieldIndex, bytes);
			} catch (UnsupportedEncodingException e) {
				throw new NecessityException(e);
			}
		}
	}

	/**
	 * 
	 * @param field
	 * @param s
	 */
	public final void putUtf8String(int field, String s) {
		if (s == null) {
			putNull(field);
		} else {
			try {
				// Stored as UTF-8 bytes, which takeUtf8StringRegion hands back as a region.
				byte[] bytes = s.getBytes(UTF_8);
				putBinary(field, bytes);
			} catch (UnsupportedEncodingException e) {
				throw new NecessityException(e);
			}
		}
	}

}

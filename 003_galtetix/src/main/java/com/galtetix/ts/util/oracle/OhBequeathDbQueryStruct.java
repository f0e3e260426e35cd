/*
 * Maps a fixed-layout native structure onto a single direct ByteBuffer per instance and exposes
 * that buffer through getDataBuffer. Offsets are chained constants laid out in this order: an
 * output block of longs and ints, an input block, a run of two-byte indicators, fixed-length
 * status and timestamp strings, then name, path, version, error and SQL text areas. Setters write
 * the input block, while getters read the output, indicator and string areas. Each accessor adds
 * the per-instance alignmentOffset to its constant offset, and the buffer uses native byte order
 * so multi-byte values match the platform layout.
 */
package com.galtetix.ts.util.oracle;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OhBequeathDbQueryStruct implements MemoryEstimatable {
	static public final int DM_SUCCESS = 0;
	static public final int DM_ERROR = -1;
	static public final int DM_WARNING = 1;
	static private final int DM_PATH_SIZE = 257;
	static private final int DM_TIMESTAMP_STRING_LEN = 20;
	static private final int SQL_TEXT_SIZE = 1024;
	static private final int ERROR_MSG_SIZE = 1024;
	static private final int DG_COMP_VERSION_SIZE = 61;

	static private final int STATUS_SIZE_LEN = 2;
	static private final int SHORT_SIZE = 2;
	static private final int WORD_SIZE = 4;
	static private final int LONG_SIZE = 8;
	static public final String UTF8_ENCODING_NAME = "UTF-8";
	static private final int ALIGNMENT = 8;

	/**
	 * This field is not final, and the offsets below depend on it. Because of that, they are not
	 * compile-time constants and are computed in textual order after the static block, so the
	 * static block must stay above them.
	 */
	static private int FIELDS_OFFSET = 0;

	static {
		// the native structure has 20 extra leading bytes on a 64 bit JVM
		if (Utils.getBitSize() == 64) {
			// With 64 the first output field starts at 40 instead of 20, and every later offset
			// shifts by the same 20 bytes.
			FIELDS_OFFSET = 20;
		} else {
			FIELDS_OFFSET = 0;
		}
	}

	/**
	 * Length of the DB handle in the native structure, fixed at 20 bytes
	 */
	static private final int DB_HANDLE_POINTER_SIZE = 20;

	/**
	 * Offsets of output structure members
	 */
	static private final int OUTPUT_MAX_SEQUENCE_NUMBER_OFFSET = DB_HANDLE_POINTER_SIZE + FIELDS_OFFSET;
	/**
	 * Worked for 64 bit: max sequence 40, sequence 48, first change 56, next change 64 and file
	 * size 72 are longs. After them come the ints: is-archive 80, member 84, thread 88 and dest
	 * 92.
	 */
	static private final int OUTPUT_SEQUENCE_NUMBER_OFFSET = OUTPUT_MAX_SEQUENCE_NUMBER_OFFSET + LONG_SIZE;
	static private final int OUTPUT_FIRST_CHANGE_NUMBER_OFFSET = OUTPUT_SEQUENCE_NUMBER_OFFSET + LONG_SIZE;
	static private final int OUTPUT_NEXT_CHANGE_NUMBER_OFFSET = OUTPUT_FIRST_CHANGE_NUMBER_OFFSET + LONG_SIZE;
	static private final int OUTPUT_FILE_SIZE_OFFSET = OUTPUT_NEXT_CHANGE_NUMBER_OFFSET + LONG_SIZE;
	static private final int OUTPUT_IS_ARCHIVE_OFFSET = OUTPUT_FILE_SIZE_OFFSET + LONG_SIZE;
	static private final int OUTPUT_MEMBER_ID_OFFSET = OUTPUT_IS_ARCHIVE_OFFSET + WORD_SIZE;
	static private final int OUTPUT_THREAD_ID_OFFSET = OUTPUT_MEMBER_ID_OFFSET + WORD_SIZE;
	static private final int OUTPUT_DEST_ID_OFFSET = OUTPUT_THREAD_ID_OFFSET + WORD_SIZE;

	/**
	 * Offsets of input structure members
	 */

	static private final int INPUT_PARM_OFFSET = OUTPUT_DEST_ID_OFFSET + WORD_SIZE;
	/**
	 * Reset SCN shares the start of the input block. On 64 bit the inputs are reset SCN 96, first
	 * change 104, next change 112, sequence 120, thread 128 and dest 132. Because inputs sit apart
	 * from the output fields, a value written by a setter is not what the same-named getter
	 * returns.
	 */
	static private final int INPUT_RESET_SCN_OFFSET = INPUT_PARM_OFFSET;
	static private final int INPUT_FIRST_CHANGE_NUMBER_OFFSET = INPUT_RESET_SCN_OFFSET + LONG_SIZE;
	static private final int INPUT_NEXT_CHANGE_NUMBER_OFFSET = INPUT_FIRST_CHANGE_NUMBER_OFFSET + LONG_SIZE;
	static private final int INPUT_SEQUENCE_NUMBER_OFFSET = INPUT_NEXT_CHANGE_NUMBER_OFFSET + LONG_SIZE;
	static private final int INPUT_THREAD_ID_OFFSET = INPUT_SEQUENCE_NUMBER_OFFSET + LONG_SIZE;
	static private final int INPUT_DEST_ID_OFFSET = INPUT_THREAD_ID_OFFSET + WORD_SIZE;

	/**
	 * Offsets of output indicator members
	 */
	static private final int OUTPUT_THREAD_ID_IND_OFFSET = INPUT_DEST_ID_OFFSET + WORD_SIZE;
	/**
	 * Indicators are two bytes each, running from 136 (thread) to 158 (file size) on 64 bit.
	 */
	static private final int OUTPUT_SEQUENCE_NUMBER_IND_OFFSET = OUTPUT_THREAD_ID_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_MEMBER_ID_IND_OFFSET = OUTPUT_SEQUENCE_NUMBER_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_FILE_NAME_IND_OFFSET = OUTPUT_MEMBER_ID_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_FIRST_CHANGE_NUMBER_IND_OFFSET = OUTPUT_FILE_NAME_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_FIRST_TIME_IND_OFFSET = OUTPUT_FIRST_CHANGE_NUMBER_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_NEXT_CHANGE_NUMBER_IND_OFFSET = OUTPUT_FIRST_TIME_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_NEXT_TIME_IND_OFFSET = OUTPUT_NEXT_CHANGE_NUMBER_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_IS_ARCHIVED_IND_OFFSET = OUTPUT_NEXT_TIME_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_DEST_ID_IND_OFFSET = OUTPUT_IS_ARCHIVED_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_STATUS_IND_OFFSET = OUTPUT_DEST_ID_IND_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_FILE_SIZE_IND_OFFSET = OUTPUT_STATUS_IND_OFFSET + SHORT_SIZE;

	/**
	 * Offsets of output string members
	 */
	static private final int OUTPUT_STATUS_OFFSET = OUTPUT_FILE_SIZE_IND_OFFSET + SHORT_SIZE;
	/**
	 * Status takes 2 bytes at 160, followed by two 20-byte timestamps at 162 and 182 on 64 bit.
	 */
	static private final int OUTPUT_FIRST_TIME_OFFSET = OUTPUT_STATUS_OFFSET + SHORT_SIZE;
	static private final int OUTPUT_NEXT_TIME_OFFSET = OUTPUT_FIRST_TIME_OFFSET + DM_TIMESTAMP_STRING_LEN;

	/**
	 * Offsets of common parameters
	 */

	static private final int COMMON_PARM_OFFSET = OUTPUT_NEXT_TIME_OFFSET + DM_TIMESTAMP_STRING_LEN;
	static private final int NAME_OFFSET = COMMON_PARM_OFFSET;
	static private final int FILE_PATH_OFFSET = NAME_OFFSET + DM_PATH_SIZE;

	static private final int DG_DB_COMP_VERSION = FILE_PATH_OFFSET + DM_PATH_SIZE;
	static private final int ERROR_MSG_OFFSET = DG_DB_COMP_VERSION + DG_COMP_VERSION_SIZE;
	/**
	 * On 64 bit the name starts at 202, the path at 459, the version at 716, the error message at
	 * 777 and the SQL text at 1801. That gives a BUFFER_SIZE of 2833 on 64 bit and 2813 on 32 bit.
	 */
	static private final int SQL_TEXT_OFFSET = ERROR_MSG_OFFSET + ERROR_MSG_SIZE;
	/**
	 * Total size of output and input structures
	 */
	static private final int BUFFER_SIZE = SQL_TEXT_OFFSET + SQL_TEXT_SIZE + LONG_SIZE; // extra 8 bytes for alignment
	/**
	 * Native order makes getLong, getInt and getShort read multi-byte fields in the platform's own
	 * byte layout.
	 */
	private ByteBuffer dataBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
	/**
	 * Computed once per instance from the buffer and ALIGNMENT. Every accessor adds it, so fields
	 * are addressed relative to this position rather than to index 0.
	 */
	private int alignmentOffset = OracleNativeApi.getBufferOffset(dataBuffer, ALIGNMENT);

	// object overhead + BUFFER_SIZE + the int alignment offset
	private static final int MEMORY_ESITMATED_SIZE = MemoryEstimater.getMemoryEstimater().getObjectOverhead()
			+ BUFFER_SIZE + MemoryEstimater.Primitive.INT;

	public OhBequeathDbQueryStruct() {
		// Field initializers run before this body, so the traced offset is already computed.
		Trace.traceAlways("Alignment offset " + alignmentOffset + " Buffer size " + BUFFER_SIZE);
	}

	public int getAlignmentOffset() {
		return alignmentOffset;
	}

	public ByteBuffer getDataBuffer() {
		return dataBuffer;
	}

	public long getMaxSequenceNumber() {
		// Absolute-index reads leave the buffer's position unchanged.
		return dataBuffer.getLong(alignmentOffset + OUTPUT_MAX_SEQUENCE_NUMBER_OFFSET);
	}

	public long getSequenceNumber() {
		return dataBuffer.getLong(alignmentOffset + OUTPUT_SEQUENCE_NUMBER_OFFSET);
	}

	public long getFirstChangeNumber() {
		return dataBuffer.getLong(alignmentOffset + OUTPUT_FIRST_CHANGE_NUMBER_OFFSET);
	}

	public long getNextChangeNumber() {
		return dataBuffer.getLong(alignmentOffset + OUTPUT_NEXT_CHANGE_NUMBER_OFFSET);
	}

	public long getFileSize() {
		return dataBuffer.getLong(alignmentOffset + OUTPUT_FILE_SIZE_OFFSET);
	}

	public int getIsArchived() {
		return dataBuffer.getInt(alignmentOffset + OUTPUT_IS_ARCHIVE_OFFSET);
	}

	public int getMemberId() {
		return dataBuffer.getInt(alignmentOffset + OUTPUT_MEMBER_ID_OFFSET);
	}

	public int getThreadId() {
		return dataBuffer.getInt(alignmentOffset + OUTPUT_THREAD_ID_OFFSET);
	}

	public short getThreadIdInd() {
		// Indicator values are returned exactly as stored, with no interpretation here.
		return dataBuffer.getShort(alignmentOffset + OUTPUT_THREAD_ID_IND_OFFSET);
	}

	public short getSequenceNumberInd() {
		return dataBuffer.getShort(alignmentOffset + OUTPUT_SEQUENCE_NUMBER_IND_OFFSET);
	}

	public short getMemberIdInd() {
		return dataBuffer.getShort(alignmentOffset + OUTPUT_MEMBER_ID_IND_OFFSET);
	}

	public short getFileNameInd() {
		return dataBuffer.getShort(alignmentOffset + OUTPUT_FILE_NAME_IND_OFFSET);
	}

	public short getFirstChangeNumberInd() {
		return dataBuffer.getShort(alignmentOffset + OUTPUT_FIRST_CHANGE_NUMBER_IND_OFFSET);
	}

	public short getFirstTimeInd() {
		return dataBuffer.getShort(alignmentOffset + OUTPUT_FIRST_TIME_IND_OFFSET);
	}

	public short getNextChangeNumberInd() {
		return dataBuffer.getShort(alignmentOffset + OUTPUT_NEXT_CHANGE_NUMBER_IND_OFFSET);
	}

	public short getNextTimeInd() {
		return dataBuffer.getShort(alignmentOffset + OUTPUT_NEXT_TIME_IND_OFFSET);
	}

	public short getIsArchivedInd() {
		return dataBuffer.getShort(alignmentOffset + OUTPUT_IS_ARCHIVED_IND_OFFSET);

	}

	public String getStatus() {
		String result = null;
		try {
			// Reads a fixed 2-byte window. On an encoding failure the error is traced and null is
			// returned, so callers must allow for null.
			result = ByteBufferUtility.getString(dataBuffer, alignmentOffset + OUTPUT_STATUS_OFFSET, STATUS_SIZE_LEN,
					UTF8_ENCODING_NAME);
		} catch (UnsupportedEncodingException e) {
			Trace.traceAlways(e);
		}
		return result;
	}

	public String getFirstTime() {
		String result = null;
		try {
			// Each timestamp occupies 20 bytes, with the same null-on-failure handling as
			// getStatus.
			result = ByteBufferUtility.getString(dataBuffer, alignmentOffset + OUTPUT_FIRST_TIME_OFFSET,
					DM_TIMESTAMP_STRING_LEN, UTF8_ENCODING_NAME);
		} catch (UnsupportedEncodingException e) {
			Trace.traceAlways(e);
		}
		return result;
	}

	public String getNextTime() {
		String result = null;
		try {
			result = ByteBufferUtility.getString(dataBuffer, alignmentOffset + OUTPUT_NEXT_TIME_OFFSET,
					DM_TIMESTAMP_STRING_LEN, UTF8_ENCODING_NAME);
		} catch (UnsupportedEncodingException e) {
			Trace.traceAlways(e);
		}
		return result;
	}

	public String getLogName() {
		String result = null;
		try {
			// Reads the 257-byte name area that starts the common parameters.
			result = ByteBufferUtility.getString(dataBuffer, alignmentOffset + NAME_OFFSET, DM_PATH_SIZE,
					UTF8_ENCODING_NAME);
		} catch (UnsupportedEncodingException e) {
			Trace.traceAlways(e);
		}
		return result;
	}

	public int getDestId() {
		// Reads the output dest id (92 on 64 bit), not the input dest id written by setDestId
		// (132).
		return dataBuffer.getInt(alignmentOffset + OUTPUT_DEST_ID_OFFSET);
	}

	public String getErrorMsg() {
		String result = null;
		try {
			result = ByteBufferUtility.getString(dataBuffer, alignmentOffset + ERROR_MSG_OFFSET, ERROR_MSG_SIZE,
					UTF8_ENCODING_NAME);
			// Unlike the other string getters, this one trims its result and rethrows an encoding
			// failure as NecessityException instead of returning null. UTF-8 is a charset every
			// Java platform must support, so that branch is not expected to run.
			return result.trim();
		} catch (UnsupportedEncodingException e) {
			throw new NecessityException(e);
		}
	}

	public void setThreadId(int threadId) {
		// Writes the input thread id at 128 on 64 bit, whereas getThreadId reads offset 88.
		dataBuffer.putInt(alignmentOffset + INPUT_THREAD_ID_OFFSET, threadId);
	}

	public void setDestId(int destId) {
		dataBuffer.putInt(alignmentOffset + INPUT_DEST_ID_OFFSET, destId);
	}

	public void setFirstChangeNumber(long firstChange) {
		dataBuffer.putLong(alignmentOffset + INPUT_FIRST_CHANGE_NUMBER_OFFSET, firstChange);
	}

	public void setNextChangeNumber(long nextChange) {
		dataBuffer.putLong(alignmentOffset + INPUT_NEXT_CHANGE_NUMBER_OFFSET, nextChange);
	}

	public void setSequenceNumber(long sequence) {
		dataBuffer.putLong(alignmentOffset + INPUT_SEQUENCE_NUMBER_OFFSET, sequence);
	}

	public void setResetScn(long resetScn) {
		// Shares its offset with the start of the input block, 96 on 64 bit.
		dataBuffer.putLong(alignmentOffset + INPUT_RESET_SCN_OFFSET, resetScn);
	}

	public void setSqlText(String sqlText) {
		try {
			byte[] tmpByte = sqlText.getBytes(UTF8_ENCODING_NAME);
			// The encoded UTF-8 length must be under 1024, so at most 1023 bytes. Characters count
			// by bytes: for example, 600 two-byte characters give 1200 bytes and fail the check.
			Necessity.sourceNecessity(tmpByte.length < SQL_TEXT_SIZE);
			// Writes at SQL_TEXT_OFFSET, the last field before the trailing alignment bytes.
			ByteBufferUtility.putBytes(dataBuffer, alignmentOffset + SQL_TEXT_OFFSET, tmpByte);
		} catch (UnsupportedEncodingException e) {
			Trace.traceAlways(e);
		}
	}

	@Override
	public long getMemoryEstimate() {
		// The estimate is a static constant, so every instance reports the same value: object
		// overhead plus BUFFER_SIZE (2833 on 64 bit) plus one int.
		return MEMORY_ESITMATED_SIZE;
	}

}

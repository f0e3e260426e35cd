/*
 * Wraps a direct ByteBuffer that native code reads and writes as a shared structure: a fixed
 * control block (status counters, return code, two error-message areas, load settings and one-byte
 * flags) followed by a row data area. Every field is read or written at its fixed offset plus
 * alignmentOffset, which is set once at creation so the block starts on an 8-byte boundary.
 * Instances must come from createDirectPathData, which writes the buffer size, batch rows and
 * default flags. After a native call, the getters expose the counters and the decoded error text.
 * The setData overloads fill the data area, and newCopy duplicates both the buffer and the
 * attached ColumnData.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.oracle.OracleNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DirectPathData
{
	private static final int ERROR_MESSAGE_SIZE = 1024;
	private static final int LOCAL_ERROR_MESSAGE_SIZE = 1024;
	private static final int ALIGNMENT = 8;
	private static final int WORD_SIZE = 4;
	private static final int BYTE_SIZE = 1;
	private static final int OCI_STRUCT_DATA_SIZE = 36;
	private static final int DIRECTPATH_STATUS_DATA_SIZE = 12;

	/**
	 * When Utils.getBitSize() reports 64, every later offset moves 36 bytes further in; for
	 * example ROW_OFFSET_OFFSET is 36+12+36 = 84 on 64-bit and 48 otherwise.
	 */
	private static int FIELDS_OFFSET = (Utils.getBitSize() == 64) ? OCI_STRUCT_DATA_SIZE : 0;
	
	// Offsets into the native directpath structure shared with the C code
	private static final int ROW_OFFSET_OFFSET = OCI_STRUCT_DATA_SIZE + DIRECTPATH_STATUS_DATA_SIZE + FIELDS_OFFSET;
	/**
	 * Each int field takes WORD_SIZE bytes after the previous one, so on 32-bit the layout runs 48
	 * (row offset), 52, 56, 60, 64, 68 (return code), then the 1024-byte error message at 72.
	 */
	private static final int ALLOCATED_ROWS_OFFSET =  ROW_OFFSET_OFFSET + WORD_SIZE;
	private static final int TOTAL_TO_SAVE_OFFSET = ALLOCATED_ROWS_OFFSET + WORD_SIZE;
	private static final int SUCCEED_TO_SAVE_OFFSET = TOTAL_TO_SAVE_OFFSET + WORD_SIZE;
	private static final int FAIL_TO_SAVE_OFFSET = SUCCEED_TO_SAVE_OFFSET + WORD_SIZE;
	private static final int RETURN_CODE_OFFSET = FAIL_TO_SAVE_OFFSET + WORD_SIZE;
	private static final int ERROR_MESSAGE_OFFSET = RETURN_CODE_OFFSET + WORD_SIZE;
	private static final int ERROR_MESSAGE_SIZE_OFFSET = ERROR_MESSAGE_OFFSET + ERROR_MESSAGE_SIZE;
	private static final int MESSAGE_FORMAT_OFFSET = ERROR_MESSAGE_SIZE_OFFSET + WORD_SIZE;
	private static final int LOCAL_ERROR_MESSAGE_OFFSET = MESSAGE_FORMAT_OFFSET + WORD_SIZE;
	private static final int LOCAL_ERROR_MESSAGE_SIZE_OFFSET = LOCAL_ERROR_MESSAGE_OFFSET + LOCAL_ERROR_MESSAGE_SIZE;
	private static final int ERROR_LINE_NUMBER_OFFSET = LOCAL_ERROR_MESSAGE_SIZE_OFFSET + WORD_SIZE;
	private static final int BATCH_ROWS_OFFSET = ERROR_LINE_NUMBER_OFFSET + WORD_SIZE;
	private static final int BUFFER_SIZE_OFFSET = BATCH_ROWS_OFFSET + WORD_SIZE;
	private static final int NO_LOGGING_OFFSET = BUFFER_SIZE_OFFSET + WORD_SIZE;
	/**
	 * The four flags are single bytes at consecutive offsets, written as 1 or 0, with any nonzero
	 * value read back as true.
	 */
	private static final int ABORT_OPERATION_OFFSET = NO_LOGGING_OFFSET + BYTE_SIZE;
	private static final int USE_UNICODE_ENV = ABORT_OPERATION_OFFSET + BYTE_SIZE;
	private static final int PARALLEL_LOADING = USE_UNICODE_ENV + BYTE_SIZE;
	private static final int BUFFER_OFFSET = PARALLEL_LOADING + BYTE_SIZE;
	/**
	 * The data area starts at BUFFER_OFFSET (2148 on 32-bit, 2184 on 64-bit), and ALIGNMENT extra
	 * bytes are allocated so the alignment shift still fits.
	 */
	private static final int SIZE_WITHOUT_BUFFER = BUFFER_OFFSET + ALIGNMENT;

    /**
     * Values native code can leave in the return-code field, read through getReturnCode.
     */
    public static final int DM_OCI_SUCCESS = 1;
    public static final int DM_OCI_ERROR = 0;
    public static final int DM_OCI_FATAL_ERROR = -1;
    public static final int DM_OCI_NEED_TO_SAVE_ERROR = -2;
    public static final int DM_OCI_WRONG_STATE_ERROR = -3;
    public static final int DM_OCI_WARNING = -4;
    /**
     * Values of the message-format field, which decide how getErrorMessage combines the native and
     * local messages.
     */
    public static final int LOCAL_MSG_NONE = 0;
    public static final int LOCAL_MSG_ONLY = 1;
    public static final int LOCAL_MSG_PREFIX = 2; /* local msg to prepend to oracle msg */
    public static final int LOCAL_MSG_SUFFIX = 3; /* local msg to append to oracle msg */ 
	
    ByteBuffer buffer;
	int alignmentOffset; 
	int position;
	ColumnData columnData;
	/**
	 * Each instance takes the next value of the static counter total as its id.
	 */
	int id = total++;
	static int total = 0;
	
	private DirectPathData()
	{
		
	}
	
	public static DirectPathData createDirectPathData(int dataBufferSize, int batchRows)
	{
		DirectPathData directPathData = new DirectPathData();
		// Native byte order is needed so that putInt/getInt match how the native side lays out its
		// integers.
		directPathData.buffer = ByteBuffer.allocateDirect(dataBufferSize + SIZE_WITHOUT_BUFFER).order(ByteOrder.nativeOrder());
		// The alignment offset must be known before any setter runs, because every offset below
		// adds it.
		directPathData.alignmentOffset = OracleNativeApi.getBufferOffset(directPathData.buffer, ALIGNMENT);
		directPathData.setBufferSize(dataBufferSize);
		directPathData.setBatchRows(batchRows);
		directPathData.setNoLogging(true);
		directPathData.setAbortOperation(false);
		// The Unicode flag decides later whether getErrorMessage decodes the native message as
		// UTF-16.
		directPathData.setUnicodeEnv(TsProperties.getRefreshInUnicode());
		
		return directPathData;
	}
	
	public Object newCopy()
	{
		DirectPathData data = new DirectPathData();
		// The copy spans the full capacity, so control block, flags and row data all carry over.
		// The source position is saved and restored around the rewind, and the copy gets the same
		// position.
		data.buffer = ByteBuffer.allocateDirect(buffer.capacity()).order(ByteOrder.nativeOrder());
		int pos = buffer.position();
		buffer.rewind();
		data.buffer.put(buffer);
		buffer.position(pos);
		data.buffer.position(pos);
		data.alignmentOffset = alignmentOffset;
		data.position = position;
		// ColumnData is copied through its own newCopy rather than shared.
		data.columnData = (ColumnData)columnData.newCopy();
		return data;
	}

	public void setColumnData(ColumnData data)
	{
		columnData = data;
	}
	
	public ColumnData getColumnData()
	{
		return columnData;
	}
	
	private void setBufferSize(int bufferSize)
	{
		// Private, so the size recorded in the control block is written only by the factory and
		// matches the allocated data area.
		buffer.putInt(BUFFER_SIZE_OFFSET + alignmentOffset, bufferSize);
	}
	
	public ByteBuffer getBuffer()
	{
		return buffer;
	}
	
	public int getAlignmentOffset()
	{
		return alignmentOffset;
	}
	
	public int getRowOffset()
	{
		return buffer.getInt(ROW_OFFSET_OFFSET + alignmentOffset);
	}
	
	public int getAllocatedRows()
	{
		return buffer.getInt(ALLOCATED_ROWS_OFFSET + alignmentOffset);
	}
	
	public int getTotalToSave()
	{
		return buffer.getInt(TOTAL_TO_SAVE_OFFSET + alignmentOffset);
	}
	
	public int getSucceedToSave()
	{
		return buffer.getInt(SUCCEED_TO_SAVE_OFFSET + alignmentOffset);
	}
	
	public int getFailToSave()
	{
		return buffer.getInt(FAIL_TO_SAVE_OFFSET + alignmentOffset);
	}
	
	
	public int getReturnCode()
	{
		return buffer.getInt(RETURN_CODE_OFFSET + alignmentOffset);
	}
	
	public String getErrorMessage()
	{		
		String errorMessage = "";		
		String localErrMsg = "";
		int errorLineNum = 0;
		
		try
		{
		        // The format, both message lengths and the native line number are all read from
		        // the control block before any decoding.
		        int localMsgFormat = buffer.getInt(MESSAGE_FORMAT_OFFSET + alignmentOffset);		
			int errorMsgSize = buffer.getInt(ERROR_MESSAGE_SIZE_OFFSET + alignmentOffset);
			int localErrorMsgSize = buffer.getInt(LOCAL_ERROR_MESSAGE_SIZE_OFFSET + alignmentOffset);
			errorLineNum = buffer.getInt(ERROR_LINE_NUMBER_OFFSET + alignmentOffset);
			
			// The whole buffer is copied so the messages can be decoded from the array at their
			// absolute offsets. This leaves the buffer's position at its capacity.
			byte[] tmpByte = new byte[buffer.capacity()]; 
			buffer.rewind();
			buffer.get(tmpByte);
			
			String encoding;
			boolean useUnicode = getUnicodeEnv();
			// In a Unicode environment the native message is UTF-16 in the platform's byte order.
			// Otherwise it uses the charset reported by OracleNativeApi.getOCIEnvCharSet().
			if (useUnicode)
			{			
				if (ByteOrder.BIG_ENDIAN == ByteOrder.nativeOrder())
					encoding = "UTF-16BE";
				else
					encoding = "UTF-16LE"; 
			}
			else
				encoding = OracleNativeApi.getOCIEnvCharSet();
						
			switch(localMsgFormat)
		        {
			        case LOCAL_MSG_NONE:
                                        errorMessage = new String(tmpByte, ERROR_MESSAGE_OFFSET + alignmentOffset, errorMsgSize, encoding);
			                break;
			        case LOCAL_MSG_ONLY:
                                        // The local message is decoded with the platform default
                                        // charset, not with the encoding chosen above.
                                        errorMessage = new String(tmpByte, LOCAL_ERROR_MESSAGE_OFFSET + alignmentOffset, localErrorMsgSize);
			                break;
			        case LOCAL_MSG_PREFIX:
			        case LOCAL_MSG_SUFFIX:
                                        errorMessage = new String(tmpByte, ERROR_MESSAGE_OFFSET + alignmentOffset, errorMsgSize, encoding);
			                localErrMsg = new String(tmpByte, LOCAL_ERROR_MESSAGE_OFFSET + alignmentOffset, localErrorMsgSize);
			                // For example, a local "load: " with a native "ORA failure" gives
			                // "load: ORA failure" as a prefix and "ORA failureload: " as a suffix.
			                if (LOCAL_MSG_PREFIX == localMsgFormat)
			                {
			                        errorMessage = localErrMsg + errorMessage;
			                }
			                else
			                {
			                        errorMessage = errorMessage + localErrMsg;
			                }
			                break;
			        default:
			                assert(false);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			// An unknown charset name is rethrown unchecked as NecessityException.
			throw new NecessityException(e);
		}
		
		// A nonzero line number means the native side recorded where the error arose, so the
		// message is always traced along with that line.
		if (errorLineNum != 0)
		{
			Trace.traceAlways("Error occurring in directpath.c at line " + errorLineNum + ":" + errorMessage);
		}
		
		return errorMessage;
	}
	
	public int getBufferSize()
	{
		return buffer.getInt(BUFFER_SIZE_OFFSET + alignmentOffset);
	}
	
	public void setBatchRows(int batchRows)
	{
		buffer.putInt(BATCH_ROWS_OFFSET + alignmentOffset, batchRows);
	}
	
	public int getBatchRows()
	{
		return buffer.getInt(BATCH_ROWS_OFFSET + alignmentOffset);
	}
	
	public void setNoLogging(boolean value)
	{
		buffer.put(NO_LOGGING_OFFSET + alignmentOffset, value ? (byte)1 : (byte)0);
	}
	
	public boolean getNoLogging()
	{
		return buffer.get(NO_LOGGING_OFFSET + alignmentOffset) != 0;
	}
	
	public void setAbortOperation(boolean value)
	{
		buffer.put(ABORT_OPERATION_OFFSET + alignmentOffset, value ? (byte)1 : (byte)0);
	}
	
	public boolean getAbortOperation()
	{
		return buffer.get(ABORT_OPERATION_OFFSET + alignmentOffset) != 0;
	}

	public void setUnicodeEnv(boolean value)
	{
		buffer.put(USE_UNICODE_ENV + alignmentOffset, value ? (byte)1 : (byte)0);
	}
	
	public boolean getUnicodeEnv()
	{
		return buffer.get(USE_UNICODE_ENV + alignmentOffset) != 0;
	}

	public void setParallelLoading(boolean value)
	{
		buffer.put(PARALLEL_LOADING + alignmentOffset, value ? (byte)1 : (byte)0);
	}
	
	public boolean getParallelLoading()
	{
		return buffer.get(PARALLEL_LOADING + alignmentOffset) != 0;
	}

	public void setData(int offset, byte[] bytes)
	{
		// Offsets passed to every setData overload are relative to the data area; offset 0 on
		// 32-bit with no alignment shift writes at byte 2148.
		ByteBufferUtility.putBytes(buffer, BUFFER_OFFSET + alignmentOffset + offset, bytes, false);
	}
	
	public void setData(int offset, byte[] bytes, int numberOfBytes)
	{
		ByteBufferUtility.putBytes(buffer, BUFFER_OFFSET + alignmentOffset + offset, bytes, numberOfBytes, false);
	}
	
	public void setData(int offset, byte[] bytes, int arrayOffset, int numberOfBytes)
	{
		ByteBufferUtility.putBytes(buffer, BUFFER_OFFSET + alignmentOffset + offset, bytes, arrayOffset, numberOfBytes, false);
	}
	
	public void setData(int offset, String strToCopy)
	{
		// The string is written through ByteBufferUtility.putString at the same data-area-relative
		// offset.
		ByteBufferUtility.putString(buffer, BUFFER_OFFSET + alignmentOffset + offset, strToCopy, false);
	}
}

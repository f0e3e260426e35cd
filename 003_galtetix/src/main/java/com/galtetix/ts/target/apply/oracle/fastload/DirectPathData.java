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

/**
 * Oracle directPath native API data structure.
 */
public class DirectPathData implements Cloneable
{
  // Extra offset of the fields on 64 bit platforms
  private static int FIELDS_OFFSET = (Utils.getBitSize() == 64) ? 36 : 0;
  
	private static final int ERROR_MESSAGE_SIZE = 1024;
	private static final int LOCAL_ERROR_MESSAGE_SIZE = 1024;
	private static final int ALIGNMENT    =  8;
	
	private static final int WORD_SIZE    =  4; // size of a 32 bit word (integer, pointer)
	private static final int BYTE_SIZE    =  1; // size of a byte

	/**
	 * Offsets below mirror the native struct field by field, so any size or order change here must
	 * match it exactly. On 32 bit FIELDS_OFFSET is 0 and the row offset sits at 36+12=48; on 64
	 * bit it moves to 84.
	 */
	private static final int OCI_STRUCT_DATA_SIZE = 9 * WORD_SIZE;
		    	
	private static final int DIRECTPATH_STATUS_DATA_SIZE = 3 * WORD_SIZE;
	private static final int ROW_OFFSET_OFFSET  = 
	    OCI_STRUCT_DATA_SIZE
	  + DIRECTPATH_STATUS_DATA_SIZE
	  + FIELDS_OFFSET;
	private static final int ALLOCATED_ROWS_OFFSET = 
		ROW_OFFSET_OFFSET  + WORD_SIZE;
	private static final int TOTAL_TO_SAVE_OFFSET  = 
	  	ALLOCATED_ROWS_OFFSET + WORD_SIZE;
	private static final int SUCCEED_TO_SAVE_OFFSET = 
		TOTAL_TO_SAVE_OFFSET  + WORD_SIZE;
	private static final int FAIL_TO_SAVE_OFFSET = 
		SUCCEED_TO_SAVE_OFFSET  + WORD_SIZE;
	private static final int RETURN_CODE_OFFSET = 
		FAIL_TO_SAVE_OFFSET  + WORD_SIZE;
	private static final int ERROR_MESSAGE_OFFSET = 
		RETURN_CODE_OFFSET   + WORD_SIZE;
	/**
	 * The error text region before this is a fixed ERROR_MESSAGE_SIZE bytes, so on 32 bit this
	 * length field lands at 72+1024=1096.
	 */
	private static final int ERROR_MESSAGE_SIZE_OFFSET = 
		ERROR_MESSAGE_OFFSET + ERROR_MESSAGE_SIZE;
	private static final int MESSAGE_FORMAT_OFFSET = 
		ERROR_MESSAGE_SIZE_OFFSET 		 + WORD_SIZE;
	private static final int LOCAL_ERROR_MESSAGE_OFFSET = 
		MESSAGE_FORMAT_OFFSET 			 + WORD_SIZE;
	private static final int LOCAL_ERROR_MESSAGE_SIZE_OFFSET = 
		LOCAL_ERROR_MESSAGE_OFFSET 		 + LOCAL_ERROR_MESSAGE_SIZE;
	private static final int ERROR_LINE_NUMBER_OFFSET =
		LOCAL_ERROR_MESSAGE_SIZE_OFFSET + WORD_SIZE;
	private static final int BATCH_ROWS_OFFSET = 
		ERROR_LINE_NUMBER_OFFSET		+ WORD_SIZE;
	private static final int BUFFER_SIZE_OFFSET = 
		BATCH_ROWS_OFFSET   			+ WORD_SIZE;
	private static final int NO_LOGGING_OFFSET = 
		BUFFER_SIZE_OFFSET				+ WORD_SIZE;
	/**
	 * Four one-byte flags follow, which brings the data area back to a word boundary: on 32 bit
	 * 2144+4=2148.
	 */
	private static final int ABORT_OPERATION_OFFSET = 
		NO_LOGGING_OFFSET				+ BYTE_SIZE;
	private static final int USE_UNICODE_ENV = 
		ABORT_OPERATION_OFFSET			+ BYTE_SIZE;
	private static final int PARALLEL_LOADING =
		USE_UNICODE_ENV					+ BYTE_SIZE;
	private static final int BUFFER_OFFSET = 
	  	PARALLEL_LOADING				+ BYTE_SIZE;
	/**
	 * The ALIGNMENT spare bytes let every field shift by alignmentOffset. An offset larger than
	 * ALIGNMENT would push the tail of the data area past the allocation.
	 */
	private static final int SIZE_WITHOUT_BUFFER = BUFFER_OFFSET + ALIGNMENT;
	
  public static final int DM_OCI_SUCCESS              =  1;
  public static final int DM_OCI_ERROR                =  0;
  public static final int DM_OCI_FATAL_ERROR          = -1;
  public static final int DM_OCI_NEED_TO_SAVE_ERROR   = -2;
  public static final int DM_OCI_WRONG_STATE_ERROR    = -3;
  public static final int DM_OCI_WARNING			  = -4;
  
  /**
   * Values of the message format field. They decide whether the local message is left out,
   * replaces the error text, or goes before or after it.
   */
  public static final int LOCAL_MSG_NONE = 0;
  public static final int LOCAL_MSG_ONLY = 1;
  public static final int LOCAL_MSG_PREFIX = 2;
  public static final int LOCAL_MSG_SUFFIX = 3;
  
	ByteBuffer buffer = null;
	int alignmentOffset; // offset required for data alignment.
	
  int position = 0; // position of next row.
  ColumnData columnData = null; // column meta-data.
  /**
   * Taken from a static counter, so every instance, clones included, gets the next number.
   */
  int id = total++;

  static int total = 0;

  /**
   * Private constructor for directPathData objects,
   * use createDirectPathData to instantiate a directPathData.
   */
  private DirectPathData() {};
  
  /**
   * Build a directPathData object.
   */
  public static DirectPathData createDirectPathData(int dataBufferSize, int batchRows)
  {
  	DirectPathData directPathData = new DirectPathData();
  	
    // Create a direct buffer.
  	directPathData.buffer = ByteBuffer.allocateDirect(dataBufferSize + SIZE_WITHOUT_BUFFER).order(ByteOrder.nativeOrder());
  	
    // The pointer is aligned on an 8 bytes boundary,
    // so we might add an offset before.
    directPathData.alignmentOffset = OracleNativeApi.getBufferOffset(directPathData.buffer, ALIGNMENT);

    // alignmentOffset must already be set before these writes, since every accessor adds it to the
    // field offset.
    directPathData.setBufferSize(dataBufferSize);
    directPathData.setBatchRows(batchRows);
    directPathData.setNoLogging(true);
    directPathData.setAbortOperation(false);
    directPathData.setUnicodeEnv(TsProperties.getRefreshInUnicode());
    
    return directPathData;
  }

  /**
   * Create a clone object from a directPathData object.
   * @return A cloned directPathData object.
   */
  @Override
  public Object clone()
  {
  	// The clone gets a new id and its own direct buffer, so it shares no native memory with the
  	// source.
  	DirectPathData data = new DirectPathData();
  	
    // Create a direct buffer.
    data.buffer = ByteBuffer.allocateDirect(buffer.capacity()).order(ByteOrder.nativeOrder());
    
    // Clone a directPathData.
    int pos = buffer.position();
    // Copy the whole buffer from index zero, then restore the source position and give the copy
    // the same one.
    buffer.rewind();
    data.buffer.put(buffer);
    buffer.position(pos);
    data.buffer.position(pos);
    
    data.alignmentOffset = alignmentOffset;
    data.position = position;
    // Requires setColumnData to have been called first, because a null columnData fails here.
    data.columnData = (ColumnData)columnData.clone();
    
    return data;
  }

  /**
   * Set column meta-data.
   * @param d column meta-data.
   */
  public void setColumnData(ColumnData d) {
    columnData = d;
  }
  
  /**
   * Get column meta-data.
   * @return columnData object.
   */
  public ColumnData getColumnData() {
    return columnData;
  }

  /**
   * Set buffer size.
   * @param bufferSize buffer size. 
   */
  private void setBufferSize(int bufferSize) {
    buffer.putInt(BUFFER_SIZE_OFFSET+alignmentOffset ,bufferSize);
  }

  /**
   * Return buffer to set data in it.
   * @return buffer containing data.
   */
  public ByteBuffer getBuffer()
  {
     return buffer;
  }
  
  /**
   * Return the alignment offset.
   * @return alignment offset.
   */
  public int getAlignmentOffset()
  {
     return alignmentOffset;
  }

  /**
   * Return the row offset.
   * @return row offset.
   */
  public int getRowOffset() {
    // Field accessors use absolute indices, so they neither depend on nor move the buffer
    // position.
    return buffer.getInt(ROW_OFFSET_OFFSET+alignmentOffset);
  }
  
  /**
   * Return allocated rows.
   * @return allocatedRows.
   */
  public int getAllocatedRows() {
    return buffer.getInt(ALLOCATED_ROWS_OFFSET+alignmentOffset);
  }
  
  /**
   * Return totalToSave.
   * @return totalToSave.
   */
  public int getTotalToSave() {
    return buffer.getInt(TOTAL_TO_SAVE_OFFSET+alignmentOffset);
  }

  /**
   * Return succeedToSave.
   * @return succeedToSave.
   */
  public int getSucceedToSave() {
    return buffer.getInt(SUCCEED_TO_SAVE_OFFSET+alignmentOffset);
  }

  /**
   * Return failToSave.
   * @return failToSave.
   */
  public int getFailToSave() {
    return buffer.getInt(FAIL_TO_SAVE_OFFSET+alignmentOffset);
  }

  /**
   * Return returnCode.
   * @return returnCode.
   */
  public int getReturnCode() {
    return buffer.getInt(RETURN_CODE_OFFSET+alignmentOffset);
  }

  /**
   * Return error message.
   * @return errorMessage.
   */
  public String getErrorMessage()
  {
    // Returns an empty string if the format field holds an unknown value and assertions are
    // disabled.
    String errorMessage = "";
    String localErrMsg = "";
    int errorLineNum = 0;
    
    try{
      // Get Message format
      int localMsgFormat = buffer.getInt(MESSAGE_FORMAT_OFFSET+alignmentOffset);
  
      // Read error Message
      int errorMsgSize = buffer.getInt(ERROR_MESSAGE_SIZE_OFFSET+alignmentOffset);
      
      // Read local error Message
      int localErrorMsgSize = buffer.getInt(LOCAL_ERROR_MESSAGE_SIZE_OFFSET+alignmentOffset);
      
      // Line number where the native error occurred
      errorLineNum = buffer.getInt(ERROR_LINE_NUMBER_OFFSET+alignmentOffset);
      
      // Get a byte array from the buffer
      byte[] tmpByte = new byte[buffer.capacity()];
      // Copies the whole buffer and leaves its position at its capacity afterwards.
      buffer.rewind();
      buffer.get(tmpByte);
      String encoding;
      
      boolean useUnicode = getUnicodeEnv();
      
      // In a Unicode environment the error text is UTF-16 in native byte order; otherwise it is
      // decoded with the OCI environment charset.
      if (useUnicode)
      {
        if (ByteOrder.BIG_ENDIAN == ByteOrder.nativeOrder())
          encoding = "UTF-16BE";
        else
          encoding = "UTF-16LE";
      }
      else
        encoding = OracleNativeApi.getOCIEnvCharSet();
      
      // Construct Error message
      switch (localMsgFormat) {
      case LOCAL_MSG_NONE:
        errorMessage = new String(tmpByte, ERROR_MESSAGE_OFFSET+alignmentOffset, errorMsgSize, encoding);
        break;
      case LOCAL_MSG_ONLY:
        // The local message is decoded with the platform default charset, not with the encoding
        // chosen above.
        errorMessage = new String(tmpByte, LOCAL_ERROR_MESSAGE_OFFSET+alignmentOffset, localErrorMsgSize);
        break;
      case LOCAL_MSG_PREFIX:
      case LOCAL_MSG_SUFFIX:
        errorMessage = new String(tmpByte, ERROR_MESSAGE_OFFSET+alignmentOffset, errorMsgSize, encoding);
        localErrMsg = new String(tmpByte, LOCAL_ERROR_MESSAGE_OFFSET + alignmentOffset, localErrorMsgSize);
        if (LOCAL_MSG_PREFIX == localMsgFormat)
          errorMessage = localErrMsg + errorMessage;
        else
          errorMessage = errorMessage + localErrMsg;
        break;
      default:
        assert false;
      }
    }
    catch (UnsupportedEncodingException e)
    {
      // Raised when the JVM does not support the chosen charset name, for example one returned by
      // getOCIEnvCharSet.
      throw new NecessityException(e);
    }
    
    // A non-zero line number is traced unconditionally, and the message is returned either way.
    if (0 != errorLineNum)
    {
      StringBuilder msg = new StringBuilder("Error occurring in directpath.c at line ");
      msg.append(Integer.toString(errorLineNum));
      msg.append( ":"); 
      msg.append( errorMessage);
      
      Trace.traceAlways(msg.toString());
    }
    return errorMessage;
    
  }

  /**
   * Return the buffer size.
   * @return buffer size.
   */
  public int getBufferSize() {
    return buffer.getInt(BUFFER_SIZE_OFFSET+alignmentOffset);
  }

  /**
   * Set batch rows.
   * Sets the maximum number of rows to be sent to Oracle.
   */
  public void setBatchRows(int batchRows) {
    buffer.putInt(BATCH_ROWS_OFFSET+alignmentOffset ,batchRows);
  }
  
  /**
   * Return the batch rows.
   * @return batch rows.
   */
  public int getBatchRows() {
    return buffer.getInt(BATCH_ROWS_OFFSET+alignmentOffset);
  }
  
  /**
   * Set noLogging flag, directpath operations are set to no logging by default.
   * @param v noLogging flag.
   */
  public void setNoLogging(boolean v) {
    // Flags are stored as one byte, 1 or 0, and the getters treat any non-zero byte as true.
    buffer.put(NO_LOGGING_OFFSET+alignmentOffset,v?(byte)1:(byte)0);
  }
  
  /**
   * Return noLogging flag.
   * @return noLogging flag.
   */
  public boolean getNoLogging() {
    return (buffer.get(NO_LOGGING_OFFSET+alignmentOffset) != 0);
  }
  
  /**
   * Set abortOperation flag.
   * @param v abortOperation flag.
   */
  public void setAbortOperation(boolean v) {
    buffer.put(ABORT_OPERATION_OFFSET+alignmentOffset ,v?(byte)1:(byte)0);
  }
  
  /**
   * Return abortOperation flag.
   * @return abortOperation flag.
   */
  public boolean getAbortOperation() {
    return (buffer.get(ABORT_OPERATION_OFFSET+alignmentOffset) != 0);
  }
  
  /**
   * Set unicode environment.
   * @param v Boolean indicating if unicode is required.
   */
  public void setUnicodeEnv(boolean v) {
    buffer.put(USE_UNICODE_ENV+alignmentOffset ,v?(byte)1:(byte)0);
  }
  
  /**
   * Get unicode environment flag.
   * @return True if unicode is used.
   */
  public boolean getUnicodeEnv()
  {
    return (buffer.get(USE_UNICODE_ENV+alignmentOffset) != 0);
  }
  
  /**
   * Set the parallel loading state.
   * @param v Parallel loading state
   */
  public void setParallelLoading(boolean v)
  {
    buffer.put(PARALLEL_LOADING+alignmentOffset ,v?(byte)1:(byte)0);
  }
  
  /**
   * Return the parallel loading state.
   * @return parallel loading state.
   */
  public boolean getParallelLoading()
  {
    return (buffer.get(PARALLEL_LOADING+alignmentOffset) != 0);
  }
  
  /**
   * Set data and padding at offset.
   * @param offset Offset in buffer.
   * @param arg Field containing data.
   */
  public void setData(int offset, byte [] arg)
  {
  	// offset is relative to the start of the data area, not the buffer. On 32 bit with
  	// alignmentOffset 4, offset 0 writes at 2148+4=2152.
  	ByteBufferUtility.putBytes(buffer,BUFFER_OFFSET+alignmentOffset+offset, arg, false);
  }

  /**
   * Set data and padding at offset.
   * @param offset Offset in buffer.
   * @param arg Field containing data.
   * @param numberOfBytes Number of data bytes to insert into field.
   */
  public void setData(int offset, byte [] arg, int numberOfBytes)
  {
  	ByteBufferUtility.putBytes(buffer,BUFFER_OFFSET+alignmentOffset+offset, arg, numberOfBytes, false);
  }

  /**
   * Set data and padding at offset.
   * @param offset Offset in buffer.
   * @param arg Field containing data.
   * @param argOffset offset in arg.
   * @param numberOfBytes Number of data bytes to insert into field.
   */
  public void setData(int offset, byte [] arg, int argOffset, int numberOfBytes)
  {
  	ByteBufferUtility.putBytes(buffer,BUFFER_OFFSET+alignmentOffset+offset, arg, argOffset, numberOfBytes, false);
  }
  
  /**
   * Set data and padding at offset using a String.
   * @param offset Offset in buffer.
   * @param strToCopy String containing data.
   */
  public void setData(int offset, String strToCopy)
  {
    ByteBufferUtility.putString(buffer,BUFFER_OFFSET+alignmentOffset+offset, strToCopy, false);
  }
}

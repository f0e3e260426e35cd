/*
 * Lays out a fixed-size record for ASM file queries in a direct byte buffer, and reads and writes
 * its fields by byte offset. The static block computes every offset once from the platform bit
 * size, and each instance adds its own alignmentOffset to those offsets. The record has three
 * areas: an output area of group, allocation and file ints, an input area of group, parent index,
 * file number and incarnation ints, and a common area of fixed-width strings. Callers set the
 * input fields and the name or SQL text, hand the buffer on through getDataBuffer, then read
 * results through the getters.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.oracle.OracleNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OhAsmDbQueryStruct implements MemoryEstimatable {
	public static final int DM_SUCCESS = 0;		// success:  result is valid
	public static final int DM_ERROR   = -1;	// error:	 result is invalid
	public static final int DM_WARNING = 1;		// warning
    
	public static final String ENCODING_NAME = "UTF-8";
	
	// extra offset added to all fields below on a 64bit platform
	private static int FIELDS_OFFSET = 0;   
	
	// string sizes include the terminating zero byte
	private static final int  DM_PATH_SIZE = 257;
	private static final int  SQL_TEXT_SIZE = 1024;
	private static final int DG_COMP_VERSION_SIZE = 61; // database compatibility version string
	
	// add extra space after last field for correct alignment to 8 byte
    private static final int WORD_SIZE = 4;
    private static final int ALIGNMENT = 8;
    
    private static final int DB_HANDLE_POINTER_SIZE = 20;

    private static final int OUTPUT_GROUP_NUMBER_OFFSET;  
    private static final int OUTPUT_ALLOCATION_SIZE_OFFSET;
    private static final int OUTPUT_DISK_COUNT_OFFSET;
	private static final int OUTPUT_REFERENCE_INDEX_OFFSET;
	private static final int OUTPUT_FILE_NUMBER_OFFSET;
	private static final int OUTPUT_FILE_INCARNATION_OFFSET;
	private static final int OUTPUT_BLOCK_SIZE_OFFSET;
	private static final int OUTPUT_STRIPE_SIZE_OFFSET;
	private static final int OUTPUT_EXTEND_NUMBER_OFFSET;
	private static final int OUTPUT_BLOCK_OFFSET_OFFSET;
	
 	private static final int INPUT_PARM_OFFSET ;
 	private static final int INPUT_GROUP_NUMBER_OFFSET;
 	private static final int INPUT_PARENT_INDEX_OFFSET;     
 	private static final int INPUT_FILE_NUMBER_OFFSET;
 	private static final int INPUT_FILE_INCARNATION_OFFSET;
 	
 	
 	private static final int COMMON_PARM_OFFSET;
 	private static final int NAME_OFFSET;
 	private static final int FILE_PATH_OFFSET;
 	private static final int DG_DB_COMP_VERSION;
 	private static final int SQL_TEXT_OFFSET;
 	
 	
 	private static final int BUFFER_SIZE;	
 	/**
 	 * The buffer is direct and in native byte order, so the ints written here use the platform's
 	 * layout. It is sized BUFFER_SIZE, which already includes ALIGNMENT spare bytes.
 	 */
 	private ByteBuffer dataBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
    /**
     * Added to every field access so the record starts on an 8-byte boundary inside the buffer.
     * The record only fits in the spare ALIGNMENT bytes while this value is below 8.
     */
    private int alignmentOffset;
    private static final int MEMORY_ESITMATED_SIZE;

	// calculate offsets of fields
	static{	
		if( Utils.getBitSize() == 64) {
			FIELDS_OFFSET = WORD_SIZE*5;
		} 
		// Fields are packed back to back, each int taking WORD_SIZE bytes. On a 32-bit platform
		// the group number is at 20 and the block offset at 56; on 64-bit they are at 40 and 76.
		OUTPUT_GROUP_NUMBER_OFFSET = DB_HANDLE_POINTER_SIZE + FIELDS_OFFSET;
		
		OUTPUT_ALLOCATION_SIZE_OFFSET = OUTPUT_GROUP_NUMBER_OFFSET + WORD_SIZE;
		OUTPUT_DISK_COUNT_OFFSET = OUTPUT_ALLOCATION_SIZE_OFFSET + WORD_SIZE;
		OUTPUT_REFERENCE_INDEX_OFFSET = OUTPUT_DISK_COUNT_OFFSET + WORD_SIZE;
		OUTPUT_FILE_NUMBER_OFFSET = OUTPUT_REFERENCE_INDEX_OFFSET + WORD_SIZE;	
		OUTPUT_FILE_INCARNATION_OFFSET = OUTPUT_FILE_NUMBER_OFFSET + WORD_SIZE;
		OUTPUT_BLOCK_SIZE_OFFSET = OUTPUT_FILE_INCARNATION_OFFSET + WORD_SIZE;
		OUTPUT_STRIPE_SIZE_OFFSET = OUTPUT_BLOCK_SIZE_OFFSET + WORD_SIZE;
		OUTPUT_EXTEND_NUMBER_OFFSET = OUTPUT_STRIPE_SIZE_OFFSET + WORD_SIZE;
		OUTPUT_BLOCK_OFFSET_OFFSET = OUTPUT_EXTEND_NUMBER_OFFSET + WORD_SIZE;
		INPUT_PARM_OFFSET  = OUTPUT_BLOCK_OFFSET_OFFSET + WORD_SIZE;
		// The input area begins right after the last output int, and its first field is the group
		// number, so the input group sits at 60 on 32-bit.
		INPUT_GROUP_NUMBER_OFFSET = INPUT_PARM_OFFSET;
		INPUT_PARENT_INDEX_OFFSET = INPUT_GROUP_NUMBER_OFFSET + WORD_SIZE;
		INPUT_FILE_NUMBER_OFFSET  = INPUT_PARENT_INDEX_OFFSET + WORD_SIZE;
		INPUT_FILE_INCARNATION_OFFSET = INPUT_FILE_NUMBER_OFFSET + WORD_SIZE;
		COMMON_PARM_OFFSET = INPUT_FILE_INCARNATION_OFFSET + WORD_SIZE;
		// The name is the first string of the common area, and the strings follow at fixed widths.
		// On 32-bit this puts the name at 76, the file path at 333, the compatibility version at
		// 590 and the SQL text at 651.
		NAME_OFFSET = COMMON_PARM_OFFSET;
		FILE_PATH_OFFSET =  NAME_OFFSET + DM_PATH_SIZE;
		DG_DB_COMP_VERSION =   FILE_PATH_OFFSET + DM_PATH_SIZE;    // database version stored in diskgroups
		SQL_TEXT_OFFSET  =  DG_DB_COMP_VERSION + DG_COMP_VERSION_SIZE;
		
		// Adds ALIGNMENT spare bytes so the record still fits after being shifted by
		// alignmentOffset. The 32-bit total is 651 + 1024 + 8 = 1683, and the 64-bit total is
		// 1703.
		BUFFER_SIZE = SQL_TEXT_OFFSET  + SQL_TEXT_SIZE + ALIGNMENT;	
		// The estimate is the object overhead plus the buffer bytes plus one int for
		// alignmentOffset.
		MEMORY_ESITMATED_SIZE = (int) (MemoryEstimater.getMemoryEstimater().getObjectOverhead() + BUFFER_SIZE + WORD_SIZE);
	}
	
	public OhAsmDbQueryStruct() {
		// The offset is asked for once from the native API, for this buffer and 8-byte alignment.
		// Every accessor depends on it, and it never changes for the object's life.
		alignmentOffset = OracleNativeApi.getBufferOffset( dataBuffer , ALIGNMENT ); 		
	}	
	
	public int getAlignmentOffset() {
		return alignmentOffset;
	}

	public ByteBuffer getDataBuffer() {
		return dataBuffer;
	}

	@Override
	public long getMemoryEstimate() {
		return MEMORY_ESITMATED_SIZE;
	}
	
	/**
	 * Group number
	 */
	public int getGroupNumber() {
		return dataBuffer.getInt( alignmentOffset + OUTPUT_GROUP_NUMBER_OFFSET );
	}

	/**
	 * Allocation unit size
	 */
	public int getAllocationSize() {
		return dataBuffer.getInt( alignmentOffset + OUTPUT_ALLOCATION_SIZE_OFFSET );
	}
	
	/**
	 * Number of disks in the diskgroup
	 */
	public int getDiskCount() {
		return dataBuffer.getInt( alignmentOffset + OUTPUT_DISK_COUNT_OFFSET );
	}

	/**
	 * Retrieve the reference index of the file
	 */
	public long getReferenceIndex() {
		// Masks the signed int to its unsigned 32-bit value, so a stored 0xFFFFFFFF reads as
		// 4294967295 rather than -1. The file number and incarnation getters do the same.
		return dataBuffer.getInt( alignmentOffset + OUTPUT_REFERENCE_INDEX_OFFSET )& 0x00000000ffffffffL;
	}
	
 	/**
 	 * Retrieve the file number
 	 */
	 public long getFileNumber() {
		 return dataBuffer.getInt( alignmentOffset + OUTPUT_FILE_NUMBER_OFFSET )& 0x00000000ffffffffL;
	 }
	 
	/**
	 * Retrieve the file incarnation number for the file
	 */
	 public long getFileIncarnation() {
		 return dataBuffer.getInt( alignmentOffset + OUTPUT_FILE_INCARNATION_OFFSET )& 0x00000000ffffffffL;
	 }

	 /**
	  * Block size of the file */
	  public int getBlockSize() {
		 return dataBuffer.getInt( alignmentOffset + OUTPUT_BLOCK_SIZE_OFFSET   );
	  }

	  /**
	   *  Stripe size of the file 
	   */
	  public int getStripeSize() {
		 return dataBuffer.getInt( alignmentOffset + OUTPUT_STRIPE_SIZE_OFFSET     );
	  }
	  
	  /**
	   *  Extend number 
	   */
	  public int getExtendNumber() {
		  return dataBuffer.getInt( alignmentOffset + OUTPUT_EXTEND_NUMBER_OFFSET ); 
	  } 
	
	  /**
	   *  Block offset 
	   */
	  public int getBlockOffset() {
		  return dataBuffer.getInt( alignmentOffset +  OUTPUT_BLOCK_OFFSET_OFFSET ); 
	  } 
	  
 	/**
	 *  Name 
	 */
	 public String getName() {
		 try {
			 // Reads up to DM_PATH_SIZE bytes at the name slot as UTF-8. Every Java platform must
			 // support UTF-8, so the null return after tracing is not expected in practice.
			 return ByteBufferUtility.getString(dataBuffer, alignmentOffset + NAME_OFFSET, DM_PATH_SIZE, ENCODING_NAME);
		 } catch( UnsupportedEncodingException e ) {
			 Trace.traceAlways(e);
		 }
		 
		 return null; 
	 }

	 /**
	  *  File Path 
	 */
	 public String getFilePath() {
		 try {
			 return ByteBufferUtility.getString(dataBuffer, alignmentOffset + FILE_PATH_OFFSET, DM_PATH_SIZE, ENCODING_NAME);
	     } catch( UnsupportedEncodingException e ) {
	    	 Trace.traceAlways(e);
	     }
		 
		 return null;
	 }	 

	 public String getDbCompVersion() {
		 try {
			 // Reads the 61-byte compatibility version string stored after the file path, and
			 // returns null only if the encoding lookup fails.
			 return ByteBufferUtility.getString(dataBuffer, alignmentOffset + DG_DB_COMP_VERSION, DG_COMP_VERSION_SIZE, ENCODING_NAME);
	     } catch( UnsupportedEncodingException e ) {
	    	 Trace.traceAlways(e);
	     }
		 
		 return null;
	 }	 	 
	 
	/**
	 * Group number
	 */
	public void setGroupNumber( int groupNumber ) {
		dataBuffer.putInt( alignmentOffset + INPUT_GROUP_NUMBER_OFFSET, groupNumber);
	}	 

	/**
	 * Parent reference index for the file
	 */
	 public void setParentIndex( long parentIndex ) {
		 // The cast keeps only the low 32 bits, the inverse of the masking in the getters, so
		 // values up to 4294967295 round-trip.
		 dataBuffer.putInt( alignmentOffset + INPUT_PARENT_INDEX_OFFSET,(int)  parentIndex);
	 }

	 /**
	  * File number
		 */
	 public void setFileNumber( long fileNumber ) {
		 dataBuffer.putInt( alignmentOffset + INPUT_FILE_NUMBER_OFFSET,(int)  fileNumber );
	 }
	 
	 /**
	  * File incarnation
		 */
		 public void setFileIncarnation( long fileIncarnation ) {
			 dataBuffer.putInt( alignmentOffset + INPUT_FILE_INCARNATION_OFFSET, (int) fileIncarnation );
		 }
	 	 
	 /**
	  * Name
		 */
	public void setName( String name ) {
		try {
			byte[] tmpByte = name.getBytes(ENCODING_NAME);
			// The strict less-than leaves at least one of the 257 bytes for the terminating zero,
			// so a name of at most 256 UTF-8 bytes passes. The limit counts encoded bytes, not
			// characters, and a null name throws from getBytes.
			Necessity.necessity(tmpByte.length < DM_PATH_SIZE);
			ByteBufferUtility.putBytes(dataBuffer, alignmentOffset + NAME_OFFSET, tmpByte);
		} catch (java.io.UnsupportedEncodingException e) {
			Trace.traceAlways(e);
		}
	 }	 


	 public void setSqlText( String sqlText ) {
			try {
				byte[] tmpByte = sqlText.getBytes(ENCODING_NAME);
				// Same rule for the SQL text: at most 1023 encoded bytes are allowed, leaving room
				// for the terminator in the 1024-byte slot.
				Necessity.necessity(tmpByte.length < SQL_TEXT_SIZE);
				ByteBufferUtility.putBytes(dataBuffer, alignmentOffset + SQL_TEXT_OFFSET, tmpByte);
			} catch (java.io.UnsupportedEncodingException e) {
				Trace.traceAlways(e);
			}
		 }		 	
}

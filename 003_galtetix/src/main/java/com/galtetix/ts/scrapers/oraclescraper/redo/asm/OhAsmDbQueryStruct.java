/*
 * Lays out one query record in a direct, native-order ByteBuffer: setters write input words, the
 * name and the SQL text, and getters read output words and strings back from fixed offsets. Every
 * access is absolute and adds alignmentOffset, computed once per instance by
 * OracleNativeApi.getBufferOffset, so the whole layout shifts together. Offsets form a chain of
 * 4-byte words and fixed-width text fields, and FIELDS_OFFSET adds 20 bytes on 64-bit platforms,
 * moving every field after the leading handle area.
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


	public static final int DM_SUCCESS = 0;
	public static final int DM_ERROR = -1;
	public static final int DM_WARNING = 1;
	public static final String ENCODING_NAME = "UTF-8";

	// Extra offset for 64bit pointers
	private static int FIELDS_OFFSET = 0;
	
	// Static block for 64bit platform; must run before the offsets below are computed
	static {
		if (Utils.getBitSize() == 64) {
			FIELDS_OFFSET = 20;
		}
	}
	
	private static final int DM_PATH_SIZE = 257;
	private static final int SQL_TEXT_SIZE = 1024;
	private static final int DG_COMP_VERSION_SIZE = 61;
	private static final int WORD_SIZE = 4;
	private static final int ALIGNMENT = 8;
	/**
	 * The first five words, 20 bytes, come before the outputs, so the output group number sits at
	 * 20 on 32-bit and at 40 on 64-bit.
	 */
	private static final int DB_HANDLE_POINTER_SIZE = 5 * WORD_SIZE;
	private static final int OUTPUT_GROUP_NUMBER_OFFSET = DB_HANDLE_POINTER_SIZE + FIELDS_OFFSET;
	private static final int OUTPUT_ALLOCATION_SIZE_OFFSET = OUTPUT_GROUP_NUMBER_OFFSET + WORD_SIZE;
	private static final int OUTPUT_DISK_COUNT_OFFSET = OUTPUT_ALLOCATION_SIZE_OFFSET + WORD_SIZE;
	private static final int OUTPUT_REFERENCE_INDEX_OFFSET = OUTPUT_DISK_COUNT_OFFSET + WORD_SIZE;
	private static final int OUTPUT_FILE_NUMBER_OFFSET = OUTPUT_REFERENCE_INDEX_OFFSET + WORD_SIZE;
	private static final int OUTPUT_FILE_INCARNATION_OFFSET = OUTPUT_FILE_NUMBER_OFFSET + WORD_SIZE;
	private static final int OUTPUT_BLOCK_SIZE_OFFSET = OUTPUT_FILE_INCARNATION_OFFSET + WORD_SIZE;
	private static final int OUTPUT_STRIPE_SIZE_OFFSET = OUTPUT_BLOCK_SIZE_OFFSET + WORD_SIZE;
	private static final int OUTPUT_EXTEND_NUMBER_OFFSET = OUTPUT_STRIPE_SIZE_OFFSET + WORD_SIZE;
	private static final int OUTPUT_BLOCK_OFFSET_OFFSET = OUTPUT_EXTEND_NUMBER_OFFSET + WORD_SIZE;
	/**
	 * Inputs follow the ten output words, 20 + 10*4 = 60 on 32-bit and 80 on 64-bit, so input and
	 * output fields never overlap.
	 */
	private static final int INPUT_PARM_OFFSET = OUTPUT_BLOCK_OFFSET_OFFSET + WORD_SIZE;
	private static final int INPUT_GROUP_NUMBER_OFFSET = INPUT_PARM_OFFSET;
	private static final int INPUT_PARENT_INDEX_OFFSET = INPUT_GROUP_NUMBER_OFFSET + WORD_SIZE;
	private static final int INPUT_FILE_NUMBER_OFFSET = INPUT_PARENT_INDEX_OFFSET + WORD_SIZE;
	private static final int INPUT_FILE_INCARNATION_OFFSET = INPUT_FILE_NUMBER_OFFSET + WORD_SIZE;
	private static final int COMMON_PARM_OFFSET = INPUT_FILE_INCARNATION_OFFSET + WORD_SIZE;
	/**
	 * Name, file path and version share the tail: on 32-bit the name is at 76, the path at 76+257
	 * = 333, the version at 333+257 = 590 and the SQL text at 590+61 = 651.
	 */
	private static final int NAME_OFFSET = COMMON_PARM_OFFSET;
	private static final int FILE_PATH_OFFSET = NAME_OFFSET + DM_PATH_SIZE;
	private static final int DG_DB_COMP_VERSION = FILE_PATH_OFFSET + DM_PATH_SIZE;
	private static final int SQL_TEXT_OFFSET = DG_DB_COMP_VERSION + DG_COMP_VERSION_SIZE;
	/**
	 * ALIGNMENT spare bytes past the SQL text leave room for the alignmentOffset shift, giving a
	 * 32-bit total of 651+1024+8 = 1683.
	 */
	private static final int BUFFER_SIZE = SQL_TEXT_OFFSET + SQL_TEXT_SIZE + ALIGNMENT;
	/**
	 * A direct buffer's memory lies outside the Java heap, and native order makes the ints match
	 * the platform's own layout.
	 */
	private ByteBuffer dataBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
	private int alignmentOffset = OracleNativeApi.getBufferOffset(dataBuffer, ALIGNMENT);
	/**
	 * Is the same for every instance: object overhead plus the buffer bytes plus one int.
	 */
	private static final int MEMORY_ESITMATED_SIZE = MemoryEstimater.getMemoryEstimater().getObjectOverhead() 
	+ BUFFER_SIZE + MemoryEstimater.Primitive.INT;
	
	
	public int getAlignmentOffset()
	{
		return alignmentOffset;
	}

	public ByteBuffer getDataBuffer()
	{
		return dataBuffer;
	}
	
	public long getMemoryEstimate()
	{
		return MEMORY_ESITMATED_SIZE;
	}
	
	// output
	public int getGroupNumber()
	{
		// Absolute getInt leaves the buffer position untouched, so getters can run in any order
		// and more than once.
		return dataBuffer.getInt(alignmentOffset + OUTPUT_GROUP_NUMBER_OFFSET);
	}

	public int getAllocationSize()
	{
		return dataBuffer.getInt(alignmentOffset + OUTPUT_ALLOCATION_SIZE_OFFSET);
	}

	public int getDiskCount()
	{
		return dataBuffer.getInt(alignmentOffset + OUTPUT_DISK_COUNT_OFFSET);
	}

	/**
	 * For example, a stored 0xFFFFFFFF reads as 4294967295, not -1.
	 */
	public long getReferenceIndex()
	{
		// Value is unsigned int
		return dataBuffer.getInt(alignmentOffset + OUTPUT_REFERENCE_INDEX_OFFSET) & 0xFFFFFFFFL;
	}

	public long getFileNumber()
	{
		// Value is unsigned int
		return dataBuffer.getInt(alignmentOffset + OUTPUT_FILE_NUMBER_OFFSET) & 0xFFFFFFFFL;
	}

	public long getFileIncarnation()
	{
		// Value is unsigned int
		return dataBuffer.getInt(alignmentOffset + OUTPUT_FILE_INCARNATION_OFFSET) & 0xFFFFFFFFL;
	}
	
	public int getBlockSize()
	{
		return dataBuffer.getInt(alignmentOffset + OUTPUT_BLOCK_SIZE_OFFSET);
	}

	public int getStripeSize()
	{
		return dataBuffer.getInt(alignmentOffset + OUTPUT_STRIPE_SIZE_OFFSET);
	}

	public int getExtendNumber()
	{
		return dataBuffer.getInt(alignmentOffset + OUTPUT_EXTEND_NUMBER_OFFSET);
	}

	public int getBlockOffset()
	{
		return dataBuffer.getInt(alignmentOffset + OUTPUT_BLOCK_OFFSET_OFFSET);
	}

	/*
	 * Read as UTF-8.
	 */
	public String getName()
	{
		// Stays null if getString throws UnsupportedEncodingException, since the error is traced
		// rather than thrown; every Java platform is required to support UTF-8.
		String name = null;
		try
		{
			name = ByteBufferUtility.getString(dataBuffer, alignmentOffset + NAME_OFFSET, DM_PATH_SIZE, ENCODING_NAME);
		}
		catch (UnsupportedEncodingException e)
		{
			Trace.traceAlways(e);
		}
		return name;
	}

	/*
	 * Read as UTF-8.
	 */
	public String getFilePath()
	{
		String filePath = null;
		try
		{
			filePath = ByteBufferUtility.getString(dataBuffer, alignmentOffset + FILE_PATH_OFFSET, DM_PATH_SIZE, ENCODING_NAME);
		}
		catch (UnsupportedEncodingException e)
		{
			Trace.traceAlways(e);
		}
		return filePath;
	}
	
	/*
	 * Read as UTF-8.
	 */
	public String getDbCompVersion()
	{
		String dbCompVersion = null;
		try
		{
			dbCompVersion = ByteBufferUtility.getString(dataBuffer, alignmentOffset + DG_DB_COMP_VERSION, DG_COMP_VERSION_SIZE, ENCODING_NAME);
		}
		catch (UnsupportedEncodingException e)
		{
			Trace.traceAlways(e);
		}
		return dbCompVersion;
	}


	// input
	public void setGroupNumber(int groupNumber)
	{
		// Each setter writes the input region; the getters with matching names read the separate
		// output region, so they do not read a set value back.
		dataBuffer.putInt(alignmentOffset + INPUT_GROUP_NUMBER_OFFSET, groupNumber);
	}

	public void setParentIndex(long parentIndex)
	{
		// Only the low 32 bits are kept, so 4294967295 is stored as 0xFFFFFFFF, the reverse of the
		// unsigned getters.
		dataBuffer.putInt(alignmentOffset + INPUT_PARENT_INDEX_OFFSET, (int) parentIndex);
	}

	public void setFileNumber(long fileNumber)
	{
		dataBuffer.putInt(alignmentOffset + INPUT_FILE_NUMBER_OFFSET, (int) fileNumber);
	}

	public void setFileIncarnation(long fileIncarnation)
	{
		dataBuffer.putInt(alignmentOffset + INPUT_FILE_INCARNATION_OFFSET, (int) fileIncarnation);
	}

	/*
	 * Written as UTF-8.
	 */
	public void setName(String name)
	{
		try
		{
			// A null name throws NullPointerException here, outside the catch.
			byte[] tmpByte = name.getBytes(ENCODING_NAME);
			// Counts encoded bytes, not characters, and requires strictly fewer than 257, so the
			// name stays clear of the file path field.
			Necessity.sourceNecessity(tmpByte.length < DM_PATH_SIZE);
			ByteBufferUtility.putBytes(dataBuffer, alignmentOffset + NAME_OFFSET, tmpByte);
		}
		catch (UnsupportedEncodingException e)
		{
			Trace.traceAlways(e);
		}
	}

	/*
	 * Written as UTF-8.
	 */
	public void setSqlText(String sqlText)
	{
		try
		{
			byte[] tmpByte = sqlText.getBytes(ENCODING_NAME);
			// The same rule with SQL_TEXT_SIZE: fewer than 1024 bytes keeps the text inside its
			// field.
			Necessity.sourceNecessity(tmpByte.length < SQL_TEXT_SIZE);
			ByteBufferUtility.putBytes(dataBuffer, alignmentOffset + SQL_TEXT_OFFSET, tmpByte);
		}
		catch (UnsupportedEncodingException e)
		{
			Trace.traceAlways(e);
		}
	}

}

/*
 * Memory estimates for a 32-bit JVM. Fixed sizes come from constants, and variable sizes add an
 * overhead to a payload length. Each result is rounded up to a multiple of 8 by the inherited
 * getRoundedMemoryEstimate.
 */
package com.galtetix.ts.engine;

/**
 * This version is for 32 bit systems.  See MemoryEstimater.java for more details.
 */
public class MemoryEstimater32 extends MemoryEstimater
{
	private static final int BASIC_OBJECT_OVERHEAD_32 = 20;
	private static final int OBJECT_REFERENCE_32 = 4;
	private static final int ARRAY_OVERHEAD_32 = 20;
	private static final int BYTE_BUFFER_OVERHEAD_32 = 76;
	private static final int STRING_OVERHEAD_32 = 60;
	private static final int TIMESTAMP_SIZE_32 = 76;
	
	/**
	 * Computed once when the class loads: 76 rounds up to 80.
	 */
	private static final int TIMESTAMP_SIZE_32_ROUNDED = (int)computeRoundedMemoryEstimateInternal(TIMESTAMP_SIZE_32);
	
	@Override
	public int getObjectOverhead()
	{
		return BASIC_OBJECT_OVERHEAD_32;
	}
	
	@Override
	public int getArrayOverhead()
	{
		return ARRAY_OVERHEAD_32;
	}
		
	@Override
	public int getObjectReferenceSize()
	{
		return OBJECT_REFERENCE_32;
	}
	
	@Override
	public int getStringMemoryEstimate(int stringLength)
	{
		// Each char takes two bytes, so a length-5 string gives 60 + 10 = 70, which rounds up to
		// 72.
		int memoryEstimate = STRING_OVERHEAD_32 + (stringLength<<1);
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getTimestampMemoryEstimate()
	{
		return TIMESTAMP_SIZE_32_ROUNDED;
	}

	@Override
	public int getByteArrayMemoryEstimate(int arrayLength)
	{
		int memoryEstimate = ARRAY_OVERHEAD_32 + arrayLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getBooleanArrayMemoryEstimate(int arrayLength)
	{
		int memoryEstimate = ARRAY_OVERHEAD_32 + arrayLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getIntArrayMemoryEstimate(int arrayLength)
	{
		// Each int takes four bytes, so a length of 3 gives 20 + 12 = 32, which stays 32.
		int memoryEstimate = ARRAY_OVERHEAD_32 + arrayLength * Primitive.INT;
		return getRoundedMemoryEstimate(memoryEstimate);
	}

	@Override
	public int getByteBufferMemoryEstimate(int bufferLength)
	{
		// An empty buffer gives 76, which rounds up to 80.
		int memoryEstimate = BYTE_BUFFER_OVERHEAD_32 + bufferLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}

	@Override
	public int getArrayOfByteArraysMemoryEstimate(byte[][] array)
	{
		// Every slot is charged an array overhead, null slots included, but only non-null slots
		// add their length. For {byte[3], null} this gives 20 + 40 + 3 = 63, which rounds up to
		// 64.
		int memoryEstimate = ARRAY_OVERHEAD_32 + array.length * ARRAY_OVERHEAD_32;
		for (int i=0;i<array.length;i++)
		{
			if (array[i]!=null)
			{
				memoryEstimate += array[i].length;
			}
		}
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getArrayOfIntArraysMemoryEstimate(int[][] array)
	{
		// The same scheme as the byte version, with four bytes per int element.
		int memoryEstimate = ARRAY_OVERHEAD_32 + array.length * ARRAY_OVERHEAD_32;
		for (int i=0;i<array.length;i++)
		{
			if (array[i]!=null)
			{
				memoryEstimate += array[i].length * Primitive.INT;
			}
		}
		return getRoundedMemoryEstimate(memoryEstimate);
	}
}

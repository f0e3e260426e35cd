package com.galtetix.ts.engine;

import com.galtetix.common.util.Utils;

/**
 * This class returns the amount of memory used by different 
 * data structures within TS.  There is a version for 64 bit systems and for 32 bit systems.
 * 
 */
abstract public class MemoryEstimater
{
	/**
	 * Chosen once at class load: a bit size of 32 selects the 32-bit estimater, and any other
	 * value the 64-bit one.
	 */
	private static final MemoryEstimater memoryEstimaterObj = createMemoryEstimater();
	
	public static class Primitive
	{
		/**
		 * Every type narrower than int is counted as 4 bytes.
		 */
		public static final int CHAR = 4;
		public static final int BYTE = 4;
		public static final int SHORT = 4;
		public static final int INT = 4;
		public static final int BOOLEAN = 4;
		public static final int FLOAT = 4;
		public static final int LONG = 8;
		public static final int DOUBLE = 8;
	}
	
	private static MemoryEstimater createMemoryEstimater()
	{
		MemoryEstimater estimater = null;
		if (Utils.getBitSize() == 32)
		{
			estimater = new MemoryEstimater32();
		}
		else
		{
			estimater = new MemoryEstimater64();
		}
		return estimater;
	}
	
	public static MemoryEstimater getMemoryEstimater()
	{
		return memoryEstimaterObj;
	}
	
    /**
     * Get the memory estimate rounded up to the nearest multiple of 2^3 (=8).
     */    
    public long getRoundedMemoryEstimate(long memoryEstimate)
    {
    	return computeRoundedMemoryEstimateInternal(memoryEstimate);
    }
    
    /**
     * Static so subclasses can use it in their static constants before any instance exists.
     */
    protected static long computeRoundedMemoryEstimateInternal(long memoryEstimate)
    {
    	// The arithmetic shift rounds up to a multiple of 8. For 61, 7*8 = 56 differs, so the
    	// result is 8*8 = 64; 64 stays 64; -5 gives 0. Values near Long.MAX_VALUE wrap negative.
    	long memoryEstimateDiv8 = memoryEstimate>>3;
    	if (memoryEstimateDiv8<<3 == memoryEstimate)
    	{
    		return memoryEstimate;
    	}
    	else
    	{
    		return (memoryEstimateDiv8 + (long)1)<<3;
    	}
    }
	
	// Simple proxy for getRoundedMemoryEstimate(long), just casts parameters and return values to ints
	public int getRoundedMemoryEstimate(int memoryEstimate)
	{
		// The cast wraps for estimates that round past Integer.MAX_VALUE; for example, 2147483647
		// becomes -2147483648.
		return (int)getRoundedMemoryEstimate((long)memoryEstimate);
	}

	/**
	 * Return the number of bytes used by a Java object - used for objects 
	 * that aren't Strings, arrays or Timestamps
	 */
	abstract public int getObjectOverhead();
	
	/**
	 * Return the amount of overhead (number of bytes) used by an array as well
	 * as the size of the memory to reference an array pointer.
	 */
	abstract public int getArrayOverhead();
	
	/**
	 * Return the number of bytes used to allocate a reference to a Java object.
	 */
	abstract public int getObjectReferenceSize();
	
	/**
	 * Return the number of bytes used to store a string.
	 */
	abstract public int getStringMemoryEstimate(int stringLength);
	
	/**
	 * Returns the number of bytes used by a Timestamp object.
	 */
	abstract public int getTimestampMemoryEstimate();
	
	/**
	 * Return the number of bytes used by an array of bytes.
	 */
	abstract public int getByteArrayMemoryEstimate(int arrayLength);
	
	/**
	 * Return the number of bytes used by an array of booleans.
	 */
	abstract public int getBooleanArrayMemoryEstimate(int arrayLength);
	
	/**
	 * Return the number of bytes used by an array of ints.
	 */
	abstract public int getIntArrayMemoryEstimate(int arrayLength);
	
	/**
	 * Return the number of bytes used by a ByteBuffer.
	 */
	abstract public int getByteBufferMemoryEstimate(int bufferLength);

	/**
	 * Return the number of bytes used by an array of byte arrays.
	 */
	abstract public int getArrayOfByteArraysMemoryEstimate(byte[][] arrayOfByteArrays);
	
	/**
	 * Return the number of bytes used by an array of int arrays.
	 */
	abstract public int getArrayOfIntArraysMemoryEstimate(int[][] arrayOfIntArrays);
}

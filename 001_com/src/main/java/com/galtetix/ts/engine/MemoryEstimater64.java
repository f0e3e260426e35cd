/*
 * Supplies fixed byte-size estimates for objects, arrays, strings, byte buffers and timestamps on
 * a 64-bit layout by overriding the inherited estimator hooks. Each size-dependent estimate adds a
 * constant overhead to the payload bytes and passes the sum through the inherited rounding helper.
 */
package com.galtetix.ts.engine;

public class MemoryEstimater64 extends MemoryEstimater {

	private static final int BASIC_OBJECT_OVERHEAD_64 = 32;

	private static final int OBJECT_REFERENCE_64 = 8;

	private static final int ARRAY_OVERHEAD_64 = BASIC_OBJECT_OVERHEAD_64;

	private static final int BYTE_BUFFER_OVERHEAD_64 = 104;

	private static final int STRING_OVERHEAD_64 = 84;

	private static final int TIMESTAMP_SIZE_64 = 104;

	/**
	 * Rounded once when the class loads, so getTimestampMemoryEstimate returns a constant without
	 * recomputing it on each call.
	 */
	private static final int TIMESTAMP_SIZE_64_ROUNDED = (int) computeRoundedMemoryEstimateInternal(TIMESTAMP_SIZE_64);

	@Override
	public int getObjectOverhead() {
		return BASIC_OBJECT_OVERHEAD_64;
	}
	
	@Override
	public int getArrayOverhead() {
		return ARRAY_OVERHEAD_64;
	}
	
	@Override
	public int getObjectReferenceSize() {
		return OBJECT_REFERENCE_64;
	}
	
	@Override
	public int getStringMemoryEstimate(final int stringLength) {
		// Two bytes are charged per character; for example, length 10 gives 84 + 20 = 104 before
		// rounding.
		final int memoryEstimate = STRING_OVERHEAD_64 + (2*stringLength);
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getTimestampMemoryEstimate() {
		return TIMESTAMP_SIZE_64_ROUNDED;
	}
	
	@Override
	public int getByteArrayMemoryEstimate(final int arrayLength) {
		final int memoryEstimate = ARRAY_OVERHEAD_64 + arrayLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getBooleanArrayMemoryEstimate(final int arrayLength) {
		final int memoryEstimate = ARRAY_OVERHEAD_64 + arrayLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	
	@Override
	public int getIntArrayMemoryEstimate(final int arrayLength) {
		// Four bytes are charged per int; for example, 5 elements give 32 + 20 = 52 before
		// rounding.
		final int memoryEstimate = ARRAY_OVERHEAD_64 + (arrayLength*4);
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getByteBufferMemoryEstimate(final int bufferLength) {
		final int memoryEstimate = BYTE_BUFFER_OVERHEAD_64 + bufferLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getArrayOfByteArraysMemoryEstimate(final byte[][] array) {
		int memoryEstimate = ARRAY_OVERHEAD_64; 
		/* Array overhead for each entry: */
		memoryEstimate += array.length*ARRAY_OVERHEAD_64;
		// Every slot has already been charged an array header, even a null one; null slots add no
		// data bytes.
		for(int i=0;i<array.length;i++) {
			if(array[i] != null) {
				/* Size of data in array: */
				memoryEstimate += array[i].length;
			}
		}
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getArrayOfIntArraysMemoryEstimate(final int[][] array) {
		int memoryEstimate = ARRAY_OVERHEAD_64; 

		/* Array overhead for each entry: */
		memoryEstimate += array.length*ARRAY_OVERHEAD_64;
		// This counts data at four bytes per element; for example, {{1,2}, null} gives 32 + 64 + 8
		// = 104 before rounding.
		for(int i=0;i<array.length;i++) {
			if(array[i] != null) {
				/* Size of data in array: */
				memoryEstimate += array[i].length*4;
			}
		}
		return getRoundedMemoryEstimate(memoryEstimate);
	}
}

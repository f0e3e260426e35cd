package com.galtetix.ts.engine;

/**
 * Sizes for a 64-bit layout with 8-byte references. Each estimate adds a fixed overhead to its
 * payload and rounds only the final total.
 */
public class MemoryEstimater64 extends MemoryEstimater{

	/**
	 * Object header
	 */
	private static final int BASIC_OBJECT_OVERHEAD_64=32;
	
	/**
	 * Object reference size
	 */
	private static final int OBJECT_REFERENCE_64=8;
	
	/**
	 * Array object header
	 */
	private static final int ARRAY_OVERHEAD_64=32;
	
	private static final int BYTE_BUFFER_OVERHEAD_64=
			/*Object header*/40+

			/*Following four fields from the superclass Buffer*/
			/*int*/Primitive.INT+
			/*boolean*/Primitive.BOOLEAN+
			
			/*int*/Primitive.INT+
			/*int*/Primitive.INT+
			/*int*/Primitive.INT+
			
			//Padding glitch
			Primitive.INT+
			
			/*long*/Primitive.LONG+
			
			/*endianess*/ARRAY_OVERHEAD_64;
	
	private static final int STRING_OVERHEAD_64=
			/*Object header plus final dereference*/40+

			/*hashcode (not used)*/Primitive.INT+
			
			/*offset*/Primitive.INT+
			/*count*/Primitive.INT+
			
			/*underlying char array with object header*/ARRAY_OVERHEAD_64;

	private static final int TIMESTAMP_SIZE_64=
			//Data instance
			/*object header*/ARRAY_OVERHEAD_64+
			/*data byte array*/Primitive.INT+
			/*data long*/Primitive.LONG+
			/*data type byte array*/OBJECT_REFERENCE_64+
			/*Data type object*/
				/*data type object overhead*/ARRAY_OVERHEAD_64+
				/*data type table id*/Primitive.INT+
				/*data type column id*/Primitive.LONG+
			/*Time stamp long*/Primitive.LONG;
	/**
	 * -1 means not yet computed. The first call caches the rounded value, so -1 must stay a value
	 * the rounding never returns.
	 */
	private static int TIMESTAMP_SIZE_64_ROUNDED=-1;
	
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

	/**
	 * Each char adds two bytes, so a 10-char string adds 20 to STRING_OVERHEAD_64 before rounding.
	 */
	@Override
	public int getStringMemoryEstimate(int stringLength) {
		//Two bytes per char
		int memoryEstimate=STRING_OVERHEAD_64+2*stringLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}

	@Override
	public int getTimestampMemoryEstimate() {
		if (TIMESTAMP_SIZE_64_ROUNDED==-1){
			TIMESTAMP_SIZE_64_ROUNDED=getRoundedMemoryEstimate(TIMESTAMP_SIZE_64);
		}
		return TIMESTAMP_SIZE_64_ROUNDED;
	}

	@Override
	public int getByteArrayMemoryEstimate(int arrayLength) {
		int memoryEstimate=ARRAY_OVERHEAD_64+arrayLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}

	/**
	 * Booleans are counted at one byte each, the same as bytes.
	 */
	@Override
	public int getBooleanArrayMemoryEstimate(int arrayLength) {
		int memoryEstimate=ARRAY_OVERHEAD_64+arrayLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}

	@Override
	public int getIntArrayMemoryEstimate(int arrayLength) {
		int memoryEstimate=ARRAY_OVERHEAD_64+Primitive.INT*arrayLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}
	
	@Override
	public int getByteBufferMemoryEstimate(int bufferLength) {
		int memoryEstimate=BYTE_BUFFER_OVERHEAD_64+bufferLength;
		return getRoundedMemoryEstimate(memoryEstimate);
	}

	/**
	 * Every slot is charged a full array overhead even when it is null, and null rows add no
	 * payload. Two rows of 10 bytes give 32+2*32+20=116 before rounding. A null outer array throws
	 * NullPointerException.
	 */
	@Override
	public int getArrayOfByteArraysMemoryEstimate(byte[][] array) {
		//Array overhead
		int memoryEstimate=ARRAY_OVERHEAD_64;
		
		//Dereference for array of fragments
		memoryEstimate+=array.length*ARRAY_OVERHEAD_64;
		
		for (int i=0;i<array.length;i++){
			if (array[i]!=null){
				memoryEstimate+=array[i].length;
			}
		}
		
		return getRoundedMemoryEstimate(memoryEstimate);
	}

	/**
	 * Same scheme as the byte case, with each element counted as Primitive.INT.
	 */
	@Override
	public int getArrayOfIntArraysMemoryEstimate(int[][] array) {
		//Array overhead
		int memoryEstimate=ARRAY_OVERHEAD_64;
		
		//Dereference for array of fragments
		memoryEstimate+=array.length*ARRAY_OVERHEAD_64;
		
		for (int i=0;i<array.length;i++){
			if (array[i]!=null){
				memoryEstimate+=array[i].length*Primitive.INT;
			}
		}
		
		return getRoundedMemoryEstimate(memoryEstimate);
	}
}

package com.galtetix.ts.engine;

import com.galtetix.common.util.Utils;

/** Manages an estimate of heap memory used by various structures for 32-bit and 64-bit
 * architectures.
 *
 * Memory sizes are in bytes. The estimates are rounded up to a multiple of 8.
 */
public abstract class MemoryEstimater {

    /** Estimates of the amount of memory used by each primitive type. */
    public static class Primitive {
        /**
         * These are public and non-final, so changing one alters every estimate made afterwards.
         * Types narrower than 4 bytes are still counted as 4.
         */
        public static int CHAR = 4;
        public static int BYTE = 4;
        public static int SHORT = 4;
        public static int INT = 4;
        public static int BOOLEAN = 4;
        public static int FLOAT = 4;
        public static int LONG = 8;
        public static int DOUBLE = 8;
    }

    /**
     * Chosen once at class load from Utils.getBitSize(). 32 gives the 32-bit estimater, and any
     * other value gives the 64-bit one.
     */
    private static final MemoryEstimater memoryEstimaterObj = createMemoryEstimater();

    private static MemoryEstimater createMemoryEstimater()
    {
        MemoryEstimater estimater = null;

        if (Utils.getBitSize() == 32) {
            estimater = new MemoryEstimater32();
        } else {
            estimater = new MemoryEstimater64();
        }

        return estimater;
    }

    /** Get an instance of the memory estimater, corresponding to the underlying architecture.
     *
     * @return the memory estimater corresponding to the underlying architecture
     */
    public static MemoryEstimater getMemoryEstimater()
    {
        return memoryEstimaterObj;
    }

    /** Get an estimate of the number of bytes overhead associated with each object. */
    public abstract int getObjectOverhead();

    /** Get an estimate of the number of bytes overhead associated with each array. */
    public abstract int getArrayOverhead();

    /** Get an estimate of the number of bytes associated with a reference to an object. */
    public abstract int getObjectReferenceSize();

    /** Get an estimate of the number of bytes associated with a string, with a given number of characters.
    *
    * @param length Number of characters in the string
    * @return  Estimated memory size associated with a string with a given number of characters
    */
    public abstract int getStringMemoryEstimate(int length);

    /** Get an estimate of the number of bytes associated with a java.sql.Timestamp object.
     *
     * @return Estimated memory size associated with a java.sql.Timestamp object
     */
    public abstract int getTimestampMemoryEstimate();

    /** Get an estimate of the number of bytes associated with an array of bytes, with a given
     * number of entries.
     *
     * @param length Number of bytes in the array
     * @return  Estimated memory size associated with an array of bytes with a given number of entries
     */
    public abstract int getByteArrayMemoryEstimate(int length);

    /** Get an estimate of the number of bytes associated with an array of booleans, with a
     * given number of entries.
     *
     * @param length Number of booleans in the array
     * @return  Estimated memory size associated with an array of booleans with a given number of entries
     */
    public abstract int getBooleanArrayMemoryEstimate(int length);

    /** Get an estimate of the number of bytes associated with an array of ints, with a given
     * number of entries.
     *
     * @param length Number of integers in the array
     * @return  Estimated memory size associated with an array of integers with a given number of entries
     */
    public abstract int getIntArrayMemoryEstimate(int length);

    /** Get an estimate of the number of bytes associated with a java.nio.ByteBuffer, with a
     * given capacity.
     *
     * @param capacity  The maximum number of bytes in the underlying byte array
     * @return  Estimated memory size associated with a ByteBuffer with a given capacity
     */
    public abstract int getByteBufferMemoryEstimate(int capacity);

    /** Get an estimate of the number of bytes associated with an array of byte arrays.
     *
     * @param arrayOfByteArrays The array of byte arrays
     * @return  The estimated number of bytes associated with an array of byte arrays.
     */
    public abstract int getArrayOfByteArraysMemoryEstimate(byte[][] arrayOfByteArrays);

    /** Get an estimate of the number of bytes associated with an array of int arrays.
     *
     * @param arrayOfIntArrays The array of int arrays
     * @return  The estimated number of bytes associated with an array of int arrays.
     */
    public abstract int getArrayOfIntArraysMemoryEstimate(int[][] arrayOfIntArrays);

    /** Get a memory estimate rounded up to a multiple of 8 bytes.
     *
     * @param memoryEstimate    The memory estimate to round up
     * @return  The memory estimate rounded up to a multiple of 8
     */
    public long getRoundedMemoryEstimate(long memoryEstimate)
    {
        // Clearing the low three bits and comparing detects exact multiples of 8, e.g. 20 becomes
        // 24 and 24 stays 24. Negative inputs round toward zero, e.g. -5 becomes 0.
        long memoryEstimateDiv8 = memoryEstimate >> 3;
        if ((memoryEstimateDiv8 << 3) == memoryEstimate) {
            return memoryEstimate;
        } else {
            return ((memoryEstimateDiv8 + 1) << 3);
        }
    }

    /** Get a memory estimate rounded up to a multiple of 8 bytes.
     *
     * @param memoryEstimate    The memory estimate to round up
     * @return  The memory estimate rounded up to a multiple of 8
     */
    public int getRoundedMemoryEstimate(int memoryEstimate)
    {
        // Widens to long and narrows back. Inputs above 2147483640 round to 2^31, which the cast
        // turns negative.
        return (int) getRoundedMemoryEstimate(((long) memoryEstimate));
    }
}

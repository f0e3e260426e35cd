package com.galtetix.ts.engine;

/** Indicates that estimates of the amount of memory used by objects in an implementing class can be
 * calculated.
 */
public interface MemoryEstimatable {
    /** Get an estimate of the amount of memory, in bytes, directly used by objects in an
     * implementing class.
     *
     * @return Number of bytes directly used by objects in an implementing class
     */
    long getMemoryEstimate();
}

/*
 * A strategy that decides whether a value lies within given bounds, taking the maximum before the
 * minimum.
 */
package com.galtetix.ts.target.apply.transformation;

public interface  NumberRangeImplementation {
	
	boolean isWithinBoundaries(long maxim, long minim, long currentValue);


}

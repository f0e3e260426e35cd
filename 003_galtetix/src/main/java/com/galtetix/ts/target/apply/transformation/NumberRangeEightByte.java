/*
 * Supplies the full long range as bounds, so under the single-range check every value read through
 * getLong passes.
 */
package com.galtetix.ts.target.apply.transformation;

/**
 * Implementation of a numeric range test.
 *
 */
public class NumberRangeEightByte extends NumberRange {
	public NumberRangeEightByte(NumberRangeImplementation rangeImplementation){
		super(rangeImplementation);
		
	}

	
	@Override
	protected long getMaximNumber() {
	    return Long.MAX_VALUE;
	}

	@Override
	protected long getMinimNumber() {
	    return Long.MIN_VALUE;
	}


	
}

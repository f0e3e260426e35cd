package com.galtetix.ts.target.apply.transformation;

/**
 * Implementation of a numeric range test, four bytes long.
 *
 */
public class NumberRangeFourByte extends NumberRange {
	public NumberRangeFourByte(NumberRangeImplementation rangeImplementation){
		super(rangeImplementation);
    }

	
	@Override
	protected long getMaximNumber() {
	    // Signed 32-bit bounds, the same as Integer.MAX_VALUE and Integer.MIN_VALUE.
	    return 2147483647;
	}



	@Override
    protected long getMinimNumber() {
	    return -2147483648;
    }

	
}

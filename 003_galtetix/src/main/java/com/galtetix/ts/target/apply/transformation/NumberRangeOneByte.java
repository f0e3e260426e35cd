/*
 * Range bounds for one-byte integer columns: 0 through 255, inclusive under the single-range
 * check.
 */
package com.galtetix.ts.target.apply.transformation;

public class NumberRangeOneByte extends NumberRange {
	
	public NumberRangeOneByte(NumberRangeImplementation rangeImplementation){
		super(rangeImplementation);
    }

	@Override
    protected long getMaximNumber() {
	    return 255;
    }

	@Override
    protected long getMinimNumber() {
	    return 0;
    }
	
}

/*
 * Range bounds for two-byte integer columns: -32768 through 32767, the signed 16-bit range.
 */
package com.galtetix.ts.target.apply.transformation;

public class NumberRangeTwoByte extends NumberRange {

	public NumberRangeTwoByte(NumberRangeImplementation rangeImplementation){
		super(rangeImplementation);
	}
	
	@Override
	protected long getMaximNumber() {
	    return 32767;
	}

	@Override
	protected long getMinimNumber() {
	    return -32768;
	}

}

/*
 * Supplies the signed one-byte bounds, -128 and 127, to NumberRange, together with the range
 * implementation given to the constructor.
 */
package com.galtetix.ts.target.apply.transformation;

public class SignedNumberRangeOneByte extends NumberRange {

	public SignedNumberRangeOneByte(NumberRangeImplementation rangeImplementation) {
		super(rangeImplementation);
	}

	@Override
	protected long getMaximNumber() {
		return 127L;
	}

	@Override
	protected long getMinimNumber() {
		return -128L;
	}
	
}

package com.galtetix.ts.target.apply.transformation;

public class UnsignedNumberDoubleRangeImplementation implements NumberRangeImplementation {

	@Override
	public final boolean isWithinBoundaries(long maxim, long minim, long currentValue) {
		// Example: maxim 127 accepts -127 through 127, so -128 is rejected even if minim is -128.
		long negativeMaximum = -maxim;
		// the range is symmetric around zero; minim is not used
		if ((currentValue >= negativeMaximum) && (currentValue <= maxim))
		{
			return true;
		}
		
		return false;
	}

}

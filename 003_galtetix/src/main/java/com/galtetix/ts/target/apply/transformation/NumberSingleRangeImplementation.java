/*
 * A plain inclusive bounds check: with maxim 255 and minim 0, the value 255 passes and 256 fails.
 */
package com.galtetix.ts.target.apply.transformation;

public class NumberSingleRangeImplementation implements NumberRangeImplementation{
	
	@Override
    public final boolean isWithinBoundaries(final long maxim,final long minim,final long currentValue){
		if (currentValue >= minim && currentValue <= maxim){
			return true;
		} 
		
		return false;
	}
	
}

/*
 * Accepts a value when it lies in the inclusive range from twice the minimum to twice the maximum.
 * BigInteger is used so that doubling Long.MIN_VALUE or Long.MAX_VALUE cannot overflow.
 */
package com.galtetix.ts.target.apply.transformation;

import java.math.BigInteger;

public class SignedNumberDoubleRangeImplementation implements
		NumberRangeImplementation {

	@Override
	public boolean isWithinBoundaries(long maxim, long minim, long currentValue) {
		BigInteger bigValue = BigInteger.valueOf(currentValue);
		BigInteger doubleMinim = BigInteger.valueOf(minim).multiply(BigInteger.valueOf(2));
		BigInteger doubleMaxim = BigInteger.valueOf(maxim).multiply(BigInteger.valueOf(2));
		// With maxim 127 and minim -128, the values -256 and 254 pass, while -257 and 255 fail.
		if (bigValue.compareTo(doubleMinim) == -1 || bigValue.compareTo(doubleMaxim) == 1) {
			return false;
		} else {
			return true;
		}
	}
}

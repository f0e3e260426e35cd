package com.galtetix.ts.target.apply.transformation;

public class SybaseRawDataRightTrim extends RawDataRightTrim
{

	@Override
	public byte[] rTrimRawData(byte[] value)
	{
		/*
		 * Skip trailing zero bytes, always keeping the first byte
		 */
		int i = value.length-1;
		// Index 0 is never examined, so at least one byte survives: {1,0,0} becomes {1}, and
		// {0,0,0} becomes {0}. An empty array is returned as is.
		while (i >= 1 && value[i] == (byte) 0) {
			i--;
		}
		
		/*
		 * If the resulting array is shorter, copy it. We have to also allow for
		 * the fact that we stopped on a non 0 value, so leave it in!
		 */
		int truncatedLength = i+1;
		if (value.length > truncatedLength) {
			byte[] converted = new byte[truncatedLength];
			System.arraycopy(value, 0, converted, 0, converted.length);
			return converted;
		}
		else {
			return value;
		}
		
	}
}

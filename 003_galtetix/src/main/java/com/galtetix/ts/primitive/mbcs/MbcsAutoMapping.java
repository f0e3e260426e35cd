/*
 * Four-state setting stored as a signed byte: ON is 1, OFF 0, EITHER -1, UNKNOWN -2. fromByteValue
 * and toByteValue convert with explicit switches rather than the stored field, and fromByteValue
 * throws NecessityException for any other byte.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;

public enum MbcsAutoMapping 
{
	ON((byte)1),
	OFF((byte)0),
	EITHER((byte)-1),
	UNKNOWN((byte)-2);

	private byte mbcsAutomapping;

	MbcsAutoMapping(byte isOn) {
		this.mbcsAutomapping = isOn;
	}


	public static MbcsAutoMapping fromByteValue(byte value)
	{
		switch(value)
		{

		case -2:
			return UNKNOWN;
		case -1:
			return EITHER;
		case 0:
			return OFF;
		case 1:
			return ON;
			default:
			{
				throw new NecessityException("Attempted to create an enum from "+value+". no "
						+"such enum value expected in this enum");
			}
		}
	}
	
	public byte toByteValue()
	{
		switch(this)
		{
			case ON:
				return 1;
			case OFF:
				return 0;
			case EITHER:
				return -1;		
			case UNKNOWN:
				return -2;
		}
		throw new NecessityException("This is not expected to happen");
	}
}

/*
 * Two-state flag stored as a byte: CRC_CONFIRMED is 0 and CRC_NEGOTIATION_REQUIRED is 1. Decoding
 * any other byte throws NecessityException. Encoding uses a switch, not the constructor's field,
 * so both must be kept in step.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;

public enum MbcsAutoMappingCrc 
{
	CRC_CONFIRMED((byte)0),
	CRC_NEGOTIATION_REQUIRED((byte)1);

	private byte confirmationValue;
	
	MbcsAutoMappingCrc(byte confirmationValue)
	{
		this.confirmationValue = confirmationValue;
	}

	public static MbcsAutoMappingCrc fromByteValue(byte value)
	{
		switch(value)
		{
			case 0:
				return CRC_CONFIRMED;
			case 1:
				return CRC_NEGOTIATION_REQUIRED;
			default:
				throw new NecessityException("Attempted to create an enum from "+value+". no "
						+"such enum value expected in this enum");
		}
	}

	public byte toByteValue()
	{
		switch(this)
		{
			case CRC_CONFIRMED:
				return 0;
			case CRC_NEGOTIATION_REQUIRED:
				return 1;
		}
		throw new NecessityException("This is not expected to happen");
	}
}

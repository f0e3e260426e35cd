/*
 * Handling choice encoded as a byte from -1 to 2, with -1 meaning no override has been set.
 * fromByteValue decodes exactly that range and throws NecessityException on anything else, for
 * example 3. toByteValue encodes from its own switch rather than the constructor's byte, so a new
 * constant needs an entry in both switches.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;

public enum MbcsAutoMappingDataHandling
{
	NO_OVERRIDE_HAS_BEEN_SET((byte)-1),
	NOT_APPLICABLE((byte)0),
	USE_AS_IS((byte)1),
	USE_SPECIFIED_ENCODING((byte)2);

	private byte multiByteColumnHandling;
	
	
	MbcsAutoMappingDataHandling(byte handling){
		this.multiByteColumnHandling = handling;
	}

	public static MbcsAutoMappingDataHandling fromByteValue(byte value)
	{
		switch(value)
		{

		case -1:
			return NO_OVERRIDE_HAS_BEEN_SET;
		case 0:
			return NOT_APPLICABLE;
		case 1:
			return USE_AS_IS;
		case 2:
			return USE_SPECIFIED_ENCODING;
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
			case NO_OVERRIDE_HAS_BEEN_SET:
				return -1;
			case NOT_APPLICABLE:
				return 0;
			case USE_AS_IS:
				return 1;		
			case USE_SPECIFIED_ENCODING:
				return 2;
		}
		throw new NecessityException("This is not expected to happen");
	}
}

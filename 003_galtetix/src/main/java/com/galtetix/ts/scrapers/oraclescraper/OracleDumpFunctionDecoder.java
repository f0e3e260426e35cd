/*
 * Turns a dump text of three space-separated parts (type, length and comma-separated byte values)
 * into a numeric type code and a byte array. The static parse method splits the text and hands
 * each part to one helper; instances exist only as its result. For "Typ=1 Len=2: 65,66" it yields
 * type 1 and bytes {65, 66}.
 */
package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.assertion.NecessityException;

public class OracleDumpFunctionDecoder
{
	private				int					oracleDataType;
	private				byte[]				bytes;

	private 			OracleDumpFunctionDecoder(final int dataType, final byte[] bytes)
	{
		this.oracleDataType = dataType;
		this.bytes = bytes;
	}

	public				int					getOracleDataType()					{	  			return this.oracleDataType;	}
	public				byte[]				getBytes()							{	  			return this.bytes;			}

	public static		OracleDumpFunctionDecoder 	parse(final String dumpString)
	{
		if( dumpString == null )
		{
			throw new NecessityException("null can not be handled by the parse. Needs to be handled externally");
		}

		// The byte list must hold no spaces: any number of parts other than three throws
		// NecessityException.
		final String[] parts = dumpString.split(" ");
		if( parts.length != 3 )
		{
			throw new NecessityException("Expected 3 elements after split. Obtained "+parts.length+" Parsing entry: " + dumpString);
		}

		final int type = parseType(parts[0]);
		final int length = parseLength(parts[1]);
		final byte[] bytes = parseBytes(length,parts[2]);
		return new OracleDumpFunctionDecoder(type,bytes);
	}

	private static int parseType( final String type )
	{
		return Integer.parseInt(type.substring("Typ=".length()));
	}

	private static int parseLength( final String length )
	{
		final int indexOfColon = length.indexOf(":");
		// Skips the four-character prefix and reads up to the colon, so a part without a colon
		// makes substring throw.
		return Integer.parseInt(length.substring("len=".length(),indexOfColon));
	}

	private static byte[] parseBytes( final int length, String stringBytes )
	{

		final byte[] theBytes = new byte[length];
		final String[]  strBytes = stringBytes.split(",");

		// The array is sized by the length part, so if fewer values are listed the trailing bytes
		// stay zero.
		for( int i = 0; i < strBytes.length; ++i )
		{

			int value = Integer.valueOf(strBytes[i]);
			// Unsigned values are moved into signed byte range before the cast, so 200 is stored
			// as -56.
			if( value >= 0x7f )
			{
				value -= 0x100;
			}
			theBytes[i] = (byte)value;
		}	

		return theBytes;
	}
}

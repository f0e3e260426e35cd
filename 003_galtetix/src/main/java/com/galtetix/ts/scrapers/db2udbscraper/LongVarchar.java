package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.scrapers.LongFieldIF;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * LongVarchar class used to store value for Long varchar
 * type data fields.
 */

public class LongVarchar implements LongFieldIF, Db2udbConstants
{
	/**
	 * The default arrives as the two-character literal of a pair of single quotes, so it is
	 * compared as written and turned into an empty value.
	 */
	private static String EMPTY_STRING = "''";

	private byte[] m_Data;
	private String m_Encoding;

	public LongVarchar(String dfltValue, String encoding)
	{
		m_Encoding = encoding;
		// It happens that db2 has an empty string as a default value, we turn this into an empty string.
		if ((dfltValue == null) || dfltValue.equals(EMPTY_STRING))
		{
			dfltValue = "";
		}

		try
		{
			// If the encoding is unsupported the exception is only traced, and m_Data keeps its
			// previous value (null on construction).
			m_Data = dfltValue.getBytes(m_Encoding);
		}
		catch (UnsupportedEncodingException uee)
		{
			Trace.traceAlways(uee);
		}
	}

	public LongVarchar(byte[] aData)
	{
		m_Data = aData;
	}

	public LongVarchar(ByteArrayDecoderBE inBuffer)
	{
		readObject(inBuffer);
	}

	/** Implement the LongFieldIF interface */

	public InputStream getBinaryStream()
	{
		return new ByteArrayInputStream(m_Data);
	}

	public InputStream getAsciiStream()
	{
		return new ByteArrayInputStream(m_Data);
	}

	public byte[] getAsBytesArray()
	{
		return m_Data;
	}
	/** ----------------------------------------
	 * Override Object class methods
	 */
	public String toString()
	{
		if (m_Encoding == null)
		{
			return asString();
		}
		try {
			return new String(m_Data, m_Encoding);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(m_Encoding);
		}
	}

	public String asString()
	{

		String str;

		// Without an encoding the data is treated as double byte characters
		if (m_Encoding == null)
		{

			// With no encoding, each pair of bytes forms one char, so the char count is half the
			// byte count.
			char[] charA = new char[m_Data.length >> 1];

			// double byte characters are returned as an array of Byte values
			// in BigeEndian order. We convert them into a character string
			for (int i = 0, j = 0; i < m_Data.length; i += 2, j++)
			{
				// Big-endian pair: the low byte is masked so its sign does not spill into the high
				// byte; for example 0x12, 0x34 gives 0x1234.
				charA[j] = (char)((m_Data[i] << 8) | (m_Data[i + 1] & 0xFF));
			}
			str = new String(charA);
		}
		else
		{
			try
			{
				str = new String(m_Data, m_Encoding);
			}
			catch (UnsupportedEncodingException uee)
			{
				Trace.traceAlways(uee);
				str = "";
			}
		}

		return str;
	}

	public void setActualLength(int actualLength)
	{
		// Only shortens; a length at or above the current size, or null data, leaves m_Data
		// unchanged.
		if ((m_Data != null) && (m_Data.length > actualLength))
		{
			byte[] data = new byte[actualLength];
			System.arraycopy(m_Data, 0, data, 0, actualLength);
			m_Data = data;
		}
	}

	public void setEncoding(String encoding)
	{
		m_Encoding = encoding;
	}

	public void readObject(ByteArrayDecoderBE inBuffer)
	{
		// Read order (encoding string, int length, raw bytes) must match writeObject.
		m_Encoding = TSUtils.getStringFromByteBuffer(inBuffer);

		int baLength = inBuffer.getInt();
		m_Data = new byte[baLength];
		inBuffer.get(m_Data);
	}

	public void writeObject(ByteArrayDecoderBE outBuffer)
	{
		TSUtils.putStringToByteBuffer(outBuffer, m_Encoding);

		outBuffer.putInt(m_Data.length);
		outBuffer.put(m_Data);
	}

}

package com.galtetix.ts.scrapers;

import com.galtetix.ts.engine.MemoryEstimater;

import java.util.Arrays;

/**
 * This class extends the basic ByteArrayWithEncoding class by specifying the 
 * actual length of the data within the array. 
 */
public class ByteArrayWithEncoding2 extends ByteArrayWithEncoding
{
	private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

	private int dataLength; //the actual length of data in the array

    /**
     * Creates a ByteArrayWithEncoding object using the specified length of bytes from 
     * the passed array. Any unused portion of the passed array is set to zero.
     * @param data
     * @param length - the length of valid data within the array.
     * @param encoding the encoding name specified in JDK Supported Encodings  
     *         Example values are "US-ASCII" and  "ISO-8859-1" 
     */
	public ByteArrayWithEncoding2(byte[] data, int length, String encoding)
	{
		super(data, encoding);
		// A length above data.length is not checked here.
		dataLength = length;
		// The tail is zeroed in the caller's own array, because the base class does not copy it.
		if (length < data.length)
			Arrays.fill(data, length, data.length, (byte)0);
	}

	/**
	 * Overriding this makes the base toString, equals and hashCode see only the first length
	 * bytes.
	 */
	public int getLength()
	{
		return dataLength;
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.ByteArrayWithEncoding#getMemoryEstimate()
	 */
	public long getMemoryEstimate()
	{
		// 4 bytes on top of the superclass for dataLength
		return memoryEstimater.getRoundedMemoryEstimate(super.getMemoryEstimate() + 4L);
	}
}

package com.galtetix.ts.scrapers;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * This class is used to represent a byte array with the power to convert 
 * it into text according to a specified encoding. 
 */
public class ByteArrayWithEncoding implements MemoryEstimatable
{
	private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	/**
	 * Object header plus the two reference fields plus the array header. The array contents are
	 * added per instance in getMemoryEstimate.
	 */
	private static final int fixedOverhead =
			memoryEstimater.getObjectOverhead() +
			memoryEstimater.getObjectReferenceSize() +
			memoryEstimater.getArrayOverhead() + 
			memoryEstimater.getObjectReferenceSize(); // overhead of instance data.

    private byte[] m_Data ;
    private String encodingName;

    /**
     * Creates an initial ByteArrayWithEncoding object.
     * @param p_Data
     * @param p_Encoding the encoding name specified in JDK Supported Encodings  
     *         Example values are "US-ASCII" and  "ISO-8859-1" 
     */
    public ByteArrayWithEncoding(byte[] p_Data, String p_Encoding)
    {
		// The encoding is checked here so toString and equals can use it without a null check;
		// data is only asserted.
		if (p_Encoding == null) throw new NullPointerException();
        assert p_Data != null;            
    	// The array is kept, not copied, so later changes by the caller show through, and a
    	// subclass may zero its tail.
    	this.m_Data = p_Data;
        this.encodingName = p_Encoding;
    }

    /**
     * Get a stream over the whole byte array.
     */
     public InputStream getBinaryStream()
     {
     	InputStream stream;
        stream = new ByteArrayInputStream(m_Data); 
        return stream;
     }
        
    /**
     * Get the byte array that was passed into the constructor.
     * @return Byte array original passed into constructor.
     */
    public byte[] getAsBytesArray()
    {
        return m_Data;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
    	String stringData = "";
    	try
    	{
			// getLength() lets a subclass limit the text to its valid prefix.
			stringData = new String (m_Data, 0, getLength(), encodingName);
    	}
    	catch (UnsupportedEncodingException e)
    	{
			Trace.traceAlways(encodingName + " is not a valid Java charset." , e);
			// An unknown charset name is traced, then turned into an AssertionError rather than
			// returned as empty text.
			throw new AssertionError(e.getMessage());
    	}
    	return stringData;
	}
    
    /**
     * Get the encoding name specified when this object was constructed.
     * See the available encodings available in the JDK docs.
     */
    public String getEncoding()
    {
    	return encodingName;
    }

    public boolean equals(Object otherObj)
    {
    	boolean areEqual = false;
    	
		if (this == otherObj)
		{
			areEqual = true;
		}
		else if (otherObj instanceof ByteArrayWithEncoding)
		{
			ByteArrayWithEncoding other = (ByteArrayWithEncoding)otherObj;
			// Encoding, then length, then only the first getLength() bytes are compared; bytes
			// past that are ignored.
			areEqual = encodingName.equals(other.encodingName) && getLength() == other.getLength() && arraysEquals(m_Data, other.m_Data, getLength());
		}
		return areEqual;
    }

    
    /**
     * Both arrays must hold at least length bytes; equals checks the lengths match before calling
     * this.
     */
    private boolean arraysEquals(byte[] array1, byte[] array2, int length)
    {
        for (int i=0; i<length; ++i)
        {
            if (array1[i] != array2[i])
                return false;
        }
        return true;
    }
    

	/**
	 * Only the first getLength() bytes take part, as in equals.
	 **/
    public int hashCode()
    {
		return Arrays.hashCode(Arrays.copyOf(m_Data, getLength()));
    }

	/**
	 * @see com.galtetix.ts.engine.MemoryEstimatable#getMemoryEstimate()
	 */
	public long getMemoryEstimate() 
	{
		// Uses the whole array, not getLength(), since the whole array takes memory.
		return memoryEstimater.getRoundedMemoryEstimate(fixedOverhead + m_Data.length);
	}

	public int getLength()
	{
		return m_Data.length;
	}
}

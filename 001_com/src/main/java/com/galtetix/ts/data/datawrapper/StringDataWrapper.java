package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.data.defaultvalue.StringDefaultValue;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Wrapper for storing fixed or variable length character strings.
 * 
 */
public class StringDataWrapper extends ReusableDataWrapper
{
    /**
     * The region refers to the bytes as set. stringTransformedData caches a contiguous array, and
     * when it is non-null it takes precedence in getLength and getBytes.
     */
    private final ByteArrayRegion stringDataRegion;
    private CharsetCharacteristics stringDataCharsetCharacteristics;

    private byte[] stringTransformedData; //Represents transformed data

    /**
     * Create an empty string wrapper object.
     * 
     * @param chars the character encoding characteristics for the string to
     *            store (must not be <code>null</code>)
     */
    public StringDataWrapper(CharsetCharacteristics chars, DataOrigin dataOrigin)
    {
        super(new StringDefaultValue(chars), dataOrigin);
        this.stringDataCharsetCharacteristics = chars;
        this.stringDataRegion = new ByteArrayRegion();
     }

    /**
     * Create an empty string wrapper object.
     *
     * @param chars the character encoding characteristics for the string to
     *            store (must not be <code>null</code>)
     */
    public StringDataWrapper(CharsetCharacteristics chars)
    {
        this(chars, DataOrigin.OTHER);
     }

    /**
     * Create an empty string wrapper object with a non-default default value.
     *
     * @param defaultVal  the meaning of a default value to use
     * @param charsetCharacteristics the character encoding characteristics to use
     * @param dataOrigin the origin of the data
     */
    protected StringDataWrapper(DefaultValue defaultVal,
            CharsetCharacteristics charsetCharacteristics,
            DataOrigin dataOrigin)
    {
        super(defaultVal, dataOrigin);
        this.stringDataCharsetCharacteristics = charsetCharacteristics;
        this.stringDataRegion = new ByteArrayRegion();
    }

    @Override
    public void setNull()
    {
        // Also nulls the region and drops the cached array, so neither view reports an old value.
        super.setNull(true);
        stringDataRegion.setNull();
        clear();
    }

    /**
     * Get the length of the string currently stored inside this wrapper. This
     * is always the number of bytes, not the number of characters. data must
     * not be null.
     * 
     * @return the length of the string currently stored inside this wrapper
     */
    public int getLength()
    {
        if (stringTransformedData != null)
        {
            return stringTransformedData.length;
        }
        else
        {
            return stringDataRegion.getLength();
        }                    
    }

    /**
     * Set the string data in this wrapper as provided by the given byte
     * region.
     *
     * @param stringArrayRegion the byte region containing the string to set
     *        (must not be <code>null</code>)
     *  @param dataCharset the charset characteristics of the provided data        
     */
    public final void setStringRegion(ByteArrayRegion stringArrayRegion, CharsetCharacteristics dataCharset)
    {
        // Clearing first stops getBytes returning the cached array of the previous value.
        clear();
        super.setNull(stringArrayRegion.isNull());
        this.stringDataRegion.setRegion(stringArrayRegion);
        this.stringDataCharsetCharacteristics = dataCharset;
    }

    /**
     * Returns the string data in this wrapper as a byte region.
     * 
     * @return a byte region containing the string
     */
    public final ByteArrayRegion getStringRegion()
    {
        return stringDataRegion;
    }

    /**
     * Sets the value for this string data wrapper.
     * 
     * @param modifiedData the new string value
     */
    public void setStringBytes(byte[] modifiedData, CharsetCharacteristics dataCharset)
    {
        // The array becomes both the cache and the backing of the region, so both views agree. A
        // null array makes the wrapper null.
        clear();
        this.stringTransformedData = modifiedData;
        this.stringDataCharsetCharacteristics = dataCharset;
        super.setNull(modifiedData == null);
        if (modifiedData == null)
        {
            stringDataRegion.setNull();
        }
        else
        {
            stringDataRegion.setRegion(modifiedData, 0, modifiedData.length);
        }
    }

    public byte[] getBytes()
    {
        if (stringTransformedData != null)
        {
            return stringTransformedData;
        }
        if (stringDataRegion.isNull())
        {
            throw new NecessityException("StrigDataWrapper is null. When it is null, a check for stringDataWrapper.isNull()" +
                    " has to be used to evaluate if the data is null. getBytes() can only be used when data is not null");
        }
        // When the region spans its whole backing array, that array is cached and returned without
        // copying. Writes to the result then change the region's bytes too. For example, offset 0
        // and length 10 of a 10-byte array is not copied, but offset 2 and length 8 copies 8
        // bytes.
        if ((stringDataRegion.getOffset() == 0)
                && (stringDataRegion.getLength() == stringDataRegion.getBytes().length))
        {
            stringTransformedData = stringDataRegion.getBytes();
            return stringTransformedData;
        }

        stringTransformedData = new byte[stringDataRegion.getLength()];
        System.arraycopy(stringDataRegion.getBytes(),
                         stringDataRegion.getOffset(),
                         stringTransformedData, 0,
                         stringDataRegion.getLength());
        return stringTransformedData;
    }

    /**
     * Get the character encoding characteristics used for the data that was
     * provided to this object with setStringBytes.
     *
     * @return the character encoding characteristics of the string data in this
     *         wrapper
     */
    public CharsetCharacteristics getDataCharsetCharacteristics()
    {
        return stringDataCharsetCharacteristics;
    }
    
    @Override
    public void trackChanges()
    {
        super.trackChanges();
        // Dropping the cache makes the next getBytes rebuild from the region.
        stringTransformedData = null;
    }
    
    protected void clear()
    {
        stringTransformedData = null;
    }
    
    @Override
    public String asDebugString()
    {
        if(isNull())
            return "null";
        else
            return getString();
    }
    
    /**
     * @return the given string data converted to a String. 
     */
    public String getString()
    {
        byte[] bts = getBytes();
        // The conversion uses the characteristics that arrived with the data, not those given to
        // the constructor.
        return stringDataCharsetCharacteristics.getEncodingConverter().convertToString(bts);
    }
    
    @Override
    public int compareTo(ReusableDataWrapper o)
    {
        if (isNull() || o.isNull())
        {
            return compareNulls(o);
        }
        else
        {
            // The other wrapper must be a StringDataWrapper, otherwise the cast throws
            // ClassCastException.
            String lhsValue = getString(), rhsValue = ((StringDataWrapper) o).getString();
            int result = lhsValue.compareTo(rhsValue);
            // String.compareTo can return any magnitude, so the result is narrowed to -1, 0 or 1.
            // For example, "a" against "c" gives -2, which becomes -1.
            if (result < 0)
                result = -1;
            else if (result > 0)
                result = 1;
            else
                result = 0;
            return result;
        }
    }
    
    @Override
    public Object asObject()
    {
        if (isNull())
            return null;
        else
            return getString();
    }
    
    /**
     * Get whether the value of this data wrapper is a string of length zero.
     *
     * @return <code>true</code> if the value of this data wrapper is a string
     *         of length zero, <code>false</code> if the value is something else
     */
    public boolean isEmptyString()
    {
        // A null value is never an empty string.
        if (isNull())
        {
            return false;
        }
        return (this.getLength() == 0);
    }

    @Override
    public Type getType()
    {
        return Type.STRING;
    }
}

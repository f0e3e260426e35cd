package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.data.defaultvalue.StringDefaultValue;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * A <code>DataWrapper</code> implementation that wraps strings with possible multi byte character sets (MBCS) and supports
 * matching no matter what the original string encoding is. For example, a UTF-8 encoded string "a" will match with an
 * EBCDIC-US encoded string "a". That is, the underlying bytes are different. However, the String get/set methods use just
 * the Java Strings and use this <code>DataWrapper</code> implementation to ensure the match.
 * <p>
 * This does not handle exception conditions such as truncation. That is, since this type directly maps to a character type in SQL, truncation handling may be needed, which is
 * specific to the context (either as a source or target). Therefore this type simply returns the data as is for the <code>DataWrapper</code> interface and it is up to the
 * consumers to decode and process the data as is. This base class also does not do any padding or trimming.
 */
public class StringDataWrapper extends ReusableDataWrapper
{
    private final ByteArrayRegion stringDataRegion;
    private CharsetCharacteristics stringDataCharsetCharacteristics;
    private byte[] stringTransformedData;

    /**
     * Constructor.
     * 
     * @param charsetCharacteristics string data encoding
     * @param dataOrigin where the data originated such as replicate or granularize.
     */
    public StringDataWrapper(CharsetCharacteristics charsetCharacteristics, DataOrigin dataOrigin)
    {
        // The default value is built with the same character set as the data, so both are encoded
        // alike.
        super(new StringDefaultValue(charsetCharacteristics), dataOrigin);
        this.stringDataCharsetCharacteristics = charsetCharacteristics;
        this.stringDataRegion = new ByteArrayRegion();
    }

    /**
     * Constructor.
     * 
     * @param charsetCharacteristics string data encoding
     */
    public StringDataWrapper(CharsetCharacteristics charsetCharacteristics)
    {
        this(charsetCharacteristics, DataOrigin.OTHER);
    }

    protected StringDataWrapper(DefaultValue defaultValue, CharsetCharacteristics charsetCharacteristics, DataOrigin dataOrigin)
    {
        super(defaultValue, dataOrigin);
        this.stringDataCharsetCharacteristics = charsetCharacteristics;
        this.stringDataRegion = new ByteArrayRegion();
    }

    @Override
    public void setNull()
    {
        // The base sets the isNull flag.
        super.setNull(true);
        stringDataRegion.setNull();
        // Clear out any old transformed data so it is not accidentally used.
        this.clear();
    }

    /**
     * {@inheritDoc}
     * <p>
     * If this value has been transformed, then its length will be valid but no the same length as the original region. For example,
     * if you transformed this string to a valid date string, that string's length may not
     * be same as the original.
     * 
     */
    public int getLength()
    {
        // Once getBytes or setStringBytes has filled the cache, its length is the one reported.
        // Every setter, setNull and trackChanges clear the cache, so a stale length is not
        // returned.
        if (stringTransformedData != null)
        {
            return stringTransformedData.length;
        }
        return stringDataRegion.getLength();
    }

    /**
     * Set this <code>DataWrapper</code> to a given string region.
     * 
     * @param stringArrayRegion to set.
     * @param dataCharset encoding characteristics of the data.
     */
    public final void setStringRegion(ByteArrayRegion stringArrayRegion, CharsetCharacteristics dataCharset)
    {
        // Drop the cached bytes first; otherwise getBytes and getLength would keep returning the
        // previous value instead of the new region.
        this.clear();
        setNull(stringArrayRegion.isNull());

        stringDataRegion.setRegion(stringArrayRegion);
        // The charset is replaced along with the region because getString decodes with it.
        stringDataCharsetCharacteristics = dataCharset;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This does not consider any translated data that may have been set
     * or transformed. That is, it allows direct access to the original underlying data. For example, if part of this string was
     * munged, then it currently not detected or honored.
     */
    public final ByteArrayRegion getStringRegion()
    {
        return stringDataRegion;
    }

    /**
     * Set this <code>StringDataWrapper</code> to a new byte array. The given array is kept as is, not copied, and the
     * region is pointed at it. A <code>null</code> array makes this value null.
     * 
     * @param modifiedData bytes to set.
     * @param dataCharset the encoding of the data.
     */
    public void setStringBytes(byte[] modifiedData, CharsetCharacteristics dataCharset)
    {
        this.clear();
        // The caller's array is kept as is and shared with the region, so later edits to it show
        // through getBytes and getString.
        stringTransformedData = modifiedData;
        stringDataCharsetCharacteristics = dataCharset;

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

    /**
     * Get the string data as a byte array.
     * 
     * @return the transformed data as a <code>byte</code> array.
     */
    public byte[] getBytes()
    {
        if (stringTransformedData != null)
        {
            return stringTransformedData;
        }

        // Optimize the case where we are already the right size.
        if (stringDataRegion.getOffset() == 0 && stringDataRegion.getLength() == stringDataRegion.getBytes().length)
        {
            // When the region covers its whole backing array, that array is cached and returned
            // without copying. Writing into the returned bytes changes the region's data as well.
            stringTransformedData = stringDataRegion.getBytes();
        }
        else
        {
            // Otherwise only the region's window is copied. For example, offset 4 and length 3 of
            // a 10-byte array gives a new 3-byte array.
            stringTransformedData = new byte[stringDataRegion.getLength()];
            System.arraycopy(stringDataRegion.getBytes(), stringDataRegion.getOffset(), stringTransformedData, 0, stringDataRegion.getLength());
        }
        return stringTransformedData;
    }

    /**
     * Get the data's character encoding characteristics. This may or may not be the same as the replica
     * encoding scheme that is applied to this <code>DataWrapper</code>.
     * 
     * @return the encoding characteristics.
     */
    public CharsetCharacteristics getDataCharsetCharacteristics()
    {
        return stringDataCharsetCharacteristics;
    }

    /**
     * {@inheritDoc}
     * <p>
     * For strings, this clears out any old transformed string that may have been cached.
     */
    public void trackChanges()
    {
        super.trackChanges();
        // If we were sent a new buffer, then the old transformed string may not be valid.
        stringTransformedData = null;
    }

    protected void clear()
    {
        stringTransformedData = null;
    }

    @Override
    public String asDebugString()
    {
        if (isNull())
        {
            return "null";
        }
        return getString();
    }

    /**
     * {@inheritDoc}
     * <p>
     * A Java string representation of this data.
     */
    public String getString()
    {
        byte[] bytes = getBytes();
        // Decode with the data's own character set so that strings of different encodings can be compared.
        return stringDataCharsetCharacteristics.getEncodingConverter().convertToString(bytes);
    }

    @Override
    public int compareTo(ReusableDataWrapper o)
    {
        if (this.isNull() || o.isNull())
        {
            return this.compareNulls(o);
        }

        // Since comparison is done in unicode, we need to use a Java string comparison which compares against the generated
        // Unicode string, not the original bytes. These bytes may be of the wrong encoding for unicode and therefore could
        // result in inapproprate comparison.
        String lhsValue = this.getString();
        // Comparing against any other wrapper type throws ClassCastException.
        String rhsValue = ((StringDataWrapper) o).getString();
        // String order compares UTF-16 code units, not locale collation, so "B" sorts before "a".
        return lhsValue.compareTo(rhsValue);
    }

    @Override
    public Object asObject()
    {
        if (this.isNull())
        {
            return null;
        }
        else
        {
            return this.getString();
        }
    }

    /**
     * Whether this value is an empty string. A empty string is size zero. NULL values always return false.
     */
    public boolean isEmptyString()
    {
        if (this.isNull())
        {
            return false;
        }
        else
        {
            // This uses getLength, so a transformed value's length decides emptiness, not the
            // original region's.
            return this.getLength() == 0;
        }
    }

    @Override
    public Type getType()
    {
        return Type.STRING;
    }

    public boolean isInline()
    {
        return true;
    }

}

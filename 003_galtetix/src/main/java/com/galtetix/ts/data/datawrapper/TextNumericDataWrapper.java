package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.TextNumericDefaultValue;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ByteArrayRegion;

import java.math.BigDecimal;

/**
 * Holds a number that is stored as text in a given character set.
 * <p>
 * The bytes are either taken from a region or from a modified array. Numeric operations decode the text into a
 * <code>BigDecimal</code> and encode the result back into the character set.
 */
public class TextNumericDataWrapper extends ReusableDataWrapper implements Summarizable
{
    private ByteArrayRegion textNumberRegion;
    private byte[] modifiedTextNumber;
    private CharsetCharacteristics dataCharsetCharacteristics;

    /**
     * Constructor.
     * 
     * @param dataCharsetCharacteristics encoding to use
     * @param dataOrigin where the data originated such as replicate or granularize.
     */
    public TextNumericDataWrapper(CharsetCharacteristics dataCharsetCharacteristics, DataOrigin dataOrigin)
    {
        super(new TextNumericDefaultValue(), dataOrigin);
        this.dataCharsetCharacteristics = dataCharsetCharacteristics;
        textNumberRegion = new ByteArrayRegion();
    }

    /**
     * Constructor. Set() methods should be called to initialize the object.
     * 
     * @param dataCharsetCharacteristics encoding to use
     */
    public TextNumericDataWrapper(CharsetCharacteristics dataCharsetCharacteristics)
    {
        this(dataCharsetCharacteristics, DataOrigin.OTHER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNull()
    {
        // The base sets the isNull flag.
        super.setNull(true);
        textNumberRegion.setNull();
        // Clear out any old transformed data so it is not accidentally used.
        modifiedTextNumber = null;
    }

    /**
     * Sets the region that contains this number.
     * 
     * @param textNumberRegion region that contains this number.
     */
    public void setTextNumberRegion(ByteArrayRegion textNumberRegion)
    {
        // The null flag follows the given region. The cache is cleared afterwards so getTextNumber
        // rebuilds from the new region.
        setNull(textNumberRegion.isNull());
        this.textNumberRegion.setRegion(textNumberRegion);
        modifiedTextNumber = null;
    }

    /**
     * Gets the region where the the number's bytes reside.
     * 
     * @return region where the bytes reside.
     */
    public ByteArrayRegion getTextNumberRegion()
    {
        // There is an issue with this method being made public. If someone
        // grabs the region, the munges it and then later reuses the region, the
        // updates will take place. This could be a big problem since it is very
        // easy for a developer to forget to restore the region. Manglers should
        // add a method to set this region and the developer should use that method.
        return textNumberRegion;
    }

    /**
     * Get the data's character encoding characteristics. This may or may not be the same as the replica
     * encoding scheme that is applied to this <code>DataWrapper</code>.
     * 
     * @return the encoding characteristics.
     */
    public CharsetCharacteristics getCharsetCharacteristics()
    {
        return dataCharsetCharacteristics;
    }

    /**
     * Gets the number as a series of bytes. The internal region or modifiedNumber will be returned with no processing on
     * those bytes.
     * 
     * @return The value as a <code>byte</code> array.
     */
    public byte[] getTextNumber()
    {
        // If it's been modified return the modified data.
        if (null != modifiedTextNumber)
        {
            return modifiedTextNumber;
        }

        // Optimize the case where we are already the right size.
        if (textNumberRegion.getOffset() == 0 && textNumberRegion.getLength() == textNumberRegion.getBytes().length)
        {
            // A region covering its whole array is cached without copying, so the returned bytes
            // share storage with the region.
            modifiedTextNumber = textNumberRegion.getBytes();
        }
        else
        {
            modifiedTextNumber = new byte[textNumberRegion.getLength()];
            // Otherwise only the window is copied. For example, offset 2 and length 4 gives a new
            // 4-byte array.
            System.arraycopy(textNumberRegion.getBytes(), textNumberRegion.getOffset(), modifiedTextNumber, 0, textNumberRegion.getLength());
        }
        return modifiedTextNumber;
    }

    public BigDecimal getTextNumberAsBigDecimal()
    {
        byte[] textNumber = getTextNumber();

        String textNumberString = dataCharsetCharacteristics.getEncodingConverter().convertToString(textNumber);
        // BigDecimal does not trim, so text such as " 12" or an empty value throws
        // NumberFormatException.
        return new BigDecimal(textNumberString);
    }

    public void setTextNumberBigDecimal(BigDecimal textNumberBigDecimal)
    {
        // Plain form avoids exponent notation, so 1E+3 is written as "1000" and stays readable as
        // text.
        String textNumberString = textNumberBigDecimal.toPlainString();
        byte[] bytes = dataCharsetCharacteristics.getEncodingConverter().convertToBytes(textNumberString);
        setTextNumber(bytes);
    }

    /**
     * Set the modified number from a series of raw bytes.
     * 
     * @param modifiedTextNumber is the number interpreted as a series of raw bytes.
     */
    public void setTextNumber(byte[] modifiedTextNumber)
    {
        // A null array marks the value null. Otherwise the array is kept without copying, and the
        // region points at it.
        setNull(modifiedTextNumber == null);
        this.modifiedTextNumber = modifiedTextNumber;
        if (modifiedTextNumber == null)
        {
            textNumberRegion.setNull();
        }
        else
        {
            textNumberRegion.setRegion(modifiedTextNumber, 0, modifiedTextNumber.length);
        }
    }

    /**
     * Clears the cached modified text number.
     * 
     */
    public void trackChanges()
    {
        super.trackChanges();
        // If the value came from setTextNumber, the region still points at that array, so the same
        // bytes are rebuilt.
        modifiedTextNumber = null;
    }

    @Override
    public String asDebugString()
    {
        if (isNull())
        {
            return "null";
        }
        else
        {
            return this.asObject().toString();
        }
    }

    /**
     * Set this textnumeric to zero.
     * 
     */
    public void setToZero()
    {
        // Zero is encoded in the data's own charset so the converter decodes it back.
        byte[] zeroBytes = dataCharsetCharacteristics.getEncodingConverter().convertToBytes("0");
        this.setTextNumber(zeroBytes);
    }

    /**
     * Negate the text numeric value.
     * 
     */
    public void negate()
    {
        // BigDecimal keeps the scale, so "-12.50" becomes "12.50".
        this.setTextNumberBigDecimal(this.getTextNumberAsBigDecimal().negate());
    }

    /**
     * Subtract the other text numeric value from this text numeric value.
     * 
     * @param subtrahend the value to subtract
     */
    public void subtract(Summarizable subtrahend)
    {
        // The subtrahend must be a TextNumericDataWrapper or a ClassCastException is thrown. The
        // result takes the larger scale: "10.5" minus "3" gives "7.5".
        this.setTextNumberBigDecimal(this.getTextNumberAsBigDecimal().subtract(((TextNumericDataWrapper) subtrahend).getTextNumberAsBigDecimal()));
    }

    @Override
    public int compareTo(ReusableDataWrapper o)
    {
        if (this.isNull() || o.isNull())
        {
            return this.compareNulls(o);
        }
        // The number as bytes.
        byte[] myTextNumber = this.getTextNumber();
        // The number as a string constructed using the character set.
        String myTextNumberAsString = this.getCharsetCharacteristics().getEncodingConverter().convertToString(myTextNumber);
        BigDecimal myNumberBigDecimal = new BigDecimal(myTextNumberAsString);

        // The comparing number as bytes.
        byte[] otherTextNumber = ((TextNumericDataWrapper) o).getTextNumber();
        // The comparing number as a string constructed using the character set.
        String otherTextNumberAsString = ((TextNumericDataWrapper) o).getCharsetCharacteristics().getEncodingConverter().convertToString(otherTextNumber);
        BigDecimal otherNumberBigDecimal = new BigDecimal(otherTextNumberAsString);

        // Each side is decoded with its own charset, and the comparison ignores scale, so "2.0"
        // and "2" compare as equal.
        return myNumberBigDecimal.compareTo(otherNumberBigDecimal);
    }

    @Override
    public Object asObject()
    {
        if (this.isNull())
        {
            return null;
        }

        byte[] textNumber = getTextNumber();
        String textNumberString = dataCharsetCharacteristics.getEncodingConverter().convertToString(textNumber);
        return new BigDecimal(textNumberString);
    }

    @Override
    public Type getType()
    {
        return Type.TEXTNUMBER;
    }
}

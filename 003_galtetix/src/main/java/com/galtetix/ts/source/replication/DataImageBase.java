package com.galtetix.ts.source.replication;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.BinaryDecimalDataNetworkConverter;
import com.galtetix.ts.data.PackedDataNetworkConverter;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.validator.EbcdicByteDigitValidator;

import java.math.BigDecimal;

public abstract class DataImageBase implements DataImageIF {

    public static final int MAX_LOB_SIZE = 30000;

    private static final char[] s_CHARNUMBER = {'0','1','2','3','4','5','6','7','8','9'};

	public static final int AFTER_IMAGE = 1;
	
	protected EncodingScheme m_EncodingScheme;
	protected EncodingScheme m_defaultDbEncodingScheme;
	protected int[] m_FieldArray;

	//have to keep track of which data should be sent
	protected boolean m_DataShouldBeSent[];
	protected int numLobColumns;
	
	private byte[] m_ColumnFlags;
	/**
	 * Bytes of data for each column in this row of a source table.
	 */	
	private byte[][] m_FieldBytes;

	private int m_CurrentPos; 						// Current data field in the m_FieldBytes array.

	protected final int m_SelectedColumns = 0;

    private EbcdicByteDigitValidator ebcdicByteDigitValidator;

    /**
	 * Constructs a data image object. The encoding scheme is not set.
	 */
	public DataImageBase() {
		
	}

    /**
     * Constructs a data image object with a specified encoding scheme.
     *
     * @param defaultDbEncodingScheme the encoding scheme used when the encoding scheme is not translating
     * @param encodingScheme the encoding scheme used by this object
     */
    public DataImageBase(EncodingScheme defaultDbEncodingScheme, EncodingScheme encodingScheme) {
        // this() does nothing, so any field not set here keeps its default value, and the cursor
        // starts at field 0.
        this();
        m_EncodingScheme = encodingScheme;
        m_defaultDbEncodingScheme = defaultDbEncodingScheme;
        // Only this constructor creates the validator that readZoned uses. The read methods also
        // need both encoding schemes set here.
        ebcdicByteDigitValidator = new EbcdicByteDigitValidator();
    }

	/**
	 * Returns the encoding scheme of this data image
	 */
	public EncodingScheme getEncodingScheme() {
		return m_EncodingScheme;
	}


    @Override
    public byte[][] getFieldBytes() {
        return m_FieldBytes;
    }

    public byte[] getColumnFlags() {
        return m_ColumnFlags;
	}
	// Used when the current position's raw data needs to be cleaned up before formatting,
	// i.e. a leading prefix of the given length is stripped off.
	public void removeRawPrefixCurrentPosition(int prefixLength){
		// prefixLength must be between 0 and the current field's length. The field is swapped for
		// a shorter copy inside the shared outer array, so later reads see the stripped bytes.
		assert(m_CurrentPos >= 0);
		assert(m_CurrentPos < m_FieldBytes.length);
		byte[] tmp = new byte[m_FieldBytes[m_CurrentPos].length - prefixLength];
		System.arraycopy(m_FieldBytes[m_CurrentPos],prefixLength,tmp,0,tmp.length);
		m_FieldBytes[m_CurrentPos] = tmp;
	}
	
	/**
	 * Returns the values in the current position as a byte data type
	 * @return an byte denoting the data value in the current position
	 */
	public byte readByte() {
		return m_FieldBytes[m_CurrentPos][0];
	}
	

	/**
	 * Returns the values in the current position as a String type with the current
	 * encoding scheme
	 * @return an string denoting the data value in the current position
	 */
	public String readChar() {

		// A null field stands for a null column value and reads back as null.
		if (m_FieldBytes[m_CurrentPos] == null) {
			return null;
		}

		// When the scheme does not translate, the bytes are decoded with the default database
		// encoding instead.
		if (m_EncodingScheme.isTranslating()) {
			return m_EncodingScheme.byteToString(m_FieldBytes[m_CurrentPos]);
		} else {
		    return m_defaultDbEncodingScheme.byteToString(m_FieldBytes[m_CurrentPos]);
        }
	}

    /**
     * Not supported; always returns null.
     *
     * @param p_Scale the scale of the returned decimal (the number of digits of the right of the
     *                decimal place)
     * @return null
     */
    public BigDecimal readBinaryDecimal(int p_Scale) {
        return null;
    }

    public BigDecimal readBinaryDecimal(int p_Precision, int p_Scale) throws
            DataParseException {
        if (m_FieldBytes[m_CurrentPos] == null) {
            return null;
        }

        return BinaryDecimalDataNetworkConverter.unformat(m_FieldBytes[m_CurrentPos], p_Scale);
    }

    /**
     * Returns the values in the current position as a double type
     */
    public double readDouble() {
        // The eight raw bytes are reinterpreted as IEEE 754 bits, with no numeric conversion.
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Returns the values in the current position as a float type
     */
    public double readFloat() {
        // Four raw bytes are reinterpreted as float bits, and the result is widened to double.
        return Float.intBitsToFloat(readInt());
    }



    public int readInt() {

        int anInt = 0;
        // The current field must hold at least four bytes. tmp[0] is the most significant byte, so
        // 00 00 01 02 gives 258.
        byte[] tmp = readRaw(4);

        if (m_EncodingScheme.isTranslating() && (m_EncodingScheme.getByteOrder() == 0)) {
            for (int i = 0; i < 4; i++) {
                // Masking with 0xFF stops a negative byte from sign-extending over the higher
                // bytes.
                anInt += ((tmp[i] & 0x000000FF) << ((3 - i) * 8));
            }
        } else {
            for (int i = 3; i >= 0; i--) {
                anInt += ((tmp[i] & 0x000000FF) << ((3 - i) * 8));
            }
        }

        return anInt;
    }

    /**
     * Not implemented; always returns 0.
     */
    public long readInteger() {
        return 0;
    }

    /**
     * Returns the values in the current position as a long type
     */
    public long readLong() {

        long aLong = 0;
        // This uses the same layout as readInt over eight bytes. The mask keeps each byte within
        // 0..255 before shifting.
        byte[] tmp = readRaw(8);

        if (m_EncodingScheme.isTranslating() && (m_EncodingScheme.getByteOrder() == 0)) {
            for (int i = 0; i < 8; i++) {
                aLong += ((tmp[i] & 0x00000000000000FFl) << ((7 - i) * 8));
            }
        } else {
            for (int i = 7; i >= 0; i--) {
                aLong += ((tmp[i] & 0x00000000000000FFl) << ((7 - i) * 8));
            }
        }

        return aLong;

    }

    public BigDecimal readPacked(int p_Scale) {
        return null;
    }

	/**
	 * Returns the values in the current position as a TS BigDecimal.
	 * @param p_Scale the scale of the returned decimal (the number of digits of the right of the 
	 * 	decimal place)
	 * @return a TS BigDecimal denoting the data value in the current position
	 * @throws DataParseException
	 */
	public BigDecimal readPacked(int p_Precision, int p_Scale) throws DataParseException {
		if (m_FieldBytes[m_CurrentPos] == null)
			return null;
		
		// Packed decimal holds two digits per byte plus a sign nibble. Precision 5 reads (5 >>> 1)
		// + 1 = 3 bytes, and an even precision of 4 also reads 3.
		return PackedDataNetworkConverter.unformat(readRaw((p_Precision >>> 1) + 1), p_Scale);
	}

	public byte[] readBoolean() {
		return readRaw();
	}

	public byte[] readRaw() {
		if (m_FieldBytes[m_CurrentPos] == null) {
			return null;
		}

		//clone data to avoid intermediate processors from altering our data.
		return m_FieldBytes[m_CurrentPos].clone();
	}

	private byte[] readRaw(int p_Length) {
		if (m_FieldBytes[m_CurrentPos] == null) {
			return null;
		}

        // At most p_Length bytes are copied. A shorter field gives a shorter array, with no
        // padding.
        int copyLen = Math.min(p_Length, m_FieldBytes[m_CurrentPos].length);
		byte[] tmp = new byte[copyLen];
		System.arraycopy(m_FieldBytes[m_CurrentPos], 0, tmp, 0, copyLen);
		
		return tmp;
	}

	/**
	 * Returns the values in the current position as a short type
	 */
	public short readShort() {
		short aShort;
		byte[] tmp = readRaw(2);

		// With a translating scheme of byte order 0, tmp[0] is the low byte, so 01 02 gives 513.
		// Otherwise tmp[0] is the high byte and the result is 258.
		if (m_EncodingScheme.isTranslating() && (m_EncodingScheme.getByteOrder() == 0)) {
			aShort = (short) ((tmp[0] & 0x00FF) + ((tmp[1] & 0x00FF) << 8));
		} else {
			aShort = (short) (((tmp[0] & 0x00FF) << 8) + (tmp[1] & 0x00FF));
		}

		return aShort;
	}

	public String readVarChar() {
		return readChar();
	}

	/**
	 * Not supported; always returns null.
	 * @param p_Scale the scale of the returned decimal (the number of digits of the right of the 
	 * 	decimal place)
	 * @return null
	 */
	public BigDecimal readZoned(int p_Scale) {
		return null;
	}

	/** 
	 * Returns the values in the current position as a TS BigDecimal.
	 * @param p_Precision the total number of digits in the zoned decimal
	 * @param p_Scale the scale of the returned decimal (the number of digits of the right of the 
	 * 	decimal place)
	 * @return a TS BigDecimal denoting the data value in the current position
	 * @throws DataParseException
	 */
	public BigDecimal readZoned(int p_Precision, int p_Scale) throws DataParseException {
		if (m_FieldBytes[m_CurrentPos] == null)
			return null;

		// Zoned decimal uses one byte per digit, so p_Precision bytes are read.
		byte[] buffer = readRaw(p_Precision);
		StringBuilder val = new StringBuilder(" "); // We will use the space to hold
													// the sign character below.
		int signBit = p_Precision - 1;
		// The last byte is validated with the sign flag set because its high nibble carries the
		// sign.
		for (int i = 0; i < p_Precision; i++) {
            if ((ebcdicByteDigitValidator.isDigit(buffer[i], i == signBit)) || (ebcdicByteDigitValidator.isSpace(buffer[i]))){
                // The low nibble of each byte is the digit value.
                val.append(s_CHARNUMBER[buffer[i] & 0x0F]);
            } else {
                // Positions in the message are 1-based.
                throw new DataParseException(new LocalizableString(ResourceKey.DataImageBase_WrongZonedData, new String[] { String.valueOf(i + 1),
                        Utils.hexData(buffer, i, 1), Utils.hexData(buffer, 0, buffer.length), TransformationServerProduct.getProductName()}));
            }
		}

        /* In the signBit, the left 4 bits indicate the sign bit. */
        byte signNibble = (byte) (buffer[signBit] & 0xF0);

        /* Note:  the sign setting 0xB0 or 0xD0 will be negative, any other will be positive */
		if (signNibble == -80 || signNibble == -48)
			val.setCharAt(0, '-');

		// The leading space held for the sign is trimmed away when the value is positive. As
		// signed bytes, -80 and -48 are 0xB0 and 0xD0.
		BigDecimal bd = new BigDecimal(val.toString().trim());
		// The digits are parsed as an integer and then scaled, so 12345 with scale 2 gives 123.45.
		bd = bd.movePointLeft(p_Scale);

		return bd;
	}

	/**
	 * Sets the field data for this record.
	 */
	public void setFieldBytes(final byte[][] aFieldBytes) {
		// The array is kept as given, so removeRawPrefixCurrentPosition writes into the caller's
		// array.
		m_FieldBytes = aFieldBytes;
	}

	
	
	public void setColumnFlags(final byte[] aColumnFlags) {
		m_ColumnFlags = aColumnFlags;
	}


    /**
     * This moves the cursor that every read method uses. m_FieldArray must be set and longer than
     * p_ItemPosition.
     */
    public void useAndSetItemAtPosition(final int p_ItemPosition) {
		// Get the item at the position specified
		 m_CurrentPos = p_ItemPosition;
		//record the position in m_FieldArray
		m_FieldArray[m_CurrentPos] = p_ItemPosition;
	}

}

package com.galtetix.ts.data;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Packed BCD holds two digits per byte. The last byte holds the final digit in its high nibble and
 * the sign in its low nibble.
 */
public class PackedDataNetworkConverter extends DataNetworkConverter {
    /**
     * Digits are gathered 18 at a time in a long, since any 18-digit number fits in a long. Each
     * group becomes one base-10^18 step of the BigInteger.
     */
    private static final BigInteger TEN_POWER_18 = BigInteger.valueOf(10).pow(18);

	/**
	 * The precision
	 */
	int precision;

	/**
	 * The scale
	 */
	int scale;

	public PackedDataNetworkConverter(int precision, int scale) {
		this.precision = precision;
		this.scale = scale;
	}

	/**
	 * Converts the Bcd byte[] back to a BigDecimal.
	 */
	public static BigDecimal unformat(byte[] buf, int scale) throws NetworkDataParseException {
		assert buf != null;
		assert buf.length > 0: "we always expect at least a sign nibble";
		
		BigInteger unscaledData = null;
		
		final int lastByteIndex = buf.length - 1;
		
		// Read in the bytes and write out the characters.
		long accumulator = 0;
		// The first group takes the leftover digits, so every later group has exactly 18. Example:
		// 10 bytes hold 19 digits, giving 1 digit and then 18. The count is always odd, so a group
		// always ends on a high nibble, the only place it is checked.
		int digitsLeft = (2 * buf.length - 1) % 18; // make sure an even # of digits are processed into each unscaledValue

		for (int currentByteIndex = 0; currentByteIndex < lastByteIndex; currentByteIndex++) {
			// b is sign-extended from the byte, but the masks keep only its two nibbles.
			int b = buf[currentByteIndex];
			int highDigit = (b & 0xF0) >> 4;
			int lowDigit = b & 0x0F;
			
			// Nibble values 10 to 15 are only valid in the sign position.
			if (highDigit > 9) {
				throw new NetworkDataParseException(new LocalizableString(ResourceKey.DecimalData_InvalidDigit, new Object[] { new Integer(highDigit), Utils.hex(buf) }));
			}
			accumulator *= 10;
			accumulator += highDigit;
			if (--digitsLeft == 0) {
				unscaledData = appendAccumulator(unscaledData, accumulator);
				accumulator = 0;
				digitsLeft = 18;
			}
			
			if (lowDigit > 9) {
				throw new NetworkDataParseException(new LocalizableString(ResourceKey.DecimalData_InvalidDigit,
						new Object[] { new Integer(lowDigit), Utils.hex(buf) }));
			}
			accumulator *= 10;
			accumulator += lowDigit;
			digitsLeft--;
		}

		// The last byte is the final digit and the sign nibble.
		final int b = buf[lastByteIndex];
		
		// add the leftmost digit of the last byte to the accumulator
		accumulator *= 10;
		accumulator += (b & 0xF0) >> 4;
		// The final group holds the digits left after the last full group of 18.
		unscaledData = appendAccumulator(unscaledData, accumulator);
		
		boolean negative;
		
		// Hex C, E, A and F read as positive, and D and B as negative. A digit value 0 to 9 in
		// this position is rejected.
		switch (b & 0x0F) {
			// positive
			case 12:
			case 14:
			case 10:
			case 15:
				negative = false;
				break;
				
			// negative
			case 13:
			case 11:
				negative = true;
				break;
				
			default:
				throw new NetworkDataParseException(new LocalizableString(ResourceKey.DecimalData_InvalidSign,
						new String[] { String.valueOf(b), Utils.hex(buf) }));
				
		}
		if (negative) {
			unscaledData = unscaledData.negate();
		}
		// Example: bytes 0x12 0x3D with scale 1 give -12.3.
		return new BigDecimal(unscaledData, scale);
	}

	/**
	 * Shifts the running value left by 18 decimal digits and adds the next group. The first group
	 * starts the value.
	 */
	private static BigInteger appendAccumulator(BigInteger unscaledData, long accumulator) {
		if (unscaledData == null) {
			unscaledData = BigInteger.valueOf(accumulator);
		} else {
			unscaledData = unscaledData.multiply(TEN_POWER_18);
			unscaledData = unscaledData.add(BigInteger.valueOf(accumulator));
		}
		return unscaledData;
	}

	/**
	 * Converts the BigDecimal to a Bcd byte[].
	 */
	public static byte[] format(BigDecimal bd, int len) throws NumberFormatException, DataParseException {
		assert bd != null;
		// Only the magnitude is packed, and bd's scale is ignored, so the caller must already have
		// the wanted scale set.
		BigInteger unscaledValue = bd.unscaledValue().abs();
		// len/2+1 bytes hold len digits plus the sign nibble. Example: len 5 and len 4 both give 3
		// bytes, and len 4 leaves the first nibble zero.
		byte[] buf = new byte[len/2+1];
		
		BigInteger[] quotientAndRemainder = unscaledValue.divideAndRemainder(TEN_POWER_18);
		unscaledValue = quotientAndRemainder[0];
		BigInteger remainder = quotientAndRemainder[1];
		
		long accumulator = remainder.longValue();
		// The lowest digit goes into the high nibble of the last byte, next to the sign.
		int b = (int) (accumulator % 10) << 4;
		
		accumulator /= 10;
		// Writes D for negative and F otherwise, both of which unformat accepts.
		b |= bd.signum() < 0 ? 0x0D : 0x0F;
		int currentByteIndex = buf.length - 1;
		buf[currentByteIndex--] = (byte) b;
		
		int currentDigitExponent = 1;
		int digitsProcessed = 1; // the above condition was executed already
		while (currentDigitExponent < len) {
			b = (int) (accumulator % 10);
			accumulator /= 10;
			currentDigitExponent++;
			digitsProcessed++;
			if (currentDigitExponent < len) {
				// After 18 digits the current long is used up, so the next 18 come from the higher
				// part of the value.
				if (digitsProcessed == 18) {
					quotientAndRemainder = unscaledValue.divideAndRemainder(TEN_POWER_18);
					unscaledValue = quotientAndRemainder[0];
					remainder = quotientAndRemainder[1];
					accumulator = remainder.longValue();
					digitsProcessed = 0;
				}
				b |= (((int) (accumulator % 10)) << 4);
				accumulator /= 10;
				currentDigitExponent++;
				digitsProcessed++;
			}
			buf[currentByteIndex] = (byte) b;
			currentByteIndex--;
		}
		// Digits left in the current group or in the higher groups mean the value has more digits
		// than len.
		if (accumulator != 0 || unscaledValue.signum() != 0) {
			Trace.traceAlways("Big Decimal parsing error. Precision is too small: " + len + " for  "
					+ bd.toPlainString());
			throw new DataParseException(new LocalizableString(ResourceKey.DecimalData_PrecisionTooSmall, new Object[] {
					Integer.toString(len), bd.toPlainString() }));
		}
		return buf;
	}
	
	
	/**
	 * populate this DataWrapper with the packed value read from the DataOperationMessage. 
	 * 
	 * @param dataWrapper 
	 * @param dataOperationMessage
	 * @param imageType the image from which to read
	 * @param sourceColumn the source column to read from
	 * @param rawPrefixLength the raw prefix length
	 * @throws NetworkDataParseException
	 */
	@Override
	public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage, ImageType imageType,
			SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {	
		int columnIndex = sourceColumn.getColumnIndex();
		try {
			BigDecimal val = dataOperationMessage.readPacked(columnIndex,imageType, precision, scale, rawPrefixLength);
			((DecimalDataWrapper) dataWrapper).setDecimal(val);
		} catch (DataParseException e) {
			// Wrapped so callers see only NetworkDataParseException.
			throw new NetworkDataParseException(e);
		}
    }
    
    
	/**
	 * Converts the integer bytes to packed data in preparation of transmitting a DataImage network message.
	 * 
	 * @param value Contains the region containing the data
	 * @param columnContext The context for the column, giving scale and length
	 * @param convertedValue The resulting byte region.
	 * @throws DataParseException
	 */
	@Override
	public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DataParseException {
		
		  // Make a BigInteger from the bytes and turn it into a BigDecimal 
	      if (value.isNull()) {
	        convertedValue.setNull();
	      }
	      else {
	    	  byte[] fBMPBytes = new byte[value.getLength()];
	          System.arraycopy(value.getBytes(), value.getOffset(), fBMPBytes, 0, value.getLength());
	          // Read as big-endian two's complement: bytes 0xFF 0x85 are -123, which with scale 2
	          // packs as -1.23. A zero-length region throws NumberFormatException.
	          BigInteger bigInteger = new BigInteger(fBMPBytes);
	          
	          BigDecimal decimal = new BigDecimal(bigInteger, columnContext.getScale());
	          
	          // The column length, not the precision field, sets the digit count.
	          byte[] packedBytes = format(decimal, columnContext.getLength());
			  convertedValue.setRegion(packedBytes, 0, packedBytes.length);
	      }
	}
	

	@Override
	public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) throws NumberFormatException, DataParseException { 
	  // make the data in BigDecimal and then spit it out as packed data
	  if (data.isNull()) {
		  convertedValue.setNull();
	  }
	  else {
		  DecimalDataWrapper decimalData = (DecimalDataWrapper) data;
		  // Rounds to the converter's scale before packing, since format ignores scale. Example:
		  // 1.235 at scale 2 becomes 1.24.
		  BigDecimal decimal = decimalData.getDecimal().setScale(scale, RoundingMode.HALF_UP);
		  byte[] bytes = format(decimal, precision);
		  convertedValue.setRegion(bytes, 0, bytes.length);
	  }
	}
}

package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Decimals travel as unscaled two's complement integers; the scale is fixed per column, so only
 * the unscaled digits are sent.
 */
public class BinaryDecimalDataNetworkConverter extends DataNetworkConverter {

	int precision;

	int scale;

	public BinaryDecimalDataNetworkConverter(int precision, int scale) {
		this.precision = precision;
		this.scale = scale;
	}

	/**
	 * Extracts an unscaled byte array into a decimal.
	 * Decimal point will be placed appropriately, but leading and trailing zeros are not trimmed.
	 *
	 * @param   buf    The byte array containing the unscaled data.
	 * @param   scale  The scale of the decimal.
	 *
	 * @return  Decimal representation of the value.
	 */
	public static BigDecimal unformat(byte[] buf, int scale)
	throws NetworkDataParseException {
		assert (buf != null);
		assert (buf.length > 0);

		// Big-endian two's complement: {0x04, 0xD2} is 1234, and {0xFF} is -1.
		BigInteger unscaledData = new BigInteger(buf);
		// With scale 2, 1234 becomes 12.34. Trailing zeros stay, so 1200 at scale 2 gives 12.00.
		return new BigDecimal(unscaledData, scale);
	}

	/**
	 * Formats a decimal into its minimal unscaled two's complement byte array representation.
	 *
	 * @param   bd         The decimal to be formatted.
	 * @param   precision  The precision of the decimal (not used).
	 *
	 * @return  Unscaled byte array representation of the decimal.
	 */
	public static byte[] format(BigDecimal bd, int precision)
	throws NumberFormatException, DataParseException {
		assert (bd != null);

		BigInteger bi;

		bi = bd.unscaledValue();

		// This is the minimal length, so the array size follows the value, not the precision:
		// 12.34 gives {0x04, 0xD2}.
		return bi.toByteArray();
	}

	@Override
	public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage,
			ImageType imageType, SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion)
			throws NetworkDataParseException {
		int columnIndex = sourceColumn.getColumnIndex();
		try {
			BigDecimal val = dataOperationMessage.readBinaryDecimal(columnIndex, imageType, precision, scale, rawPrefixLength);
			((DecimalDataWrapper) dataWrapper).setDecimal(val);
		}
		catch (DataParseException e) {
			// Parse failures are wrapped so callers see only NetworkDataParseException.
			throw new NetworkDataParseException(e);
		}
	}

	public void convert(ByteArrayRegion srcValue, ColumnMetadata columnContext, ByteArrayRegion convertedValue)
	throws DataParseException {
		if (srcValue.isNull()) {
			convertedValue.setNull();
		}
		else {
			// Values already in network form are passed through without rescaling.
			convertedValue.setRegion(srcValue);
		}

	}

	public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue)
	throws NumberFormatException, DataParseException {
		if (data.isNull()) {
			convertedValue.setNull();
		}
		else {
			DecimalDataWrapper decimalData = (DecimalDataWrapper) data;
			// The value is rescaled to the column scale before its unscaled digits are taken. For
			// example, with scale 2, 1.005 becomes 1.01, so the unscaled value is 101 and the
			// bytes are {0x65}.
			BigDecimal decimal = decimalData.getDecimal().setScale(scale, RoundingMode.HALF_UP);
			// The precision argument is not read by format.
			byte[] bytes = format(decimal, decimal.precision());
			convertedValue.setRegion(bytes, 0, bytes.length);
		}

	}
}

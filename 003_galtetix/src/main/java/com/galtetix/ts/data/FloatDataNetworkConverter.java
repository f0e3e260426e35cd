/*
 * Moves 4-byte float and 8-byte double values between network messages, wrappers and byte regions.
 * The size passed to the constructor decides which wrapper type is cast and how many bytes are
 * read or written. Byte regions pass through unchanged, while wrapper values are written into a
 * buffer that every call on the instance shares.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

public class FloatDataNetworkConverter extends DataNetworkConverter {

	/**
	 * Only 4 or 8 are supported; any other size throws an AssertionError when a value is read or
	 * converted.
	 */
	private final int sizeInBytes;
	/**
	 * This single buffer is reused by every convert call on the instance, so a region returned by
	 * the wrapper overload stays valid only until the next such call.
	 */
	private final byte[] valueBuffer = new byte[8];

	public FloatDataNetworkConverter(int sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}

	@Override
	public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage,
			ImageType imageType, SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion ignore) throws NetworkDataParseException {
		int columnIndex = sourceColumn.getColumnIndex();
		switch (sizeInBytes) {
		case 4:
			((FloatDataWrapper) dataWrapper).setFloat(dataOperationMessage.readFloat(columnIndex, imageType, rawPrefixLength));
			break;
		case 8:
			((DoubleDataWrapper) dataWrapper).setDouble(dataOperationMessage.readDouble(columnIndex, imageType, rawPrefixLength));
			break;
		default:
			throw new AssertionError(sizeInBytes);
		}
	}

	@Override
	public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
		if (value.isNull()) {
			convertedValue.setNull();
		} else {
			// Non-null bytes are assumed to be in network form already, so the region is shared as
			// it is, and the column metadata is not used.
			convertedValue.setRegion(value);
		}
	}

	@Override
	public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
		if (data.isNull()) {
			convertedValue.setNull();
		} else {
			switch (sizeInBytes) {
			case 4: {
				float f = ((FloatDataWrapper) data).getFloat();
				int i = Float.floatToIntBits(f);
				// The bits are written most significant byte first (big-endian). For example, 1.0f
				// has bits 0x3F800000 and becomes 3F 80 00 00.
				valueBuffer[0] = (byte) (i >> 24);
				valueBuffer[1] = (byte) (i >> 16);
				valueBuffer[2] = (byte) (i >> 8);
				valueBuffer[3] = (byte) i;
				convertedValue.setRegion(valueBuffer, 0, 4);
				break;
			}
			case 8: {
				double d = ((DoubleDataWrapper) data).getDouble();
				long l = Double.doubleToLongBits(d);
				// Same big-endian order over 8 bytes. For example, 1.0 has bits 0x3FF0000000000000
				// and becomes 3F F0 followed by six zero bytes.
				valueBuffer[0] = (byte) (l >> 56);
				valueBuffer[1] = (byte) (l >> 48);
				valueBuffer[2] = (byte) (l >> 40);
				valueBuffer[3] = (byte) (l >> 32);
				valueBuffer[4] = (byte) (l >> 24);
				valueBuffer[5] = (byte) (l >> 16);
				valueBuffer[6] = (byte) (l >> 8);
				valueBuffer[7] = (byte) l;
				convertedValue.setRegion(valueBuffer, 0, 8);
				break;
			}
			default:
				throw new AssertionError(sizeInBytes);
			}
		}
	}
}

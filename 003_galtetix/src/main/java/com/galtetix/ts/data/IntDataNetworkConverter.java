/*
 * Moves 1-, 2-, 4- and 8-byte integers between network messages, wrappers and byte regions. The
 * constructor's size chooses the wrapper type, which is Byte, Short, Int or Long, along with the
 * message read method and the number of bytes written. Byte regions pass through unchanged.
 * Wrapper values are encoded big-endian into a buffer that the instance shares across calls.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

public class IntDataNetworkConverter extends DataNetworkConverter {

	private final int sizeInBytes;
	/**
	 * Shared by every convert call on the instance, so the region handed back points at bytes that
	 * the next call overwrites.
	 */
	private final byte[] valueBuffer = new byte[8];

	public IntDataNetworkConverter(int sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}

	@Override
	public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage,
			ImageType imageType, SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion ignore) throws NetworkDataParseException {
		int columnIndex = sourceColumn.getColumnIndex();
		// The size must match the wrapper the caller passes, because a mismatched wrapper fails
		// the cast. A size other than 1, 2, 4 or 8 throws an AssertionError.
		switch (sizeInBytes) {
		case 1:
			((ByteDataWrapper) dataWrapper).setByte(dataOperationMessage.readByte(columnIndex, imageType, rawPrefixLength));
			break;
		case 2:
			((ShortDataWrapper) dataWrapper).setShort(dataOperationMessage.readShort(columnIndex, imageType, rawPrefixLength));
			break;
		case 4:
			((IntDataWrapper) dataWrapper).setInt(dataOperationMessage.readInt(columnIndex, imageType, rawPrefixLength));
			break;
		case 8:
			((LongDataWrapper) dataWrapper).setLong(dataOperationMessage.readLong(columnIndex, imageType, rawPrefixLength));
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
			// Non-null bytes are assumed to be in network order already, so the column metadata is
			// ignored.
			convertedValue.setRegion(value);
		}
	}

	@Override
	public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
		if (data.isNull()) {
			convertedValue.setNull();
		} else {
			switch (sizeInBytes) {
			case 1: {
				byte b = ((ByteDataWrapper) data).getByte();
				valueBuffer[0] = b;
				convertedValue.setRegion(valueBuffer, 0, 1);
				break;
			}
			case 2: {
				short s = ((ShortDataWrapper) data).getShort();
				// High byte first. For example, 0x1234 becomes 12 34, and -1 becomes FF FF because
				// the shift keeps the sign.
				valueBuffer[0] = (byte) (s >> 8);
				valueBuffer[1] = (byte) s;
				convertedValue.setRegion(valueBuffer, 0, 2);
				break;
			}
			case 4: {
				int i = ((IntDataWrapper) data).getInt();
				// Big-endian over 4 bytes. For example, 258 (0x00000102) becomes 00 00 01 02.
				valueBuffer[0] = (byte) (i >> 24);
				valueBuffer[1] = (byte) (i >> 16);
				valueBuffer[2] = (byte) (i >> 8);
				valueBuffer[3] = (byte) i;
				convertedValue.setRegion(valueBuffer, 0, 4);
				break;
			}
			case 8: {
				long l = ((LongDataWrapper) data).getLong();
				// Big-endian over 8 bytes. For example, 1L becomes seven zero bytes followed by
				// 01.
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

/*
 * Handles dates in the 4-byte binary network form: a 2-byte year, then one byte each for month and
 * day. Raw regions pass through unchanged, wrappers are packed with DateTimeMarshalling, and
 * unformat reads the three fields back into a DateDataWrapper.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.DateTimeMarshalling;
import com.galtetix.ts.data.operation.OperationData;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

public class DateBinaryFormat extends DateBaseFormat {
	protected static final int DATE_BINARY_DIF_LENGTH = 4; // 2 year + 1 month + 1 day

	@Override
	public void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
		// the value is already in binary form
		convertedValue.setRegion(value);
	}

	@Override
	public void format(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
		// A fresh array each call keeps the returned region from being overwritten by the next
		// conversion.
		byte[] bytes = new byte[DATE_BINARY_DIF_LENGTH];
		DateDataWrapper date = (DateDataWrapper) data;
		// The region length comes from the byte count that putDate returns, not from the constant.
		int usage = DateTimeMarshalling.putDate(bytes, 0, date.getYear(), date.getMonth(), date.getDay());
		convertedValue.setRegion(bytes, 0, usage);
	}

	@Override
	public void unformat(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage, ImageType imageType,
			SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {
		byte[] data = sourceByteRegion.getBytes();
		int offset = sourceByteRegion.getOffset();
		// Year is read as a signed short.
		int year = OperationData.getShort(data, offset);
		// The offset advances by each field's width, 2 then 1 then 1, matching
		// DATE_BINARY_DIF_LENGTH.
		offset += 2;
		int month = OperationData.getByte(data, offset);
		offset += 1;
		int day = OperationData.getByte(data, offset);
		offset += 1;
		((DateDataWrapper) dataWrapper).setDate(year, month, day);
	}
}

/*
 * Encodes and decodes TIMESTAMP as 12 bytes: a two-byte year, one byte each for month, day, hour,
 * minute and second, then five bytes of picoseconds. The two in-memory format methods marshal into
 * a new array through DateTimeMarshalling. Format of a network region passes it straight through.
 * The reusable unformat reads the fields in order into a TimestampDataWrapper. The precision-only
 * base constructor is used, so no character helper exists.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.DateTimeMarshalling;
import com.galtetix.ts.data.operation.OperationData;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedTimestamp;

/**
 * Binary format for the TIMESTAMP datatype
 *
 */
public class TimestampBinaryFormat extends TimestampBaseFormat {
	
	/**
	 * Size of each new output array: 2 + 5 + 5 bytes, the same widths unformat reads back.
	 */
	protected static final int TIMESTAMP_BINARY_DIF_LENGTH = 12;
	
	/**
	 * precision is the negotiated scale passed by getNetworkFormat.
	 */
	public TimestampBinaryFormat(int precision) {
		super(precision);
	}

	@Override
	public void format(ExtendedTimestamp ts, ByteArrayRegion convertedValue) {
        // A fresh array per call, so a region set by an earlier call keeps its own bytes; only the
        // usage bytes the marshaller reports are exposed.
        final byte[] bytes = new byte[TIMESTAMP_BINARY_DIF_LENGTH];
        final int usage = DateTimeMarshalling.putExtendedTimestampNoTz(bytes, ts);
        convertedValue.setRegion(bytes, 0, usage);
	}
	
	@Override
	public void format(TimestampDataWrapper ts,ByteArrayRegion convertedValue) {
        final byte[] bytes = new byte[TIMESTAMP_BINARY_DIF_LENGTH];
        final int usage = DateTimeMarshalling.putDateTime(bytes,
				0/*offset*/,
				ts.getYear(),
				ts.getMonth(),
				ts.getDay(),
				ts.getHour(),
				ts.getMinute(),
				ts.getSecond(),
				ts.getPicos()
		);
        convertedValue.setRegion(bytes, 0, usage);
	}

	@Override
	public void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
		// The input is already in binary network form, so its region is handed through as the
		// output.
		convertedValue.setRegion(value);
	}

	@Override
	public ExtendedTimestamp unformat(byte[] theBytes) throws ConversionException {
		// Decodes from the start of the array.
		return DateTimeMarshalling.getTimestamp(theBytes,0/*offset*/);
	}
	
	@Override
	public boolean isBinary() {
		return true;
	}

    /**
     * Decode the binary timestamp fields and store them in the server context
     * @param serverContext image to be formatted
     * @param processMetadata containing metadata for processing
     */
    @Override
    public void unformat(ReusableDataWrapper serverContext, DataOperationMessage processMetadata, ImageType imageType, SourceColumn column, ByteArrayRegion correctByteRegion) throws NetworkDataParseException {
        final byte[] data = correctByteRegion.getBytes();
        int offset = correctByteRegion.getOffset();

        // Fields are read in the same order and widths as the base class's binary-to-text path,
        // advancing the offset after each.
        int year = OperationData.getShort(data, offset);
        offset += Short.BYTES;

        int month = OperationData.getByte(data, offset);
        offset += 1;

        int day = OperationData.getByte(data, offset);
        offset += 1;

        int hour = OperationData.getByte(data, offset);
        offset += 1;

        int minute = OperationData.getByte(data, offset);
        offset += 1;

        int second = OperationData.getByte(data, offset);
        offset += 1;

        long picos = OperationData.getInt5(data, offset);
        // Skips the five picosecond bytes (Integer.BYTES + 1). The cast below requires
        // serverContext to be a TimestampDataWrapper.
        offset += Integer.BYTES + 1;

        ((TimestampDataWrapper) serverContext).setTimeStamp(year, month, day, hour,
                minute, second, picos);
    }
}

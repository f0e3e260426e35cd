/*
 * Base for the date network formats: it converts date values between byte regions and reusable
 * wrappers, and its factory picks the concrete format. The factory switches on the negotiated
 * network datatype. It then compares the format id with that datatype's own BINARY and ORIGINAL
 * ids and returns a DateBinaryFormat or a DateStringFormat built with the network encoding scheme.
 * Any other datatype or format id throws NecessityException, so callers never receive null.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.DateAndTimeParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.util.Calendar;

public abstract class DateBaseFormat {
	/**
	 * Each instance owns one calendar for subclass use, so calls on the same instance share and
	 * overwrite its state.
	 */
	protected Calendar calendar = TSDateTimeUtils.createCalendar();
	/**
	 * A per-instance wrapper that subclasses can fill and reuse instead of allocating one per
	 * value.
	 */
	protected DateDataWrapper dateDataWrapper = new DateDataWrapper();

	/**
	 * Converts a value already held as bytes into the network form, writing the result region into
	 * convertedValue rather than returning it.
	 */
	public abstract void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DateAndTimeParseException;

	/**
	 * Converts a typed wrapper into network bytes in convertedValue.
	 */
	public abstract void format(ReusableDataWrapper data, ByteArrayRegion convertedValue) throws DateAndTimeParseException;

	/**
	 * Reverse direction: reads the column's bytes from sourceByteRegion and stores the parsed
	 * value into dataWrapper; the message, image type, source column and prefix length give
	 * implementations their context.
	 */
	public abstract void unformat(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage, ImageType imageType,
			SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException;

	/**
	 * The datatype and format id together choose the class; the encoding scheme matters only to
	 * the string format, which is the only one constructed with it.
	 */
	public static DateBaseFormat getNetworkFormat(DataInterchangeFormat dataInterchangeFormat, EncodingScheme networkEncodingScheme) {
		DateBaseFormat dateNetworkFormat = null;
		// network data type codes of the date families
		switch (dataInterchangeFormat.getNetworkDataType()) {
		// Every date case has the same shape, but each compares against its own interchange-format
		// enum rather than a shared one, so a new datatype needs its own case with both checks.
		case NetworkDatatype.DATE:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DateDataInterchangeFormats.BINARY.getFormatId()) {
				// BINARY carries the date as packed fields, which DateBinaryFormat reads without
				// text decoding.
				dateNetworkFormat = new DateBinaryFormat();
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DateDataInterchangeFormats.ORIGINAL.getFormatId()) {
				dateNetworkFormat = new DateStringFormat(networkEncodingScheme);
			} else {
				// The message includes the unmatched format id, showing which negotiated format
				// was unsupported.
				throw new NecessityException("Unknown data interchange format for Date: " + dataInterchangeFormat.getFormatId());
			}
			break;
		case NetworkDatatype.DMYDATE:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DmyDateDataInterchangeFormats.BINARY.getFormatId()) {
				dateNetworkFormat = new DateBinaryFormat();
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DmyDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
				dateNetworkFormat = new DateStringFormat(networkEncodingScheme);
			} else {
				throw new NecessityException("Unknown data interchange format for Dmy Date: " + dataInterchangeFormat.getFormatId());
			}
			break;
		case NetworkDatatype.EURDATE:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.EurDateDataInterchangeFormats.BINARY.getFormatId()) {
				dateNetworkFormat = new DateBinaryFormat();
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.EurDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
				dateNetworkFormat = new DateStringFormat(networkEncodingScheme);
			} else {
				throw new NecessityException("Unknown data interchange format for Eur Date: " + dataInterchangeFormat.getFormatId());
			}
			break;
		case NetworkDatatype.ISODATE:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.IsoDateDataInterchangeFormats.BINARY.getFormatId()) {
				dateNetworkFormat = new DateBinaryFormat();
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.IsoDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
				dateNetworkFormat = new DateStringFormat(networkEncodingScheme);
			} else {
				throw new NecessityException("Unknown data interchange format for Iso Date: " + dataInterchangeFormat.getFormatId());
			}
			break;
		case NetworkDatatype.JULDATE:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.JulDateDataInterchangeFormats.BINARY.getFormatId()) {
				dateNetworkFormat = new DateBinaryFormat();
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.JulDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
				dateNetworkFormat = new DateStringFormat(networkEncodingScheme);
			} else {
				throw new NecessityException("Unknown data interchange format for Jul Date: " + dataInterchangeFormat.getFormatId());
			}
			break;
		case NetworkDatatype.MDYDATE:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.MdyDateDataInterchangeFormats.BINARY.getFormatId()) {
				dateNetworkFormat = new DateBinaryFormat();
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.MdyDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
				dateNetworkFormat = new DateStringFormat(networkEncodingScheme);
			} else {
				throw new NecessityException("Unknown data interchange format for Mdy Date: " + dataInterchangeFormat.getFormatId());
			}
			break;
		case NetworkDatatype.USADATE:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.UsaDateDataInterchangeFormats.BINARY.getFormatId()) {
				dateNetworkFormat = new DateBinaryFormat();
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.UsaDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
				dateNetworkFormat = new DateStringFormat(networkEncodingScheme);
			} else {
				throw new NecessityException("Unknown data interchange format for Usa Date: " + dataInterchangeFormat.getFormatId());
			}
			break;
		case NetworkDatatype.YMDDATE:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.YmdDateDataInterchangeFormats.BINARY.getFormatId()) {
				dateNetworkFormat = new DateBinaryFormat();
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.YmdDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
				dateNetworkFormat = new DateStringFormat(networkEncodingScheme);
			} else {
				throw new NecessityException("Unknown data interchange format for Ymd Date: " + dataInterchangeFormat.getFormatId());
			}
			break;
		// Reached for any network datatype outside the eight date cases above.
		default:
			throw new NecessityException("Unknown negotiated network data type " + dataInterchangeFormat.getNetworkDataType());
		}
		// Never null here: every case either assigned a format or threw.
		return dateNetworkFormat;
	}
}

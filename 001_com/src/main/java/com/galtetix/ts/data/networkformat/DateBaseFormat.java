/*
 * Base for the network encodings of date values, and the factory that picks one. A date on the
 * network is described by a negotiated network datatype, one of eight date layouts, plus a format
 * id that says whether the bytes are binary or in the layout's original character form;
 * getNetworkFormat maps that pair to a DateBinaryFormat or a DateStringFormat. Subclasses convert
 * both ways: format turns a source value or wrapper into network bytes, and unformat parses
 * network bytes into a data wrapper for an outgoing message. Each instance builds its own calendar
 * and a date wrapper on it, which subclasses can reuse across calls.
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
     * Both fields are protected and not final, so subclasses can reach or replace them; the
     * calendar is handed to the wrapper's constructor.
     */
    protected Calendar calendar;
    protected DateDataWrapper dateDataWrapper;

    /**
     * The calendar is created first because the wrapper is constructed with it.
     */
    public DateBaseFormat() {
        this.calendar = TSDateTimeUtils.createCalendar();
        this.dateDataWrapper = new DateDataWrapper(calendar);
    }

    /**
     * Converts a raw column value into network form in convertedValue using the column's metadata;
     * a value that cannot be read as a date raises DateAndTimeParseException.
     */
    public abstract void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DateAndTimeParseException;

    /**
     * Converts the value already held in a wrapper into network bytes in asciiByteRegion.
     */
    public abstract void format(ReusableDataWrapper dataWrapper, ByteArrayRegion asciiByteRegion) throws DateAndTimeParseException;

    /**
     * Parses the network bytes in sourceAsciiByteRegion for the column at columnIndex into the
     * wrapper, for the given image type of the message; parse problems surface as
     * NetworkDataParseException.
     */
    public abstract void unformat(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage, ImageType imageType, SourceColumn sourceColumn, int columnIndex, ByteArrayRegion sourceAsciiByteRegion) throws NetworkDataParseException;

    /**
     * Two-level choice: first the network datatype, then its format id compared with that
     * datatype's own BINARY and ORIGINAL entries. BINARY yields a DateBinaryFormat and ORIGINAL a
     * DateStringFormat; the encoding scheme is passed only to the string form, since the binary
     * form takes no arguments. For example a YMDDATE whose id equals
     * YmdDateDataInterchangeFormats.ORIGINAL gets a DateStringFormat in the negotiated encoding.
     */
    public static DateBaseFormat getNetworkFormat(DataInterchangeFormat dataInterchangeFormat, EncodingScheme networkEncodingScheme) {
        switch (dataInterchangeFormat.getNetworkDataType()) {
            // Every branch either returns or throws, so no case falls into the next even without
            // break statements.
            case NetworkDatatype.YMDDATE:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.YmdDateDataInterchangeFormats.BINARY.getFormatId()) {
                    return new DateBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.YmdDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    return new DateStringFormat(networkEncodingScheme);
                }else {
                    // An id matching neither entry is rejected rather than given a default format,
                    // and the message names the layout and the id.
                    throw new NecessityException("Unknown data interchange format for Ymd Date: " + dataInterchangeFormat.getFormatId());
                }
            case NetworkDatatype.MDYDATE:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.MdyDateDataInterchangeFormats.BINARY.getFormatId()) {
                    return new DateBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.MdyDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    return new DateStringFormat(networkEncodingScheme);
                }else {
                    throw new NecessityException("Unknown data interchange format for Mdy Date: " + dataInterchangeFormat.getFormatId());
                }
            case NetworkDatatype.DMYDATE:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DmyDateDataInterchangeFormats.BINARY.getFormatId()) {
                    return new DateBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DmyDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    return new DateStringFormat(networkEncodingScheme);
                }else {
                    throw new NecessityException("Unknown data interchange format for Dmy Date: " + dataInterchangeFormat.getFormatId());
                }
            case NetworkDatatype.JULDATE:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.JulDateDataInterchangeFormats.BINARY.getFormatId()) {
                    return new DateBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.JulDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    return new DateStringFormat(networkEncodingScheme);
                }else {
                    throw new NecessityException("Unknown data interchange format for Jul Date: " + dataInterchangeFormat.getFormatId());
                }
            case NetworkDatatype.ISODATE:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.IsoDateDataInterchangeFormats.BINARY.getFormatId()) {
                    return new DateBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.IsoDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    return new DateStringFormat(networkEncodingScheme);
                }else {
                    throw new NecessityException("Unknown data interchange format for Iso Date: " + dataInterchangeFormat.getFormatId());
                }
            case NetworkDatatype.USADATE:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.UsaDateDataInterchangeFormats.BINARY.getFormatId()) {
                    return new DateBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.UsaDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    return new DateStringFormat(networkEncodingScheme);
                }else {
                    throw new NecessityException("Unknown data interchange format for Usa Date: " + dataInterchangeFormat.getFormatId());
                }
            case NetworkDatatype.EURDATE:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.EurDateDataInterchangeFormats.BINARY.getFormatId()) {
                    return new DateBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.EurDateDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    return new DateStringFormat(networkEncodingScheme);
                }else {
                    throw new NecessityException("Unknown data interchange format for Eur Date: " + dataInterchangeFormat.getFormatId());
                }
            case NetworkDatatype.DATE:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DateDataInterchangeFormats.BINARY.getFormatId()) {
                    return new DateBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DateDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    return new DateStringFormat(networkEncodingScheme);
                }else {
                    throw new NecessityException("Unknown data interchange format for Date: " + dataInterchangeFormat.getFormatId());
                }

            // A network datatype outside the eight date layouts is rejected with its value in the
            // message.
            default:
                throw new NecessityException("Unknown negotiated network data type "
                        + dataInterchangeFormat.getNetworkDataType());
        }
    }
}

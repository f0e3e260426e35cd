package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.util.Calendar;

/**
 * Abstract class for handling network formats of time values.
 */
public abstract class TimeBaseFormat {
    
    /** Calendar object to use for manipulating date/time values. */
    protected Calendar calendar = TSDateTimeUtils.createCalendar();
    
    /**
     * Converts the internal time value into its network format and places it into "convertedValue".
     *
     * @param value The time value to convert.
     * @param columnContext The column metadata.
     * @param convertedValue Region to fill with converted values.
     */
    public abstract void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue);

    
    /**
     * Converts the internal time value into its network format and places it into "convertedValue".
     *
     * @param data The time value to convert.
     * @param convertedValue Region to fill with converted values.
     */
    public abstract void format(ReusableDataWrapper data, ByteArrayRegion convertedValue); 


    /**
     * Converts the network format of a time value into the external format.
     *
     * @param dataWrapper Holder for the converted time value.
     * @param dataOperationMessage The message that we are unformatting.
     * @param imageType Image type.
     * @param sourceColumn The source column metadata.
     * @param rawPrefixLength the length to skip when reading data
     * @param sourceByteRegion The array from which the converted data will be copied from.
     *
     * @throws NetworkDataParseException
     */
    public abstract void unformat(ReusableDataWrapper dataWrapper,
                                  DataOperationMessage dataOperationMessage,
                                  ImageType imageType,
                                  SourceColumn sourceColumn,
                                  int rawPrefixLength,
                                  ByteArrayRegion sourceByteRegion) throws NetworkDataParseException;

    
    /**
     * Uses the datatype and format in "dataInterchangeFormat" to construct an instance of the correct
     * time format object. It may be for a time, timesep or timeusa value.
     *
     * @param dataInterchangeFormat The format information for the column.
     * @param networkEncodingScheme The encoding scheme configured in the source.
     *
     * @return The instance of the format object.
     */
    public static TimeBaseFormat getNetworkFormat(DataInterchangeFormat dataInterchangeFormat, EncodingScheme networkEncodingScheme) {
        // The factory returns a new instance on each call, and that instance carries its own
        // calendar and conversion state. The network datatype picks the case, and the negotiated
        // format id picks binary or string handling.
        TimeBaseFormat dtFormat;
        
        // Only datatypes 19, 20 and 21 are accepted. The three cases differ only in which
        // format-id enum they compare against.
        switch (dataInterchangeFormat.getNetworkDataType()) {
            case NetworkDatatype.TIME:
                // In each case, the BINARY id selects TimeBinaryFormat and the ORIGINAL id selects
                // TimeStringFormat. Both classes handle time, timesep and timeusa alike.
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.TimeDataInterchangeFormats.BINARY.getFormatId()) {
                    dtFormat = new TimeBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.TimeDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    dtFormat = new TimeStringFormat(networkEncodingScheme);
                } else {
                    // An id that matches neither enum value fails at once instead of falling back
                    // to a default format.
                    throw new NecessityException("Unknown data interchange format for time: " + dataInterchangeFormat.getFormatId());
                }
                break;
                
            case NetworkDatatype.TIMESEP:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.TimeSepDataInterchangeFormats.BINARY.getFormatId()) {
                    dtFormat = new TimeBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.TimeSepDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    dtFormat = new TimeStringFormat(networkEncodingScheme);
                } else {
                    throw new NecessityException("Unknown data interchange format for timesep: " + dataInterchangeFormat.getFormatId());
                }
                break;
                
            case NetworkDatatype.TIMEUSA:
                if (dataInterchangeFormat.getFormatId() == NetworkDatatype.TimeUsaDataInterchangeFormats.BINARY.getFormatId()) {
                    dtFormat = new TimeBinaryFormat();
                } else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.TimeUsaDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    dtFormat = new TimeStringFormat(networkEncodingScheme);
                } else {
                    throw new NecessityException("Unknown data interchange format for timeusa: " + dataInterchangeFormat.getFormatId());
                }
                
                break;
                
            default:
                // An unknown datatype is an error and is never mapped to a time format.
                throw new NecessityException("Unknown negotiated network data type " + dataInterchangeFormat.getNetworkDataType());
        } // switch
        
        // The result is never null: every path either assigns dtFormat or throws.
        return dtFormat;
    }
}

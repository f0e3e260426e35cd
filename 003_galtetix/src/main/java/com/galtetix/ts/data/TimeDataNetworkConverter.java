/*
 * Converts TIME values between wrappers or byte regions and the network data format, handing all
 * formatting and parsing to a TimeBaseFormat. One constructor supplies that format directly. The
 * other supplies a DataInterchangeFormat, from which the format is resolved with the network
 * encoding on first use and then kept. Null inputs become null regions without touching the
 * format.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.networkformat.TimeBaseFormat;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class converts TIME data to and from the network data format.
 */
public class TimeDataNetworkConverter extends DataNetworkConverter {
    public static final String TS_TIME_FORMAT = "*888";

    private EncodingScheme networkEncodingScheme = null;
    private DataInterchangeFormat dataInterchangeFormat = null;
    private TimeBaseFormat timeNetworkFormat = null;

    public TimeDataNetworkConverter(EncodingScheme networkEncodingScheme, DataInterchangeFormat dataInterchangeFormat) {
        this.networkEncodingScheme = networkEncodingScheme;
        this.dataInterchangeFormat = dataInterchangeFormat;
    }

    public TimeDataNetworkConverter(EncodingScheme networkEncodingScheme, TimeBaseFormat timeNetworkFormat) {
        this.networkEncodingScheme = networkEncodingScheme;
        this.timeNetworkFormat = timeNetworkFormat;
    }

    /**
     * Lazy: the first call resolves and caches the format, and later calls reuse it; with the
     * format-taking constructor the lookup is never made.
     */
    private TimeBaseFormat getTimeNetworkFormat() {
        if (timeNetworkFormat!=null) return timeNetworkFormat;
        
        // else we'll figure one out using the dataInterchangeFormat.
        timeNetworkFormat = TimeBaseFormat.getNetworkFormat(dataInterchangeFormat, networkEncodingScheme);
        return timeNetworkFormat;
    }
    
    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage, ImageType imageType, SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {
        final int columnIndex = sourceColumn.getColumnIndex();
        // The raw column bytes must be in sourceByteRegion before unformat parses them into the
        // wrapper.
        dataOperationMessage.readRaw(columnIndex, imageType, rawPrefixLength, sourceByteRegion);
        TimeBaseFormat netFormat = getTimeNetworkFormat();
        netFormat.unformat(dataWrapper, dataOperationMessage, imageType, sourceColumn, rawPrefixLength, sourceByteRegion);
    }
    
    /**
     * A null value marks the converted region as null; otherwise the time is
     * formatted into the converted region by the network format.
     */
    @Override
    public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
        if (value.isNull()) {
            convertedValue.setNull();
        } else {
            TimeBaseFormat netFormat = getTimeNetworkFormat();
            netFormat.format(value, columnContext, convertedValue);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
    	// Nulls short-circuit, so the network format is only resolved once a non-null value needs
    	// it.
    	if (data.isNull()) {
			convertedValue.setNull();
    	} else {
            TimeBaseFormat netFormat = getTimeNetworkFormat();
            netFormat.format(data, convertedValue);
    	}
    }

}

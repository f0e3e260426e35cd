/*
 * Replaces the timestamp 9999-12-31 24:00:00 that has zero picoseconds with 9999-12-30 00:00:00,
 * keeping the original offset. Null values, non-timestamp data and all other timestamps pass
 * through unchanged. Two static helpers parse the two constant strings with a Timestamp9Format
 * over a UTF-8 encoding scheme. They return the result of Timestamp.getTime and turn a parse
 * failure into a NecessityException.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.networkformat.Timestamp9Format;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.sql.Timestamp;
import java.util.List;

public class RowEndTimestampAdjust extends ImplicitTransformation
{

    /**
     * The first constant uses hour 24 on the last day of the year. The second is the replacement
     * date, one calendar day earlier at hour 0.
     */
    public static final String MAX_VALID_UNTIL_Z = "9999-12-31 24:00:00";
    public static final String MAX_VALID_UNTIL_LUW = "9999-12-30 00:00:00";

    public static long getMaxZUtc()
    {
        // A new encoding scheme and converter are built on every call, so each call parses the
        // string again and nothing is cached.
        EncodingScheme encodingScheme = new EncodingScheme( (byte) 1, false, "UTF-8", false );
        DatetimeDataNetworkConverter converter = new DatetimeDataNetworkConverter( new Timestamp9Format( encodingScheme ) );
        Timestamp ts = null;
        try
        {
            ts = converter.unformatFromString( MAX_VALID_UNTIL_Z );
            return ts.getTime();
        }
        catch ( ConversionException convEx )
        {
            // The checked ConversionException is wrapped in a NecessityException, so callers of
            // either helper do not have to catch it.
            throw new NecessityException( convEx );
        }
    }

    public static long getMaxLuwUtc()
    {
        EncodingScheme encodingScheme = new EncodingScheme( (byte) 1, false, "UTF-8", false );
        DatetimeDataNetworkConverter converter = new DatetimeDataNetworkConverter( new Timestamp9Format( encodingScheme ) );
        Timestamp ts = null;
        try
        {
            ts = converter.unformatFromString( MAX_VALID_UNTIL_LUW );
            return ts.getTime();
        }
        catch ( ConversionException convEx )
        {
            throw new NecessityException( convEx );
        }
    }

    @Override
    protected void doTransform( ColumnIF col, ReusableDataWrapper data, CharsetCharacteristics targetCharset, List<LocalizableString> issuedWarnings ) throws ImplicitTransformationException
    {
        if ( data.isNull() )
        {
            return;
        }
        // Data that is not a TimestampDataWrapper is skipped instead of cast, so this step cannot
        // throw a ClassCastException.
        if ( ! ( data instanceof TimestampDataWrapper ) )
        {
            return;
        }

        TimestampDataWrapper tsData = (TimestampDataWrapper) data;

        // All seven fields must match exactly. Example: 9999-12-31 24:00:00 with 1 picosecond, or
        // 9999-12-31 00:00:00, stays as it is.
        if ( ( tsData.getYear() == 9999 ) && ( tsData.getMonth() == 12 ) && ( tsData.getDay() == 31 )
             && ( tsData.getHour() == 24 ) && ( tsData.getMinute() == 0 ) && ( tsData.getSecond() == 0 )
             && ( tsData.getPicos() == 0 ) )
        {
            // The offset read from the incoming value is passed back in, so only the date and time
            // fields change.
            tsData.setTimeStamp( 9999, 12, 30, 0, 0, 0, 0, tsData.getOffset() );
        }
    }

}

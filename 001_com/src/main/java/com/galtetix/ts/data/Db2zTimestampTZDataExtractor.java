/*
 * Reads a timestamp column that ends in a time zone offset. The column comes back as ASCII bytes,
 * and the decoder reads the date, time and picoseconds, then the offset from the last six
 * characters. All of them are stored in the timestamp wrapper. A SQL null sets the wrapper null,
 * and a malformed value raises an unchecked error quoting the raw text.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.networkformat.TimestampCharDecoder;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Db2zTimestampTZDataExtractor extends DataExtractor
{
    /**
     * Six: the width of an offset written as a sign, two hour digits, a colon and two minute
     * digits.
     */
    private static final int TIMEZONE_OFFSET_LENGTH = "+00:00".length();

    public Db2zTimestampTZDataExtractor(int scalePrecision)
    {
        this.scalePrecision = scalePrecision;
    }

    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data,
            ResultSet resultSet, int position) throws SQLException
    {
        TimestampDataWrapper dw = (TimestampDataWrapper) data;
        byte[] sourceAsciiBytes = resultSet.getBytes(position + 1);
        if (resultSet.wasNull())
            dw.setNull();
        else
        {
            reusableAsciiByteRegion.setRegion(sourceAsciiBytes, 0,
                    sourceAsciiBytes.length);
            int asciiDataLength = reusableAsciiByteRegion.getLength();
            try
            {
                // The offset is taken to be exactly the last six bytes. Example: a 32-byte value
                // gives a sign index of 26, and the offset region below covers bytes 26 to 31.
                int offsetSignIndex = asciiDataLength - TIMEZONE_OFFSET_LENGTH;
                timestampCharDecoder.decodeBaseTimestamp(
                        reusableAsciiByteRegion, dw);
                long picos = timestampCharDecoder.decodePicos(
                        reusableAsciiByteRegion, scalePrecision);
                // Indexes are relative to the region, so its own offset is added, and the length
                // works out to TIMEZONE_OFFSET_LENGTH.
                reusableTmpRegion.setRegion(reusableAsciiByteRegion.getBytes(),
                        reusableAsciiByteRegion.getOffset() + offsetSignIndex,
                        reusableAsciiByteRegion.getLength() - offsetSignIndex);
                int offset = timestampCharDecoder.decodeOffset(reusableTmpRegion);
                dw.setTimeStamp(dw.getYear(), dw.getMonth(), dw.getDay(),
                        dw.getHour(), dw.getMinute(), dw.getSecond(), picos,
                        offset);
            }
            catch (DataParseException e)
            {
                throw new NecessityException(e.getMessage()
                        + " Original timestamp:"
                        + timestampCharDecoder
                                .asciiByteRegionToString(reusableAsciiByteRegion), e);
            }
        }
    }

    private final int scalePrecision;
    private final TimestampCharDecoder timestampCharDecoder = new TimestampCharDecoder();
    private final ByteArrayRegion reusableAsciiByteRegion = new ByteArrayRegion();
    /**
     * A second reused region that views just the offset slice of the same bytes, so nothing is
     * copied.
     */
    private final ByteArrayRegion reusableTmpRegion = new ByteArrayRegion();
}

/*
 * Turns a timestamp column fetched from a JDBC result set as ASCII text bytes into a timestamp
 * wrapper with picosecond precision. The decoder first fills the wrapper's date and time fields,
 * then reads the fractional part at the configured scale, and the wrapper is set again from those
 * fields plus the picoseconds.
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

public class Db2zTimestampDataExtractor extends DataExtractor
{

    public Db2zTimestampDataExtractor(int scalePrecision)
    {
        this.scalePrecision = scalePrecision;
    }

    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data,
            ResultSet resultSet, int position) throws SQLException
    {
        TimestampDataWrapper dw = (TimestampDataWrapper) data;
        // position is zero-based here, while JDBC column indexes start at 1.
        byte[] sourceAsciiBytes = resultSet.getBytes(position + 1);
        if (resultSet.wasNull())
            dw.setNull();
        else
        {
            reusableAsciiByteRegion.setRegion(sourceAsciiBytes, 0,
                    sourceAsciiBytes.length);
            try
            {
                // decodeBaseTimestamp writes the year-to-second fields straight into dw, and the
                // setTimeStamp call below reads them back.
                timestampCharDecoder.decodeBaseTimestamp(
                        reusableAsciiByteRegion, dw);
                long picos = timestampCharDecoder.decodePicos(
                        reusableAsciiByteRegion, scalePrecision);
                dw.setTimeStamp(dw.getYear(), dw.getMonth(), dw.getDay(),
                        dw.getHour(), dw.getMinute(), dw.getSecond(), picos);
            }
            catch (DataParseException e)
            {
                // Parse failures become an unchecked NecessityException whose message carries the
                // raw text, rebuilt from the reused region.
                throw new NecessityException(e.getMessage()
                        + " Original timestamp:"
                        + timestampCharDecoder
                                .asciiByteRegionToString(reusableAsciiByteRegion), e);
            }
        }
    }

    /**
     * Fractional-second digit count passed to decodePicos.
     */
    private final int scalePrecision;
    private final TimestampCharDecoder timestampCharDecoder = new TimestampCharDecoder();
    /**
     * Reused for every row and repointed at the new bytes by setRegion, so no region object is
     * created per value.
     */
    private final ByteArrayRegion reusableAsciiByteRegion = new ByteArrayRegion();
}

package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.scrapers.oraclescraper.OracleDumpFunctionDecoder;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * The column holds DUMP text, not a timestamp; it is parsed to raw bytes and decoded with the redo
 * date decoder.
 */
public class TimestampEpochDataExtractor extends DataExtractor {
    /** Calendar for this conversion.  Reused to reduce object creation cost. */
    private final Calendar calendar = TSDateTimeUtils.createCalendar();
    /**
     * Dump text for a null value, stored like SQL NULL.
     */
    private static final String ORACLE_DUMP_NULL = "NULL"; 

    /**
     * {@inheritDoc}
     * Reads the oracle dump string and decodes the extended timestamp from it.
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        TimestampDataWrapper dw = (TimestampDataWrapper) data;
        String timestamp = resultSet.getString(position+1);
        
        // wasNull is tested first, so equals is reached only when a string was returned.
        if (resultSet.wasNull() || timestamp.equals(ORACLE_DUMP_NULL)) {
            dw.setNull();
        } else {
        	OracleDumpFunctionDecoder decodedBytes;

        	// Parse the dump string into bytes.
        	decodedBytes = OracleDumpFunctionDecoder.parse(timestamp);            
    		// Unparseable dump text fails the row rather than storing null.
    		if (decodedBytes == null) {
    			throw new NecessityException("Cannot properly parse: " + timestamp);
    		}

    		// Convert them to a byte array.
    		ByteArrayRegion byteArray = new ByteArrayRegion();
    		byteArray.setRegion(decodedBytes.getBytes(), 0, decodedBytes.getBytes().length);
    		
    		// Decode the bytes into a timestamp.
    		ExtendedTimestamp extendedTimestamp = DateAndTimeDecoder.parseTimestamp(byteArray);
    		
            // copy to the calendar
            calendar.clear();
            // The calendar holds only milliseconds; sub-second precision comes from getPicos
            // below.
            calendar.setTimeInMillis(extendedTimestamp.getTime());
            int year   = calendar.get(Calendar.YEAR);
            int month  = calendar.get(Calendar.MONTH) + 1;
            int day    = calendar.get(Calendar.DATE);
            int hour   = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            // obtain subseconds from timestamp itself
            long picos = extendedTimestamp.getPicos();
            
            // Same era rule as the other timestamp extractors: 1 BC becomes -1.
            if(0==calendar.get(Calendar.ERA)) {
                // BC; make the year negative
                year=-year;
            }
            
            dw.setTimeStamp(year, month, day, hour, minute, second, picos);
        }
    }
}

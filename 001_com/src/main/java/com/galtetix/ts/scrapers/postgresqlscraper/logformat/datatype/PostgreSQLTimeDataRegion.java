/*
 * Parses a time of day laid out as HH:MM:SS at the start of its region into hour, minute and
 * second. It reads each two-digit field through a numeric extractor and stores the three values in
 * a TimeDataWrapper.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRegion;

public class PostgreSQLTimeDataRegion extends PostgreSQLLogRegion {
    /**
     * Characters in the HH:MM:SS form; callers use it as this region's length.
     */
    public static final int SIZE = 8;

    /**
     * Field positions are relative to the region start (0, 3 and 6), which skips the colons at 2
     * and 5.
     */
    private static final Item HOUR = new Item(0, 2);
    private static final Item MINUTE = new Item(3, 2);
    private static final Item SECOND = new Item(6, 2);
    
    PostgreSQLNumericDataExtractorRegion dataRegion = new PostgreSQLNumericDataExtractorRegion();
    
    /**
     * For 13:05:09, hour reads 13, minute reads 05 as 5 and second reads 09 as 9; a non-digit
     * field throws DataParseException.
     */
    public void readTime(TimeDataWrapper w) throws DataParseException {
        dataRegion.setRegion(buffer, offset + HOUR.getOffset(), HOUR.getLength());
        int hour = dataRegion.readDataAsInt();
        dataRegion.setRegion(buffer, offset + MINUTE.getOffset(), MINUTE.getLength());
        int minute = dataRegion.readDataAsInt();
        dataRegion.setRegion(buffer, offset + SECOND.getOffset(), SECOND.getLength());
        int second = dataRegion.readDataAsInt();
        
        // This method makes no range check, so a field such as 25 is passed to setTime as it is.
        w.setTime(hour, minute, second);
    }

}

package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRegion;

/**
 * This region is used to parse PostgreSQL DATE column data.
 *
 */
public class PostgreSQLDateDataRegion extends PostgreSQLLogRegion {
    
    /**
     * The text layout is yyyy-mm-dd: year at 0 with length 4, month at 5 and day at 8, each with
     * length 2. Positions 4 and 7 are never read, so any separator character is accepted.
     */
    public static final int SIZE = 10;
    
    // Offsets and lengths of the date fields.
    private static final Item YEAR = new Item(0, 4);
    private static final Item MONTH = new Item(5, 2);
    private static final Item DAY = new Item(8, 2);

    /**
     * Reused for all three fields, so each field is re-pointed just before it is read.
     */
    PostgreSQLNumericDataExtractorRegion dataRegion = new PostgreSQLNumericDataExtractorRegion();
    
    /**
     * Reads data field and set it in the {@code w}
     * @param w date data wrapper which will hold DATE data read from the provided {@link #buffer}
     * @throws DataParseException if data parsing goes wrong (e.g. if data does not parse as number)
     */
    public void readDate(DateDataWrapper w) throws DataParseException {
        
        // Extract year segment.
        dataRegion.setRegion(buffer, offset + YEAR.getOffset(), YEAR.getLength());
        int year = dataRegion.readDataAsInt();
        
        // Extract month segment.
        dataRegion.setRegion(buffer, offset + MONTH.getOffset(), MONTH.getLength());
        int month = dataRegion.readDataAsInt();
        
        // Extract day segment.
        dataRegion.setRegion(buffer, offset + DAY.getOffset(), DAY.getLength());
        int day = dataRegion.readDataAsInt();
        
        // Month and day are passed on as read from the text, with no adjustment.
        w.setDate(year, month, day);
    }
}

/*
 * Parses a timestamp laid out as a ten-character date, one separator, an eight-character time and,
 * when scale is positive, one more separator and scale fraction digits. setRegion splits the slice
 * into fixed sub-regions for date, time and fraction. readTimestamp reads these into private date
 * and time wrappers and then combines everything into the caller's TimestampDataWrapper, with the
 * fraction scaled to twelve digits.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRegion;

import java.util.Calendar;

public class PostgreSQLTimestampRegion extends PostgreSQLLogRegion {
    /**
     * The time starts one character after this, past the separator at index 10.
     */
    private static final int TIME_OFFSET = 10;
    /**
     * Index of the separator before the fraction: 10 date characters, 1 separator and 8 time
     * characters.
     */
    private static final int FRACTION_OFFSET = 19;
    private static final int FIXED_SIZE = FRACTION_OFFSET;
    
    /**
     * Set to 1 when a fraction is present, to skip its separator; it stays 0 for scale 0.
     */
    private int SCALE_OFFSET = 0;
    private static final int SCALE_PICOS  = 12;
    private final int scale; 
    private final int numberOfCharsToRepresentScale;
    /**
     * The number of times the fraction is multiplied by 10 to reach twelve digits; for a scale
     * above 12 it is negative and the loop does not run.
     */
    private final int scaleDiigitsSmallerThanPicos;

    private final PostgreSQLDateDataRegion dateRegion; 
    private final PostgreSQLTimeDataRegion timeRegion; 
    private final PostgreSQLNumericDataExtractorRegion dataRegion; 
    private final DateDataWrapper dateDataWrapper;
    private final TimeDataWrapper timeDataWrapper;
    
    public PostgreSQLTimestampRegion(int scale, Calendar calendar) {
        this.scale = scale;
        this.numberOfCharsToRepresentScale = scale;
        if (scale > 0) SCALE_OFFSET = 1;
        this.scaleDiigitsSmallerThanPicos= SCALE_PICOS - this.scale;
        
        this.dateRegion = new PostgreSQLDateDataRegion();
        this.timeRegion = new PostgreSQLTimeDataRegion();
        this.dateDataWrapper = new DateDataWrapper(calendar);
        this.timeDataWrapper = new TimeDataWrapper(calendar);
        this.dataRegion = new PostgreSQLNumericDataExtractorRegion();
    }

    @Override
    public void setRegion(String buffer, int offset, int length) {
        super.setRegion(buffer, offset, length);
        // The date takes the first 10 characters.
        dateRegion.setRegion(buffer, offset, 10);
        timeRegion.setRegion(buffer, offset + TIME_OFFSET + 1, PostgreSQLTimeDataRegion.SIZE);
        // For scale 6 the fraction is read from index 20 for 6 characters; for scale 0 the
        // sub-region is empty and is never read.
        dataRegion.setRegion(buffer, offset + FRACTION_OFFSET + SCALE_OFFSET, numberOfCharsToRepresentScale);
    }

    public void readTimestamp(TimestampDataWrapper w) throws DataParseException {
        // The private wrappers are overwritten on every call, and their fields are copied out
        // below.
        dateRegion.readDate(dateDataWrapper);
        timeRegion.readTime(timeDataWrapper);
        long fraction = 0;
        if (scale > 0) {
            fraction = dataRegion.readDataAsLong();
        }
        // For scale 3 and fraction text 123, nine multiplications give 123000000000; for scale 0
        // the fraction stays 0.
        for (int i = 0; i < scaleDiigitsSmallerThanPicos; i++) {
            fraction *= 10;
        }
        w.setTimeStamp(dateDataWrapper.getYear(), dateDataWrapper.getMonth(), dateDataWrapper.getDay(), timeDataWrapper.getHour(),
                timeDataWrapper.getMinute(), timeDataWrapper.getSecond(), fraction);
    }

    public int size () {
        // Scale 6 gives 19 + 6 + 1 = 26 characters, and scale 0 gives 19.
        return FIXED_SIZE + numberOfCharsToRepresentScale + SCALE_OFFSET;
    }

}

/*
 * Decodes a timestamp made of a 4-byte date, a 3-byte time and a packed fraction whose byte count
 * comes from the scale. It merges the parts into one TimestampDataWrapper, with the fraction
 * scaled to picoseconds. setRegion fixes where each sub-region reads, so it must be called before
 * readTimestamp. The date and time go through private scratch wrappers before their fields are
 * copied into the caller's wrapper.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.LogRegion;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class Db2zTimestampRegion extends LogRegion {

    /**
     * Date plus time bytes; the fraction starts right after them, matching FRACTION_OFFSET.
     */
    private final static int FIXED_SIZE = 7;
    private final static int TIME_OFFSET = 4;
    private final static int FRACTION_OFFSET = 7;

    private final static int SCALE_PICOS = 12;

    private final int scale;
    /**
     * Half the scale rounded up, since two digits share a byte: scale 6 gives 3 bytes, scale 9
     * gives 5 and scale 0 gives none.
     */
    private final int numberOfBytesToRepresentScale;
    /**
     * Number of times the fraction is multiplied by ten to reach 12 digits: scale 6 gives 6, and
     * scale 0 gives 12.
     */
    private final int scaleDiigitsSmallerThanPicos;

    private final Db2zDateRegion dateRegion;
    private final Db2zTimeRegion timeRegion;

    private final ByteNibbleRegion byteNibbleRegion;

    private final DateDataWrapper dateDataWrapper;
    private final TimeDataWrapper timeDataWrapper;

    public Db2zTimestampRegion(int scale, Calendar calendar) {
        super();
        this.scale = scale;

        if (scale % 2 != 0) {
            numberOfBytesToRepresentScale = (scale / 2) + 1;
        } else {
            numberOfBytesToRepresentScale = (scale / 2);
        }

        scaleDiigitsSmallerThanPicos = SCALE_PICOS - scale;

        dateRegion = new Db2zDateRegion();
        timeRegion = new Db2zTimeRegion();

        dateDataWrapper = new DateDataWrapper(calendar);
        timeDataWrapper = new TimeDataWrapper(calendar);

        byteNibbleRegion = new ByteNibbleRegion();
    }

    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length) {
        super.setRegion(buffer, offset, length);
        // Sub-regions are positioned from offset alone; the length argument does not move them.
        // Offset 20 puts the time at 24 and the fraction at 27.
        dateRegion.setRegion(buffer, offset, 4);
        timeRegion.setRegion(buffer, offset + TIME_OFFSET, Db2zTimeRegion.SIZE);
        byteNibbleRegion.setRegion(buffer, offset + FRACTION_OFFSET, numberOfBytesToRepresentScale);
    }

    public void readTimestamp(TimestampDataWrapper w) throws DataParseException {
        dateRegion.readDate(dateDataWrapper);
        timeRegion.readTime(timeDataWrapper);
        long fraction = byteNibbleRegion.readNibbles();
        // If the fraction reads as 123456 at scale 6, six multiplications give 123456000000
        // picoseconds.
        for (int i = 0; i < scaleDiigitsSmallerThanPicos; i++) {
            fraction *= 10;
        }
        w.setTimeStamp(dateDataWrapper.getYear(), dateDataWrapper.getMonth(), dateDataWrapper.getDay(),
                timeDataWrapper.getHour(), timeDataWrapper.getMinute(), timeDataWrapper.getSecond(), fraction);
    }

    public int size() {
        // Scale 6 gives 7 + 3 = 10 bytes; Db2zTimestampTzRegion uses this value to find where its
        // offset bytes start.
        return FIXED_SIZE + numberOfBytesToRepresentScale;
    }
}

/*
 * Checks that TimeStringFormat reads a 12-hour clock text with an AM or PM suffix into a
 * TimeDataWrapper's hour. The column carries the /TIME*USA format string. One column, one message,
 * one wrapper and one ByteArrayRegion are set up once. The same format object then unformats two
 * texts in turn, so the second read must overwrite what the first left in the wrapper.
 */
package com.galtetix.ts.data.networkformat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TimeStringFormatTest
{
  @Test
  void readsUsaNoonAndMidnight() throws Exception
  {
    // as the engine's startup does once it has set the time zone
    TSDateTimeUtils.setDefaultTimeZoneSet(true);
    TSDateTimeUtils.initCalendarToClone();
    EncodingScheme utf8 = new EncodingScheme("UTF-8");
    TimeStringFormat format = new TimeStringFormat(utf8);
    // Only the column's format string and encoding matter to this test. The remaining constructor
    // arguments just complete the description of a DATE column.
    SourceColumn column = new SourceColumn(0, "T", "T", "UTF-8", "DATE",
        TsOraDatatypes.getDataTypeByNativeName("DATE"), (char) 0, "/TIME*USA", 1, 0, 1, 8, 8, 0, "",
        false, false, false, 0, utf8, null);
    DataOperationMessage message = new DataOperationMessage(null, utf8);
    TimeDataWrapper time = new TimeDataWrapper();
    ByteArrayRegion text = new ByteArrayRegion();

    // The region covers all 8 bytes of "12:30 PM". Noon stays hour 12 and does not become 24.
    text.setRegion("12:30 PM".getBytes(StandardCharsets.US_ASCII), 0, 8);
    format.unformat(time, message, ImageType.SOURCE_AFTER, column, 0, text);
    assertEquals(12, time.getHour());
    // The same region and wrapper are reused. 12 AM must read as hour 0, midnight, and not 12.
    text.setRegion("12:30 AM".getBytes(StandardCharsets.US_ASCII), 0, 8);
    format.unformat(time, message, ImageType.SOURCE_AFTER, column, 0, text);
    assertEquals(0, time.getHour());
  }
}

/*
 * Checks that Timestamp9Format converts between ExtendedTimestamp values and its
 * year-month-day-hour.minute.second text. The first test formats an afternoon value and then
 * unformats an unrelated morning text with the same format object, so calendar state left behind
 * by format would show up as a wrong time. The second test formats what it just unformatted and
 * compares the text.
 */
package com.galtetix.ts.data.networkformat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class Timestamp9FormatTest
{
  @Test
  void readsTheTextTimeAfterAnAfternoonTimestampWasWritten() throws Exception
  {
    // as the engine's startup does once it has set the time zone
    TSDateTimeUtils.setDefaultTimeZoneSet(true);
    TSDateTimeUtils.initCalendarToClone();
    Timestamp9Format format = new Timestamp9Format(new EncodingScheme("UTF-8"));
    // The formatted bytes are thrown away. Only the effect of formatting a 15:30 value on the
    // format object matters here.
    format.format(new ExtendedTimestamp(Timestamp.valueOf("2020-05-06 15:30:00.5").getTime(), 500000000000L),
        new ByteArrayRegion());

    ExtendedTimestamp read = format.unformat("2020-01-02-01.00.00".getBytes(StandardCharsets.US_ASCII));
    // "01.00.00" must read back as 01:00, unaffected by the 15:30 value formatted before.
    assertEquals(Timestamp.valueOf("2020-01-02 01:00:00").getTime(), read.getTime());
  }

  @Test
  void writesABcYearWithItsDash() throws Exception
  {
    TSDateTimeUtils.setDefaultTimeZoneSet(true);
    TSDateTimeUtils.initCalendarToClone();
    Timestamp9Format format = new Timestamp9Format(new EncodingScheme("UTF-8"));
    ByteArrayRegion text = new ByteArrayRegion();
    // A year with a leading dash is a BC year. Unformatting and then formatting must give back the
    // same 20 characters, dash included.
    format.format(format.unformat("-0044-03-15-12.00.00".getBytes(StandardCharsets.US_ASCII)), text);
    assertEquals("-0044-03-15-12.00.00", new String(text.getBytes(), text.getOffset(), 20, StandardCharsets.US_ASCII));
  }
}

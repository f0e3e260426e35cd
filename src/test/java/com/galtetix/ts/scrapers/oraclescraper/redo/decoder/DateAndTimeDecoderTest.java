/*
 * Decodes a timestamp-with-time-zone byte array through DateAndTimeDecoder.parseTimestampTz into a
 * DateAndTimeContainer with a UTC calendar, and checks the decoded fields.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.decoder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateAndTimeDecoderTest
{
  @Test
  void timestampWithTimeZoneKeepsItsMonth()
  {
    // 2024-01-31 10:20:30 UTC, no fraction, offset +00:00
    byte[] data = {120, 124, 1, 31, 11, 21, 31, 0, 0, 0, 0, 20, 60};
    DateAndTimeContainer container = new DateAndTimeContainer();
    DateAndTimeDecoder.parseTimestampTz(data, 0, data.length,
        new GregorianCalendar(TimeZone.getTimeZone("UTC")), null, container);

    assertEquals(2024, container.getYear());
    // Month is 1-based here: January reads as 1, unlike the 0-based month of java.util.Calendar.
    assertEquals(1, container.getMonth());
    assertEquals(31, container.getDay());
    assertEquals(10, container.getHour());
    assertEquals(0, container.getOffset());
  }
}

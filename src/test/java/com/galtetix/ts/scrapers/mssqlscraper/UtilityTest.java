/*
 * Writes a time through Utility.putUTCBigTimeMicros into an 8-byte buffer and reads back the long,
 * which the asserts expect as microseconds into the local day.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class UtilityTest
{
  private static long bigTimeMicros(String zone, long utcMillis)
  {
    ByteBuffer buffer = ByteBuffer.allocate(8);
    Utility.putUTCBigTimeMicros(TimeZone.getTimeZone(zone), buffer, utcMillis, 8, 0);
    return buffer.getLong(0);
  }

  @Test
  void aBigTimeStaysWithinOneDay()
  {
    // A long, since 3600 * 1000000 overflows an int; one hour before the epoch must give 23 hours,
    // not a negative value.
    long hour = 3600L * 1000000;
    // 23:30 UTC is 00:30 one hour east of UTC
    assertEquals(hour / 2, bigTimeMicros("GMT+01:00", (23 * 3600 + 1800) * 1000L));
    // 1969-12-31 23:00 UTC
    assertEquals(23 * hour, bigTimeMicros("GMT", -3600 * 1000L));
  }
}

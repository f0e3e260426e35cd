/*
 * Checks that a date string set through a converter whose calendar is ten hours west of the
 * default zone keeps its year, month and day in the wrapper.
 */
package com.galtetix.ts.data.dataconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateDataConverterTest
{
  @Test
  void aDateStringKeepsItsDayInATargetZoneWestOfTheDefault() throws Exception
  {
    // as the engine's startup does once it has set the time zone
    TSDateTimeUtils.setDefaultTimeZoneSet(true);
    TSDateTimeUtils.initCalendarToClone();
    // The raw offset is the default zone's offset less ten hours in milliseconds. For a default of
    // UTC+1 that is 3,600,000 − 36,000,000 = −32,400,000, or UTC−9.
    int west = TimeZone.getDefault().getRawOffset() - 10 * 60 * 60 * 1000;
    DateDataConverter converter = new DateDataConverter(Calendar.getInstance(new SimpleTimeZone(west, "target")));
    DateDataWrapper date = new DateDataWrapper();
    converter.setString(date, "2013-02-05");
    // "2013-02-05" must come back as month 2, so the wrapper holds a one-based month.
    assertEquals("2013-2-5", date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
  }
}

package com.galtetix.ts.scrapers.mysqlscraper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.XidEventDataRegion;
import com.galtetix.ts.util.TSDateTimeUtils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MySqlEventRegionTest
{
  @BeforeAll
  static void setTimeZone()
  {
    // as the engine's startup does once it has set the time zone
    TSDateTimeUtils.setDefaultTimeZoneSet(true);
    TSDateTimeUtils.initCalendarToClone();
  }

  @Test
  void aDataRegionCoversJustItsEventWhenTheEventIsNotFirstInTheBuffer()
  {
    // 10 bytes of an earlier event, then an XID event: 19-byte header and an 8-byte xid
    ByteBuffer buffer = ByteBuffer.allocate(10 + 27).order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(10 + 4, (byte) 16);
    buffer.putInt(10 + 9, 27);
    buffer.putLong(10 + 19, 42L);
    MySqlEventRegion event = new MySqlEventRegion();
    event.setRegion(buffer, 10, 27);

    XidEventDataRegion xid = new XidEventDataRegion();
    event.setDataRegion(xid);

    assertEquals(42L, xid.getXid());
    assertEquals(27, xid.getBytes().length);
  }
}

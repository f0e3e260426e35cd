/*
 * Covers two points of SQL Server log reading. One builds an online log unit over a stream that
 * fills every read with zeros and checks that LastPositionExtractor returns the unit's first
 * position when it finds no record. The other writes an int at offset 32 of a little-endian record
 * and checks that the header bytes of a TextInfoLogRecordRegion include it.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextInfoLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;

import org.junit.jupiter.api.Test;

class MssqlLogReadingTest
{
  /** A log file whose sectors are all still zero, as in a virtual log file not yet written. */
  private static final LogInputStream ZEROED_LOG = new LogInputStream()
  {
    public long getPhysicalBytesRead() { return 0; }
    public void open(String logFileName) { }
    public long read(String logFileName, ByteBuffer destBuffer, long startOffset, int size)
    {
      // Puts size zero bytes at the buffer's position and reports size bytes read, so every read
      // looks like a sector never written.
      destBuffer.put(new byte[size]);
      return size;
    }
    public void close() { }
  };

  @Test
  void aLogUnitWithoutRecordsEndsAtItsFirstPosition()
  {
    CurrentPosition first = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(7);
    // The first position is built from 7, the same value passed among the unit's arguments, and
    // the next position from 8.
    LogUnitInfo unit = new LogUnitInfoFactory(true).createLogUnitInfo(0x40, "db_log.ldf", 4096, 16384, 7, 8192,
        LogUnitOrigin.ONLINE, first, MssqlBookmarkBuilder.constructFirstCurrentPositionFor(8));

    // With no records to read, the expected result is the very CurrentPosition passed in as first.
    assertEquals(first, new LastPositionExtractor().fromOnlineLogUnit(unit, ZEROED_LOG));
  }

  @Test
  void aTextInfoHeaderHoldsTheWholeTextPointer()
  {
    ByteBuffer record = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
    // The value fills bytes 32 to 35, so the header must be at least 36 bytes long for the final
    // assertion to read it.
    record.putInt(32, 0x11223344);
    TextInfoLogRecordRegion region = new TextInfoLogRecordRegion();
    region.setRegion(record, 0, 64);

    // the header bytes, as the log region dump writes them, end after the text pointer
    byte[] header = Arrays.copyOf(region.getBytes(), region.getHeaderLength());
    assertEquals(region.getTextPtr(), ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(32));
  }
}

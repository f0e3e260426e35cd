/*
 * Writes hand-built binary log files to a temporary directory, opens them with
 * BinaryFileInputStream and drives its reading calls. readEventFileMetadata checks the leading
 * magic bytes, then each repositionNextEventRegion call yields the next event region, read from
 * its common header. The time zone setup in open must come before opening, and every stream is
 * closed in a finally block.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.ts.util.TSDateTimeUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.MysqlEventRegion;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BinaryFileInputStreamTest
{
  @TempDir
  Path dir;

  /** Writes the log file and opens it. */
  private BinaryFileInputStream open(String name, byte[] content) throws Exception
  {
    // Files.write replaces an existing file of the same name, so readMetadata can write
    // binlog.000001 twice within one test.
    File file = Files.write(dir.resolve(name), content).toFile();
    // as the engine's startup does once it has set the time zone
    TSDateTimeUtils.setDefaultTimeZoneSet(true);
    TSDateTimeUtils.initCalendarToClone();
    BinaryFileInputStream stream = new BinaryFileInputStream();
    stream.open(file.getAbsolutePath());
    return stream;
  }

  private void readMetadata(byte[] firstBytes) throws Exception
  {
    byte[] content = new byte[200];
    System.arraycopy(firstBytes, 0, content, 0, firstBytes.length);
    BinaryFileInputStream stream = open("binlog.000001", content);
    try
    {
      stream.readEventFileMetadata();
    }
    finally
    {
      stream.close();
    }
  }

  @Test
  void acceptsTheBinlogMagicAndRejectsOtherBytes() throws Exception
  {
    readMetadata(new byte[] {(byte) 0xfe, 'b', 'i', 'n'});
    // The same four bytes reversed must be rejected; the finally in readMetadata closes the stream
    // even then.
    assertThrows(InvalidEventFileException.class, () -> readMetadata(new byte[] {'n', 'i', 'b', (byte) 0xfe}));
  }

  @Test
  void readsEventsPastTheEndOfTheFirst64KiBFill() throws Exception
  {
    // magic, a 100-byte file header event, 70 QUERY/XID events of 1000 bytes (the one at 65104
    // crosses the buffer end at 65536), then a ROTATE
    ByteBuffer log = ByteBuffer.allocate(4 + 100 + 70 * 1000 + 50).order(ByteOrder.LITTLE_ENDIAN);
    log.put(new byte[] {(byte) 0xfe, 'b', 'i', 'n'});
    putEvent(log, 15, 100);
    for (int i = 0; i < 70; i++)
    {
      putEvent(log, i % 2 == 0 ? 2 : 16, 1000);
    }
    putEvent(log, 4, 50);
    BinaryFileInputStream stream = open("binlog.000001", log.array());
    try
    {
      // the calls and stop conditions of MysqlBinLogEventReader.deserlizeEvent
      stream.readEventFileMetadata();
      MysqlEventRegion event = stream.repositionNextEventRegion();
      int events = 0;
      while (!event.getMysqlEventHeaderRegion().isNull() && !stream.isHeadOfLog()
          && event.getMysqlEventHeaderRegion().getEventType() != 4)
      {
        assertEquals(events % 2 == 0 ? 2 : 16, event.getMysqlEventHeaderRegion().getEventType());
        events++;
        event = stream.repositionNextEventRegion();
      }
      assertEquals(70, events);
      // putEvent stores start + length as the next position, so the ROTATE's 70154 minus its
      // length 50 gives back its start, 70104.
      assertEquals(4 + 100 + 70 * 1000, event.getMysqlEventHeaderRegion().getNextEventPositionOffset() - 50);
    }
    finally
    {
      stream.close();
    }
  }

  @Test
  void readsALogWithoutRotateToItsEndSkippingAStop() throws Exception
  {
    // the log the server still writes ends after an XID; one of a server that stopped ends with STOP
    for (int last : new int[] {16, 3})
    {
      // Arrays.copyOf below trims to the written length, so no zero bytes follow the last event;
      // the two file names differ, binlog.0000016 and binlog.000003.
      ByteBuffer log = ByteBuffer.allocate(4 + 100 + 2 * 1000 + 50).order(ByteOrder.LITTLE_ENDIAN);
      log.put(new byte[] {(byte) 0xfe, 'b', 'i', 'n'});
      putEvent(log, 15, 100);
      putEvent(log, 2, 1000);
      putEvent(log, 16, 1000);
      if (last == 3)
      {
        putEvent(log, 3, 50);
      }
      BinaryFileInputStream stream = open("binlog.00000" + last, Arrays.copyOf(log.array(), log.position()));
      try
      {
        // the calls and stop conditions of MysqlBinLogEventReader.deserlizeEvent
        stream.readEventFileMetadata();
        MysqlEventRegion event = stream.repositionNextEventRegion();
        int events = 0;
        while (!event.getMysqlEventHeaderRegion().isNull() && !stream.isHeadOfLog())
        {
          // A STOP event reaching the loop would fail this check as a third event, so passing
          // shows it is skipped.
          assertEquals(events == 0 ? 2 : 16, event.getMysqlEventHeaderRegion().getEventType());
          events++;
          event = stream.repositionNextEventRegion();
        }
        assertEquals(2, events);
      }
      finally
      {
        stream.close();
      }
    }
  }

  /** A zero-filled event with the 19-byte common header: type, length and next event position. */
  private static void putEvent(ByteBuffer log, int type, int length)
  {
    // The 19 header bytes are four zero bytes, the type, the int 1, the length, the next event's
    // position start + length, and two zero bytes; they are little-endian because the caller's
    // buffer is.
    int start = log.position();
    log.putInt(0).put((byte) type).putInt(1).putInt(length).putInt(start + length).putShort((short) 0);
    // Jumping to start + length leaves the body zero-filled; the length includes the header.
    log.position(start + length);
  }
}

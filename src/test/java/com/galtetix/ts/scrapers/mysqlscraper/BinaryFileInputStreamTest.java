package com.galtetix.ts.scrapers.mysqlscraper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.ts.engine.component.test.DummyPipelineComponent;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlLogReader;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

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

  @Test
  void aDdlQueryWithoutXidIsNotTakenForATransactionBegin() throws Exception
  {
    // a DDL statement, then a transaction: BEGIN and its XID, each after its GTID event; then the
    // ROTATE that names the next file
    ByteBuffer log = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
    log.put(new byte[] {(byte) 0xfe, 'b', 'i', 'n'});
    putEvent(log, 15, 100);
    putEvent(log, 33, 65);
    putQuery(log, "CREATE TABLE T1 (C1 INT)");
    putEvent(log, 33, 65);
    putQuery(log, "BEGIN");
    putEvent(log, 16, 31);
    int rotate = log.position();
    putEvent(log, 4, 27 + 13 + 4);
    log.position(rotate + 27);
    log.put("binlog.000002".getBytes(StandardCharsets.US_ASCII)).position(rotate + 27 + 13 + 4);
    BinaryFileInputStream stream = open("binlog.000001", Arrays.copyOf(log.array(), log.position()));
    // the reader asks the metadata manager for the customer database, which it does not use here
    Field singleton = MetadataManager.class.getDeclaredField("metadataManagerSingleton");
    singleton.setAccessible(true);
    Object metadataManager = singleton.get(null);
    singleton.set(null, new MetadataManager()
    {
      @Override
      public CustomerDatabaseParams getCustomerDatabaseParams()
      {
        return null;
      }
    });
    MysqlLogReader reader;
    try
    {
      reader = newReader();
    }
    finally
    {
      singleton.set(null, metadataManager);
    }
    try
    {
      assertEquals("binlog.000002", new MysqlBinLogEventReader(stream, reader).deserlizeEvent());
      assertEquals(1, reader.CommitCount);
    }
    finally
    {
      stream.close();
    }
  }

  /** A log reader that filters every table out and drops its progress entries and events. */
  private static MysqlLogReader newReader() throws Exception
  {
    return new MysqlLogReader(new DummyPipelineComponent<>(), new RecursionPreventionInfo(), "SUB1")
    {
      @Override
      public LogEntryPreFilterById getLogEntryPreFilterById()
      {
        return new LogEntryPreFilterById(new HashSet<>());
      }

      @Override
      public void delegateAddProgressIdleEntry(CurrentPosition currentPosition, long timestamp)
      {
      }

      @Override
      public void logEndOfBinaryFileEvent(String binaryFileName, CurrentPosition currentReadPosition)
      {
      }
    };
  }

  /** A QUERY event with no status variables and no database name, then the 4 checksum bytes. */
  private static void putQuery(ByteBuffer log, String statement)
  {
    int start = log.position();
    byte[] text = statement.getBytes(StandardCharsets.US_ASCII);
    putEvent(log, 2, 33 + text.length + 4);
    log.position(start + 33);
    log.put(text).position(start + 33 + text.length + 4);
  }

  /** A zero-filled event with the 19-byte common header: type, length and next event position. */
  private static void putEvent(ByteBuffer log, int type, int length)
  {
    int start = log.position();
    log.putInt(0).put((byte) type).putInt(1).putInt(length).putInt(start + length).putShort((short) 0);
    log.position(start + length);
  }
}

package com.galtetix.ts.scrapers.mysqlscraper;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.ts.util.TSDateTimeUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BinaryFileInputStreamTest
{
  @TempDir
  Path dir;

  private void readMetadata(byte[] firstBytes) throws Exception
  {
    byte[] content = new byte[200];
    System.arraycopy(firstBytes, 0, content, 0, firstBytes.length);
    File file = Files.write(dir.resolve("binlog.000001"), content).toFile();
    // as the engine's startup does once it has set the time zone
    TSDateTimeUtils.setDefaultTimeZoneSet(true);
    TSDateTimeUtils.initCalendarToClone();
    BinaryFileInputStream stream = new BinaryFileInputStream();
    stream.open(file.getAbsolutePath());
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
}

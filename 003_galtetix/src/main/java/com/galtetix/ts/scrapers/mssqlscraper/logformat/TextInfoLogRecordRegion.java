/*
 * Reads a text info log record: after the common 24-byte header come an 8-byte partition id at 24
 * and a 4-byte text pointer at 32, and getTextInfoBeginImage copies 28 bytes starting at the
 * partition id.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import java.util.TimeZone;

public class TextInfoLogRecordRegion extends MssqlLogRecordRegion {
  
  private static final Item PARTITION_ID = new Item(24, 8);
  
  // Text pointer
  private static final Item TEXT_PTR = new Item(32, 4);

  // Length of the text info begin image, read from the partition id onwards
  private static final int TEXT_INFO_BEGIN_IMAGE_LENGTH = 28;
  
  @Override
  public long getPartitionId() {
    buffer.position(offset + PARTITION_ID.getOffset()); 
    return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
  }
  
  public long getTextPtr() {
    buffer.position(offset + TEXT_PTR.getOffset()); 
    // The long mask keeps the pointer unsigned, so the bytes FF FF FF FF give 4294967295.
    return buffer.getInt() & 0xFFFFFFFFL;
  }
  
  public byte[]  getTextInfoBeginImage() {
    byte[] bytes = new byte[TEXT_INFO_BEGIN_IMAGE_LENGTH];
    // Copies offsets 24..51 of the record, covering the partition id, the text pointer and the 16
    // bytes that follow.
    buffer.position(offset + PARTITION_ID.getOffset());
    buffer.get(bytes);
    return bytes;
  }
  
  @Override
  public int getUpdateFlags() {
    return 0;
  }

  @Override
  public int getNumberOfElements() {
    return 0;
  }

  
  @Override
  public String toString() {
   return 
   super.toString() + "\t"
   + getPartitionId() + "\t"
   + Long.toHexString(getTextPtr()) + "\t";
  }



  @Override
  public long getTransactionEndTime(TimeZone timezone) {
    // No time available
    return 0;
  }
  
}

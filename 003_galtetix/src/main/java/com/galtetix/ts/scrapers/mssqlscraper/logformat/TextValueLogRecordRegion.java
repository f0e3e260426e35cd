/*
 * Reads a text value log record, adding only the 8-byte partition id at offset 24 to the common
 * header; update flags, element count and end time all return zero.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import java.util.TimeZone;

public class TextValueLogRecordRegion extends MssqlLogRecordRegion {
  
  protected static final Item PARTITION_ID = new Item(24, 8);

  @Override
  public long getPartitionId() {
    buffer.position(offset + PARTITION_ID.getOffset()); 
    return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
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
   + getPartitionId() + "\t";
  }

  @Override
  public long getTransactionEndTime(TimeZone timezone) {
    // No time available
    return 0;
  }
  
}

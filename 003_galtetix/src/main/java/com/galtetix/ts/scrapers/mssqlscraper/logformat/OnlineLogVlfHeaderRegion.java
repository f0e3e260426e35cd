/*
 * Reads the header of a virtual log from a buffer window inherited from LogRegion, with each field
 * at a fixed offset from the window start. Each getter seeks to its field and leaves the buffer
 * position just after it. createSnapshot gathers parity, version, sequence numbers, status bits,
 * size and offset into an OnlineLogVlfHeaderInfo value, which toString prints.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineLogVlfHeaderInfo;

public class OnlineLogVlfHeaderRegion extends LogRegion {

  private static final MssqlLogRecordRegion.Item FIXED_VALUE = new MssqlLogRecordRegion.Item( 0, 1);
  private static final MssqlLogRecordRegion.Item PARITY = new MssqlLogRecordRegion.Item( 1, 1);
  /**
   * Layout from the region start: parity at 1, version at 2..3, sequence number at 4..7, status
   * bits at 8..11, write sequence number at 12..15, size at 16..23, offset at 24..31 and create
   * LSN at 32..41.
   */
  private static final MssqlLogRecordRegion.Item VERSION = new MssqlLogRecordRegion.Item( 2, 2);
  private static final MssqlLogRecordRegion.Item SEQ_NO = new MssqlLogRecordRegion.Item( 4, 4);
  private static final MssqlLogRecordRegion.Item STATUS_BITS = new MssqlLogRecordRegion.Item( 8, 4);
  private static final MssqlLogRecordRegion.Item WRITE_SEQ_NO = new MssqlLogRecordRegion.Item( 12, 4);
  private static final MssqlLogRecordRegion.Item SIZE = new MssqlLogRecordRegion.Item( 16, 8);
  private static final MssqlLogRecordRegion.Item OFFSET = new MssqlLogRecordRegion.Item( 24, 8);
  private static final MssqlLogRecordRegion.Item CREATE_LSN = new MssqlLogRecordRegion.Item( 32, 10);

  
  private static final MssqlLogRecordRegion.Item DEK = new MssqlLogRecordRegion.Item( 42, 464);


  public int getParity(){
    buffer.position(offset + PARITY.getOffset());
    return buffer.get() & 0xFF;
  }

  public int getVersion(){
    buffer.position(offset + VERSION.getOffset());
    return buffer.getShort() & 0xFFFF;
  }

  public int getSequenceNumber(){
    buffer.position(offset + SEQ_NO.getOffset());
    return buffer.getInt() & 0xFFFFFFFF;
  }

  public int getStatusBits(){
    buffer.position(offset + STATUS_BITS.getOffset());
    return buffer.getInt() & 0xFFFFFFFF;
  }

  /**
   * Write sequence number of the virtual log
   */
  public int getWriteBits(){
    buffer.position(offset + WRITE_SEQ_NO.getOffset());
    return buffer.getInt() & 0xFFFFFFFF;
  }

  /**
   * Size of virtual log, in bytes
   */
  public long getSize(){
    buffer.position(offset + SIZE.getOffset());
    return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
  }

  /**
   * Offset of virtual log within MSTF file (including log header), in bytes
   */
  public long getOffset(){
    // Returns the offset field stored in the header, not the region's own offset within the
    // buffer.
    buffer.position(offset + OFFSET.getOffset());
    return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
  }

    
  /**
   * Log sequence number for log record when physical log file was created
   */
  public CurrentPosition getCreateLsn(){
    // constructCurrentPosition receives the buffer positioned at the start of the 10-byte create
    // LSN.
    buffer.position(offset + CREATE_LSN.getOffset());
    return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
  }

  public OnlineLogVlfHeaderInfo createSnapshot(){
      // Each getter seeks on its own, so the values do not depend on where the buffer position was
      // before the call.
      return new OnlineLogVlfHeaderInfo(
          -1, // Unknown at this level
          getParity(),
          getVersion(),
          getSequenceNumber(),
          getStatusBits(),
          getWriteBits(),
          getSize(),
          getOffset());    
    }
  
  @Override
  public String toString() {
     return createSnapshot().toString();
  }  
}

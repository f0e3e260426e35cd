/*
 * Reads fields of a block header that sit from offset 56 onward, using the buffer and offset
 * inherited from DescriptorBlockHeaderRegion; each getter seeks to its field and leaves the buffer
 * position just after it.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public class MstlBlockHeaderRegion extends DescriptorBlockHeaderRegion {

  private static final MssqlLogRecordRegion.Item MSTL_ATTRIBUTES = new MssqlLogRecordRegion.Item(52, 4);
  
  private static final MssqlLogRecordRegion.Item IO_SIZE = new MssqlLogRecordRegion.Item(56, 4);
  
  /**
   * Start and end offsets are eight bytes each, at 60 and 68, read with getLong in the buffer's
   * byte order.
   */
  private static final MssqlLogRecordRegion.Item START_OFFSET = new MssqlLogRecordRegion.Item(60, 8);
  
  private static final MssqlLogRecordRegion.Item END_OFFSET = new MssqlLogRecordRegion.Item(68, 8);
  
  private static final MssqlLogRecordRegion.Item FILE_NR = new MssqlLogRecordRegion.Item(76, 4);
  
  private static final MssqlLogRecordRegion.Item LOG_HEADER = new MssqlLogRecordRegion.Item(80, 4);

  private static final MssqlLogRecordRegion.Item FILE_CREATION_TIME = new MssqlLogRecordRegion.Item(84, 5);

  public int getIoSize() {
    buffer.position(offset + IO_SIZE.getOffset());
    return buffer.getInt() & 0xFFFFFFFF;
  }
  
  public long getStartOffset() {
    buffer.position(offset + START_OFFSET.getOffset());
    return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
  }

  public long getEndOffset() {
    buffer.position(offset + END_OFFSET.getOffset());
    return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
  }

  public long getFileNr() {
    buffer.position(offset + FILE_NR.getOffset());
    return buffer.getInt() & 0xFFFFFFFF;
  }

}

/*
 * Plain holder for one virtual log file's id, size, start offset, sequence number, status, parity
 * and creation position, all set once by the constructor and exposed only as protected fields.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

public class VirtualLogFileInfo {
  protected long fileId = 0L;
  protected long fileSize = 0L;
  protected long startOffset = 0L;
  protected long fSeqNo = 0L;
  protected int status = 0;
  protected int parity = 0;
  protected String createPosition = null;

  public VirtualLogFileInfo(long fileId, long fileSize, long startOffset,
                            long fSeqNo, int status, int parity, String createPosition) {
    this.fileId = fileId;
    this.fileSize = fileSize;
    this.startOffset = startOffset;
    this.fSeqNo = fSeqNo;
    this.status = status;
    this.parity = parity;
    this.createPosition = createPosition;
  }
}

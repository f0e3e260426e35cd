package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogRegionVisitable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogRange;

/**
 * Interface that holds information related to a VLF
 */
public interface LogUnitInfo extends TransactionLogRange, LogRegionVisitable {

  /**
   * Returns the origin of the log unit.
   *
   * @return LogUnitOrigin
   */
  public LogUnitOrigin getStatus();

  /**
   * Returns the start offset of the VLF.
   *
   * @return long
   */
  public long getStartOffset();

  /**
   * Returns the size of the VLF.
   *
   * @return long
   */
  public long getLogUnitSize();

  /**
   * Returns the parity byte of the VLF.
   *
   * @return int
   */
  public int getParityByte();

  /**
   * Returns the sequence number of the VLF.
   *
   * @return long
   */
  public long getVirtualLogFileNo();

  /**
   * @return the offset to the header for this VLF
   */
  public long getHeaderOffset();

}

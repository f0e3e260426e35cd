package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * This is a factory to create LogUnitInfo instances. The actual implementation that is
 * created by the factory depends on the MSSQL log reader API mode: in dynamic mode
 * immutable instances are created, otherwise legacy mutable ones.
 */

public class LogUnitInfoFactory {

  /**
   * Fixed per factory instance, so every unit from one factory has the same implementation.
   */
  final private boolean immutable;

  public LogUnitInfoFactory() {
    // The API mode is read when the factory is constructed. Dynamic mode yields immutable units;
    // every other mode yields mutable legacy ones.
    this(TsProperties.getMssqlLogReaderAPIMode().isDynamic());
  }

  public LogUnitInfoFactory(boolean immutable) {
    this.immutable = immutable;
  }
  public LogUnitInfo createLogUnitInfo(int parityByte, String phyFileNameParam,
                                       long logUnitSizeParam, long startOffsetParam, long fSeqNoParam, long headerOffsetParam,
                                       LogUnitOrigin statusParam, CurrentPosition inFirstPosition, CurrentPosition inLastPosition) {
    LogUnitInfo logUnitInfo;
    // Both implementations take the same arguments in the same order, so callers never depend on
    // which one they get.
    if (immutable) {
      logUnitInfo = new ImmutableLogUnitInfo(parityByte, phyFileNameParam,
          logUnitSizeParam, startOffsetParam, fSeqNoParam, headerOffsetParam, statusParam, inFirstPosition, inLastPosition);
    } else {
      logUnitInfo = new LegacyLogUnitInfo(parityByte, phyFileNameParam,
          logUnitSizeParam, startOffsetParam, fSeqNoParam, headerOffsetParam, statusParam, inFirstPosition, inLastPosition);
    }
    return logUnitInfo;
  }

}

/*
 * Visitor over the record-level regions of a log unit, with one visit overload per region class. A
 * region that goes through an accept call can therefore select the overload for its own class.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;

public interface LogRegionVisitor {
    void visit(LogUnitInfo info);
    void visit(LogUnitBlock logUnitBlock);
    void visit(SectorGroupRegion sector);
    void visit(CommitLogRecordRegion logRecord);
    void visit(SectorGroupHeaderRegion sectorGroupHeader);
    void visit(CommonLogRecordRegion logRecord);
    void visit(SectorGroupSlotArrayRegion sectorGroup);
    void visit(HobtDdlLogRecordRegion logRecord);
    void visit(TextInfoLogRecordRegion logRecord);
    void visit(TextValueLogRecordRegion logRecord);
}

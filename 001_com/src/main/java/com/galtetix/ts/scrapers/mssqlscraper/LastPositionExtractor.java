/*
 * Finds the current end of one online log unit by walking its records. A LogUnitBlock is
 * positioned over the stream at the unit, and every record of every sector group is visited,
 * keeping the last one seen. The result is built from three values: the unit's virtual log file
 * number, the block's relative sector number after that walk, and the last record's slot id.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogUnitBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupRegion;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;

public class LastPositionExtractor {

    public CurrentPosition fromOnlineLogUnit(LogUnitInfo logUnitInfo, LogInputStream logInputStream) {
        LogUnitBlock logUnitBlock = new LogUnitBlock();
        logUnitBlock.position(logInputStream, logUnitInfo);
        MssqlLogRecordRegion lastLogRecord = findLastRecord(logUnitBlock);
        // A unit with no record yet, such as a new virtual log file, ends at its first position.
        if (lastLogRecord == null) {
            return logUnitInfo.getFirstPosition();
        }
        // The sector number is read from the block only after findLastRecord has iterated it, so
        // it reflects the state the walk left.
        return MssqlBookmarkBuilder.constructCurrentPosition(logUnitInfo.getVirtualLogFileNo(),
                                                                                     logUnitBlock.getCurrentLogUnitRelativeSectorNumber(),
                                                                                     lastLogRecord.getLogRecordSlotId());
    }

    /**
     * Overwrites its candidate on each record, so the one returned is the last in iteration order;
     * it is null when no sector group yields a record.
     */
    private MssqlLogRecordRegion findLastRecord(LogUnitBlock logUnitBlock) {
        MssqlLogRecordRegion lastLogRecord = null;
        for (SectorGroupRegion sectorGroupRegion : logUnitBlock) {
            for (MssqlLogRecordRegion logRecordRegion : sectorGroupRegion) {
                lastLogRecord = logRecordRegion;
            }
        }
        return lastLogRecord;
    }

}

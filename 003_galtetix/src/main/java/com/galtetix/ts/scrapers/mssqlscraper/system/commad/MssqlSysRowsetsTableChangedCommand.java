/*
 * Handles a logged change to a system rowsets row by recording an altered version of a scraped
 * table's context with one child object id added or removed. It takes the old context, the log
 * data region, op code, journal positions, commit time and scraper id from the change data. For op
 * code 'I' the region's filtering object id is appended, for 'D' it is removed, and any other op
 * code keeps the list as it was. A new context copying the old one's id, name, columns and indexes
 * is then passed with the old one to the shared context storage singleton.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system.commad;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.history.MssqlScrapedTableContextStorage;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlScrapedTableContext;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SysRowsetsLogDataRegion;
import com.galtetix.ts.scrapers.mssqlscraper.system.MssqlSystemTableChangeData;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MssqlSysRowsetsTableChangedCommand extends
        MssqlSystemTableChangedCommand {

    @Override
    public void tableChanged(MssqlSystemTableChangeData changeData)
            throws LogParserException {
        MssqlScrapedTableContext oldScrapedTableContext = changeData
                .getOldScrapedTableContext();
        SysRowsetsLogDataRegion logDataFormatRegion = (SysRowsetsLogDataRegion) changeData
                .getLogDataFormatRegion();
        char opCode = changeData.getOpCode();
        MultiJournalCurrentPosition mjCurrentPosition = changeData
                .getMjCurrentPosition();
        MultiJournalCommitPosition mjCommitPosition = changeData
                .getMjCommitPosition();
        long commitTime = changeData.getCommitTime();
        int historyScraperId = changeData.getHistoryScraperId();

        List<ObjectId> childObjectIds = oldScrapedTableContext
                .getChildObjectIds();
        ObjectId childId = logDataFormatRegion.getFilteringObjectId();
        // Build a fresh list so the old context's own child list is never modified; both contexts
        // stay valid for tableAltered.
        List<ObjectId> newChildIds = new ArrayList<ObjectId>();
        newChildIds.addAll(childObjectIds);
        if (opCode == 'I') {
            // Appends even if the id is already present, so a repeated insert leaves a duplicate
            // entry.
            newChildIds.add(childId);
        } else if (opCode == 'D') {
            // remove(Object) drops only the first equal id; the assert runs only when assertions
            // are enabled, otherwise a missing id is silently ignored.
            boolean removed = newChildIds.remove(childId);
            assert removed : "childObjectIds {" + newChildIds
                    + "} does not contain {" + childId + "} to be removed ";
        }

        MssqlScrapedTableContext newScrapedTableContext = new MssqlScrapedTableContext(
                oldScrapedTableContext.getObjectId().getObjectId(),
                oldScrapedTableContext.getDbTableName(),
                oldScrapedTableContext.getAllColumns(),
                oldScrapedTableContext.getIndexes(), newChildIds,
                0);
        // commitTime is taken as milliseconds by the Timestamp constructor.
        MssqlScrapedTableContextStorage.getInstance().tableAltered(
                oldScrapedTableContext, newScrapedTableContext,
                mjCurrentPosition, mjCommitPosition, new Timestamp(commitTime),
                historyScraperId);
    }

}

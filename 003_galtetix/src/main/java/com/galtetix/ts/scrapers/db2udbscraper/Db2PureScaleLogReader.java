package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;

public class Db2PureScaleLogReader extends Db2udbLogReader {

    /**
     * Creates a Db2PureScaleLogReader.
     *
     * @param component                         Next component in the pipeline.
     * @param recursionPreventionInfo           Info of the recursion prevention feature.
     * @param inSubName                         Subscription name.
     * @param nodeInfo
     * @throws com.galtetix.ts.i18n.CdcException
     *          - indicates an internal error
     */
    public Db2PureScaleLogReader(PipelineComponent<Object, LogEntry> component, RecursionPreventionInfo recursionPreventionInfo,
                                 String inSubName, Db2NodeInfo nodeInfo) throws CdcException {
        super(component, recursionPreventionInfo, inSubName, nodeInfo);
    }

    @Override
    protected void addProgressIdleEntry(CurrentPosition currentPosition, long timestamp) {
        // Progress entry with op 'P', carrying the given position and the last progress commit
        // position.
        LogEntry progressEntry = new UdbLogEntry(currentPosition, lastProgressCommitPosition, 'P', journalId);
        progressEntry.setTimeInMilliseconds(timestamp);
        putInLogEntryQueue(progressEntry);
        // Flushed immediately after queuing, so the idle progress entry is not held back in the
        // queue.
        flushLogEntryQueue(true);
    }
}

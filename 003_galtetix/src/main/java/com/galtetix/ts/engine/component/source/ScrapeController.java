package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.informixscraper.InformixTableInfo;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents an object that control the components of a Scrape Source component
 */
public interface ScrapeController extends SourceMirrorPipelineController
{
    /**
     * Start the current subscription
     */
    void startSubscription(AbstractSourceMirrorPipelineController qmCtrl)
        throws CdcException;

    /**
     * Return the Scraper component that is the log scraper of the pipeline
     * @return The log scraper
     */
    PipelineComponent<Object, LogEntry> getLogReaderComponent();

    /**
     * @return the Parser component of the Scrape pipeline
     */
    PipelineComponent<LogEntry, SourceOperation> getLogParserComponent();

    /**
     * Get the starting bookmark for the journalId to be read by the Log reader. A Bookmark object
     * appropriate to fur the reader type should be returned based on the source database type.
     *
     * @param fromJournalId The journal Id to read from
     * @return The position to start log reading at
     */
    CurrentPosition getLogReaderStartPosition(int fromJournalId);

    /**
     * Get the Multijournal current position for the Log Reader. This will return null if the reader build the current position form the real
     * capture restart
     * @return null or the current position for the Reader
     */
    MultiJournalCurrentPositionContainer getLogReaderStartPosition();


    /**
     * Get the ObjectIds in scope for the Log reader (and Parser). This filter will be used by the Reader. May return null if not usable
     * @param sourceJournalId Source Journal Id to read from
     * @return The Oids in scope for log reading. Null if not usable.
     */
    HashSet<ObjectId> getObjectIdsInScopeForLogReader (int sourceJournalId);

    /**
     * Get the all ObjectIds in scope for the Log reader (and Parser). This filter will be used by the Reader
     * @return The Oids in scope for log reading. null if not usable
     */
    HashSet<ObjectId>[] getObjectIdsInScopeForLogReader ();

    /**
     * Get the Table names in scope for a given journalId of the Log reader (and Parser). This filter will be used by the Reader. May return null if not usable
     * @param sourceJournalId Source Journal Id to read from
     * @return The table names in scope for log reading. Null if not usable.
     */
    Set<DbTableName> getTableNamesInScopeForLogReader (int sourceJournalId);

    /**
     * @return The informix table schema of this Source instance.
     */
    Map<Long, InformixTableInfo> getInformixTableStructures();

    /**
     *
     * @return The object scope rules
     */
    ScopeCheckingRules getScopeRulesForParser();

    /**
     * Update the Scope Checking rules of this controller when a refresh is done
     * @param refreshPosition Refresh begin bookmark
     * @param refreshEnd Refresh end bookmark
     * @throws CdcException Table scope update error
     */
    void updateScopeRulesForParser(MultiJournalCurrentPosition refreshPosition, MultiJournalCommitPosition refreshEnd)
            throws CdcException;
}//interface ScrapeController

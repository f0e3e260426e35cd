package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.StopFailedException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.informixscraper.InformixTableInfo;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Remote reader Controller doesn't have any parsing components and will create a log
 * reader on the machine where it's started.
 */
@TsStatisticProvider
public class RemoteReaderController extends AbstractSourcePipelineController
                                    implements ScrapeController
{
    /**
     * Used to check scope for every operation (scraper)
     */
    protected SubscriptionScopeCheckingRules scopeCheckingRulesForScraper;

    /**
     * The log reader pipeline component (reading operations from the database log)
     */
    private PipelineComponent<Object, LogEntry> logReaderComponent;

    /**
     * The Subscription controller constructor
     *
     * @param sub_name Subscription name
     * @throws CdcException Resource bundle search errors
     */
    public RemoteReaderController(String sub_name)
        throws CdcException
    {
        // The Pipeline
        super(new PipelineStopRequestState(), sub_name, null);
    }

    /**
     * Creates the pipeline log reader component
     */
    @Override
    public void createPipeline()
        throws CdcException, SQLException
    {
        /*
         * Create subscriptionComponentConfiguration
         */
        SourceConfiguration sourceComponentConfiguration = getComponentConfiguration();

        // Create the Log reader
        logReaderComponent =
                sourceComponentConfiguration.createLogReaderComponent(this,
                                                    PipelineComponent.Scope.SUBSCRIPTION);
    }//createPipeline

    /**
     * Initializes the log reader component
     */
    @Override
    public void initializePipeline()
        throws CdcException, SQLException
    {
        // Null input because the reader is the only component and has nothing upstream;
        // createPipeline must have run first or the field is still null.
        logReaderComponent.initializeComponent(null);
    }//initializePipeline

    /**
     * Start the remote Log reader thread only. There is no subscripbtion set up here.
     * <p>
     * <u> The remote log reader would be started remotely with no connection to parser and
     * subscription</u>
     * @param qmCtrl The Queue Manager pipeline controller required if the parser is a qmCtrl parser
     */
    @Override
    public void startSubscription( AbstractSourceMirrorPipelineController qmCtrl)
        throws CdcException
    {
        // Only the reader is started and qmCtrl is ignored; this needs createPipeline and
        // initializePipeline to have run already.
        logReaderComponent.startComponent();
    }

    /**
     * Get the subcripbtion components of this pipeline
     *
     * @return List<SubscriptionComponent>
     */
    @Override
    public List<PipelineComponent<?, ?>> getPipelineComponents()
    {
        // A new list is built on every call, so callers cannot change the pipeline by editing it.
        var components = new ArrayList<PipelineComponent<?,?>> ();

        /*
         * Add Log reader (if any) Since all components are pushed into the
         * list, it is possible to check if the log scraper is present.
         */
        PipelineComponent<?, ?> component = logReaderComponent;
        // Before createPipeline the field is null; the list is then empty rather than holding a
        // null, so the shutdown loop in stopSubscription does nothing.
        if (component != null)
        {
            components.add(component);
        }//if

        return components;
    }//getPipelineComponents

    /**
     * Get the Scraper
     *
     * @return PipelineComponent<Operation>
     */
    @Override
    public PipelineComponent<Object, LogEntry> getLogReaderComponent()
    {
        return logReaderComponent;
    }

    /**
     * Returns the same field as getLogReaderComponent, but it is not part of ScrapeController.
     */
    public PipelineComponent<Object, LogEntry> getLogReader()
    {
        return logReaderComponent;
    }

    /**
     * Get the head component of this pipeline
     *
     * @return PipelineComponent
     */
    @Override
    public PipelineComponent<?, ?> getPipelineHead()
    {
        PipelineComponent<?, ?> head_pipeline;

        // The Scraper is first
        if (logReaderComponent != null)
        {
            // The reader is the single component, so it is both head and tail.
            head_pipeline = logReaderComponent;
        }
        // The Scraper didn't start
        else
        {
            // Null until createPipeline has assigned the reader.
            head_pipeline = null;
        }//else

        return head_pipeline;
    }

    /**
     * Get the tail component of this pipeline
     *
     * @return PipelineComponent
     */
    @Override
    public PipelineComponent<?, ?> getPipelineTail()
    {
        PipelineComponent<?, ?> tail_pipeline;

        // The Scraper is also the last one
        if (logReaderComponent != null)
        {
            tail_pipeline = logReaderComponent;
        }
        // The Scraper didn't start
        else
        {
            tail_pipeline = null;
        }//else

        return tail_pipeline;
    }//getPipelineTail

    /**
     * Get the scope rules for the scraper
     * @return The scope rules
     */
   @Override
   public ScopeCheckingRules getScopeRulesForParser()
    {
        // Returns the field as it stands; this class never assigns it, so callers must allow for
        // null unless a subclass sets it.
        return scopeCheckingRulesForScraper;
    }//getScopeRulesForParser

    /**
     * @return The starting bookmark for the journal inscopes. Null will be returned
     * (In the remote reader, the remote Subscription will take care of the updated bookmark
     * from the destination)
     */
    @Override
    public final MultiJournalBookmark getStartBookmark()
    {
        // Final, so subclasses cannot supply a start bookmark; the remote subscription owns the
        // bookmark from the destination.
        return null;
    }//getStartBookmark

    /**
     * Return the recursion prevention filter info
     * @return Null. The parser is removed from the remote capture
     */
    @Override
    public RecursionPreventionInfo getRecursionPreventionInfo()
    {
        return null;
    }//getRecursionPreventionInfo

    /**
     * No Parser in a remote reader subscription
     * @return Null
     */
    @Override
    public PipelineComponent<LogEntry, SourceOperation> getLogParserComponent()
    {
        // The condition is always false, so every call is reported as a broken requirement; the
        // null below is reached only if that report does not throw.
        Necessity.sourceNecessity(false, "The remote Log reader subscription is run on the remote computer and it contains " +
                                            "a reader only. No parsing compoenent is available");
        return null;
    }//getLogParserComponent

    /**
     * Get the starting bookmark for the journalId to be used (by remote reader subscription). There
     * is no start bookmark here (see getStartBookmark), so the remote subscription builds it.
     * @param fromJournalId The journal which the current position is requested for
     * @return null
     */
    @Override
    public CurrentPosition getLogReaderStartPosition(int fromJournalId)
    {
        return null;
    }//getLogReaderStartPosition

    /**
     * Get the Multijournal starting bookmark. This will return null so the reader build the current position form the real
     * capture restart
     * @return null
     */
    @Override
    public MultiJournalCurrentPositionContainer getLogReaderStartPosition() { return null; }//getLogReaderStartPosition-2

    /**
     * The filter is not defined at the subscription level. The related components (parse/subscription)
     * creates and maintain the filter
     * @param sourceJournalId journalId
     * @return The ObjectIds in scope (= null)
     */
    @Override
    public HashSet<ObjectId> getObjectIdsInScopeForLogReader(int sourceJournalId)
    {
        // Null is the interface's "not usable" value; the parse and subscription components keep
        // this filter.
        return null;
    }//getObjectIdsInScopeForLogReader

    /**
     * The OIDs are not defined at the subcsription level. The related componets (parse/subscription) creates
     * and maintain those filters
     *
     * @return The ObjectIds in scope (= null)
     */
    @Override
    public HashSet<ObjectId>[] getObjectIdsInScopeForLogReader() { return null; }//getObjectIdsInScopeForLogReader-2

    /**
     * The filter is not defined at the subscription level. The related components (parse/subscription)
     * creates and maintain the filter
     * @param sourceJournalId JournalId
     * @return null
     */
    @Override
    public Set<DbTableName> getTableNamesInScopeForLogReader (int sourceJournalId)
    {
        return null;
    }//getTableNamesInScopeForLogReader

    /**
     * This controller keeps no Informix table structures, so it always returns null.
     */
    @Override
    public Map<Long, InformixTableInfo> getInformixTableStructures() {
        return null;
    }

    /**
     * Empty on purpose: the reader starts only through startSubscription(qmCtrl).
     */
    @Override
    public void startSubscription() throws CdcException {

    }

    /**
     * Stop the current subscription Thread.
     * <br>
     * If the stop is requested by the current PipelineThread itself, a check is done to prevent
     * a deadlock on event queue processing.
     *
     * @param how StopRequestSeverity::Stop is a normal Stop. Stop:Force would stop the thread
     * immediately without waiting for the commit. Stop:NextCommit stops the current thread without
     * waiting for the next commit.
     * @param never the reason for this stop
     */
    public void stopSubscription(StopRequestSeverity how, StopRequestReason never)
            throws StopFailedException
    {
        /*
        * Check if the thread stop is requested by PipelineThread (i.e., running in current Thread)
        */
        Necessity.sourceNecessity(!(Thread.currentThread() instanceof PipelineThread));

        /*
         * Set the stop reason for all components and wait for the stop of the component
         */
        getPipelineStopRequestState().requestStop(how, never);

        /*
         * This subscription has no Router thread, need to set stop request for subscription components
         */
        for (PipelineComponent<?, ?> component : getPipelineComponents())
        {
            // No router thread exists to stop the components, so each one is shut down here after
            // the stop request above is recorded; doing it before requestStop would stop
            // components without the severity and reason.
            synchronizeComponentShutdown(component, -1L);
        }//for
    }//stopSubscription

    @Override
    public Map<String, TablePositionsInfo> getTablePositions () {
        // No per-table positions are kept by the remote reader.
        return null;
    }

    /**
     * Empty: a refresh never changes the rules returned by getScopeRulesForParser here.
     */
    @Override
    public void updateScopeRulesForParser(MultiJournalCurrentPosition readerStartPos, MultiJournalCommitPosition readerStartCommitPos)
    {

    }
}//class RemoteReaderController

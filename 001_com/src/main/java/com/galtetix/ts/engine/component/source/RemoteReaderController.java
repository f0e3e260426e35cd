/*
 * Controller for a subscription that holds only a log reader component, with no parsing stage
 * after it. Calls run in order: createPipeline builds the reader from the superclass's product
 * configuration, initializePipeline wires it with no predecessor, and startSubscription with a
 * controller argument starts it. stopSubscription records a stop request and waits for the
 * components to shut down. The reader is head, tail and the only member of getPipelineComponents.
 * Most scrape-controller queries about scope, bookmarks, positions and table structures return
 * null here.
 */
package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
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

@TsStatisticProvider
public class RemoteReaderController extends AbstractSourcePipelineController implements ScrapeController {

    /**
     * Null until createPipeline has run, so the accessors below may return null before then.
     */
    private PipelineComponent<Object, LogEntry>                     logReaderComponent;

    public RemoteReaderController(final String subscriptionName) throws CdcException {
        // No subscriber proxy is passed, and each controller gets its own new stop request state.
        // The superclass constructor also builds the product configuration that createPipeline
        // reads.
        super(new PipelineStopRequestState(), subscriptionName, null);
    }

    @Override
    public void createPipeline() throws CdcException, SQLException {
        final SourceConfiguration sourceComponentConfiguration = getComponentConfiguration();

        // Which reader class is built depends on the configuration chosen for the product; its
        // scope is limited to this subscription.
        logReaderComponent = sourceComponentConfiguration.createLogReaderComponent(this, PipelineComponent.Scope.SUBSCRIPTION);
    }

    @Override
    public void initializePipeline() throws CdcException, SQLException {
        // Null predecessor, since the reader is the first and only component. createPipeline must
        // have run first, because the field is used here without a null check.
        logReaderComponent.initializeComponent(null);
    }

    @Override
    public void startSubscription(final AbstractSourceMirrorPipelineController controller) throws CdcException {
        logReaderComponent.startComponent();
    }

    @Override
    public List<PipelineComponent<?, ?>> getPipelineComponents() {
        // The list is empty before createPipeline and holds one entry afterwards. stopSubscription
        // loops over this list.
        final List<PipelineComponent<?, ?>> result = new ArrayList<PipelineComponent<?, ?>>();

        final PipelineComponent<?, ?> readerComponent = logReaderComponent;
        if (readerComponent != null) {
            result.add(readerComponent);
        }
        return result;
    }

    @Override
    public PipelineComponent<Object, LogEntry> getLogReaderComponent() {
        return logReaderComponent;
    }

    /**
     * Same value as getLogReaderComponent, offered under a second name.
     */
    public PipelineComponent<Object, LogEntry> getLogReader() {
        return logReaderComponent;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineHead() {
        // The pipeline has a single component, so head and tail are both the reader, or null
        // before createPipeline.
        if (logReaderComponent != null) {
            return logReaderComponent;
        }
        return null;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineTail() {
        if (logReaderComponent != null) {
            return logReaderComponent;
        }
        return null;
    }

    /**
     ** @return the scope rules that should be used the the parser while the replication subscription is in normal mode
     **/
    @Override
    public ScopeCheckingRules getScopeRulesForParser() {
       // No scope rules are offered for a parser, since this controller builds none.
       return null;
    }

    /**
     * @return the start bookmark that should be used when the scrapers are ready, but we don't have bookmarks from the target component
     **/
    @Override
    final public MultiJournalBookmark getStartBookmark() {
        return null;
    }

    @Override
    public RecursionPreventionInfo getRecursionPreventionInfo() {
       return null;
    }

    @Override
    public PipelineComponent<LogEntry, SourceOperation> getLogParserComponent() {
        // Passes a false condition to Necessity with a message saying only a reader exists here.
        // What happens then is up to Necessity; if it returns, the result is null.
        Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                new Object[]{"The remote Log reader subscription is run on the remote computer and it contains a reader only. No parsing compoenent is available"}));
        return null;
    }

    @Override
    public CurrentPosition getLogReaderStartPosition(final int soughtFileNumber) {
        // No start bookmark here (see getStartBookmark); the remote subscription builds it.
        return null;
    }

    @Override
    public MultiJournalCurrentPositionContainer getLogReaderStartPosition() {
        return null;
    }

    /**
     * The log reader scope and table structure queries from here on all return null on this
     * controller.
     */
    @Override
    public HashSet<ObjectId> getObjectIdsInScopeForLogReader(int journalNumber) {
        return null;
    }

    @Override
    public HashSet<ObjectId>[] getObjectIdsInScopeForLogReader() {
        return null;
    }

    @Override
    public Set<DbTableName> getTableNamesInScopeForLogReader(int journalNumber) {
        return null;
    }

    @Override
    public Map<Long, InformixTableInfo> getInformixTableStructures() {
        return null;
    }

    /**
     * Does nothing, as there are no parser scope rules to update.
     */
    @Override
    public void updateScopeRulesForParser(final MultiJournalCurrentPosition currentPosition, final MultiJournalCommitPosition commitPosition) {
    }
    /**
     * The no-argument start does nothing; the reader is started through startSubscription with a
     * controller argument.
     */
    @Override
    public void startSubscription() throws CdcException {
    }

    /**
     * requests the stop of the subscription
     * this call blocks until all components are stopped
     *
     * @param stopRequestSeverity severity of the issue that caused it
     * @param stopRequestReason reason for the stop
     *
     * @throws StopFailedException
     */
    public void stopSubscription(StopRequestSeverity stopRequestSeverity, StopRequestReason stopRequestReason) throws StopFailedException {
        // The caller must not be a pipeline worker thread, because this method waits for the
        // pipeline components to shut down.
        Necessity.necessity(!(Thread.currentThread() instanceof PipelineThread));
        // The stop is requested before the loop, so every component has already been asked to stop
        // when it is waited on.
        getPipelineStopRequestState().requestStop(stopRequestSeverity, stopRequestReason);

        for (final PipelineComponent<?, ?> component : getPipelineComponents()) {
            // Components are waited on one at a time in list order. Before createPipeline the list
            // is empty and the method returns right after the stop request.
            synchronizeComponentShutdown(component, -1L);
        }
    }

    @Override
    public Map<String, TablePositionsInfo> getTablePositions() {
        // Returns null rather than an empty map, so a caller that iterates the result needs a null
        // check.
        return null;
    }
}

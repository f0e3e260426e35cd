/*
 * Runs a per-subscription log reader and log parser on behalf of a
 * SourceMirrorSubscriptionController, taking its stop state, name, start bookmark, recursion
 * settings and scraper scope rules from that controller. createPipeline builds the components
 * (and, when the build flag is set, a Lift log shipper) through the product's source
 * configuration. initializePipeline then sets up the reader and hands it to the parser.
 * startSubscription(controller) starts them in that order. Position and scope queries go straight
 * to the parser component, so createPipeline must have run before any of them is called.
 */
package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.informixscraper.InformixTableInfo;
import com.galtetix.ts.scrapers.lift.LogShipperController;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A dummy source pipeline controller for cases where the source pipeline is being controlled by a subscription controller.
 *
 */
@TsStatisticProvider()
public class PrivateScrapeController extends AbstractSourceMirrorPipelineController implements ScrapeController {
    
    /**
     * Null until createPipeline runs; getPipelineComponents, getPipelineHead and getPipelineTail
     * all check for that.
     */
    private PipelineComponent<Object, LogEntry> logReaderComponent;
    /**
     * Held as AbstractLogParserComponent because the position and scope queries below call methods
     * of that type.
     */
    private AbstractLogParserComponent logParserComponent;
    protected final SourceMirrorSubscriptionController subscriptionController;
    /** According to the build options, optionally supports starting the Lift log shipper itself. */
    protected LogShipperController logShipperController=null;

    /**
     * Create Scrape manager which creates controls for scraper/parser/reader.
     * @param subscriptionController The subscription controller for the mirror subscription.
     * @throws CdcException on errors.
     */
    protected PrivateScrapeController(SourceMirrorSubscriptionController subscriptionController) throws CdcException {
        // A null subscriber proxy is passed, so getSubscriberProxy returns null for this
        // controller, while the stop state and subscription name are the same objects the
        // subscription controller uses.
        super(subscriptionController.getPipelineStopRequestState(), subscriptionController.getSubscriptionName(), /*subscriberProxy=*/null);
        this.subscriptionController = subscriptionController;
    }

    @Override
    public void createPipeline() throws CdcException, SQLException {
        // The shipper is created only when this static build flag is true; otherwise
        // logShipperController stays null and the initialize and start steps skip it.
        if (LogShipperController.LIFT_IIDR_SOURCE_STARTS_LOG_SHIPPER) {
            logShipperController = new LogShipperController(this);
            logShipperController.createPipeline();
        }
        SourceConfiguration sourceComponentConfiguration = getComponentConfiguration();
        // Both components are created with SUBSCRIPTION scope, using this controller as their
        // pipeline controller.
        logParserComponent = (AbstractLogParserComponent)sourceComponentConfiguration.createLogParserComponent(this, PipelineComponent.Scope.SUBSCRIPTION);
        logReaderComponent = sourceComponentConfiguration.createLogReaderComponent(this, PipelineComponent.Scope.SUBSCRIPTION);
    }

    @Override
    public void initializePipeline() throws CdcException, SQLException {
        if (logShipperController != null) 
            logShipperController.initializePipeline();
        // The reader is initialized first with no predecessor, and the parser is then initialized
        // with the reader as its argument.
        logReaderComponent.initializeComponent(null);
        logParserComponent.initializeComponent(logReaderComponent);
    }

    @Override
    public void startSubscription(AbstractSourceMirrorPipelineController pipelineController) throws CdcException {
        // The parser is started and passed to synchronizeComponentStartup before the reader is
        // started, so the reader starts only after that call returns; the pipelineController
        // argument is not used.
        logParserComponent.startComponent();
        synchronizeComponentStartup(logParserComponent, -1L);
        logReaderComponent.startComponent();
        if (logShipperController != null)
            logShipperController.startSubscription();
    }
    
    /**
     * Returns the log reader and log parser components, or an empty list if either has not been created.
     */
    @Override
    public List<PipelineComponent<?, ?>> getPipelineComponents() {
        // The list holds either both components, reader first, or neither, so a half-created
        // pipeline reports nothing.
        List<PipelineComponent<?, ?>> result = new ArrayList<PipelineComponent<?, ?>>();
        PipelineComponent<?, ?> readerComponent = logReaderComponent;
        PipelineComponent<?, ?> parserComponent = logParserComponent;
        if (readerComponent != null && parserComponent != null) {
            result.add(readerComponent);
            result.add(parserComponent);
        }
        return result;
    }

    @Override
    public PipelineComponent<Object, LogEntry> getLogReaderComponent() {
        return logReaderComponent;
    }

    @Override
    public PipelineComponent<LogEntry, SourceOperation> getLogParserComponent() {
        return logParserComponent;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineHead() {
        // The head prefers the reader and the tail prefers the parser, matching the
        // reader-to-parser order set up in initializePipeline.
        if (logReaderComponent != null)
            return logReaderComponent;
        if (logParserComponent != null)
            return logParserComponent;
        return null;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineTail() {
        if (logParserComponent != null)
            return logParserComponent;
        if (logReaderComponent != null)
            return logReaderComponent;
        return null;
    }

    @Override
    public ScopeCheckingRules getScopeRulesForParser() {
        // The subscription's scraper rules with the scraped system tables added; addSystemTables
        // compares by identity, so passing the same rules object again returns the cached result.
        return addSystemTables(subscriptionController.getScopeRulesForScraper());
    }
    
    @Override
    public final MultiJournalBookmark getStartBookmark() {
        return this.subscriptionController.getStartBookmark();
    }

    @Override
    public MultiJournalCurrentPositionContainer getLogReaderStartPosition() {
        // Like the other parser-backed queries below, this has no null check, so a call before
        // createPipeline throws NullPointerException.
        return this.logParserComponent.getLogReaderStartPosition();
    }

    @Override
    public CurrentPosition getLogReaderStartPosition(int journalId) {
        return this.logParserComponent.getLogReaderStartPosition(journalId);
    }

    @Override
    public RecursionPreventionInfo getRecursionPreventionInfo() {
        return subscriptionController.getRecursionPreventionInfo();
    }

    @Override
    public HashSet<ObjectId>[] getObjectIdsInScopeForLogReader() {
        return this.logParserComponent.getObjectIdsInScopeForLogReader();
    }

    @Override
    public HashSet<ObjectId> getObjectIdsInScopeForLogReader(int journalId) {
        return this.logParserComponent.getObjectIdsInScopeForLogReader(journalId);
    }

    @Override
    public Set<DbTableName> getTableNamesInScopeForLogReader(int journalId) {
        return this.logParserComponent.getTableNamesInScopeForLogReader(journalId);
    }

    @Override
    public Map<Long, InformixTableInfo> getInformixTableStructures() {
        return this.logParserComponent.getInformixTableStructures();
    }

    /**
     * Does nothing in this controller.
     */
    @Override
    public void updateScopeRulesForParser(MultiJournalCurrentPosition resumeParsingFromPosition, MultiJournalCommitPosition resumeParsingFromCommitPosition) {
    }

    /**
     * Starting is done by the overload that takes a pipeline controller; this no-argument form
     * does nothing.
     */
    @Override
    public void startSubscription() throws CdcException {
    }

    /**
     * Null unless the log shipper build flag was set when createPipeline ran.
     */
    public LogShipperController getLogShipperController() {
        return logShipperController;
    }
    
}

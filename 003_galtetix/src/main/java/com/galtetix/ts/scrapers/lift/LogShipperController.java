package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.AbstractSourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.PrivateScrapeController;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.informixscraper.InformixTableInfo;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.ibm.cds.dataworks.lift.impl.iidr.logshipper.LiftFacade;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controller for owning LOG_READER and LOG_ENTRY_WRITER components when LogShipper is in use.
 */
@TsStatisticProvider
public class LogShipperController extends AbstractSourceMirrorPipelineController implements ScrapeController {
    /**
     * Read once when the class loads. Either the TsProperties setting or the mere presence of the
     * system property, whatever its value, turns it on. The field is not final, so it can still be
     * reassigned at run time.
     */
    public static boolean LIFT_IIDR_SOURCE_STARTS_LOG_SHIPPER = TsProperties.getLiftIidrSourceStartsLogShipper() ||
                                                                System.getProperty("com.ibm.cdis.lift_iidr_source_starts_log_shipper") != null;

    /**
     * Both components stay null until createPipeline runs.
     */
    private PipelineComponent<Object, LogEntry> logReaderComponent;
    private LogEntryFileWriterComponent logEntryFileWriterComponent;

    // Set only by the proxy-mode constructor.
    protected PrivateScrapeController privateScrapeController = null;

    // Specific storage implementation to support log entry files that are written to disk.
    private long logEntryFileDirectoryMaxNumBytes = 100 * 1024 * 1024; // 100 MB default

    /**
     * getMaxFileSize never returns more than half of logEntryFileDirectoryMaxNumBytes, whatever
     * this field holds.
     */
    private long maxFileSize = 10 * 1024 * 1024; // default 10 MB
    private int maxLatencyMilliseconds = 15000; // default 15 seconds

    // Lift callback; null in proxy mode.
    private LiftFacade liftCallbackFacade = null;

    // Used for Lift/non-private controller; takes precedence over the private scrape controller
    private MultiJournalCurrentPositionContainer logReaderStartPositionMjContainer = null;

    // Used for Lift/non-private controller; takes precedence over the private scrape controller
    private HashSet<ObjectId>[] objectIdsInScopeForLogReaderHashSetArray = null;

    /**
     * Constructor for the Lift callback use case where you have a LiftFacade AKA callback.
     *
     * @param subName                           the name of the subscription that has the scope for replication
     * @param liftCallbackFacade                an instance of LiftFacade
     * @param logEntryFileDirectoryMaxNumBytes  log entry files are written to local disk (in a specific directory). This parameter specifies the max size of the directory.
     * @param mjCurrentPositionContainer        starting place for the log reader component
     * @param objectIdSetArray                  list with a HashSet per journal that specifies tables that are in-scope.
     */
    public LogShipperController(PipelineStopRequestState pipelineStopRequestState,
                                String subName,
                                LiftFacade liftCallbackFacade,
                                long logEntryFileDirectoryMaxNumBytes,
                                MultiJournalCurrentPositionContainer mjCurrentPositionContainer,
                                HashSet<ObjectId>[] objectIdSetArray) {
        super(pipelineStopRequestState, subName, null);
        this.liftCallbackFacade = liftCallbackFacade;
        this.logEntryFileDirectoryMaxNumBytes = logEntryFileDirectoryMaxNumBytes;
        this.logReaderStartPositionMjContainer = mjCurrentPositionContainer;
        this.objectIdsInScopeForLogReaderHashSetArray = objectIdSetArray;
    }

    /**
     * Constructor for the internal proxy mode. (no liftCallbackFacade for this use case)
     */
    public LogShipperController(PrivateScrapeController privateScrapeController) {
        // Reuses the private controller's stop state and subscription name. A null argument throws
        // NullPointerException here. liftCallbackFacade, the start-position container and the
        // scope array stay null, so every per-journal lookup falls through to
        // privateScrapeController.
        super(privateScrapeController.getPipelineStopRequestState(), privateScrapeController.getSubscriptionName(), null);
        this.privateScrapeController = privateScrapeController;
    }

    @Override
    public void createPipeline() throws CdcException, SQLException {
        SourceConfiguration sourceComponentConfiguration = getComponentConfiguration();
        this.logEntryFileWriterComponent = new LogEntryFileWriterComponent(this, PipelineComponent.Scope.SUBSCRIPTION);
        this.logReaderComponent = sourceComponentConfiguration.createLogReaderComponent(this, PipelineComponent.Scope.SUBSCRIPTION);
    }

    @Override
    public void initializePipeline() throws CdcException, SQLException {
        // The reader has no upstream component. The writer is given the reader as its upstream, so
        // the reader is initialized first.
        logReaderComponent.initializeComponent(null);
        logEntryFileWriterComponent.initializeComponent(logReaderComponent);
    }

    @Override
    public void startSubscription() throws CdcException {
        // The writer is started and synchronized before the reader starts, so log entries the
        // reader produces already have a running consumer.
        logEntryFileWriterComponent.startComponent();
        synchronizeComponentStartup(logEntryFileWriterComponent, -1L);
        logReaderComponent.startComponent();
    }

    @Override
    public void startSubscription(AbstractSourceMirrorPipelineController controller) throws CdcException {
        // Always throws. This controller starts its own two components and is never driven by
        // another controller.
        throw new NecessityException("Log Shipper should not use the startSubscription implementation that has a parameter to " +
                                         "the subscription controller!");
    }

    @Override
    public List<PipelineComponent<?, ?>> getPipelineComponents() {
        List<PipelineComponent<?, ?>> result = new ArrayList<>();
        PipelineComponent<?,?> readerComponent = logReaderComponent;
        PipelineComponent<?,?> writerComponent = logEntryFileWriterComponent;
        // Until createPipeline has created both components, this returns an empty list and never a
        // partial one.
        if (readerComponent != null && writerComponent != null) {
            result.add(readerComponent);
            result.add(writerComponent);
        }
        return result;
    }

    @Override
    public PipelineComponent<Object, LogEntry> getLogReaderComponent() {
        return logReaderComponent;
    }

    public PipelineComponent<LogEntry, Object> getLogEntryWriterComponent() {
        return logEntryFileWriterComponent;
    }

    @Override
    public PipelineComponent<LogEntry, SourceOperation> getLogParserComponent() {
        // No parser stage: log entries go straight from the reader to the file writer.
        return null;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineHead() {
        // The head is the reader whenever it exists, and the tail is the writer. Before
        // createPipeline both are null and this returns null.
        if (logReaderComponent != null) {
            return logReaderComponent;
        }
        if (logEntryFileWriterComponent != null) {
            return logEntryFileWriterComponent;
        }
        return null;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineTail() {
        if (logEntryFileWriterComponent != null) {
            return logEntryFileWriterComponent;
        }
        if (logReaderComponent != null) {
            return logReaderComponent;
        }
        return null;
    }

    @Override
    public final MultiJournalBookmark getStartBookmark() {
        // Requires the proxy-mode constructor. With the Lift constructor privateScrapeController
        // is null, and this call throws NullPointerException.
        return privateScrapeController.getStartBookmark();
    }

    @Override
    public RecursionPreventionInfo getRecursionPreventionInfo() {
        // A new instance is returned on every call, and nothing is shared between callers.
        return new RecursionPreventionInfo();
    }

    public LiftFacade getLiftCallbackFacade() {
        return liftCallbackFacade;
    }

    public void setLogReaderStartPositionMjContainer(MultiJournalCurrentPositionContainer logReaderStartPositionMjContainer) {
        this.logReaderStartPositionMjContainer = logReaderStartPositionMjContainer;
    }

    @Override
    public MultiJournalCurrentPositionContainer getLogReaderStartPosition() {
        // Only the per-journal variant is supported by the log shipper.
        return null;
    }

    @Override
    public CurrentPosition getLogReaderStartPosition(int journalId) {
        // In non-private case, value initialized by constructor
        if (logReaderStartPositionMjContainer != null) {
            // The container set by the Lift constructor or by setLogReaderStartPositionMjContainer
            // wins. The private controller is asked only when the container is null, so in Lift
            // mode a null container leads to a NullPointerException.
            return logReaderStartPositionMjContainer.getCurrentPosition(journalId);
        }
        return privateScrapeController.getLogReaderStartPosition(journalId);
    }

    public void setObjectIdsInScopeForLogReader(HashSet<ObjectId>[] objectIdsInScopeForLogReaderHashSetArray) {
        this.objectIdsInScopeForLogReaderHashSetArray = objectIdsInScopeForLogReaderHashSetArray;
    }

    @Override
    public HashSet<ObjectId>[] getObjectIdsInScopeForLogReader() {
        // Only the per-journal variant is supported by the log shipper.
        return null;
    }

    @Override
    public HashSet<ObjectId> getObjectIdsInScopeForLogReader(int journalId) {
        // In non-private case, value initialized by constructor
        if (objectIdsInScopeForLogReaderHashSetArray != null) {
            // journalId is used directly as an array index. It must be within the array's bounds,
            // and the element at that index may itself be null.
            return objectIdsInScopeForLogReaderHashSetArray[journalId];
        }
        return privateScrapeController.getObjectIdsInScopeForLogReader(journalId);
    }

    public String getLogEntryFileDirectoryString() {
        // Only proxy mode gets a directory, the temporary file directory. In Lift mode this
        // returns null.
        String directoryString = null;
        if (privateScrapeController != null)
            directoryString = TsProperties.getTemporaryFileDirectory();
        return directoryString;
    }

    public void setLogEntryFileDirectoryMaxNumBytes(long maxNumBytes) {
        this.logEntryFileDirectoryMaxNumBytes = maxNumBytes;
    }

    public long getLogEntryFileDirectoryMaxNumBytes() {
        return this.logEntryFileDirectoryMaxNumBytes;
    }

    public void setLogEntryFileMaxSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public long getMaxFileSize() {
        long maxFileSizeToReturn = this.maxFileSize;
        // The cap uses integer division. With the 100 MB directory default the cap is 50 MB, so
        // the 10 MB default passes unchanged. A 8 MB directory caps files at 4 MB, and a 1-byte
        // directory caps them at 0.
        if (maxFileSizeToReturn > this.logEntryFileDirectoryMaxNumBytes/2) {
            maxFileSizeToReturn = this.logEntryFileDirectoryMaxNumBytes/2;
        }
        return maxFileSizeToReturn;
    }

    public void setMaxLatency(int maxLatency) {
        this.maxLatencyMilliseconds = maxLatency;
    }

    public int getMaxLatency() {
        return this.maxLatencyMilliseconds;
    }

    @Override
    public Set<DbTableName> getTableNamesInScopeForLogReader(int journalId) {
        // Scoping by table name is not used by the log shipper.
        return null;
    }

    @Override
    public Map<Long, InformixTableInfo> getInformixTableStructures() {
        // Not needed for the log shipper
        return null;
    }

    @Override
    public ScopeCheckingRules getScopeRulesForParser() {
        ScopeCheckingRules scopeCheckingRules = null;
        // Rules come only from the private controller, so in Lift mode this returns null.
        if (privateScrapeController != null) {
            scopeCheckingRules = privateScrapeController.getScopeRulesForParser();
        }
        return scopeCheckingRules;
    }

    @Override
    public void updateScopeRulesForParser(MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition)
    {
        // The log shipper does not update parser scope rules.
    }

}

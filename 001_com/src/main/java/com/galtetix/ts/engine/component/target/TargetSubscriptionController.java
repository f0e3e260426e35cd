package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.config.target.AnyTargetConfiguration;
import com.galtetix.ts.engine.config.target.DataStageTargetConfiguration;
import com.galtetix.ts.engine.config.target.Db2LuwTargetConfiguration;
import com.galtetix.ts.engine.config.target.MssqlTargetConfiguration;
import com.galtetix.ts.engine.config.target.TDTargetConfiguration;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.enginemsg.generated.DmlOrClearOperationMessageParser;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.subscription.DbInfo;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyComponent;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyJob;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyNode;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.JournalControlFieldNetworkConverter;
import com.galtetix.ts.target.publication.TargetApplyComponent;
import com.galtetix.ts.target.publication.TargetApplyJob;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetDataChannelComponent;
import com.galtetix.ts.target.publication.TargetImageBuilder;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetMirrorApplyJob;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.target.publication.TargetTableLoadComponent;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.SpillQueue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Controls the target side of one subscription. It builds and runs the pipeline (input, image
 * builder, optional optimizer, apply, optional fast load). It tracks each table being loaded and
 * each spill queue being drained, and keeps counters that limit how many of those pipelines run at
 * once.
 */
@TsStatisticProvider
public class TargetSubscriptionController extends AbstractPipelineController implements TargetPipelineController {

    // The target publisher proxy of this subscription
    protected TargetPublisherProxy targetPublisherProxy;

    // Reference to the replication Handler
    protected TargetReplicationHandler targetReplicationHandler;

    /**
     * Set once by setReceivedLastMessage and never cleared by this class.
     */
    private boolean receivedLastMessage;

    /**
     * Table Load State
     */
    public enum TableLoadState {
        /**
         * Transitions made here: DEFERRED becomes SEND_READY_NEXT_COMMIT when a slot frees, and
         * SEND_READY_NEXT_COMMIT becomes SEND_READY at a commit point. Only EXECUTING loads have a
         * pipeline that the abort paths stop and wait for.
         */
        INITIAL, DEFERRED, SEND_READY_NEXT_COMMIT, SEND_READY, EXECUTING
    }

    public enum DrainState {
        /**
         * INITIAL until the table load succeeds, then DEFERRED until a slot frees, then EXECUTING
         * while the drain pipeline runs.
         */
        INITIAL, DEFERRED, EXECUTING
    }

    public enum TableLoadAbortReason {
        /**
         * CHANGE_TO_NEW_STATE aborts without logging or sending the table state. ERROR and DDL
         * park the table and send the change of table state.
         */
        CHANGE_TO_NEW_STATE, ERROR, DDL
    }

    /**
     * This class assigns only the input, image builder, optimizer, apply and fast load fields. The
     * bulk apply and Kafka fields are read here but never assigned.
     */
    protected PipelineComponent<Object, TargetOperationIf> inputComponent = null;
    protected PipelineComponent<TargetOperationIf, TargetOperationIf> imageBuilder = null;
    protected PipelineComponent<TargetOperationIf, TargetOperationIf> optimizer = null;
    protected PipelineComponent<TargetOperationIf, FastLoadOperation> applyComponent = null;
    protected PipelineComponent<TargetOperationIf, TargetUnitOfWork> bulkApplyOptimizer = null;
    protected PipelineComponent<TargetUnitOfWork, Object> bulkApply = null;
    protected PipelineComponent<TargetOperationIf, KafkaOperation> kafkaAvroFormatter = null;
    protected PipelineComponent<KafkaOperation, KafkaOperation> kafkaApply = null;
    protected PipelineComponent<KafkaOperation, Object> kafkaWriter = null;
    protected PipelineComponent<FastLoadOperation, Object> fastLoad = null;

    protected boolean cleanupPerformed = false;

    // Target component configuration for use for creating pipelines and jobs
    protected final AnyTargetConfiguration targetComponentConfiguration;

    protected int numImageBuilderThreads = 0;
    /**
     * The image builder thread count last reported to the memory manager; 0 means nothing is
     * registered.
     */
    private int numImageBuilderThreadsRegisteredWithGmm = 0;
    protected int numApplyThreads = 0;
    protected boolean isRefreshing = false;

    // Session grabbed when the input component is initialized; reused by apply thread 0
    private MetaDataSession applyTargetDatabaseSessionThread0 = null;

    // Multiple session objects, one for each apply thread
    protected MetaDataSession[] applyTargetDatabaseSessions = null;

    // Multiple TsBookmarksStorage objects, one for each apply thread
    protected TsBookmarksStorage[] applyBookmarksStorage = null;

    // Variables used for journal control fields

    // The insert or update operation whose data is currently being fragmented
    private TargetOperationIf fragmentCorrespondingInsertOrUpdateOp = null;

    // Whether an unrecoverable error occurred during fragmentation
    private boolean fragmentErrorHasOccurred = false;

    // Whether processing is at a transaction boundary
    private boolean atTxnBoundary = true;

    // The first DML or clear message of the current transaction, used when extracting journal control fields
    private DmlOrClearOperationMessageParser savedFirstOperationOfTxn = null;

    // Whether the first DML or clear operation of the current transaction has not been seen yet
    private boolean firstDmlOrClearOpInTxnNotSeenYet = true;

    /**
     * -1 is the CCID value treated as not available. -2 is the starting value before any message,
     * so in option 1 the first message with a nonzero CCID other than -2 is taken as opening a
     * commit cycle.
     */
    private long notAvailableCCID = -1L;
    private long currentCCID = -2L;
    private long prevCCID = -2L; // Used only if jcf optimization property is 1

    /**
     * The maximum number of table load and drain pipelines allowed to run simultaneously
     **/
    private int tableLoadMaxPipelines = TsProperties.getTableLoadMaxPipelines();
    /**
     * Searched linearly by getTableLoadController, which returns the first controller with a
     * matching id.
     */
    private ArrayList<TargetTableLoadControllerInterface> tableLoadControllerList = new ArrayList<>();
    /**
     * Keyed by source report table id. Insertion order makes deferred drains start in the order
     * their queues were added.
     */
    private LinkedHashMap<Integer, TableSpillDrainControllerInterface> tableSpillDrainControllerHashMap = new LinkedHashMap<>(
            10);
    /**
     * Guards changes to tableSpillDrainControllerHashMap and the drain statistics.
     * tableLoadControllerList and the load and drain counters without synchronized methods are
     * used without it.
     */
    private final Object sqdplock = new Object();

    private ArrayList<TargetOperationIf> confirmChangeTableStateOpList = new ArrayList<>();

    /**
     * The number of Table Loads currently running simultaneously
     **/
    private int numTableLoads = 0;

    /**
     * The number of Table Loads currently deferred
     **/
    private int numDeferredTableLoads = 0;

    /**
     * The number of Table Loads which must send the ready message at the next commit
     **/
    private int numLoadsSendReadyNextCommit = 0;

    /**
     * The number of Table Loads which have ended
     **/
    private volatile int numLoadsEnded = 0;

    /**
     * The number of Draining Tables currently running simultaneously
     **/
    private int numDrains = 0;

    /**
     * The number of Draining Tables which are deferred
     **/
    private int numDeferredDrains = 0;

    /**
     * The number of Spilling Tables which must stop spilling at the next commit
     **/
    private int numSpillsStopSpillingNextCommit = 0;

    /**
     * The number of Drained Tables which have ended
     **/
    private volatile int numDrainsEnded = 0;

    /**
     * The number of rows spilled for tables cumulative
     **/
    @TsStatistic
    public volatile long numSpilledRowsCumulative = 0L;

    /**
     * The number of INSERT, UPDATE and DELETE operation spilled cumulative
     **/
    @TsStatistic
    public volatile long numSpilledIUDCumulative = 0L;

    /**
     * The number of INSERT, UPDATE and DELETE operation spilled and already applied cumulative
     **/
    @TsStatistic
    public volatile long numSpilledIUDAppliedCumulative = 0L;

    /**
     * The cumulative subscription CPU Count
     **/
    @TsStatistic
    public volatile long subscriptionCpuCountInNs = 0L;

    /**
     * The number of times the pipeline has been initialized.
     * Used for uniquely naming the pipeline.
     **/
    private int numTimesPipelineInitialized = 0;

    private SpillQueueDrainPipelineStats spillQueueDrainPipelineStats = new SpillQueueDrainPipelineStats();
    /**
     * Totals moved in from apply jobs by saveApplyJobDMLStats; read and written only under
     * sqdplock.
     */
    private long cumulativeDrainInsertsCounter = 0;
    private long cumulativeDrainUpdatesCounter = 0;
    private long cumulativeDrainDeletesCounter = 0;

    /**
     * Constructs a TargetSubscriptionController
     *
     * @param targetPublisherProxy The target publisher proxy object for this subscription
     * @param stopRequestState     State of pending stop requests to the subscription
     **/
    public TargetSubscriptionController(TargetPublisherProxy targetPublisherProxy, PipelineStopRequestState stopRequestState) {
        super(stopRequestState, targetPublisherProxy.getSubscriptionName(), "T:" + targetPublisherProxy.getSubscriptionName());
        this.targetPublisherProxy = targetPublisherProxy;
        // Chosen once per controller from the product id and used for every later pipeline build.
        targetComponentConfiguration = createConfiguration();
    }

    /**
     * Constructs a TargetSubscriptionController
     *
     * @param targetPublisherProxy the TargetPublisherProxy object
     * @param stopRequestState     the PipelineStopRequestState object
     * @param isRefreshing         whether this subscription controller is being used for refresh
     **/
    public TargetSubscriptionController(TargetPublisherProxy targetPublisherProxy, PipelineStopRequestState stopRequestState, int numImageBuilderThreads,
            int numApplyThreads, boolean isRefreshing) {

        // Use the basic constructor
        this(targetPublisherProxy, stopRequestState);

        // Replaced again by initializeAndStartPipeline on each run.
        this.numImageBuilderThreads = numImageBuilderThreads;
        this.numApplyThreads = numApplyThreads;
        this.isRefreshing = isRefreshing;
    }

    @TsStatistic
    public String getPipelineName() {
        // replType 1 is named REFRESH_. Other runs are MIRROR_, or MIRRORREFRESH_ while
        // refreshing. The run count makes each name unique per run; for example, controller id 7
        // on its third run gives MIRROR_7_3.
        int replType = targetPublisherProxy.getReplType();
        String replTypeName = "MIRROR_";
        if (replType == 1) {
            replTypeName = "REFRESH_";
        } else if (isRefreshing) {
            replTypeName = "MIRRORREFRESH_";
        }
        return replTypeName + uniqueControllerId + "_" + numTimesPipelineInitialized;
    }

    /**
     * This method creates an any type configuration which is group of components
     * that will be used to create the pipelines/jobs.
     *
     * @return the target configuration
     */
    protected AnyTargetConfiguration createConfiguration() {

        // Netezza CDC is rejected outright; product ids not listed get the generic configuration.
        switch (TransformationServerProduct.getProductId()) {
            case TsDb2udb:
                return new Db2LuwTargetConfiguration();
            case TsMssql:
                return new MssqlTargetConfiguration();
            case TsTeradata:
                return new TDTargetConfiguration();
            case TsDataStage:
                return new DataStageTargetConfiguration();
            case NetezzaCDC:
                throw new NecessityException("Netezza CDC target must use different pipe line!");
        }

        return new AnyTargetConfiguration();
    }

    //== implemented abstract methods ===========================================

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMirrorPipelineApplyComponentSharedWithTableLoadPipelines() {
        // DataStage targets share the mirror apply component with the table load pipelines.
        if(TransformationServerProduct.isDataStage()){
            return true;
        }else {
            return false;
        }

    }




    @Override
    public void createPipelineComponentsExceptOptimizer() throws CdcException, SQLException {
        // The optimizer is left out because initializeAndStartPipeline decides it for each run.
        inputComponent = createInputComponent();
        imageBuilder = targetComponentConfiguration.createImageBuilderComponent(this);
        applyComponent = targetComponentConfiguration.createApplyComponent(this);
        fastLoad = targetComponentConfiguration.createFastLoadComponent(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializeInputComponent() throws CdcException, SQLException {
        inputComponent.initializeComponent(null);
        // This session is kept across pipeline runs and reused by apply thread 0. It is released
        // only by takeDown.
        MetaDataSession targetDbSession = DBConnectionManager.getInstance().grabMetaDataSession(2,
                targetPublisherProxy.getCustomerDatabaseName());
        applyTargetDatabaseSessionThread0 = targetDbSession;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializeAndStartPipeline(TargetReplicationHandler targetReplicationHandler, int numImageBuilderThreads, int numApplyThreads,
            boolean isRefreshing) throws CdcException, SQLException {
        // A stopped pipeline is required. Each run raises numTimesPipelineInitialized, which gives
        // the run a new pipeline name, and clears cleanupPerformed so cleanup runs once for this
        // run.
        Necessity.necessity(isPipelineStopped());
        numTimesPipelineInitialized++;
        cleanupPerformed = false;
        this.numImageBuilderThreads = numImageBuilderThreads;
        this.numApplyThreads = numApplyThreads;
        this.isRefreshing = isRefreshing;
        this.targetReplicationHandler = targetReplicationHandler;

        // The per-thread session and bookmark arrays are sized to the new apply thread count, and
        // index i belongs to apply thread i.
        applyTargetDatabaseSessions = new MetaDataSession[numApplyThreads];
        applyBookmarksStorage = new TsBookmarksStorage[numApplyThreads];

        // The optimizer choice is made again for each run because it depends on isRefreshing and
        // numApplyThreads just set.
        if (isOptimizerComponentNeeded()) {
            optimizer = targetComponentConfiguration.createOptimizerComponent(this);
        } else {
            optimizer = null;
        }

        // Reinitialize the input component between runs
        ((TargetDataChannelComponent)inputComponent).reinitializeComponent();

        // Components are chained head to tail: input, image builder, optional optimizer, apply.
        // They start in the same downstream order. The input component is not started here;
        // startSubscription starts it.
        imageBuilder.initializeComponent(inputComponent);
        if (optimizer == null) {
            applyComponent.initializeComponent(imageBuilder);
        } else {
            optimizer.initializeComponent(imageBuilder);
            applyComponent.initializeComponent(optimizer);
        }

        // Registers the image builder threads with the memory manager before the component starts.
        startImageBuilderComponent();
        if (optimizer != null) {
            optimizer.startComponent(); // start optimizerComponent after
            // imageBuilderComp
        }
        applyComponent.startComponent(); // start applyComponent after
        // optimizerComp
    }

    @Override
    public void createPipeline() throws CdcException, SQLException {
        inputComponent = createInputComponent();
        imageBuilder = targetComponentConfiguration.createImageBuilderComponent(this);
        if (isOptimizerComponentNeeded()) {
            optimizer = targetComponentConfiguration.createOptimizerComponent(this);
        } else {
            optimizer = null;
        }

        applyComponent = targetComponentConfiguration.createApplyComponent(this);
        fastLoad = targetComponentConfiguration.createFastLoadComponent(this);
    }

    /**
     * Method to initialize a pipeline so that it can be started.
     *
     * @throws CdcException Thrown for any unexpected error condition
     * @throws SQLException Thrown for database errors
     **/
    @Override
    public void initializePipeline() throws CdcException, SQLException {
        // Uses the optimizer chosen in createPipeline without deciding again. Unlike
        // initializeAndStartPipeline, it initializes the input component from scratch instead of
        // reinitializing it.
        numTimesPipelineInitialized++;
        cleanupPerformed = false;

        // Create the apply target database arrays
        applyTargetDatabaseSessions = new MetaDataSession[numApplyThreads];
        applyBookmarksStorage = new TsBookmarksStorage[numApplyThreads];

        inputComponent.initializeComponent(null);
        imageBuilder.initializeComponent(inputComponent);

        if (optimizer == null) {
            applyComponent.initializeComponent(imageBuilder);
        } else {
            optimizer.initializeComponent(imageBuilder);
            applyComponent.initializeComponent(optimizer);
        }
    }

    /**
     * Method to start the replication pipeline.
     *
     * @throws CdcException Thrown for any unexpected error condition
     **/
    @Override
    public void startPipeline() throws CdcException {
        Necessity.necessity(isPipelineStopped());

        // Here the input component starts first, ahead of the downstream components.
        inputComponent.startComponent();
        startImageBuilderComponent();
        if (optimizer != null) {
            optimizer.startComponent(); // start optimizerComponent after
            // imageBuilderComp
        }
        applyComponent.startComponent(); // start applyComponent after
        // optimizerComp
    }

    /**
     * Method to create,initialize and start the input, image builder,
     * optimizer, and apply components of the replication pipeline.
     *
     * @param childController The pipeline to be created, inited, and started
     **/
    public void createInitStartPipeline(TargetSubscriptionController childController) throws CriticalTargetReplicationException {

        try {
            // The stop state checked between steps belongs to this controller's input component,
            // not the child's. An immediate or abort stop skips the remaining steps without an
            // error.
            if (!inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                childController.createPipeline();
                if (!inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                    childController.initializePipeline();
                    if (!inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                        childController.startPipeline();
                    }
                }
            }

        } catch (CriticalTargetReplicationException ctre) {
            // Critical exceptions pass through unchanged. CdcException and SQLException are
            // wrapped as pipeline startup failures, and SQL errors are traced first.
            throw ctre;
        } catch (CdcException cde) {
            throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[]{}, getSubscriptionName(), cde,
                    cde.getLocalizableMessage());
        } catch (SQLException sqe) {
            Trace.traceAlways(sqe);
            throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[]{}, getSubscriptionName(), sqe,
                    TSUtils.getLocalizableExceptionMessage(sqe));
        }
    }

    //***************************************************************************

    /**
     * Used to start the input component when in checkpointing mode
     *
     * @throws CdcException Thrown on an error trying to start the subscription
     */
    @Override
    public void startSubscription() throws CdcException {
        // Starts only the input component; initializeAndStartPipeline has already started the
        // others.
        inputComponent.startComponent();
    }

    @Override
    public void startFastLoad() throws CdcException, SQLException {
        // Fast load is chained after the apply component and started only on request.
        fastLoad.initializeComponent(applyComponent);
        fastLoad.startComponent();
    }

    /**
     * Stops the pipeline and waits for it to stop.
     * Unless an immediate or abort stop was requested, all table loads and drains
     * are first completed and a stop operation is put into the pipeline.
     *
     * @throws CriticalTargetReplicationException
     *          Unexpected error
     **/
    @Override
    public void stopPipeline() throws CriticalTargetReplicationException {

        // Only stop the pipeline if it is not already stopped
        if (!isPipelineStopped()) {
            // A normal stop first finishes executing table loads and drains, then sends the stop
            // operation through the pipeline. An immediate or abort stop goes straight to waiting.
            if (!inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                // Process all pending delta data and stop pipelines
                stopControlledAllTableLoads();
                stopControlledAllTableDrains();

                // Request the input component to start the termination process
                putStopOperationInPipeline();
            }
            // Wait for pipeline to stop
            waitForPipelineToStop();
        } else {
            // When the pipeline is already stopped only cleanup runs, and cleanup does nothing if
            // it already ran for this run.
            cleanup();
        }
    }

    //***************************************************************************

    /**
     * Waits for the subscription to stop.
     *
     * @throws CriticalTargetReplicationException
     *          Unexpected error
     */
    @Override
    public void waitForPipelineToStop() throws CriticalTargetReplicationException {

        if (!isPipelineStopped()) {
            // Shutdown the input component first
            synchronizeInputComponentShutdown();

            // Shutdown all other pipeline components
            if (imageBuilder != null) {
                synchronizeComponentShutdown(imageBuilder, -1);
            }

            if (optimizer != null) {
                synchronizeComponentShutdown(optimizer, -1);
            }

            if (applyComponent != null) {
                synchronizeComponentShutdown(applyComponent, -1);
            }

            if (bulkApplyOptimizer != null) {
                synchronizeComponentShutdown(bulkApplyOptimizer, -1);
            }

            if (bulkApply != null) {
                synchronizeComponentShutdown(bulkApply, -1);
            }

            if (fastLoad != null) {
                synchronizeComponentShutdown(fastLoad, -1);
            }

            if (kafkaAvroFormatter != null) {
                synchronizeComponentShutdown(kafkaAvroFormatter, -1);
            }

            if (kafkaApply != null) {
                synchronizeComponentShutdown(kafkaApply, -1);
            }

            if (kafkaWriter != null) {
                // The Kafka writer gets an explicit NORMAL/COMPLETE stop request before the wait;
                // the other components get none here.
                kafkaWriter.getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
                synchronizeComponentShutdown(kafkaWriter, -1);
            }

            // Release the database sessions
            if (applyTargetDatabaseSessions != null) {

                // Sessions are released for indexes 0 to numApplyThreads-1. Index 0 only drops its
                // slot when it holds the shared thread 0 session, which stays open until takeDown.
                for (int i = 0; i < numApplyThreads; i++) {
                    releaseApplyTargetDbSession(i);
                }
                applyTargetDatabaseSessions = null;
            }

            // Destroy the bookmarks storage objects
            applyBookmarksStorage = null;
        }
        // Perform final cleanup
        cleanup();
        // cleanup and the isRefreshing reset run whether or not the pipeline was still running.
        isRefreshing = false;
    }

    /**
     * Process the input component shutdown. Does nothing by default; subclasses may override.
     *
     * @throws CriticalTargetReplicationException
     *          Unexpected error
     */
    public void synchronizeInputComponentShutdown() throws CriticalTargetReplicationException {
    }

    /**
     * Checks whether the pipeline has stopped running.
     *
     * @return True if the pipeline has stopped running; false otherwise
     */
    @Override
    public boolean isPipelineStopped() {

        // A component counts as running while its highest job status is past INITIALIZED in
        // PipelineJobStatus order. Null components are skipped.
        if (!isInputComponentStopped()) {
            return false;
        }

        // Check whether the image builder component is down
        if (imageBuilder != null && imageBuilder.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }

        // Check whether the optimizer component is down
        if (optimizer != null && optimizer.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }

        // Check whether the apply component is down
        if (applyComponent != null && applyComponent.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }

        // Check whether the bulk apply optimizer component is down
        if (bulkApplyOptimizer != null && bulkApplyOptimizer.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }

        // Check whether the bulk apply component is down
        if (bulkApply != null && bulkApply.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }

        // Check whether the fast load component is down
        if (fastLoad != null && fastLoad.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }

        // Check whether the avro formatter component is down
        if (kafkaAvroFormatter != null && kafkaAvroFormatter.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }

        // Check whether the kafka apply component is down
        if (kafkaApply != null && kafkaApply.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }

        // Check whether the kafka writer component is down
        if (kafkaWriter != null && kafkaWriter.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether the input component has stopped running.
     *
     * @return True if the input component has stopped running; false otherwise
     */
    public boolean isInputComponentStopped() {
        // This class reports the input side as always stopped.
        return true;
    }

    // Signal the input thread to stop
    protected void putStopOperationInPipeline() throws CriticalTargetReplicationException {
        // Insert a stop operation into the pipeline to terminate it normally
        try {
            // Table load inputs and data channel inputs each have their own
            // putStopOperationInPipeline; any other input type fails the cast. A broken wait for
            // queue space is ignored, and the caller still waits for the pipeline.
            if (inputComponent instanceof TargetTableLoadComponent) {
                ((TargetTableLoadComponent) inputComponent).putStopOperationInPipeline();
            } else {
                ((TargetDataChannelComponent) inputComponent).putStopOperationInPipeline();
            }
        } catch (WaitBrokenException e) {
            // Waiting on queue to free up - broken by immediate stop notification
        }
    }

    /**
     * Takes a running pipeline down by aborting all the table loads and drains
     * and then stopping the pipeline.
     *
     * @throws CriticalTargetReplicationException
     *          Unexpected error
     */
    @Override
    public void takeDown() throws CriticalTargetReplicationException {
        // Aborting loads and drains first leaves tableLoadControllerList and the map null, so the
        // controlled stops inside stopPipeline have nothing to wait for. The thread 0 session is
        // released last because the per-thread release leaves it open.
        stopAbortAllTableLoads();
        stopAbortAllTableDrains();
        // Wait for pipeline to stop
        stopPipeline();
        releaseApplyTargetDbSessionThread0();
    }

    /**
     * This method creates a target component of the current type that will be used in the mirror replication pipelines.
     * The job is to read the target data from an input channel.
     *
     * @return the target input component
     * @throws CdcException in case of an initialization error
     * @throws SQLException in case of an initialization error
     */
    public PipelineComponent<Object, TargetOperationIf> createInputComponent() throws CdcException, SQLException {
        return targetComponentConfiguration.createDataChannelComponent(this);
    }

    /**
     * Determines whether the optimizer component and associated optimizer thread is needed for this replication.
     * It is needed when refreshing with more than one apply thread, or when mirroring and either the
     * advanced subscription user exit or the target optimizer thread property asks for it.
     *
     * @return true if the optimizer component is needed; false otherwise
     */
    protected boolean isOptimizerComponentNeeded() {
        boolean isOptimizerComponentNeeded = false;
        // && binds tighter than ||. Refreshing needs more than one apply thread; mirroring needs
        // either the user exit's useOptimizer or the optimizer thread property. Example:
        // refreshing with 4 apply threads gives true, and refreshing with 1 gives false whatever
        // the property says.
        if (isRefreshing && numApplyThreads > 1 || !isRefreshing && (targetPublisherProxy.getAdvancedSubscriptionUserExit() != null
                && targetPublisherProxy.getAdvancedSubscriptionUserExit().useOptimizer() || TsProperties.getTargetUseOptimizerThread()))
            isOptimizerComponentNeeded = true;

        return isOptimizerComponentNeeded;
    }

    /**
     * Gets the replication pipeline components being managed by the controller
     *
     * @return A list of all the pipeline components
     */
    @Override
    public List<PipelineComponent<?, ?>> getPipelineComponents() {
        // The Kafka components are not part of this list.
        List<PipelineComponent<?, ?>> components = new ArrayList<>();

        if (inputComponent != null) {
            components.add(inputComponent);
        }
        if (imageBuilder != null) {
            components.add(imageBuilder);
        }
        if (optimizer != null) {
            components.add(optimizer);
        }
        if (applyComponent != null) {
            components.add(applyComponent);
        }
        if (bulkApplyOptimizer != null) {
            components.add(bulkApplyOptimizer);
        }
        if (bulkApply != null) {
            components.add(bulkApply);
        }
        if (fastLoad != null) {
            components.add(fastLoad);
        }

        return components;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineHead() {
        return inputComponent;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineTail() {
        PipelineComponent<?, ?> tail;
        // The tail is the most downstream component that exists; the Kafka components are not
        // considered.
        if (fastLoad != null) {
            tail = fastLoad;
        } else if (bulkApply != null) {
            tail = bulkApply;
        } else if (bulkApplyOptimizer != null) {
            tail = bulkApplyOptimizer;
        } else if (applyComponent != null) {
            tail = applyComponent;
        } else if (optimizer != null) {
            tail = optimizer;
        } else if (imageBuilder != null) {
            tail = imageBuilder;
        } else {
            tail = inputComponent;
        }
        return tail;
    }

    // ------------------------------------------------------------------
    // Public Members:
    // ------------------------------------------------------------------

    /**
     * Get if a separate optimizer thread is being used other than the image builder thread
     *
     * @return true if a separate thread is being used
     */
    @Override
    public boolean isUsingOptimizerThread() {
        return optimizer != null;
    }

    /**
     * {@inheritDoc}
     */
    public SubscriptionRole getSubscriptionRole() {
        return SubscriptionRole.TARGET;
    }

    /**
     * Get the input component of the pipeline controlled by the controller
     *
     * @return The input component
     */
    @TsStatistic
    public PipelineComponent<Object, TargetOperationIf> getInputComponent() {
        return inputComponent;
    }

    /**
     * Get the image builder component of the pipeline controlled by the controller
     *
     * @return The image builder component
     */
    @Override
    @TsStatistic
    public PipelineComponent<TargetOperationIf, TargetOperationIf> getImageBuilder() {
        return imageBuilder;
    }

    /**
     * @return The optimizer component or null if no optimizer is used
     */
    @Override
    @TsStatistic
    public PipelineComponent<TargetOperationIf, TargetOperationIf> getOptimizer() {
        return optimizer;
    }

    /**
     * Get the apply component of the pipeline controlled by the controller
     *
     * @return The apply component
     */
    @Override
    @TsStatistic
    public PipelineComponent<TargetOperationIf, FastLoadOperation> getApply() {
        return applyComponent;
    }

    /**
     * Get the bulk apply optimizer component of the pipeline controlled by the controller
     *
     * @return The bulk apply optimizer component
     */
    @TsStatistic
    public PipelineComponent<TargetOperationIf, TargetUnitOfWork> getBulkApplyOptimizer() {
        return bulkApplyOptimizer;
    }

    /**
     * Get the bulk apply component of the pipeline controlled by the controller
     *
     * @return The bulk apply component
     */
    @TsStatistic
    public PipelineComponent<TargetUnitOfWork, Object> getBulkApply() {
        return bulkApply;
    }

    /**
     * Get the fast load component of the pipeline controlled by the controller
     *
     * @return The fast load component
     */
    @Override
    @TsStatistic
    public PipelineComponent<FastLoadOperation, Object> getFastLoad() {
        return fastLoad;
    }

    /**
     * Get the avro formatter component of the pipeline controlled by the controller
     *
     * @return The avro formatter component
     */
    @TsStatistic
    public PipelineComponent<TargetOperationIf, KafkaOperation> getKafkaAvroFormatter() {
        return kafkaAvroFormatter;
    }

    /**
     * Get the kafka apply component of the pipeline controlled by the controller
     *
     * @return The kafka apply component
     */
    @TsStatistic
    public PipelineComponent<KafkaOperation, KafkaOperation> getKafkaApply() {
        return kafkaApply;
    }

    /**
     * Get the kafka writer component of the pipeline controlled by the controller
     *
     * @return The kafka writer component
     */
    @TsStatistic
    public PipelineComponent<KafkaOperation, Object> getKafkaWriter() {
        return kafkaWriter;
    }

    /**
     * Get the event agent type for this controller
     *
     * @return The event agent type
     */
    @Override
    public EventAgentType getEventAgentType() {
        return EventAgentType.TARGET;
    }

    /**
     * Get the apply component type
     *
     * @return The apply component type
     */
    @Override
    public int getApplyComponentType() {
        return 1;
    }

    /**
     * Creates the Target Apply database session object that is to be used by this
     * apply type component and stores it in applyTargetDatabaseSessions.
     * One per apply thread
     *
     * @param applyThreadIndex The apply thread index owning this session
     * @return The database session object to be used for this apply type component
     * @throws SQLException Database error has occurred
     */
    @Override
    public MetaDataSession createAndGetApplyTargetDbSession(int applyThreadIndex) throws SQLException {
        // Make sure we have not created one already for this thread
        if (applyTargetDatabaseSessions[applyThreadIndex] != null) {
            // A second create for the same thread index fails the Necessity check.
            String errorString = "Creating an apply target database session for apply thread #" + applyThreadIndex
                    + ", but this apply thread already has one!";
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{errorString}));
        }

        // Apply thread zero reuses the session grabbed when the input component was initialized
        MetaDataSession targetDbSession = null;
        // Apply thread 0 reuses the session grabbed by initializeInputComponent when there is one.
        // Other threads, and thread 0 without that session, grab a new one.
        if (applyThreadIndex == 0 && applyTargetDatabaseSessionThread0 != null) {
            targetDbSession = applyTargetDatabaseSessionThread0;
        } else {
            targetDbSession = DBConnectionManager.getInstance().grabMetaDataSession(2,
                    targetPublisherProxy.getCustomerDatabaseName());
        }
        applyTargetDatabaseSessions[applyThreadIndex] = targetDbSession;
        return targetDbSession;
    }

    /**
     * Release the Target Apply database session object saved in applyTargetDatabaseSessions
     * This should be called at pipeline termination time
     *
     * @param applyThreadIndex The applyThreadIndex owning this session
     */
    @Override
    public void releaseApplyTargetDbSession(int applyThreadIndex) {
        // The thread 0 session is released separately by releaseApplyTargetDbSessionThread0
        if (applyThreadIndex == 0 && applyTargetDatabaseSessionThread0 != null) {
            // For the shared thread 0 session only the slot is cleared;
            // releaseApplyTargetDbSessionThread0 releases the session itself.
            applyTargetDatabaseSessions[0] = null;
        } else {
            MetaDataSession metaDataSession = applyTargetDatabaseSessions[applyThreadIndex];
            if (metaDataSession != null) {
                DBConnectionManager.getInstance().releaseMetaDataSession(metaDataSession);
                applyTargetDatabaseSessions[applyThreadIndex] = null;
            }
        }
    }

    /**
     * Get the apply target database session object used by this apply component
     *
     * @return The database session object to be used for this apply component
     */
    @Override
    public MetaDataSession getApplyTargetDbSession(int applyThreadIndex) {
        return applyTargetDatabaseSessions[applyThreadIndex];
    }

    /**
     * Get the apply thread 0 target database session object used by this apply component
     *
     * @return The database session object to be used for this apply component
     */
    @Override
    public MetaDataSession getApplyTargetDbSessionThread0() {
        return applyTargetDatabaseSessionThread0;
    }

    /**
     * Release the Target Apply Thread 0 database session object saved in applyTargetDatabaseSessionThread0
     */
    private void releaseApplyTargetDbSessionThread0() {
        // Called only from takeDown, so the session survives pipeline restarts until then.
        if (applyTargetDatabaseSessionThread0 != null) {
            DBConnectionManager.getInstance().releaseMetaDataSession(applyTargetDatabaseSessionThread0);
            applyTargetDatabaseSessionThread0 = null;
        }
    }

    /**
     * Create and get the apply bookmarks storage object to be used exclusively by this pipeline's apply component
     *
     * @param applyThreadIndex        The apply thread index owning this session
     * @param applyTargetDbSession    The target database session to be used for these bookmarks
     * @return A bookmarks storage object exclusively used by the apply component
     */
    @Override
    public TsBookmarksStorage createAndGetApplyBookmarksStorage(int applyThreadIndex, MetaDataSession applyTargetDbSession) {
        // Make sure we have not created one already for this thread
        if (applyBookmarksStorage[applyThreadIndex] != null) {
            String errorString = "Creating an apply bookmarks storage object for apply thread #" + applyThreadIndex
                    + ", but this apply thread already has one!";
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] { errorString }));
        }

        // Each apply thread gets its own bookmarks storage bound to the session it passes in. A
        // second create for the same index fails the Necessity check.
        TsBookmarksStorage bookmarksStorage = new TsBookmarksStorage(targetPublisherProxy.getBookmarkDM(), getSubscriptionName(),
                targetPublisherProxy.getCustomerDatabaseName(), applyTargetDbSession);
        applyBookmarksStorage[applyThreadIndex] = bookmarksStorage;
        return bookmarksStorage;
    }

    /**
     * Get the apply bookmarks storage object to be used exclusively by this pipeline's apply component
     *
     * @param applyThreadIndex The apply thread index owning this bookmarks storage object
     * @return A bookmarks storage object exclusively used by the apply component
     */
    @Override
    public TsBookmarksStorage getApplyBookmarksStorage(int applyThreadIndex) {
        return applyBookmarksStorage[applyThreadIndex];
    }

    /**
     * Get the TargetPublisherProxy owned by this controller.
     *
     * @return The target publisher proxy
     */
    @Override
    public TargetPublisherProxy getTargetPublisherProxy() {
        return targetPublisherProxy;
    }

    /**
     * Get the replication handler that instantiated this controller
     *
     * @return The replication handler
     */
    @Override
    public TargetReplicationHandler getTargetReplicationHandler() {
        return targetReplicationHandler;
    }

    /**
     * Get whether the last message has been received for this subscription
     */
    @Override
    public boolean isReceivedLastMessage() {
        return receivedLastMessage;
    }

    /**
     * Mark that the last message has been received for this subscription
     */
    @Override
    public void setReceivedLastMessage() {
        receivedLastMessage = true;
    }

    /**
     * Get the number of apply threads for this controller
     *
     * @return The number of apply threads
     */
    @Override
    public int getNumApplyThreads() {
        return numApplyThreads;
    }

    /**
     * Get the number of image builder threads for this controller
     *
     * @return The number of image builder threads
     */
    @Override
    public int getNumImageBuilderThreads() {
        return numImageBuilderThreads;
    }

    /**
     * Get whether this subscription controller is being used for refresh
     *
     * @return whether this subscription controller is being used for refresh
     */
    @Override
    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * Gets the size of the queue used for the input component
     *
     * @return The size of the queue
     */
    @Override
    public int getPipelineQueueSize() {
        if (isRefreshing) {
            // Refresh runs use their own queue size property.
            return TsProperties.getTargetQueueMaxUnitOfWorkRefresh();
        }
        return TsProperties.getTargetQueueMaxUnitOfWork();
    }

    /**
     * Adds an entry to the pipeline's head output queue. The entry will be flushed if necessary
     *
     * @param operation      OperationIf that represents the entry to be inserted into the queue.
     * @param flush          Whether to flush the operation list.
     * @param waitForFlush   Whether to wait for the operation list to be flushed
     */
    public void putEntryInPipelineHeadOutputQueue(TargetOperationIf operation, boolean flush, boolean waitForFlush) {
        // The input component must be a TargetDataChannelComponent, or the cast throws. Flushing
        // is optional, and waitForFlush decides whether the call waits for it.
        TargetDataChannelComponent dataChannelComponent = (TargetDataChannelComponent) inputComponent;
        dataChannelComponent.putEntryInOutputQueue(operation);

        if (flush) {
            dataChannelComponent.flushOutputQueue(waitForFlush);
        }
    }

    /**
     * Flush the pipeline's head queue
     *
     * @param waitForFlush Whether to wait for the operation list to be flushed
     */
    public void flushPipelineHeadOutputQueue(boolean waitForFlush) {
        TargetDataChannelComponent dataChannelComponent = (TargetDataChannelComponent) inputComponent;
        dataChannelComponent.flushOutputQueue(waitForFlush);
    }

    /**
     * Process the CPU usage for the specified subscription name
     *
     * @param subscriptionName The name of the subscription to poll the cpu count for
     */
    @Override
    public void processSubscriptionCpuUsage(String subscriptionName) {
        // The controller is looked up by subscription name through the executive, so the sum may
        // come from a controller other than this one. The total is reset to 0 first and stays 0
        // when the subscription or its controller is not found. Example: two jobs at 3 ms and 5 ms
        // of thread CPU time give 8,000,000 ns.
        TargetPublisherProxy targetPublisherProxy = ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
        TargetPipelineController controller = targetPublisherProxy != null ? targetPublisherProxy.getSubscriptionController() : null;
        List<PipelineComponent<?, ?>> components = controller != null ? controller.getPipelineComponents() : null;

        subscriptionCpuCountInNs = 0;
        if (components != null) {
            for (PipelineComponent<?, ?> component : components) {
                for (PipelineNode<?, ?> node : component.getComponentNodes()) {
                    for (PipelineJob pJob : node.getPipelineJobs()) {
                        // Each job's thread CPU time is added to the total.
                        subscriptionCpuCountInNs += pJob.ThreadCpuTime();
                    }
                }
            }
        }
    }

    /**
     * Get whether at a txn boundary
     */
    public boolean getAtTxnBoundary() {
        return atTxnBoundary;
    }

    /**
     * Set whether at a txn boundary
     */
    public void setAtTxnBoundary(boolean value) {
        this.atTxnBoundary = value;
    }

    /**
     * Get whether the first DML or clear operation of the current transaction has not been seen yet
     */
    public boolean getFirstDmlOrClearOpInTxnNotSeenYet() {
        return firstDmlOrClearOpInTxnNotSeenYet;
    }

    /**
     * Set whether the first DML or clear operation of the current transaction has not been seen yet
     */
    public void setFirstDmlOrClearOpInTxnNotSeenYet(boolean value) {
        this.firstDmlOrClearOpInTxnNotSeenYet = value;
    }

    /**
     * Track the first DML/clear message of the transaction and extract the
     * journal control field information out of a message into the op
     */
    public void setJcfVariablesAndExtractFromMessage(TargetOperationIf operation, EngineMessageParser message, String messageType) {

        int jcfSendingOptimization = targetPublisherProxy.getJcfSendingOptimization();

        // The saved first operation is updated only for optimization levels 1 to 3 and only for
        // DML or clear messages. For anything else the previously saved message is kept, and
        // extraction below still runs.
        if (jcfSendingOptimization > 0 && jcfSendingOptimization < 4 && message instanceof DmlOrClearOperationMessageParser) {

            // Source database type 0 marks the first operation of a transaction by its commit
            // cycle identifier (CCID). Every other source type relies on
            // firstDmlOrClearOpInTxnNotSeenYet. Only this method sets that flag to false, and only
            // setFirstDmlOrClearOpInTxnNotSeenYet turns it back to true, so the saved message
            // changes once per transaction.
            if (targetPublisherProxy.getSrcDBType() == DbInfo.DBTYPE_AS400) {

                // ccid sending optimization option 1 section
                if (jcfSendingOptimization == 1) {
                    // In option 1, a message opens a new commit cycle when its CCID is nonzero and
                    // differs from the previous message's CCID. Example: CCIDs 5, 5, 7, 7 save the
                    // first message with 5 and then the first with 7, and a CCID of 0 never
                    // replaces the saved message. Options 2 and 3 skip the comparison and save
                    // every message whose CCID is nonzero and not -1, so the saved message is the
                    // latest one with a usable CCID.
                    prevCCID = currentCCID;
                    currentCCID = ((DmlOrClearOperationMessageParser) message).getCommitCycleIdentifier();

                    // A new commit cycle begins with this message
                    if (currentCCID != 0 && currentCCID != prevCCID) {
                        // Update the savedFirstOperationOfTxn variable
                        savedFirstOperationOfTxn = (DmlOrClearOperationMessageParser) message;
                    }
                } else {

                    // Other ccid sending optimization options
                    currentCCID = ((DmlOrClearOperationMessageParser) message).getCommitCycleIdentifier();

                    // A valid CCID exists
                    if (currentCCID != 0 && currentCCID != notAvailableCCID) {
                        // Update the savedFirstOperationOfTxn variable
                        savedFirstOperationOfTxn = (DmlOrClearOperationMessageParser) message;
                    }
                }

            } else // Other source database types
            {
                if (firstDmlOrClearOpInTxnNotSeenYet) {
                    // Save the first DML or clear message of this txn
                    savedFirstOperationOfTxn = (DmlOrClearOperationMessageParser) message;
                    firstDmlOrClearOpInTxnNotSeenYet = false;
                }
            }
        }

        // Extract the journal control fields using the savedFirstOperationOfTxn
        // and the incoming message.

        TargetDataManipulationOperation dmlOp = ((TargetDmlOpIf) operation).getNonReusableDmlOp();

        // savedFirstOperationOfTxn can still be null here if no qualifying message has arrived
        // yet. The operation must implement TargetDmlOpIf, or the cast above throws
        // ClassCastException.
        JournalControlFieldNetworkConverter.extractJournalControlFields(dmlOp, savedFirstOperationOfTxn, message);
        // Format the journal control fields of the operation

        TargetImageBuilder.formatJournalControlFields(dmlOp);
    }

    /**
     * Get the insert or update op whose data is currently being fragmented
     *
     * @return The insert or update op whose data is currently being fragmented
     */
    public TargetOperationIf getFragmentCorrespondingInsertOrUpdateOp() {
        return fragmentCorrespondingInsertOrUpdateOp;
    }

    /**
     * Set the insert or update op whose data is currently being fragmented
     *
     * @value The insert or update op whose data is currently being fragmented
     */
    public void setFragmentCorrespondingInsertOrUpdateOp(TargetOperationIf insertOrUpdateOp) {
        fragmentCorrespondingInsertOrUpdateOp = insertOrUpdateOp;
    }

    /**
     * Get whether an unrecoverable fragmentation error has occurred.
     *
     * @return Whether an unrecoverable fragmentation error has occurred.
     */
    public boolean getFragmentErrorHasOccurred() {
        return fragmentErrorHasOccurred;
    }

    /**
     * Set whether an unrecoverable fragmentation error has occurred.
     *
     * @value Whether an unrecoverable fragmentation error has occurred.
     */
    public void setFragmentErrorHasOccurred(boolean value) {
        this.fragmentErrorHasOccurred = value;
    }

    /*
     * Gets the maximum number of pipelines (TL + SQ) that are allowed to run simultaneously
     *
     * @return The max number of concurrent table load and drain pipelines
     */
    public int getTableLoadMaxPipelines() {
        return tableLoadMaxPipelines;
    }

    /*
     * Gets the number of table loads
     *
     * @return The number of table loads
     */
    public int getNumTableLoads() {
        return numTableLoads;
    }

    /*
     * Increments the number of table loads
     */
    public void incNumTableLoads() {
        numTableLoads++;
    }

    /*
     * Decrements the number of table loads
     */
    public void decNumTableLoads() {
        numTableLoads--;
    }

    /*
     * Gets the number of deferred table loads
     *
     * @return The number of deferred table loads
     */
    public int getNumDeferredTableLoads() {
        return numDeferredTableLoads;
    }

    /*
     * Increments the number of deferred table loads
     */
    public void incNumDeferredTableLoads() {
        numDeferredTableLoads++;
    }

    /*
     * Decrements the number of deferred table loads
     */
    public void decNumDeferredTableLoads() {
        numDeferredTableLoads--;
    }

    /**
     * Returns the number of Table Loads which must send the ready message at the next commit.
     **/
    public int getNumLoadsSendReadyNextCommit() {
        return numLoadsSendReadyNextCommit;
    }

    /**
     * Increments the number of Table Loads which must send the ready message at the next commit.
     **/
    public void incNumLoadsSendReadyNextCommit() {
        numLoadsSendReadyNextCommit++;
    }

    /**
     * Decrements the number of Table Loads which must send the ready message at the next commit.
     **/
    public void decNumLoadsSendReadyNextCommit() {
        numLoadsSendReadyNextCommit--;
    }

    /*
     * Get the number of table loads ending
     *
     * @return The number of table loads ending
     */
    public int getNumLoadsEnded() {
        return numLoadsEnded;
    }

    /**
     * Increments the number of Table Loads ended
     **/
    public synchronized void incNumLoadsEnded() {
        // Synchronized increments and decrements keep concurrent updates from being lost, and the
        // volatile field lets getNumLoadsEnded read without the lock.
        numLoadsEnded++;
    }

    /**
     * Decrements the number of Table Loads ended
     **/
    public synchronized void decNumLoadsEnded() {
        numLoadsEnded--;
    }

    /*
     * Get the number of draining tables
     *
     * @return The number of draining tables
     */
    public int getNumDrains() {
        return numDrains;
    }

    /*
     * Increments the number of draining tables
     */
    public void incNumDrains() {
        numDrains++;
    }

    /*
     * Decrements the number of draining tables
     */
    public void decNumDrains() {
        numDrains--;
    }

    /*
     * Gets the number of deferred drains
     *
     * @return The number of deferred drains
     */
    public int getNumDeferredDrains() {
        return numDeferredDrains;
    }

    /*
     * Increments the number of deferred drains
     */
    public void incNumDeferredDrains() {
        numDeferredDrains++;
    }

    /*
     * Decrements the number of deferred drains
     */
    public void decNumDeferredDrains() {
        numDeferredDrains--;
    }

    /**
     * Returns the number of Spilling Tables which must stop spilling at the next commit
     **/
    public int getNumSpillsStopSpillingNextCommit() {
        return numSpillsStopSpillingNextCommit;
    }

    /**
     * Increments the number of Spilling Tables which must stop spilling at the next commit
     **/
    public void incNumSpillsStopSpillingNextCommit() {
        numSpillsStopSpillingNextCommit++;
    }

    /**
     * Decrements the number of Spilling Tables which must stop spilling at the next commit
     **/
    public void decNumSpillsStopSpillingNextCommit() {
        numSpillsStopSpillingNextCommit--;
    }

    /*
     * Get the number of draining tables completing
     *
     * @return The number of draining tables completing
     */
    public int getNumDrainsEnded() {
        return numDrainsEnded;
    }

    /**
     * Increments the number of Drains ended
     **/
    public synchronized void incNumDrainsEnded() {
        // Same locking as the table load ended counter.
        numDrainsEnded++;
    }

    /**
     * Decrements the number of Drains ended
     **/
    public synchronized void decNumDrainsEnded() {
        numDrainsEnded--;
    }

    /*
     * Gets the array list of table being loaded controllers
     *
     * @return The array list of table being loaded controllers
     */
    public ArrayList<TargetTableLoadControllerInterface> getTableLoadControllerList() {
        return tableLoadControllerList;
    }

    /*
     * Gets the table load controller whose source reporting table id matches the given table id,
     * or null if there is none
     */
    public TargetTableLoadControllerInterface getTableLoadController(int tableId) {
        TargetTableLoadControllerInterface loadInterfaceController = null;
        int controllerTableId = -1;
        Iterator<TargetTableLoadControllerInterface> loadInterfaceIterator = tableLoadControllerList.iterator();
        while (loadInterfaceIterator.hasNext()) {
            loadInterfaceController = loadInterfaceIterator.next();
            controllerTableId = loadInterfaceController.getSrcReportTableId();
            if (controllerTableId == tableId)
                return loadInterfaceController;
        }
        return null;
    }

    /*
     * Gets the linked hash map of table spill drain controllers
     *
     * @return The linked hash map of table spill drain controllers
     */
    public LinkedHashMap<Integer, TableSpillDrainControllerInterface> getTableSpillDrainControllerHashMap() {
        return tableSpillDrainControllerHashMap;
    }

    /*
     * Returns whether at least one spill queue exists
     *
     * @return whether at least one spill queue exists
     */
    public boolean spillQueuesExist() {
        return !tableSpillDrainControllerHashMap.isEmpty();
    }

    /*
     * Adds a message to the spill queue of the table's spill/drain controller
     */
    public void addMessageToSpillQueue(EngineMessageParserBase message, TargetMappingContext mappingContext)
            throws CriticalTargetReplicationException {
        // A temporal history table shares the spill queue of its associated table, so its messages
        // are looked up under that table's report id.
        int tableId = mappingContext.getReportTableId();
        if (mappingContext.isTemporalTableHistoryTable())
            tableId = mappingContext.getAssociatedTemporalTableMappingContext().getReportTableId();
        // There are three outcomes. A missing controller fails the Necessity check. A queue in
        // DRAINING state takes no more messages: this message is not written, and the call blocks
        // until the drain pipeline ends (polling every 100 ms) and then starts deferred pipelines.
        // Otherwise the raw message bytes are appended to the queue.
        TableSpillDrainControllerInterface drainInterfaceController = tableSpillDrainControllerHashMap.get(tableId);

        if (drainInterfaceController == null) {
            String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
            String errorString = "Attempted to add a DML message to the spill queue for source table " + sourceTableName
                    + " with dynamic table id " + tableId + " but no spill/drain controller exists! ";
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{errorString}));
        } else if (drainInterfaceController.getSpillQueue().getSpillQueueState() == SpillQueue.SpillQueueState.DRAINING) {
            // The spill queue has stopped spilling; wait for the drain pipeline to terminate.
            waitForDrainPipelineToStop(drainInterfaceController, false, null);
            // Start the next drain pipeline, if any are waiting.
            startDeferredDrainAndLoadPipelines();
        } else {
            boolean success = drainInterfaceController.putMessageInSpillQueue(message.getBuffer().getMessageBytes());
            // Only INSERT, UPDATE and DELETE messages count towards numSpilledIUDCumulative;
            // commits and other spilled messages do not.
            if (!success) {
                // A failed write aborts the table's load and drain and parks the table with reason
                // ERROR.
                stopAbortTableLoadDrain(drainInterfaceController.getSrcReportTableId(), true, TableLoadAbortReason.ERROR);
            } else {
                // Count the insert, update and delete operations spilled so far
                // across all spill queues
                if (message.getMessageId() == EngineMessageId.INSERT_ID || message.getMessageId() == EngineMessageId.DELETE_ID
                        || message.getMessageId() == EngineMessageId.UPDATE_ID)
                    numSpilledIUDCumulative++;
            }
        }
    }

    /*
     * Adds commit message to all spill queues that are not draining and have been written to
     * since the last commit.
     *
     * @param message The generic EngineMessageParserBase object
     */
    public void addCommitMessageToAllSpillQueues(EngineMessageParserBase message) throws CriticalTargetReplicationException {
        TableSpillDrainControllerInterface drainInterfaceController = null;
        Iterator<TableSpillDrainControllerInterface> spillQueueIterator = new ArrayList<>(tableSpillDrainControllerHashMap.values()).iterator();
        // The walk stops early on an immediate or abort stop, and queues not yet reached get no
        // commit.
        while (spillQueueIterator.hasNext() && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
            drainInterfaceController = spillQueueIterator.next();

            // A commit is written only to queues that are not DRAINING and received operations in
            // the current transaction. Example: of queues A and B, if only A got two rows since
            // the last commit, only A gets the commit and its count returns to 0. The next commit
            // then skips A unless it receives rows again.
            if (drainInterfaceController.getSpillQueue().getSpillQueueState() != SpillQueue.SpillQueueState.DRAINING) {
                // Write the commit message to the spill queue if this spill queue is not being drained
                // and the queue has had updates since the last commit
                if (drainInterfaceController.getNumOpsAddedToSpillQueueCurrentTxn() > 0) {
                    boolean success = drainInterfaceController.putMessageInSpillQueue(message.getBuffer().getMessageBytes());
                    if (!success) {
                        stopAbortTableLoadDrain(drainInterfaceController.getSrcReportTableId(), true, TableLoadAbortReason.ERROR);
                    } else {
                        // Reset the number of operations added to this queue during this transaction so that
                        // we can figure out when a subsequent commit needs to be written to the spill queue
                        drainInterfaceController.clearNumOpsAddedToSpillQueueCurrentTxn();
                    }
                }
            }
        }
    }

    /*
     * Flushes the writing array for each spill queue.
     *
     * @param waitForFlush - Whether to wait for the writing arrays to be flushed
     */
    public void flushSpillQueues(boolean waitForFlush) throws CriticalTargetReplicationException {
        TableSpillDrainControllerInterface drainInterfaceController = null;
        SpillQueue spillQueue = null;
        Iterator<TableSpillDrainControllerInterface> spillQueueIterator = new ArrayList<>(tableSpillDrainControllerHashMap.values()).iterator();
        while (spillQueueIterator.hasNext() && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
            drainInterfaceController = spillQueueIterator.next();

            // Flush the spill queue
            spillQueue = drainInterfaceController.getSpillQueue();
            // The flag is read before and after the flush so the counter is raised only on a
            // false-to-true change. A queue that was already flagged is not counted twice.
            boolean stopSpillingNextCommitBefore = spillQueue.getStopSpillingNextCommit();

            boolean success = false;
            try {
                // Send the messages in the writing array of the spill queue
                spillQueue.flushWritingArray(waitForFlush);
                success = true;
            } catch (WaitBrokenException wbe) {
                // Waiting on queue to write entry - broken
                success = false;
            }
            if (!success) {
                // A broken flush wait aborts that table's load and drain and parks it with reason
                // ERROR. The walk then continues with the next queue.
                stopAbortTableLoadDrain(drainInterfaceController.getSrcReportTableId(), true, TableLoadAbortReason.ERROR);
            } else {
                // If flushing caused this spill queue to indicate it can stop
                // spilling at the next commit, increment the count.
                if (!stopSpillingNextCommitBefore && spillQueue.getStopSpillingNextCommit()) {
                    TargetMappingContext mappingContext = drainInterfaceController.getTableMappingContext();
                    String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
                    Trace.traceAlways("Table being drained " + sourceTableName + " indicated it could stop spilling at the next commit ");
                    this.incNumSpillsStopSpillingNextCommit();
                }
            }
        }
    }

    /*
     * Stop and abort all table loads.
     * Sets each table INACTIVE and discards any spill queue belonging to it.
     */
    public void stopAbortAllTableLoads() throws CriticalTargetReplicationException {
        if (tableLoadControllerList != null) {
            TargetTableLoadControllerInterface loadInterfaceController = null;
            int tableId = 0;
            TargetMappingContext mappingContext = null;
            TableSpillDrainControllerInterface drainInterfaceController = null;

            Iterator<TargetTableLoadControllerInterface> loadInterfaceIterator = tableLoadControllerList.iterator();
            while (loadInterfaceIterator.hasNext()) {
                loadInterfaceController = loadInterfaceIterator.next();
                tableId = loadInterfaceController.getSrcReportTableId();

                abortTableLoad(loadInterfaceController);

                mappingContext = loadInterfaceController.getTableMappingContext();
                // Set the table state to INACTIVE.
                mappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);

                // Discard the spill queue of the table, if any
                drainInterfaceController = removeFromSpillDrainHashMap(tableId);
                // The table's spill queue is removed from the map under the lock and discarded,
                // and its spilled-row count is added to the cumulative total.
                if (drainInterfaceController != null) {
                    drainInterfaceController.discardSpillQueue();
                    numSpilledRowsCumulative += drainInterfaceController.getNumSpilledRows();
                }

                String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
                Trace.traceAlways("Table load has stopped for source table " + sourceTableName + " due to the subscription stopping immediate or abort. ");
            }
            // After this the list is null. This method and stopControlledAllTableLoads check for
            // null before using it.
            tableLoadControllerList = null;
        }
    }

    /*
     * Waits for each executing table load to end and removes it from the list.
     * Stops waiting once an immediate or abort stop is requested.
     */
    public void stopControlledAllTableLoads() throws CriticalTargetReplicationException {
        if (tableLoadControllerList != null) {
            TargetTableLoadControllerInterface loadInterfaceController = null;

            Iterator<TargetTableLoadControllerInterface> loadInterfaceIterator = tableLoadControllerList.iterator();
            // Only EXECUTING loads are waited for and removed; loads in other states stay in the
            // list. Waiting stops as soon as an immediate or abort stop is requested.
            while (loadInterfaceIterator.hasNext() && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                loadInterfaceController = loadInterfaceIterator.next();

                if (loadInterfaceController.getTableLoadState() == TableLoadState.EXECUTING) {
                    waitForLoadPipelineToStop(loadInterfaceController);
                    loadInterfaceIterator.remove();
                }
            }
        }
    }

    /*
     * Stops and aborts all table drains.
     * Sets each table INACTIVE and discards all spill queues.
     */
    public void stopAbortAllTableDrains() throws CriticalTargetReplicationException {
        if (tableSpillDrainControllerHashMap != null) {
            TableSpillDrainControllerInterface drainInterfaceController = null;
            SpillQueue spillQueue = null;

            Iterator<TableSpillDrainControllerInterface> drainInterfaceIterator = tableSpillDrainControllerHashMap.values().iterator();
            while (drainInterfaceIterator.hasNext()) {
                drainInterfaceController = drainInterfaceIterator.next();

                // If draining is currently occurring, abort the pipeline and decrement
                // the appropriate counters.
                if (drainInterfaceController.getDrainState() == DrainState.EXECUTING) {
                    // An executing drain is aborted, waited for and taken out of the running
                    // counts. If its queue was flagged to stop spilling at the next commit, the
                    // flag and its counter are cleared together.
                    drainInterfaceController.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                    drainInterfaceController.waitForPipelineToStop();

                    decNumDrainsEnded();
                    decNumDrains();

                    spillQueue = drainInterfaceController.getSpillQueue();
                    if (spillQueue.getStopSpillingNextCommit()) {
                        spillQueue.setStopSpillingNextCommit(false);
                        decNumSpillsStopSpillingNextCommit();
                    }
                }
                // Every spill queue is counted and discarded here, including INITIAL and DEFERRED
                // ones that never ran.
                numSpilledRowsCumulative += drainInterfaceController.getNumSpilledRows();
                // Discard the spill queue
                drainInterfaceController.discardSpillQueue();

                TargetMappingContext mappingContext = drainInterfaceController.getTableMappingContext();
                // Set the table state to INACTIVE
                mappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);

                String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
                Trace.traceAlways(
                        "Table load spilling and draining has stopped for source table " + sourceTableName + " due to the subscription stopping immediate or abort. ");

            }
            // The map is set to null under sqdplock. The stop methods and
            // getSpillQueueDrainPipelineStats check for null before using it.
            this.setSpillDrainHashMapToNull();
        }
    }

    /*
     * Drains every spill queue which is not in the initial state and waits for its drain pipeline to stop.
     * Deferred drains are started first.
     */
    public void stopControlledAllTableDrains() throws CriticalTargetReplicationException {
        if (tableSpillDrainControllerHashMap != null) {
            TableSpillDrainControllerInterface drainInterfaceController = null;

            Iterator<TableSpillDrainControllerInterface> drainInterfaceIterator = tableSpillDrainControllerHashMap.values().iterator();
            while (drainInterfaceIterator.hasNext() && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                drainInterfaceController = drainInterfaceIterator.next();

                // Drains still in INITIAL state are left alone. A DEFERRED drain is started here
                // without checking tableLoadMaxPipelines. A queue not yet DRAINING gets a stop
                // message, a blocking flush and the DRAINING state; a broken flush wait is
                // ignored. This thread then waits for the drain, passing the map iterator so that
                // a finished drain is removed through it.
                if (drainInterfaceController.getDrainState() != DrainState.INITIAL) {
                    if (drainInterfaceController.getDrainState() == DrainState.DEFERRED)
                        this.startDrainPipeline(drainInterfaceController);

                    // If the spill queue is already in draining state, it has already been stopped.
                    // Else, put a stop message in the spill queue and flush the
                    // writing array.
                    SpillQueue spillQueue = null;
                    if (drainInterfaceController.getSpillQueue().getSpillQueueState() != SpillQueue.SpillQueueState.DRAINING) {
                        drainInterfaceController.putStopMessageInSpillQueue();

                        spillQueue = drainInterfaceController.getSpillQueue();
                        try {
                            spillQueue.flushWritingArray(true);
                        } catch (WaitBrokenException wbe) {
                            // Waiting on queue to write entry - broken
                        }
                        spillQueue.setSpillQueueState(SpillQueue.SpillQueueState.DRAINING);
                        if (spillQueue.getStopSpillingNextCommit()) {
                            spillQueue.setStopSpillingNextCommit(false);
                            this.decNumSpillsStopSpillingNextCommit();
                        }
                    }

                    // Loop until the drain pipeline is complete.
                    waitForDrainPipelineToStop(drainInterfaceController, true, drainInterfaceIterator);
                }
            }
        }
    }

    /*
     * Abort the table load and drain of a specific table, discard its spill queue and set it INACTIVE.
     * Unless the abort reason is CHANGE_TO_NEW_STATE, the change of table state is sent.
     *
     * @return true if the table had a spill/drain controller
     */
    public boolean stopAbortTableLoadDrain(int tableId, boolean sendChangeTableStateMsg, TableLoadAbortReason abortReason)
            throws CriticalTargetReplicationException {
        // Nothing is done, and false is returned, when the table has no spill/drain controller,
        // even if a table load controller exists for it.
        TableSpillDrainControllerInterface drainInterfaceController = tableSpillDrainControllerHashMap.get(tableId);

        if (drainInterfaceController != null) {
            TargetTableLoadControllerInterface loadInterfaceController = this.getTableLoadController(tableId);

            // Remove the table load controller if it exists.
            if (loadInterfaceController != null) {
                abortTableLoad(loadInterfaceController);
                // The load controller leaves the list whatever its state.
                tableLoadControllerList.remove(loadInterfaceController);
            }

            // Signal to stop the draining pipeline and wait for the pipeline to stop.

            if (drainInterfaceController.getDrainState() == DrainState.EXECUTING) {
                drainInterfaceController.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                drainInterfaceController.waitForPipelineToStop();

                decNumDrainsEnded();
                decNumDrains();

                SpillQueue spillQueue = drainInterfaceController.getSpillQueue();
                if (spillQueue.getStopSpillingNextCommit()) {
                    spillQueue.setStopSpillingNextCommit(false);
                    decNumSpillsStopSpillingNextCommit();
                }
            }

            TargetMappingContext mappingContext = drainInterfaceController.getTableMappingContext();

            // Set the table state to INACTIVE.
            mappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);

            // Discard the spill queue.
            drainInterfaceController.discardSpillQueue();
            // The controller is read for its spilled-row count after it has left the map and its
            // queue has been discarded.
            this.removeFromSpillDrainHashMap(tableId);
            numSpilledRowsCumulative += drainInterfaceController.getNumSpilledRows();

            // Log the parking of the table and send the change of table state.
            if (abortReason != TableLoadAbortReason.CHANGE_TO_NEW_STATE) {
                // CHANGE_TO_NEW_STATE skips logging and the change-of-table-state message. ERROR
                // writes a trace line and logs a parked event, while DDL only logs the event. The
                // message carries the state just set, INACTIVE.
                DbTableName sourceTableName = mappingContext.getSourceTable().getDbTableName();
                if (abortReason == TableLoadAbortReason.ERROR) {
                    Trace.traceAlways("Table load spilling and draining has stopped for source table " + sourceTableName.getFullTableName()
                            + " due to an error. The table will be parked. ");
                    this.logEventForTableBeingLoadedParked(this.getSubscriptionName(), sourceTableName, TableLoadAbortReason.ERROR);
                } else if (abortReason == TableLoadAbortReason.DDL) {
                    this.logEventForTableBeingLoadedParked(this.getSubscriptionName(), sourceTableName, TableLoadAbortReason.DDL);
                }

                targetPublisherProxy.sendChangeTableStateMessage(tableId, mappingContext.getTableState());
            }
            return true;
        }
        return false;
    }

    /*
     * Checks the status of all table loads when some have ended, or at a commit point
     * when some must send the ready message. Ended table loads are removed and
     * deferred drains and loads are then started.
     */
    public void checkStatusAllTableLoads(boolean atCommitPoint) throws CriticalTargetReplicationException {
        // Nothing is scanned unless a load has ended, or this is a commit point and some load
        // waits to send its ready message. Example: with numLoadsEnded at 0 and one ready message
        // pending, only a call with atCommitPoint true does any work.
        if (this.getNumLoadsEnded() > 0 || (atCommitPoint && numLoadsSendReadyNextCommit > 0)) {
            TargetTableLoadControllerInterface loadInterfaceController = null;
            int numLoadsDetectedEnded = 0;
            boolean loadEnded = false;

            Iterator<TargetTableLoadControllerInterface> loadInterfaceIterator = tableLoadControllerList.iterator();
            while (loadInterfaceIterator.hasNext() && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                loadInterfaceController = loadInterfaceIterator.next();

                loadEnded = this.checkStatusTableLoad(loadInterfaceController, atCommitPoint);
                if (loadEnded) {
                    numLoadsDetectedEnded++;
                    // Ended loads leave the ArrayList through the iterator so the walk does not
                    // throw ConcurrentModificationException.
                    loadInterfaceIterator.remove();
                }
            }
            if (numLoadsDetectedEnded > 0)
                this.startDeferredDrainAndLoadPipelines();
        }
    }

    /*
     * Checks one table load for a successful pipeline end or an error.
     * On error the table is parked and the change of table state is sent.
     * At a commit point a pending table load ready operation is queued.
     *
     * @return true if load has ended.
     */
    public boolean checkStatusTableLoad(TargetTableLoadControllerInterface loadInterfaceController, boolean atCommitPoint)
            throws CriticalTargetReplicationException {
        boolean loadEnded = false;

        int tableId = loadInterfaceController.getSrcReportTableId();

        // Completion code 0 means the load pipeline ended normally, a positive code means it ended
        // with an error, and any other value means it is still running.
        if (loadInterfaceController.getPipelineCompletionCode() == 0) {
            loadEnded = true;
            loadInterfaceController.waitForPipelineToStop();

            // An ended load releases its ended count and its running slot here. The success path
            // does not remove it from the list; the caller does that through its iterator.
            decNumLoadsEnded();
            decNumTableLoads();

            TableSpillDrainControllerInterface drainInterfaceController = tableSpillDrainControllerHashMap.get(tableId);
            if (drainInterfaceController != null) {
                // A finished load does not start draining directly. Its spill queue is marked
                // DEFERRED and is started by startDeferredDrainAndLoadPipelines once a pipeline
                // slot is free.
                if (drainInterfaceController.getDrainState() == DrainState.INITIAL) {
                    // Defer the drain of the spill queue.
                    drainInterfaceController.setDrainState(DrainState.DEFERRED);
                    this.incNumDeferredDrains();
                }
            }
        } else if (loadInterfaceController.getPipelineCompletionCode() > 0) {
            // Table Load completed abnormally
            // Wait for the pipeline to stop (in case pipeline threads are still executing).
            loadEnded = true;
            loadInterfaceController.waitForPipelineToStop();

            decNumLoadsEnded();
            decNumTableLoads();

            // Set the table INACTIVE and discard the table spill queue.
            TargetMappingContext mappingContext = loadInterfaceController.getTableMappingContext();
            mappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);

            TableSpillDrainControllerInterface drainInterfaceController = removeFromSpillDrainHashMap(tableId);
            if (drainInterfaceController != null) {
                drainInterfaceController.discardSpillQueue();
                numSpilledRowsCumulative += drainInterfaceController.getNumSpilledRows();
            }

            // Log an event for this error and send the change of table state.
            DbTableName sourceTableName = mappingContext.getSourceTable().getDbTableName();
            Trace.traceAlways("Table load has stopped for source table  " + sourceTableName.getFullTableName() + " due to error. The table will be parked. ");
            this.logEventForTableBeingLoadedParked(this.getSubscriptionName(), sourceTableName, TableLoadAbortReason.ERROR);
            targetPublisherProxy.sendChangeTableStateMessage(tableId, TargetMappingContext.TargetTableState.INACTIVE);
        } else if (atCommitPoint && loadInterfaceController.getTableLoadState() == TableLoadState.SEND_READY_NEXT_COMMIT) {
            // Set the table load state to send ready
            loadInterfaceController.setTableLoadState(TableLoadState.SEND_READY);

            // Put a table load target ready operation into the output queue
            TargetMappingContext mappingContext = loadInterfaceController.getTableMappingContext();
            // At a commit point the load moves from SEND_READY_NEXT_COMMIT to SEND_READY, and a
            // ready operation is queued without flushing. Lowering the pending count lets
            // checkStatusAllTableLoads skip scanning once no ready message is pending.
            TargetOperationIf tableLoadTargetReadyOp = TargetOperationFactory.createTableLoadTargetReadyOperation(mappingContext);
            this.putEntryInPipelineHeadOutputQueue(tableLoadTargetReadyOp, false, false);
            this.decNumLoadsSendReadyNextCommit();
        }
        return loadEnded;
    }

    /*
     * Set the entire hash map to null, synchronized
     *
     */
    public void setSpillDrainHashMapToNull() {
        synchronized (sqdplock) {
            tableSpillDrainControllerHashMap = null;
        }
    }

    /*
     * Execute insert on hash map synchronized
     *
     * @param tableId
     */
    public void putIntoSpillDrainHashMap(Integer tableId, TableSpillDrainControllerInterface controller) {
        synchronized (sqdplock) {
            tableSpillDrainControllerHashMap.put(tableId, controller);
        }
    }

    /*
     * Execute remove on hash map synchronized
     *
     * @param tableId
     *
     * @return The removed table spill queue controller or null if the controller was not found.
     */
    public TableSpillDrainControllerInterface removeFromSpillDrainHashMap(Integer tableId) {
        TableSpillDrainControllerInterface controller = null;
        synchronized (sqdplock) {
            controller = tableSpillDrainControllerHashMap.remove(tableId);
        }
        return controller;
    }

    /**
     * The stats are rebuilt under sqdplock. First the saved cumulative counters are written, then
     * the live counters of every EXECUTING drain are added on top. Example: 100 inserts saved from
     * ended apply jobs plus 20 counted by a running drain job reports 120. The same object is
     * returned each time and is overwritten by the next call.
     */
    public SpillQueueDrainPipelineStats getSpillQueueDrainPipelineStats() {
        synchronized (sqdplock) {
            spillQueueDrainPipelineStats.setNumOfInsertOperationAppliedCumulative(cumulativeDrainInsertsCounter);
            spillQueueDrainPipelineStats.setNumOfUpdateOperationAppliedCumulative(cumulativeDrainUpdatesCounter);
            spillQueueDrainPipelineStats.setNumOfDeleteOperationAppliedCumulative(cumulativeDrainDeletesCounter);

            spillQueueDrainPipelineStats.setNumOfSpilledMessagesCumulative(numSpilledRowsCumulative);
            spillQueueDrainPipelineStats.setNumOfSpilledIUDMessagesCumulative(numSpilledIUDCumulative);
            spillQueueDrainPipelineStats.setNumOfSpilledIUDMessagesAppliedCumulative(numSpilledIUDAppliedCumulative);

            if (tableSpillDrainControllerHashMap != null) {
                Iterator<TableSpillDrainControllerInterface> spillQueueIterator = tableSpillDrainControllerHashMap.values().iterator();
                TableSpillDrainControllerInterface drainInterfaceController = null;
                while (spillQueueIterator.hasNext()) {
                    drainInterfaceController = spillQueueIterator.next();
                    if (drainInterfaceController.getDrainState() == DrainState.EXECUTING) {
                        collectIUDStatsOfController(drainInterfaceController);
                    }
                }
            }
        }
        return spillQueueDrainPipelineStats;
    }

    /**
     * Moves an apply job's insert, update and delete counts into the saved totals and resets the
     * job's counters, so they are not added again as live values. Only TargetApplyJob counts also
     * go into numSpilledIUDAppliedCumulative; any other job type adds zeros.
     */
    @SuppressWarnings("rawtypes")
    public void saveApplyJobDMLStats(AbstractPipelineJob job) {
        long[] stats = { 0, 0, 0 };
        synchronized (sqdplock) {
            if (job instanceof TargetApplyJob) {
                stats = ((TargetApplyJob) job).getIUDCounters();
                ((TargetApplyJob) job).resetIUDCounters();
                numSpilledIUDAppliedCumulative += stats[0] + stats[1] + stats[2];
            } else if (job instanceof TargetBulkApplyJob) {
                stats = ((TargetBulkApplyJob) job).getIUDCounters();
                ((TargetBulkApplyJob) job).resetIUDCounters();
            }
            cumulativeDrainInsertsCounter += stats[0];
            cumulativeDrainUpdatesCounter += stats[1];
            cumulativeDrainDeletesCounter += stats[2];
        }
    }

    /**
     * Adds a running drain's live counts to the values already in spillQueueDrainPipelineStats, so
     * it must run after the saved totals are written. Only the first job of each apply node is
     * read.
     */
    private void collectIUDStatsOfController(TableSpillDrainControllerInterface drainInterfaceController) {
        long appliedInserts = spillQueueDrainPipelineStats.getNumOfInsertOperationAppliedCumulative();
        long appliedUpdates = spillQueueDrainPipelineStats.getNumOfUpdateOperationAppliedCumulative();
        long appliedDeletes = spillQueueDrainPipelineStats.getNumOfDeleteOperationAppliedCumulative();
        if (drainInterfaceController instanceof TableSpillDrainController) {
            TargetApplyComponent applyComponent = (TargetApplyComponent) drainInterfaceController.getApply();
            if (applyComponent != null) {
                for (PipelineNode<?, ?> node : applyComponent.getComponentNodes()) {
                    TargetApplyNode applyNode = (TargetApplyNode) node;
                    PipelineJob[] applyJobs = applyNode.getPipelineJobs();
                    if (applyJobs.length > 0) {
                        TargetMirrorApplyJob applyMirrorJob = (TargetMirrorApplyJob) applyJobs[0];
                        appliedInserts += applyMirrorJob.getNumOfInserts();
                        appliedUpdates += applyMirrorJob.getNumOfUpdates();
                        appliedDeletes += applyMirrorJob.getNumOfDeletes();
                    }
                }
            }
        } else if (drainInterfaceController instanceof TableSpillDrainBulkApplyController) {
            // A bulk apply drain controller must also be a TargetSubscriptionBulkApplyController,
            // or this cast throws.
            @SuppressWarnings("unchecked")
            TargetBulkApplyComponent bulkApplyComponent = (TargetBulkApplyComponent) ((TargetSubscriptionBulkApplyController) drainInterfaceController).getBulkApply();
            PipelineNode<?, ?>[] applyNodes = null;
            if (bulkApplyComponent != null) {
                applyNodes = bulkApplyComponent.getComponentNodes();
                for (int i = 0; i < applyNodes.length; i++) {
                    TargetBulkApplyNode applyNode = (TargetBulkApplyNode) applyNodes[i];
                    PipelineJob[] applyJobs = applyNode.getPipelineJobs();
                    if (applyJobs.length > 0) {
                        TargetBulkApplyJob applyJob = (TargetBulkApplyJob) applyJobs[0];
                        appliedInserts += applyJob.numberOfInsertOperationsApplied;
                        // Bulk apply jobs are read for inserts and deletes only; updates add
                        // nothing.
                        appliedUpdates += 0;
                        appliedDeletes += applyJob.numberOfDeleteOperationsApplied;
                    }
                }
            }
        }
        spillQueueDrainPipelineStats.setNumOfInsertOperationAppliedCumulative(appliedInserts);
        spillQueueDrainPipelineStats.setNumOfUpdateOperationAppliedCumulative(appliedUpdates);
        spillQueueDrainPipelineStats.setNumOfDeleteOperationAppliedCumulative(appliedDeletes);
    }

    /*
     * Checks the status of all table drains when some have ended, or at a commit point
     * when some spill queues must stop spilling. Starts deferred drains and table loads
     * if any drain has ended.
     */
    public void checkStatusAllTableDrains(boolean atCommitPoint) throws CriticalTargetReplicationException {
        // Nothing is scanned unless a drain has ended, or this is a commit point and some spill
        // queue must stop spilling. Removal of ended drains happens inside checkStatusTableDrain
        // through the iterator passed in.
        if (getNumDrainsEnded() > 0 || (atCommitPoint && numSpillsStopSpillingNextCommit > 0)) {
            TableSpillDrainControllerInterface drainInterfaceController = null;
            int numDrainsDetectedEnded = 0;
            boolean drainEnded = false;
            Iterator<TableSpillDrainControllerInterface> drainInterfaceIterator = tableSpillDrainControllerHashMap.values().iterator();
            while (drainInterfaceIterator.hasNext() && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                drainInterfaceController = drainInterfaceIterator.next();

                drainEnded = this.checkStatusTableDrain(drainInterfaceController, atCommitPoint, drainInterfaceIterator);

                if (drainEnded) {
                    numDrainsDetectedEnded++;
                }
            }
            if (numDrainsDetectedEnded > 0)
                this.startDeferredDrainAndLoadPipelines();
        }
    }

    /*
     * Checks one table drain.
     * - On success the table is set ACTIVE and a table load complete operation is queued.
     * - On error or abort the table load and drain are stopped, the table is parked
     *   and the change of table state is sent.
     * - Otherwise, at a commit point, the spill queue is switched to draining if it must stop spilling.
     *
     * @return true if the drain has ended.
     */
    public boolean checkStatusTableDrain(TableSpillDrainControllerInterface drainInterfaceController, boolean atCommitPoint,
            Iterator<TableSpillDrainControllerInterface> drainInterfaceIterator) throws CriticalTargetReplicationException {
        SpillQueue spillQueue = drainInterfaceController.getSpillQueue();
        boolean drainEnded = false;
        int tableId = drainInterfaceController.getSrcReportTableId();

        // Completion code 0 means the drain applied the whole spill queue. The table becomes
        // ACTIVE, and a table load complete operation is queued without flushing.
        if (drainInterfaceController.getPipelineCompletionCode() == 0) {
            drainEnded = true;
            drainInterfaceController.waitForPipelineToStop();

            decNumDrainsEnded();
            decNumDrains();

            // Discard the spill queue
            drainInterfaceController.discardSpillQueue();

            TargetMappingContext mappingContext = drainInterfaceController.getTableMappingContext();
            // Change the table state to ACTIVE
            mappingContext.setTableState(TargetMappingContext.TargetTableState.ACTIVE);

            // The caller's iterator is walking tableSpillDrainControllerHashMap, so the entry must
            // be removed through that iterator. Removing by key during the walk would make the
            // iterator throw ConcurrentModificationException on its next step. The lock keeps the
            // removal in step with the other map users that take sqdplock.
            if (drainInterfaceIterator != null) {
                synchronized (sqdplock) {
                    drainInterfaceIterator.remove();
                }
            } else
                removeFromSpillDrainHashMap(tableId);

            TargetOperationIf tableLoadCompleteOp = TargetOperationFactory.createTableLoadCompleteOperation(mappingContext);
            this.putEntryInPipelineHeadOutputQueue(tableLoadCompleteOp, false, false);
            String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
            Trace.traceAlways("Load for source table " + sourceTableName + " has completed ");
        } else if (drainInterfaceController.getPipelineCompletionCode() > 0
                || (drainInterfaceController.getDrainState() == DrainState.EXECUTING
                        && drainInterfaceController.getPipelineStopRequestState().getFirstComponent().isImmediateOrAbortStopRequested())) {
            // The drain ended with an error or was aborted: park the table.
            drainEnded = true;
            // This branch also takes a drain that is still EXECUTING but whose first component got
            // an immediate or abort stop request, so an aborted drain is parked the same way as a
            // failed one. Its table load, if any, is aborted and removed too.
            drainInterfaceController.waitForPipelineToStop();

            decNumDrainsEnded();
            decNumDrains();

            if (spillQueue.getStopSpillingNextCommit()) {
                spillQueue.setStopSpillingNextCommit(false);
                decNumSpillsStopSpillingNextCommit();
            }

            // Discard the spill queue.
            drainInterfaceController.discardSpillQueue();

            TargetTableLoadControllerInterface loadInterfaceController = this.getTableLoadController(tableId);
            // Remove the table load controller if it exists.
            if (loadInterfaceController != null) {
                abortTableLoad(loadInterfaceController);
                tableLoadControllerList.remove(loadInterfaceController);
            }

            TargetMappingContext mappingContext = drainInterfaceController.getTableMappingContext();
            // Set the table state to INACTIVE.
            mappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);

            // Same rule as the success branch: remove through the active iterator when one is
            // given, otherwise by key.
            if (drainInterfaceIterator != null) {
                synchronized (sqdplock) {
                    drainInterfaceIterator.remove();
                }
            } else
                removeFromSpillDrainHashMap(tableId);

            DbTableName sourceTableName = mappingContext.getSourceTable().getDbTableName();
            Trace.traceAlways("Table load spilling and draining has stopped for source table " + sourceTableName.getFullTableName()
                    + " due to error. The table will be parked. ");
            this.logEventForTableBeingLoadedParked(this.getSubscriptionName(), sourceTableName, TableLoadAbortReason.ERROR);
            targetPublisherProxy.sendChangeTableStateMessage(tableId, TargetMappingContext.TargetTableState.INACTIVE);
        } else {
            // At a commit point, check whether the spill queue should stop spilling.
            if (atCommitPoint && spillQueue.getStopSpillingNextCommit()) {
                // Put a stop message into the spill queue.
                drainInterfaceController.putStopMessageInSpillQueue();

                // Manually flush the writing array of the spill queue.
                boolean success = false;
                // The stop message is written only at a commit point. The blocking flush must
                // succeed before the queue switches to DRAINING; if the wait is broken, the table
                // is aborted and parked with reason ERROR.
                try {
                    spillQueue.flushWritingArray(true);
                    success = true;
                } catch (WaitBrokenException wbe) {
                    // Waiting on writing the queue - broken
                    success = false;
                }
                if (!success) {
                    stopAbortTableLoadDrain(tableId, true, TableLoadAbortReason.ERROR);
                } else {
                    // Set spill queue to draining mode.
                    spillQueue.setSpillQueueState(SpillQueue.SpillQueueState.DRAINING);
                    // Reset the flag and decrement the number of spill queues
                    // that must stop spilling at the next commit.
                    spillQueue.setStopSpillingNextCommit(false);
                    this.decNumSpillsStopSpillingNextCommit();
                }
            }
        }
        if (drainEnded) {
            // Spilled rows are added once for an ended drain, whichever way it ended. A drain
            // still running adds nothing.
            numSpilledRowsCumulative += drainInterfaceController.getNumSpilledRows();
        }
        return drainEnded;
    }

    /*
     * Starts deferred drains and then deferred table loads while there is room
     * for more pipelines.
     */
    public void startDeferredDrainAndLoadPipelines() throws CriticalTargetReplicationException {
        // Deferred drains are handled before deferred loads.
        if (numDeferredDrains > 0) {
            TableSpillDrainControllerInterface drainInterfaceController = null;

            Iterator<TableSpillDrainControllerInterface> drainInterfaceIterator = tableSpillDrainControllerHashMap.values().iterator();
            // A running drain and a running table load each take one of tableLoadMaxPipelines
            // slots. Drains are started before deferred loads, so they get free slots first.
            // Example: with a maximum of 4, 2 running loads and 1 running drain, exactly one more
            // pipeline starts and then the loop stops.
            while (drainInterfaceIterator.hasNext() && (numTableLoads + numDrains < tableLoadMaxPipelines)
                    && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                drainInterfaceController = drainInterfaceIterator.next();
                if (drainInterfaceController.getDrainState() == DrainState.DEFERRED) {
                    this.startDrainPipeline(drainInterfaceController);
                }
            }
        }

        // Check if any table loads are currently deferred.
        if (numDeferredTableLoads > 0) {
            TargetTableLoadControllerInterface loadInterfaceController = null;

            Iterator<TargetTableLoadControllerInterface> loadInterfaceIterator = tableLoadControllerList.iterator();
            while (loadInterfaceIterator.hasNext() && (numTableLoads + numDrains < tableLoadMaxPipelines)
                    && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                loadInterfaceController = loadInterfaceIterator.next();
                if (loadInterfaceController.getTableLoadState() == TableLoadState.DEFERRED) {
                    // Move the table load from deferred to running
                    this.decNumDeferredTableLoads();
                    this.incNumTableLoads();
                    // The table load will send the ready message at the next commit
                    loadInterfaceController.setTableLoadState(TableLoadState.SEND_READY_NEXT_COMMIT);
                    TargetMappingContext mappingContext = loadInterfaceController.getTableMappingContext();
                    String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
                    Trace.traceAlways("Table being internally loaded " + sourceTableName + " indicated it could send the ready message at the next commit ");
                    this.incNumLoadsSendReadyNextCommit();
                }
            }
        }
    }

    /*
     * Starts the deferred draining pipeline.
     * Creates, initializes and starts the pipeline to begin draining the spill queue to the target.
     */
    public void startDrainPipeline(TableSpillDrainControllerInterface drainInterfaceController) throws CriticalTargetReplicationException {
        // Remove deferred status from the drain controller
        this.decNumDeferredDrains();

        int tableId = drainInterfaceController.getSrcReportTableId();

        // If there are no arrays on the block list of the spill queue,
        // spilling can stop at the next commit.
        SpillQueue spillQueue = drainInterfaceController.getSpillQueue();
        TargetMappingContext mappingContext = drainInterfaceController.getTableMappingContext();
        // An empty block list allows spilling to end at the next commit. The flag and
        // numSpillsStopSpillingNextCommit are raised together, and every place that clears the
        // flag also lowers the counter.
        if (spillQueue.isBlockListEmpty()) {
            spillQueue.setStopSpillingNextCommit(true);
            String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
            Trace.traceAlways("Table being drained " + sourceTableName + " indicated it could stop spilling at the next commit ");
            this.incNumSpillsStopSpillingNextCommit();
        }
        // The queue keeps accepting spilled messages while the drain pipeline reads it. Only a
        // stop message followed by the DRAINING state ends spilling.
        spillQueue.setSpillQueueState(SpillQueue.SpillQueueState.SPILLING_AND_DRAINING);

        drainInterfaceController.setDrainState(DrainState.EXECUTING);

        String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
        Trace.traceAlways("Draining has begun of the spill queue for source table " + sourceTableName + " with table id " + tableId);

        // The drain controller must be a TargetSubscriptionController, or this cast throws.
        // incNumDrains runs only if the pipeline start returns without throwing, while the
        // deferred count was already lowered at the top. The stop checks inside use this
        // controller's input component.
        this.createInitStartPipeline((TargetSubscriptionController) drainInterfaceController);
        this.incNumDrains();
    }

    /* *************************************************
     * Private Methods
     * *************************************************/

    // Abort a table load and release the counts it holds. Do not notify the source.
    private void abortTableLoad(TargetTableLoadControllerInterface loadInterfaceController) throws CriticalTargetReplicationException {
        // If this table load is currently running, signal the pipeline to abort stop.
        // Wait for the pipeline of the table load to stop.
        if (loadInterfaceController.getTableLoadState() == TableLoadState.EXECUTING) {
            // An executing load is aborted and waited for, and its ended and running
            // counts are lowered because checkStatusTableLoad will never see it again.
            // A load waiting to send or for the answer to its ready message releases its
            // running slot, and, while waiting to send, its pending count too.
            loadInterfaceController.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            loadInterfaceController.waitForPipelineToStop();

            decNumLoadsEnded();
            decNumTableLoads();
        } else {
            if (loadInterfaceController.getTableLoadState() == TableLoadState.SEND_READY_NEXT_COMMIT) {
                this.decNumLoadsSendReadyNextCommit();
                decNumTableLoads();
            } else if (loadInterfaceController.getTableLoadState() == TableLoadState.SEND_READY) {
                decNumTableLoads();
            }
        }
    }

    // Wait for a load pipeline to stop and check the status of loading after that
    private void waitForLoadPipelineToStop(TargetTableLoadControllerInterface loadInterfaceController) throws CriticalTargetReplicationException {
        boolean loadEnded = false;
        // Polls every 100 ms with atCommitPoint true, so a pending ready message can be queued
        // during the wait. An interrupt is ignored and polling goes on. On an immediate or abort
        // stop, the load pipeline is aborted and waited for.
        while (!loadEnded && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
            loadEnded = this.checkStatusTableLoad(loadInterfaceController, true);
            if (!loadEnded) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
        if (inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
            loadInterfaceController.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            loadInterfaceController.waitForPipelineToStop();
        }
    }

    // Wait for a drain pipeline to stop and check the status of draining after that
    private void waitForDrainPipelineToStop(TableSpillDrainControllerInterface drainInterfaceController, boolean atCommitPoint,
            Iterator<TableSpillDrainControllerInterface> drainInterfaceIterator) throws CriticalTargetReplicationException {
        boolean drainEnded = false;
        // Polls every 100 ms and ignores interrupts. On an immediate or abort stop, the drain
        // pipeline is aborted and waited for.
        while (!drainEnded && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {

            drainEnded = this.checkStatusTableDrain(drainInterfaceController, atCommitPoint, drainInterfaceIterator);
            if (!drainEnded) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
        if (inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
            drainInterfaceController.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            drainInterfaceController.waitForPipelineToStop();
        }
    }

    public ArrayList<TargetOperationIf> getConfirmChangeTableStateOpList() {
        return confirmChangeTableStateOpList;
    }

    public void processConfirmChangeTableStateOps() throws CriticalTargetReplicationException {
        if (confirmChangeTableStateOpList.size() > 0) {
            TargetOperationIf confirmChangeTableStateOp = null;
            Iterator<TargetOperationIf> confirmChangeTableStateIterator = confirmChangeTableStateOpList.iterator();
            // Operations are queued without flushing. The list is cleared even when a stop request
            // ends the loop early, so operations not yet queued are dropped.
            while (confirmChangeTableStateIterator.hasNext() && !inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
                confirmChangeTableStateOp = confirmChangeTableStateIterator.next();
                putEntryInPipelineHeadOutputQueue(confirmChangeTableStateOp, false, false);
            }
            confirmChangeTableStateOpList.clear();
        }
    }

    /*
     * Sends a table load complete message for the given table id, unless the table still has
     * a spill/drain controller or is INACTIVE. Synchronized with changes to the spill/drain map.
     *
     * @param Integer tableId
     */
    public void sendTableLoadCompleteMessage(Integer tableId) {
        if (!inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
            TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(tableId);

            // The map lookup and the send happen under sqdplock, so no controller can be added or
            // removed between the check and the message. No message is sent while the table still
            // spills or drains, or when it is INACTIVE.
            synchronized (sqdplock) {
                TableSpillDrainControllerInterface drainInterfaceController = tableSpillDrainControllerHashMap.get(tableId);
                if (drainInterfaceController == null && mappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE) {
                    targetPublisherProxy.sendTableLoadCompleteMessage(tableId);
                }
            }
        }
    }

    /**
     * Write an event about a table which is being loaded which was parked either
     * due to error or a source table alteration
     */
    public void logEventForTableBeingLoadedParked(String subName, DbTableName table, TableLoadAbortReason abortReason) {
        // Reasons other than ERROR and DDL log nothing.
        if (abortReason == TableLoadAbortReason.ERROR) {
            EventLogger.logTargetEvent(EventType.W_TABLE_BEING_LOADED_PARKED_DUE_TO_ERROR, new Object[] { subName, table }, null, subName, this.getClass());
        } else if (abortReason == TableLoadAbortReason.DDL) {
            EventLogger.logTargetEvent(EventType.W_TABLE_BEING_LOADED_PARKED_DUE_TO_DDL, new Object[] { subName, table }, null, subName, this.getClass());
        }
    }

    /**
     * Write an event about a table which is being replicated which was parked due to error
     */
    @Override
    public void logEventForTableBeingReplicatedParked(String subName, DbTableName table) {
        EventLogger.logTargetEvent(EventType.W_TABLE_BEING_REPLICATED_PARKED_DUE_TO_ERROR, new Object[] { subName, table }, null, subName, this.getClass());
    }

    /**
     * Write an event about a table which is being replicated, unconfirmed, and was parked due to error
     */
    @Override
    public void logEventForTableBeingReplicatedUnconfirmedParked(String subName, DbTableName table) {
        EventLogger.logTargetEvent(EventType.W_TABLE_BEING_REPLICATED_UNCONFIRMED_PARKED_DUE_TO_ERROR, new Object[] { subName, table }, null, subName,
                this.getClass());
    }

    protected void startImageBuilderComponent() throws CdcException {
        incNumRunningPipelines();
        imageBuilder.startComponent();
    }

    /**
     * Inc number of running pipelines for this subscription handled by this controller.
     * And inform GMM about it to recompute the memory distribution.
     */
    private void incNumRunningPipelines() {
        // Registrations must be balanced: the assert, checked only with assertions enabled,
        // catches a second registration without a matching decNumRunningPipelines. One more unit
        // is passed for fast or bulk apply when an optimizer is needed.
        assert numImageBuilderThreadsRegisteredWithGmm == 0 : "numImageBuilderThreadsRegisteredWithGmm should be 0 but are "+numImageBuilderThreadsRegisteredWithGmm;
        numImageBuilderThreadsRegisteredWithGmm = numImageBuilderThreads;
        int incImageBuilder = numImageBuilderThreadsRegisteredWithGmm;
        int incFastOrBulkApply = 0;
        if (isOptimizerComponentNeeded()) {
            incFastOrBulkApply = 1;
        }
        MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumTargetPipelines(incImageBuilder, incFastOrBulkApply);
    }

    /**
     * Dec number of running pipelines for this subscription handled by this controller.
     * And inform GMM about it to recompute the memory distribution.
     */
    protected void decNumRunningPipelines() {
        // Uses the count saved at registration and then zeroes it, so a second call passes
        // nothing. The optimizer decision is evaluated again here.
        int decImageBuilder = numImageBuilderThreadsRegisteredWithGmm;
        numImageBuilderThreadsRegisteredWithGmm = 0;
        if (decImageBuilder != 0) {
            int decFastOrBulkApply = 0;
            if (isOptimizerComponentNeeded()) {
                decFastOrBulkApply = 1;
            }
            MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumTargetPipelines(-decImageBuilder, -decFastOrBulkApply);
        }
    }

    /**
     * Clean up needs to be done only once per incarnation of a pipeline. 'cleanupPerformed' is reset anytime a new
     * pipeline is initialized.
     */
    protected void cleanup() {
        // Runs once per pipeline run. Per-thread contexts of every stopped pipeline thread are
        // removed from every table mapping context, and LOB memory and temporary files are
        // released.
        if (!cleanupPerformed) {
            cleanupPerformed = true;
            decNumRunningPipelines();

            Long[] pipelineThreadIds = getAllPipelineStoppedThreadIds();
            HashMap<String, TargetMappingContext> mappingContexts = targetPublisherProxy.getAllMappingContexts();
            for (Map.Entry<String, TargetMappingContext> entry : mappingContexts.entrySet()) {
                TargetMappingContext tableMappingContext = entry.getValue();
                for (long threadId : pipelineThreadIds) {
                    tableMappingContext.removePipelineThreadSpecificContext(threadId);
                }
            }

            targetPublisherProxy.getLobMemoryAndFileTracker().releaseLobMemoryAndTempFiles();
        }
    }
}

package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.source.CommsMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.engine.component.source.SourceRefreshSubscriptionController;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.eventlog.SubscriptionCounts;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.PerformanceData;
import com.galtetix.ts.monitoragent.epds.PubSubPerfDataCollection;
import com.galtetix.ts.monitoragent.epds.debug.StatisticsSampler;
import com.galtetix.ts.monitoragent.statistics.InvalidStatisticsRequestException;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.NotReadyException;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.singlescrape.ChangeLog;
import com.galtetix.ts.source.replication.MirrorComponent;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.source.replication.RefreshComponent;
import com.galtetix.ts.source.replication.kafka.KafkaSubscriptionController;
import com.galtetix.ts.source.subscription.CommsSubscriberProxy;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.queue.CdcQueue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Collects and stores the statistics associated with a source subscription.
 */
public class SourceSubscriptionDetailCollector extends AbstractSubscriptionCollector {
    /** The size of the BusyTable statistic - number of busy tables */
    public final static int BUSY_TABLE_COUNT = 10;

    // The fields that are part of the statistics for this SubscriptionCollector.
    // These fields are the ID string to field mapping, and the historicalFields field sets - these are
    // initialized first time thru code.
    private static SortedMap<String,Field> allStatisticFields = new TreeMap<String,Field>(new StringIdComparator());
    /**
     * Both collections are static and shared by every instance. The first call to
     * getMAStatisticFields or getMAStatisticHistoricalFields fills them.
     */
    private static SortedSet<Field> historicalFields = new TreeSet<Field>(new StatisticFieldComparator());

    // 100 - Source Engine
    @Statistic(id = "103") public long sourceCommBytesProcessed;
    @Statistic(id = "104") public long sourcePreFilterInserts;
    @Statistic(id = "105") public long sourcePreFilterUpdates;
    @Statistic(id = "106") public long sourcePreFilterDeletes;
    @Statistic(id = "107") public long sourcePostFilterInserts;
    @Statistic(id = "108") public long sourcePostFilterUpdates;
    @Statistic(id = "109") public long sourcePostFilterDeletes;
    @Statistic(id = "110") public int errorEventCount;
    @Statistic(id = "111") public int warningEventCount;
    @Statistic(id = "112") public int informationEventCount;
    /**
     * -1 means no publisher performance data was found.
     */
    @Statistic(id = "118") public int latencyValue = -1;

    // 400 - Source Engine Queue
    @Statistic(id = "401") public long currentValueDbToSrc;
    @Statistic(id = "402") public long maximumSizeDbToSrc;
    @Statistic(id = "403") public int fullPercentDbToSrc;
    @Statistic(id = "404") public int emptyPercentDbToSrc;

    // 410 - Comms Queue
    @Statistic(id = "411") public long currentValueSrcToComms;
    @Statistic(id = "412") public long maximumSizeSrcToComms;
    @Statistic(id = "413") public int fullPercentSrcToComms;
    @Statistic(id = "414") public int emptyPercentSrcToComms;

    // 1100 - Logreader
    @Statistic(id = "1101") public long physicalBytesRead;
    public long readerLatencySeconds;
    @Statistic(id = "1103") public long committedTransactions;
    @Statistic(id = "1104") public long readerCpuMaxUsed;
    public long readerCpuTotalUsed;

    // 1200 - Transaction Queues (TXQ)
    @Statistic(id = "1201") public long txqDiskBytesWritten;
    @Statistic(id = "1202") public long txqDiskBytesRead;
    @Statistic(id = "1203") public long txqDiskSizeInBytes;

    // 1300 - Parse
    @Statistic(id = "1301") public long inScopeTransactions;
    @Statistic(id = "1303") public long parserCpuMaxUsed;
    public long parserCpuTotalUsed;
    @Statistic(id = "1304") public long ddlOperationsInParser;

    // 1310 - Txn sizes
    @Statistic(id = "1310") public long txns0toHalfX;
    @Statistic(id = "1311") public long txnsHalfXto1X;
    @Statistic(id = "1312") public long txns1Xto2X;
    @Statistic(id = "1313") public long txns2Xto4X;
    @Statistic(id = "1314") public long txns4Xto8X;
    @Statistic(id = "1315") public long txns8XtoInf;

    // 1400 - Single Scraper
    @Statistic(id = "1401") public long ssBytesWritten;
    @Statistic(id = "1402") public long ssBytesRead;
    @Statistic(id = "1403") public long ssDiskSizeInBytes;

    // 1500 - Transformations
    @Statistic(id = "1501") public long xformRowWithExpression;
    @Statistic(id = "1502") public long xformRowWithDB;
    @Statistic(id = "1503") public long xformRowWithUE;
    @Statistic(id = "1504") public long xformCpuMaxUsed;
    public long xformCpuTotalUsed;

    // 1500 - Settings Propagation (Charset Conversion)
    @Statistic(id = "1507") public long xformMbcsBytesConverted;

    // 2400 - Network
    @Statistic(id = "2402") public int commsNetworkLatency;
    @Statistic(id = "2404") public int commsMissingRoundTripResponse;
    @Statistic(id = "2406") public int commsKeepAliveSent;
    @Statistic(id = "2408") public long commsBytesSent;

    // 320 - Busy Tables
    @Statistic(id = "320") private String busyOwner[]; // LARGEST to SMALLEST
    @Statistic(id = "321") private String busyName[];
    @Statistic(id = "322") long[] tableTotalBytes;

    // 102 - Engine Bytes Processed
    @Statistic(id = "102") public long sourceEngineBytesProcessed;

    // 101 - database Bytes Processed
    @Statistic(id = "101") public long sourceDbBytesProcessed;

    /**
     * These lists are used to calculate reader latency and the CPU used by the reader, parser and transformation threads
     */
    final List<Long> readerCommitTimeMillis = new ArrayList<>();
    /**
     * Each list gets one entry per reader, parser job or worker thread in each sample.
     * processRateStatistics compares them with the previous collector's lists only when the sizes
     * match.
     */
    final List<Long> readerCpuCount = new ArrayList<>();
    final List<Long> parserCpuCount = new ArrayList<>();
    final List<Long> xformCpuCount = new ArrayList<>();
    long opCounts[];


    /**
     *  Constructor for setting an instance of a SourceSubscriptionDetailCollector
     *  Clients of this class will be passed an instance of this class
     *  Responsible for collecting engine statistics
     *
     * @param collectionTime see comments given in MonitorCollector
     * @param subscriptionName The name of the subscription that is being monitored.
     * @throws NotReadyException is thrown if the subscription's controller or the moderator's input queue
     *      is not available yet
     */
    public SourceSubscriptionDetailCollector(long collectionTime, int interval, String subscriptionName) throws NotReadyException {
        super(collectionTime, interval, subscriptionName);

        // Source Engine
        // We have several TE components to gather stats from. Storing them in these objects as they are
        // identified.
        PipelineComponent<Object, LogEntry> readerComponent = null;
        PipelineComponent<LogEntry, SourceOperation> parserComponent = null;
        ScraperManagerCDC scraperManager = null;

        // Moderator
        MirrorComponent moderator = null;

        ReplicationExecutive repExec = ReplicationExecutive.getInstance();
        SourcePipelineController controller = repExec.getSourceSubscriptionController(subscriptionName);
        if (controller == null) {
            throw new NotReadyException();
        }
        // TODO - get actual queue depth data from queue.
        fullPercentDbToSrc = 86;
        emptyPercentDbToSrc = 14;
        // Only mirror controllers supply a reader, parser and scraper, and among them only Comms
        // and Kafka controllers supply a moderator. The component statistics below are therefore
        // gathered for those two kinds alone.
        if(controller instanceof SourceMirrorSubscriptionController) {
            SourceMirrorSubscriptionController mirrorController = (SourceMirrorSubscriptionController) controller;
            readerComponent = mirrorController.getLogReader();
            parserComponent = mirrorController.getLogParser();
            scraperManager = (ScraperManagerCDC) mirrorController.getLogScraper();

            if (controller instanceof CommsMirrorSubscriptionController) {
                moderator = ((CommsMirrorSubscriptionController) mirrorController).getModerator();

                // Load values from subscriber's ReplicationSession
                SubscriberProxy subscriberProxy = mirrorController.getSubscriberProxy();
                if (subscriberProxy instanceof CommsSubscriberProxy) {
                    ReplicationSession replicationSession = ((CommsSubscriberProxy) subscriberProxy).getReplicationSession();
                    // Comms queue and network figures are read only when the subscriber is reached
                    // through a Comms proxy with a session. Otherwise they stay 0.
                    if (replicationSession != null) {
                        // Get values from Comms Data Local Link
                        Integer dataLocalLink = replicationSession.getDataLocalLink();
                        currentValueSrcToComms = Comms.getOutQueueSize(dataLocalLink);
                        fullPercentSrcToComms = Comms.getOutQueueHighMark(dataLocalLink);
                        emptyPercentSrcToComms = Comms.getOutQueueLowMark(dataLocalLink);
                        maximumSizeSrcToComms = Comms.getOutQueueLimit(dataLocalLink);
                        commsNetworkLatency = Comms.getNetworkLatency(dataLocalLink);
                        commsMissingRoundTripResponse = Comms.getMissedPollCount(dataLocalLink);
                        commsKeepAliveSent = Comms.getKeepAliveSentCount(dataLocalLink);

                        Integer controlLocalQTag = replicationSession.getControlLocalQTag();

                        // Bytes sent covers both the data link and the control queue tag.
                        commsBytesSent = Comms.getBytesSentCount(dataLocalLink) +
                                         Comms.getBytesSentCount(controlLocalQTag);

                        // This is the number of data bytes written by the ReplicationSession.
                        sourceCommBytesProcessed = replicationSession.NumBytesWritingData;
                    }
                }

            } else if (controller instanceof KafkaSubscriptionController) {
                moderator = ((KafkaSubscriptionController) mirrorController).getModerator();
            }
        }

        RefreshComponent refreshModerator = null;
        // RefreshComponent is passed where a ModeratorComponent is expected, so refresh worker CPU
        // times land in xformCpuCount.
        if (controller instanceof SourceRefreshSubscriptionController) {
            SourceRefreshSubscriptionController refreshSubscriptionController = (SourceRefreshSubscriptionController) controller;
            // Capture Controller Component Refs. This is needed by some collected stats.
            refreshModerator = refreshSubscriptionController.getModerator();

            // measure cpu cost for worker threads
            sampleThreadStatistic(refreshModerator);
        }


        // If we have any of the separate component references, we know the subscriptions controller is initialized
        // But we need to make sure we have all 3 before attempting to sample statistics from individual components.
        if (readerComponent != null && scraperManager != null && moderator != null) {
            // Statistics are stored in fields as each step runs. A NotReadyException from the
            // input-queue check below discards them together with the collector.
            sampleLogReaderStatistics(readerComponent);
            sampleSingleScraper();
            sampleLogParserStatistics(parserComponent);
            sampleSourceTransformationEngineStatistics(scraperManager, moderator);

            // Moderator input queue
            PipelineNode<SourceOperation, ?> inputNode = moderator.getInputNode();
            CdcQueue<SourceOperation> inputQueue = (inputNode != null) ? inputNode.getInputQueue() : null;
            // The input queue is not read for any figure here. Its absence only marks the
            // subscription as not ready.
            if (inputQueue == null) {
                throw new NotReadyException();
            }

            // Errors, Warnings, Info
            EventLogDatabase eventDb = EventLogDatabase.getInstance();
            SubscriptionCounts counts = eventDb.getSubscriptionCounts(SubscriptionRole.SOURCE, subscriptionName);
            // With no counts, the event fields stay 0.
            if (counts != null) {
                errorEventCount = counts.getErrorCountSinceStart();
                warningEventCount = counts.getWarningCountSinceStart();
                informationEventCount = counts.getInfoCountSinceStart();
            }
        }

        PerformanceData pubPerfData = PubSubPerfDataCollection.getInstance().getPubPerformanceData(subscriptionName);
        // Without publisher performance data, latencyValue keeps its -1 default.
        if (pubPerfData != null) {
            latencyValue = pubPerfData.getLatency();
        }
    }

    /**
     *  Constructor for creating an instance of a SourceSubscriptionDetailCollector
     *  with constant values for data members.
     *
     * @param testMode When true puts the object in test mode, use constant values for data members.  This
     *                 will allow unit testing of the rate stats.
     * @param collectionTime Time in MS that the statistics were collected.
     * @param subscriptionName The name of the subscription that is being monitored.
     */
    public SourceSubscriptionDetailCollector(boolean testMode, long collectionTime, int interval, String subscriptionName) {
        super(collectionTime, interval, subscriptionName);
        currentValueDbToSrc = 4;
        currentValueSrcToComms = 5;
        maximumSizeDbToSrc = 7;
        maximumSizeSrcToComms = 7;
        fullPercentDbToSrc = 86;// TODO - get actual Max/Min usage methods for TX queue
        fullPercentSrcToComms = 86;
        emptyPercentDbToSrc = 14;// TODO - get actual usage methods for TX queue
        emptyPercentSrcToComms = 14;

        initializeTestData(testMode);
    }

    /**
     * Copy constructor, used to create first instance of a historical max object.
     * @param clone Clone whose data members should be copied.
     */
    protected SourceSubscriptionDetailCollector(SourceSubscriptionDetailCollector clone) {
        // Only the superclass copies state. Fields declared in this class start at their
        // initializers, so latencyValue is -1 and the sample lists are empty.
        super(clone);
    }

    /**
     * The Constructor used for historical data retrievals.
     * It constructs an MonitorCollector from a raw SQL row.
     *
     * @param subscriptionName The name of the subscription that is being monitored.
     * @param rs Where the data is loaded from
     * @throws IllegalArgumentException
     * @throws SQLException
     * @throws IllegalAccessException
     */
    public SourceSubscriptionDetailCollector(String subscriptionName, ResultSet rs)
            throws IllegalArgumentException, SQLException, IllegalAccessException {
        super(0, 0, subscriptionName);
        this.load(rs, 3);
    }

    @Override
    public AbstractSubscriptionCollector createHistoricalMaxCollector() {
        return new SourceSubscriptionDetailCollector(this);
    }

    @Override
    public int loadHistoricalMax(int startColumn, ResultSet rs) throws SQLException, IllegalArgumentException,
                                                                       IllegalAccessException {
        // Let the super class load the collectionTime member first.
        int column = super.loadHistoricalMax(startColumn, rs);
        return loadEachHistoricalMaxField(column, rs);
    }

    /**
     * Implements abstract method of MonitorCollector - returns the schema for this collector's statistics.
     */
    @Override
    protected MAStatisticSchema getStatisticSchema() {
        return MAStatisticRegistry.getInstance().getStatisticSchema(this.getClass());
    }

    /**
     * Get all of the collector's fields that correspond to GalteTix statistics/assertions
     */
    public SortedMap<String, Field> getMAStatisticFields() {
        // One populateStatisticFields call fills both collections, so either getter leaves the
        // other already populated.
        if (allStatisticFields.size() == 0) {
            MonitorCollector.populateStatisticFields(getClass(), allStatisticFields, historicalFields);
        }
        return allStatisticFields;
    }

    /**
     * Get all of the collector's fields that correspond to numeric historical minimum or maximum statistics.
     */
    public SortedSet<Field> getMAStatisticHistoricalFields() {
        if (historicalFields.size() == 0) {
            MonitorCollector.populateStatisticFields(getClass(), allStatisticFields, historicalFields);
        }
        return historicalFields;
    }

    @Override
    public String getHistoricalTableName() {
        // Example: a subscription named ORDERS gets the historical table "ORDERS/source".
        return subscriptionName + "/source";
    }

    @Override
    public DbTableName getTableName() {
        return null;
    }

    @Override
    public com.galtetix.ts.eventlog.EventAgentType getEventAgentType() {
        return com.galtetix.ts.eventlog.EventAgentType.SOURCE;
    }

    /**
     * This method collects all of the TE statistics for the session from the TE components
     */
    private void sampleSourceTransformationEngineStatistics(ScraperManagerCDC scraperManager, MirrorComponent moderator) {
        // Source Engine Statistics
        sourcePreFilterDeletes = scraperManager.getNumOfDeletes();
        sourcePreFilterInserts = scraperManager.getNumOfInserts();
        sourcePreFilterUpdates = scraperManager.getNumOfUpdates();
        sourceEngineBytesProcessed = scraperManager.getNumBytesInScope();

        sourcePostFilterInserts = moderator.NumInsertsSentSuccess;
        sourcePostFilterUpdates = moderator.NumUpdatesSentSuccess;
        sourcePostFilterDeletes = moderator.NumDeletesSentSuccess;

        xformMbcsBytesConverted = moderator.BytesTranslated;
        xformRowWithExpression = moderator.NumRowsWithDerivedExpressions;
        xformRowWithDB = moderator.NumRowsWithDB;
        xformRowWithUE = moderator.NumRowsWithUE;

        sampleThreadStatistic(moderator);
    }


    /**
     * One CPU reading is appended per worker thread, in getComponentWorkers order.
     */
    private void sampleThreadStatistic(ModeratorComponent moderator) {
        PipelineThread[] threads = moderator.getComponentWorkers();
        for (int i = 0; i < threads.length; i++) {
            long currentCpu = threads[i].ThreadCpuTime();
            xformCpuCount.add(currentCpu);
        }
    }

    private void sampleLogParserStatistics(PipelineComponent<LogEntry, SourceOperation> parserComponent) {
        List<Long> parserCpuList = parserCpuCount;
        for (PipelineNode<?, ?> node : parserComponent.getComponentNodes()) {
            if (node instanceof LogParser) {
                LogParser logParser = (LogParser)node;
                // In-scope transaction and DDL counts are summed across parser nodes.
                inScopeTransactions += logParser.InScopeTransactions;
                ddlOperationsInParser += logParser.getNumberOfDdlOperations();

                TransactionQueues transactionQueues = logParser.getTransactionQueues();
                if (transactionQueues != null) {
                    // Queue figures are assigned rather than summed, so with several LogParser
                    // nodes the last one that has transaction queues wins.
                    txqDiskBytesWritten = transactionQueues.totalNumFileBytesWritten;
                    txqDiskBytesRead = transactionQueues.totalNumFileBytesRetrieved;
                    txqDiskSizeInBytes = transactionQueues.numOnDiskTotalMemBytes;

                    txns0toHalfX = transactionQueues.numTxns0ToHalfX;
                    txnsHalfXto1X = transactionQueues.numTxnsHalfXToX;
                    txns1Xto2X = transactionQueues.numTxnsXTo2X;
                    txns2Xto4X = transactionQueues.numTxns2XTo4X;
                    txns4Xto8X = transactionQueues.numTxns4XTo8X;
                    txns8XtoInf = transactionQueues.numTxns8XToInf;
                }
            } else if (node instanceof com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.DmlUnitDecoder) {
                com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.DmlUnitDecoder decoder;
                decoder = (com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.DmlUnitDecoder)node;
                // DmlUnitDecoder nodes add only their DDL count.
                ddlOperationsInParser += decoder.numberOfDdlOperations;
            }

            PipelineJob[] pipelineJobs = node.getPipelineJobs();
            for (PipelineJob pJob: pipelineJobs) {
                parserCpuList.add(pJob.ThreadCpuTime());
            }
        }
    }

    private void sampleLogReaderStatistics(PipelineComponent<Object, LogEntry> readerComponent) {
        long dbBytesProcessed = 0;
        long maxQueueDepth = 0;
        long currentQueueDepth = 0;
        long physicalBytesRead = 0;
        long committedTransactions = 0;
        List<Long> readerCpuList = readerCpuCount;
        for (PipelineNode<?, ?> node : readerComponent.getComponentNodes()) {
            StatisticsSampler sampler = (node instanceof StatisticsSampler) ? ((StatisticsSampler)node) : null;
            if (node instanceof LogReader) {
                LogReader reader = (LogReader)node;
                // sampleComplete runs in the finally block, so every sampleStatistics call is
                // paired with it even when a getter throws.
                try {
                    if (sampler != null) {
                        sampler.sampleStatistics();
                    }

                    // Byte, commit and queue figures are summed across all LogReader nodes, so the
                    // DbToSrc queue figures cover every reader's output queue combined.
                    dbBytesProcessed += reader.getBytesProcessed();
                    physicalBytesRead += reader.getPhysicalBytesRead();
                    // One commit time is appended per reader, and processRateStatistics passes
                    // this list to computeMin.
                    readerCommitTimeMillis.add(reader.getCommitTimeMillis());
                    committedTransactions += reader.getCommitCount();
                    CdcQueue<LogEntry> outputQueue = reader.getOutputQueue();
                    if (outputQueue != null) {
                        maxQueueDepth += outputQueue.getMaxEntryCount();
                        currentQueueDepth += outputQueue.getEntryCount();
                    }
                }
                finally {
                    if (sampler != null) {
                        sampler.sampleComplete();
                    }
                }
            }

            // CPU times are appended for the jobs of every node, not only LogReader nodes, in node
            // and job order.
            PipelineJob pJobs[] = node.getPipelineJobs();
            for (PipelineJob pJob: pJobs) {
                readerCpuList.add(pJob.ThreadCpuTime());
            }
        }

        // Set Values
        this.committedTransactions = committedTransactions;
        // Totals stay in locals until the loop ends, so the fields are set only after every node
        // has been read.
        this.physicalBytesRead = physicalBytesRead;
        this.sourceDbBytesProcessed = dbBytesProcessed;
        this.currentValueDbToSrc = currentQueueDepth;
        this.maximumSizeDbToSrc = maxQueueDepth;
    }

    /**
     * Sample Single Scraper
     */
    private void sampleSingleScraper() {
        // If ChangeLog is unavailable, getInstance throws NecessityException and all three
        // single-scraper fields keep 0.
        try {
            ChangeLog changeLog = ChangeLog.getInstance();
            ssDiskSizeInBytes = changeLog.diskUsage;
            // Negative disk usage is reported as 0.
            if (ssDiskSizeInBytes < 0) {
                ssDiskSizeInBytes = 0;
            }

            ssBytesRead = changeLog.PhysicalBytesRead;
            ssBytesWritten = changeLog.PhysicalBytesWritten;
        }
        catch (NecessityException ne) {
            // Ignore - ChangeLog not available.
        }
    }

    /**
     * Gathers data for the top 10 busy tables
     * @param mirrorModerator moderator whose subscribed tables are examined
     */
    private void sampleBusyTableStats(MirrorComponent mirrorModerator) {
        int insertionPoint;
        long totalBytesStatistic;
        List<SubscribedTableContext> subscribedTables = mirrorModerator.getSubscribedTableContexts();

        long[] opCounts = new long[10];

        long[] tableTotalBytes = new long[BUSY_TABLE_COUNT];
        // -1 marks an empty slot, and any real total of zero or more sorts above it.
        for(int i = 0; i < BUSY_TABLE_COUNT; i++) {
            tableTotalBytes[i] = -1;
        }

        String[] busyOwner = new String[BUSY_TABLE_COUNT];
        String[] busyName = new String[BUSY_TABLE_COUNT];
        for(SubscribedTableContext context : subscribedTables) {
            totalBytesStatistic = context.getTotalBytesStatistic();
            // tableTotalBytes stays sorted ascending, with the smallest kept entry at index 0 and
            // -1 marking unused slots, so a binary search finds where each new total belongs.
            insertionPoint = Arrays.binarySearch(tableTotalBytes, totalBytesStatistic);
            // A miss returns -(insertion point) - 1, so -2 minus it gives the insertion point less
            // one. Example: ten -1 slots and a total of 500 return -11, which maps to slot 9. A
            // total below every kept entry maps to -1, and that table is dropped.
            if(insertionPoint < 0) {
                // Slot just below the first larger entry
                insertionPoint = -2 - insertionPoint;
            }
            if (insertionPoint >= BUSY_TABLE_COUNT) {
                insertionPoint = BUSY_TABLE_COUNT - 1;
            }
            // Shifting indices 1..insertionPoint down one place discards the entry at index 0, the
            // smallest, so at most BUSY_TABLE_COUNT tables are kept. On an exact match, the equal
            // entry moves down one slot and the new one takes its place.
            if(insertionPoint >= 0) {
                // Make room for our new entry
                System.arraycopy(opCounts, 1, opCounts, 0, insertionPoint);
                System.arraycopy(tableTotalBytes, 1, tableTotalBytes, 0, insertionPoint);
                System.arraycopy(busyOwner, 1, busyOwner, 0, insertionPoint);
                System.arraycopy(busyName, 1, busyName, 0, insertionPoint);

                // Save our new entry
                DbTableName dbTableName = context.getTable().getDbTableName();
                busyOwner[insertionPoint] = dbTableName.getSchemaName();
                busyName[insertionPoint] = dbTableName.getTableName();
                opCounts[insertionPoint] = context.getOperationsStatistic();
                tableTotalBytes[insertionPoint] = totalBytesStatistic;
            }
        }

        // Need to skip over trailing "empty" entries.
        int lessThen10Index = BUSY_TABLE_COUNT - 1;
        // Filled slots collect at the top of the array because inserts shift downward, so the scan
        // stops at the highest index still holding -1. Example: three tables fill slots 7 to 9,
        // the scan stops at 6, and busyTableCount is 10 - 6 - 1 = 3.
        while(lessThen10Index >= 0 && tableTotalBytes[lessThen10Index] != -1) {
            lessThen10Index--;
        }
        // Number of filled entries at the top of the arrays.
        int busyTableCount = BUSY_TABLE_COUNT - lessThen10Index - 1;
        // These arrays replace any earlier busy-table result and are sized to the filled count,
        // which is zero when no table is subscribed.
        this.busyOwner = new String[busyTableCount];
        this.busyName = new String[busyTableCount];
        this.tableTotalBytes = new long[busyTableCount];

        // Reading the sorted arrays from the top down makes the published arrays run largest to
        // smallest.
        for(int i = 0; i < busyTableCount; i++) {
            this.busyOwner[i] = busyOwner[BUSY_TABLE_COUNT - i - 1];
            this.busyName[i] = busyName[BUSY_TABLE_COUNT - i - 1];
            this.tableTotalBytes[i] = tableTotalBytes[BUSY_TABLE_COUNT - i - 1];
        }
    }

    @Override
    public void validateStatIds(String[] statIds) throws CdcException {
        super.validateStatIds(statIds);
        Set<String> sortedStatsIds_set = new HashSet<>();
        sortedStatsIds_set.addAll(Arrays.asList(statIds));

        // Ids 320, 321 and 322 form one busy-table group. Requesting some but not all of them is
        // rejected, and requesting all three triggers a fresh busy-table sample.
        boolean stat320 = sortedStatsIds_set.contains("320");
        boolean stat321 = sortedStatsIds_set.contains("321");
        boolean stat322 = sortedStatsIds_set.contains("322");

        boolean any320 = stat320 || stat321 || stat322;
        boolean all320 = stat320 && stat321 && stat322;
        if (any320 && !all320) {
            StringBuilder b = new StringBuilder("(");
            if (stat320) {
                b.append("320,");
            }
            if (stat321) {
                b.append("321,");
            }
            if (stat322) {
                b.append("322,");
            }
            // any320 guarantees that at least one id was appended, so trimming the trailing comma
            // never empties the buffer. Example: a request with 320 and 322 reports "(320,322)"
            // against "(320, 321, 322)".
            b.setLength(b.length() - 1);
            b.append(")");
            Object[] parms = {b.toString(), "(320, 321, 322)"};
            throw new InvalidStatisticsRequestException(
                    ResourceKey.MonitorStatistics_IncompleteGroupRequest, parms);
        } else if (all320) {
            // Request for Busy Tables on a Source Subscription - Go get the busy table info.

            ReplicationExecutive instance = ReplicationExecutive.getInstance();
            SourcePipelineController controller = instance.getSourceSubscriptionController(getSubscriptionName());
            // Busy tables are sampled only for mirror subscriptions. For other controllers the
            // busy arrays keep whatever they held before.
            if (controller instanceof SourceMirrorSubscriptionController) {
                SourceMirrorSubscriptionController mirrorController = ((SourceMirrorSubscriptionController) controller);
                MirrorComponent mirrorModerator = mirrorController.getModerator();

                // writeStatistic for id 320 reads the arrays filled here, so this sample must run
                // before the group is written.
                sampleBusyTableStats(mirrorModerator);
            }
        }
    }

    @Override
    public int writeStatistic(String statId, com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream statIdsStream,
                              com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream statsDataStructStream)
            throws IOException, IllegalAccessException {

        // The whole busy-table group is written under id 320, as one owner, name and byte total
        // per table in largest-first order. Ids go out only when statIdsStream is given, three per
        // table, and the return value counts them, so four tables return 12.
        if (statId.equals("320")) {
            int statIdCount = 0;
            // busyOwner is set only by sampleBusyTableStats, which is reached through
            // validateStatIds with the full 320 group.
            int numBusyTables = (busyOwner != null) ? busyOwner.length : 0;
            for (int i = 0; i < numBusyTables; i++ ) {
                if (statIdsStream != null) {
                    statIdsStream.writeInt(320);
                    statIdsStream.writeInt(321);
                    statIdsStream.writeInt(322);
                    statIdCount += 3;
                }
                statsDataStructStream.writeZeroTerminatedString(busyOwner[i]);
                statsDataStructStream.writeZeroTerminatedString(busyName[i]);
                statsDataStructStream.writeLong(tableTotalBytes[i]);
            }
            return statIdCount;
        } else if (statId.equals("321") || statId.equals("322")) {
            // Do nothing - these statistics are part of the "320" Busy Tables group
            return 0;
        } else {
            return super.writeStatistic(statId, statIdsStream, statsDataStructStream);
        }
    }

    @Override
    public void processRateStatistics(MonitorCollector previousCollector) {
        super.processRateStatistics(previousCollector);

        SourceSubscriptionDetailCollector previous = (SourceSubscriptionDetailCollector) previousCollector;
        // Deltas pair the current and previous sample lists, so they are taken only when every
        // list has the same size in both collectors. A change in the number of readers, parser
        // jobs or worker threads drops back to the first-interval calculation below.
        if (previous != null) {
            // It's possible the lists are variable length - but the collectors need to be of the same length
            if (previous.readerCommitTimeMillis.size() != readerCommitTimeMillis.size() ||
                previous.readerCpuCount.size() != readerCpuCount.size() ||
                previous.parserCpuCount.size() != parserCpuCount.size() ||
                previous.xformCpuCount.size() != xformCpuCount.size()) {
                // One of our lists is not ready.
                previous = null;
            } else {
                // NotReadyException from the compute helpers is handled like a size mismatch, by
                // falling back to the first-interval calculation.
                try {
                    long readerMaxCommitTime = computeMin(readerCommitTimeMillis);
                    // A non-positive commit time is reported as latency 0 rather than as the whole
                    // collectionTime.
                    if (readerMaxCommitTime <= 0) {
                        readerLatencySeconds = 0;
                    } else {
                        // Example: collectionTime 10,000 and commit time 4,500 give 5,500 ms,
                        // which is reported as 5 s because toSeconds truncates. A commit time
                        // later than collectionTime is clamped to 0 just below.
                        long readerLatencyMillis = collectionTime - readerMaxCommitTime;
                        if (readerLatencyMillis < 0)
                            readerLatencyMillis = 0;

                        readerLatencySeconds = TimeUnit.MILLISECONDS.toSeconds(readerLatencyMillis);
                    }

                    // Converting nanoseconds to milliseconds truncates any fraction of a millisecond.
                    // Adding half a millisecond first rounds fractions >= 0.5 up, otherwise down.
                    long halfAMillis = (TimeUnit.MILLISECONDS.toNanos(1L)/2);

                    // Calculate CPU Usage
                    long readerCpuRaw = computeMaxDelta(readerCpuCount, previous.readerCpuCount) + halfAMillis;
                    // Example: a largest delta of 2,600,000 ns plus 500,000 gives 3 ms, while
                    // 2,400,000 ns gives 2 ms. The integer division needs a non-zero interval,
                    // otherwise it throws ArithmeticException.
                    readerCpuMaxUsed = TimeUnit.NANOSECONDS.toMillis(readerCpuRaw) / interval;

                    long parserCpuRaw = computeMaxDelta(parserCpuCount, previous.parserCpuCount) + halfAMillis;
                    parserCpuMaxUsed = TimeUnit.NANOSECONDS.toMillis(parserCpuRaw) / interval;

                    long xformCpuRaw = computeMaxDelta(xformCpuCount, previous.xformCpuCount) + halfAMillis;
                    xformCpuMaxUsed = TimeUnit.NANOSECONDS.toMillis(xformCpuRaw) / interval;

                    // Calculate TOTAL CPU Usage
                    long readerCpuRawTotalyUsed = computeMaxDelta(readerCpuCount, previous.readerCpuCount) + halfAMillis;
                    // The total figures repeat the max calculation on the same lists, so each
                    // total equals its max for the interval.
                    readerCpuTotalUsed = TimeUnit.NANOSECONDS.toMillis(readerCpuRawTotalyUsed) / interval;

                    long parserCpuRawTotalUsed = computeMaxDelta(parserCpuCount, previous.parserCpuCount) + halfAMillis;
                    parserCpuTotalUsed = TimeUnit.NANOSECONDS.toMillis(parserCpuRawTotalUsed) / interval;

                    long xformCpuRawTotalUsed = computeMaxDelta(xformCpuCount, previous.xformCpuCount) + halfAMillis;
                    xformCpuTotalUsed = TimeUnit.NANOSECONDS.toMillis(xformCpuRawTotalUsed) / interval;
                } catch (NotReadyException e) {
                    // Not enough samples yet - fall back to the first interval calculation.
                    previous = null;
                }
            }
        }

        // Calculate CPU Average for first interval
        if (previous == null) {
            // Calculate CPU Usage
            long readerCpuRaw = computeMax(readerCpuCount);
            // Without a usable previous sample, the largest raw counter is converted to
            // milliseconds, as on the delta path, before dividing by interval. Example:
            // 7,900,000,000 ns is 7,900 ms, and with interval 5 the result is 1,580. Max and total
            // get the same value.
            readerCpuTotalUsed = readerCpuMaxUsed = TimeUnit.NANOSECONDS.toMillis(readerCpuRaw) / interval;

            long parserCpuRaw = computeMax(parserCpuCount);
            parserCpuTotalUsed = parserCpuMaxUsed = TimeUnit.NANOSECONDS.toMillis(parserCpuRaw) / interval;

            long xformCpuRaw = computeMax(xformCpuCount);
            xformCpuTotalUsed = xformCpuMaxUsed = TimeUnit.NANOSECONDS.toMillis(xformCpuRaw) / interval;
        }
    }
}

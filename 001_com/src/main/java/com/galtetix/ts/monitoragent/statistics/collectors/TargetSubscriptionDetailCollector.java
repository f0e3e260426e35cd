/*
 * Takes one snapshot of a target subscription's statistics by walking its replication pipeline and
 * copying counters into public fields tagged with statistic ids. All sampling happens in the main
 * constructor, which finds the subscription's pipeline through the publisher proxy and throws
 * NotReadyException whenever a needed part is still absent. It then picks bulk, Kafka or regular
 * apply sampling by controller type, and adds image builder, optimizer, spill queue, handler and
 * event log figures. Per-thread CPU times gathered into two lists are later turned into
 * per-interval rates by processRateStatistics, which compares them with the previous snapshot.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.target.SpillQueueDrainPipelineStats;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionBulkApplyController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionKafkaApplyController;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.eventlog.SubscriptionCounts;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.NotReadyException;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyComponent;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyJob;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyNode;
import com.galtetix.ts.target.apply.kafka.KafkaTargetApplyComponent;
import com.galtetix.ts.target.apply.kafka.KafkaTargetApplyJob;
import com.galtetix.ts.target.apply.kafka.KafkaTargetApplyNode;
import com.galtetix.ts.target.apply.kafka.KafkaTargetWriterStatsProvider;
import com.galtetix.ts.target.publication.TargetApplyComponent;
import com.galtetix.ts.target.publication.TargetApplyJob;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetDataChannelComponent;
import com.galtetix.ts.target.publication.TargetDataChannelInputNode;
import com.galtetix.ts.target.publication.TargetDataChannelJob;
import com.galtetix.ts.target.publication.TargetImageBuilderComponent;
import com.galtetix.ts.target.publication.TargetMirrorApplyJob;
import com.galtetix.ts.target.publication.TargetMirrorHandler;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerJob;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.queue.CdcQueue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class TargetSubscriptionDetailCollector extends AbstractSubscriptionCollector
{
    public static final int BUSY_TABLE_COUNT = 10;
    
    /**
     * Maps statistic ids to fields; static, so every instance shares it, and it is filled lazily
     * with historicalFields by the first getter call that finds it empty.
     */
    private static SortedMap<String, Field> allStatisticFields = new TreeMap<String, Field>(new StringIdComparator());
    /**
     * Filled in the same populateStatisticFields call as allStatisticFields, so both sets fill
     * together.
     */
    private static SortedSet<Field> historicalFields = new TreeSet<Field>(new StatisticFieldComparator());

    // Source/Target Statistics
    @Statistic(id = "201")
    public long targetCommBytesProcessed;
    @Statistic(id = "202")
    public long targetEngineBytesProcessed;
    @Statistic(id = "203")
    public long targetDbBytesProcessed;
    @Statistic(id = "204")
    public long targetInsertsReceived;
    @Statistic(id = "205")
    public long targetUpdatesReceived;
    @Statistic(id = "206")
    public long targetDeletesReceived;
    @Statistic(id = "207")
    public long targetAppliedInserts;
    @Statistic(id = "208")
    public long targetAppliedUpdates;
    @Statistic(id = "209")
    public long targetAppliedDeletes;
    @Statistic(id = "210")
    public int errorEventCount;
    @Statistic(id = "211")
    public int warningEventCount;
    @Statistic(id = "212")
    public int informationEventCount;
    public int latencyInMillis;
    @Statistic(id = "216")
    public int latencyInSeconds;
    @Statistic(id = "217")
    public long lastApplyTimestamp;
    
    // Queues
    @Statistic(id = "421")
    public long currentValueCommsToTgt;
    @Statistic(id = "422")
    public long maximumSizeCommsToTgt;
    @Statistic(id = "423")
    public int fullPercentCommsToTgt;
    @Statistic(id = "424")
    public int emptyPercentCommsToTgt;
   
    // Target Stats Collector
    @Statistic(id = "431")
    public long currentValueTgtToDb;
    @Statistic(id = "432")
    public long maximumSizeTgtToDb;
    /**
     * These two initial values are assigned again in the sampling constructor, so they are fixed
     * values rather than ones read from the apply queue.
     */
    @Statistic(id = "433")
    public int fullPercentTgtToDb = 86;
    @Statistic(id = "434")
    public int emptyPercentTgtToDb = 14;
    
    @Statistic(id = "2101")
    public long imageBuilderMaxCpuUsed;
    public long imageBuilderTotalCpuUsed;
    @Statistic(id = "2103")
    public long imageBuilderRowWithExpression;
    @Statistic(id = "2104")
    public long imageBuilderRowWithDB;
    @Statistic(id = "2105")
    public long imageBuilderRowWithUE;
    @Statistic(id = "2106")
    public long imageBuilderMbcsBytesConverted;
    
    // Optimizer statistics, collected from AbstractTargetOptimizerJob
    @Statistic(id = "2201")
    public long optUnitsOfWorkApplied;
    @Statistic(id = "2202")
    public long optUnitsOfWorkFailed;

    @Statistic(id = "2301")
    public long applyMaxCpuUsed;
    @Statistic(id = "2302")
    public long applyTotalCpuUsed;
    @Statistic(id = "2303")
    public long applyCdrConflicts;
    @Statistic(id = "2304")
    public long applyAdaptiveChanges;
    @Statistic(id = "2305")
    public long applyCommits;
    @Statistic(id = "2306")
    public long applyAvgArraySize;
    @Statistic(id = "2307")
    public long applyErrorsIgnored;
    @Statistic(id = "2308")
    public long applySlowDbOperations;
    
    @Statistic(id = "2309")
    public long subTotalCpuUsed;
    @Statistic(id = "2310")
    public long SpilledRowsCount;
    @Statistic(id = "2311")
    public long spillQueueDrainPipelineInserts;
    @Statistic(id = "2312")
    public long spillQueueDrainPipelineUpdates;
    @Statistic(id = "2313")
    public long spillQueueDrainPipelineDeletes;
    @Statistic(id = "2314")
    public long spilledIUDRowsCount;
    @Statistic(id = "2315")
    public long spilledIUDRowsAppliedCount;
   
    @Statistic(id = "2403")
    public int commsNetworkLatency;
    @Statistic(id = "2405")
    public int commsMissingRoundTripResponse;
    @Statistic(id = "2407")
    public int commsKeepAliveReceived;
    @Statistic(id = "2409")
    public long commsBytesReceived;
    
    @Statistic(id = "1706")
    public long httpPost;             
    @Statistic(id = "1707")
    public long httpGet;                 
    @Statistic(id = "1708")
    public long httpPut;
    @Statistic(id = "1709")
    public long httpDelete; 
    
    @Statistic(id = "1710")
    public long httpBulkPostSize_0_TO_10;       
    @Statistic(id = "1711")
    public long httpBulkPostSize_11_TO_100;                 
    @Statistic(id = "1712")
    public long httpBulkPostSize_101_TO_1000;
    @Statistic(id = "1713")
    public long httpBulkPostSize_1001_OR_MORE;       
    
    @Statistic(id = "2107")
    public long netEffectRemoval;       
    
    @Statistic(id = "2108")
    public long totalRetryAttemptCount;      
    
    /**
     * Holds one ThreadCpuTime reading per job, appended during sampling; processRateStatistics
     * falls back to non-delta values when these lists differ in length from the previous
     * snapshot's.
     */
    final List<Long> imageBuilderCpuCount = new ArrayList<Long>();
    final List<Long> applyCpuCount = new ArrayList<Long>();
    
    /**
     * Summed from JdbcApply counters across apply nodes; processRateStatistics divides the size
     * total by the array count to get applyAvgArraySize.
     */
    long arrays = 0L;
    long arraySize = 0L;
    
    /**
     * Each step below fills a distinct group of fields, and some steps add to values set by
     * earlier ones, so the order of the calls matters.
     */
    public TargetSubscriptionDetailCollector(long collectionTime, int interval, String subscriptionName) throws NotReadyException
    {   
        super(collectionTime, interval, subscriptionName);
        // The chain is proxy, controller, head data channel, input node, first job; any missing
        // link yields null instead of an exception, and the null check below turns that into
        // NotReadyException.
        TargetPublisherProxy targetPublisherProxy = ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
        TargetPipelineController controller = targetPublisherProxy != null ? targetPublisherProxy.getSubscriptionController() : null;
        TargetDataChannelComponent dataChannel = controller != null ? (TargetDataChannelComponent) controller.getPipelineHead() : null;
        TargetDataChannelInputNode inputNode = dataChannel != null ? (TargetDataChannelInputNode) dataChannel.getInputNode() : null;
        PipelineJob[] pipelineJobs = inputNode != null ? inputNode.getPipelineJobs() : null;
        TargetDataChannelJob job = pipelineJobs != null && pipelineJobs.length > 0 ? (TargetDataChannelJob) pipelineJobs[0] : null;
        // Past this check the controller is known to be non-null, because the job could only be
        // reached through it.
        if (job == null) // target subscription may not be ready
            throw new NotReadyException();
        
        // Bytes read by the first data channel job become the comms byte count.
        this.targetCommBytesProcessed = job.NumBytesRead;
        this.fullPercentTgtToDb = 86;
        this.emptyPercentTgtToDb = 14;
        
      //Collecting communication queue
        ReplicationSession replicationSession = targetPublisherProxy.getReplicationSession();
        // With no session the comms queue and link fields keep their zero defaults.
        if(replicationSession != null)
        {
            Integer dataAppQueueTag = replicationSession.getDataAppQueueTag();
            this.currentValueCommsToTgt =Comms.getInQueueSize(dataAppQueueTag);
            this.fullPercentCommsToTgt= Comms.getInQueueHighMark(dataAppQueueTag);
            this.emptyPercentCommsToTgt= Comms.getInQueueLowMark(dataAppQueueTag);
            this.maximumSizeCommsToTgt= Comms.getInQueueLimit(dataAppQueueTag);
            
            Integer dataLink = replicationSession.getDataLocalLink();
            this.commsNetworkLatency = Comms.getNetworkLatency(dataLink);
            this.commsMissingRoundTripResponse = Comms.getMissedPollCount(dataLink);
            this.commsKeepAliveReceived = Comms.getKeepAliveRecvCount(dataLink);
            
            Integer clocalLink = replicationSession.get_ClocalLink();
            // Received bytes are the sum over the data link and the second link; for example 1200
            // and 300 give 1500.
            this.commsBytesReceived = Comms.getBytesRecvCount(dataLink)+ Comms.getBytesRecvCount(clocalLink);
        }
        // The controller's runtime type decides which apply component is read; only the bulk and
        // regular branches sample the apply input queue.
        if (controller instanceof TargetSubscriptionBulkApplyController)
        {
            // The static type of applyComponent picks the bulk overload of sampleApplyJobs below.
            TargetBulkApplyComponent applyComponent = (TargetBulkApplyComponent)((TargetSubscriptionBulkApplyController) controller).getBulkApply();
            PipelineNode<?, ?>[] applyNodes = applyComponent != null ? applyComponent.getComponentNodes() : null;
            if (applyNodes == null || applyNodes.length == 0)
                // target subscription may not be ready
                throw new NotReadyException();
            
            // Collect target apply input states
            sampleApplyInputQueue(applyNodes);
            
            // Iterate each target apply job and capture target apply details
            sampleApplyJobs(applyComponent);
        }
        else if (controller instanceof TargetSubscriptionKafkaApplyController)
        {
            // Collect KafkaTargetApplyComponent data
            KafkaTargetApplyComponent kafkaApplyComponent = (KafkaTargetApplyComponent)((TargetSubscriptionKafkaApplyController) controller).getKafkaApply();
            // The Kafka branch has to find both an apply component and a writer component with
            // nodes; if either has none, the constructor throws.
            PipelineNode<?, ?>[] kafkaApplyNodes = kafkaApplyComponent != null ? kafkaApplyComponent.getComponentNodes() : null;
            if (kafkaApplyNodes == null || kafkaApplyNodes.length == 0)
                // target subscription may not be ready
                throw new NotReadyException();
            
            // Iterate each kafka target apply job and capture target apply details
            sampleKafkaApplyJobs(kafkaApplyComponent);
            
            // Collect KafkaTargetWriterComponent data 
            PipelineComponent<KafkaOperation, Object> kafkaWriterComponent = ((TargetSubscriptionKafkaApplyController) controller).getKafkaWriter();
            
            // The writer is read after the apply jobs, and it sets the applied counts and
            // timestamp while leaving the commits taken from the apply jobs.
            PipelineNode<?, ?>[] kafkaWriterNodes = kafkaWriterComponent != null ? kafkaWriterComponent.getComponentNodes() : null;
            if (kafkaWriterNodes == null || kafkaWriterNodes.length == 0)
            // target subscription may not be ready
                throw new NotReadyException();
        
            // Iterate each kafka target writter job and capture target apply details
            sampleKafkaWriterJobs(kafkaWriterComponent);
        }
        else
        {
            // Regular apply path; the cast selects the TargetApplyComponent overload of
            // sampleApplyJobs.
            TargetApplyComponent applyComponent = controller != null ? (TargetApplyComponent) controller.getApply() : null;
            PipelineNode<?, ?>[] applyNodes = applyComponent != null ? applyComponent.getComponentNodes() : null;
            if (applyNodes == null || applyNodes.length == 0)
                // target subscription may not be ready
                throw new NotReadyException();

            // Collect target apply input states
            sampleApplyInputQueue(applyNodes);

            // Iterate each target apply job and capture target apply details
            sampleApplyJobs(applyComponent);
        }

        // Iterate each image builder job and capture image builder cpu usage
        sampleImageBuilders(controller);

        // Iterate each optimizer job and capture optimizer details
        sampleApplyOptimizer(controller);
        
        //Sum up all the target subscription processing threads' cpu usages.
        processSubscriptionTotalCpuUsage(subscriptionName);
        
        // Runs after the apply sampling, because it adds spill-drain counts onto
        // targetAppliedInserts, Updates and Deletes, which the sampling methods assign outright.
        sampleSpillQueueDrainPipelineApplyJobs((TargetSubscriptionController)controller);
        
        // Copy statistics from target apply
        TargetReplicationHandler targetApplyHandler = controller.getTargetReplicationHandler();
        // Only a mirror handler supplies received counts; for other handlers the received fields
        // stay zero.
        if (targetApplyHandler instanceof TargetMirrorHandler)
        {
            TargetMirrorHandler mirrorHandler = (TargetMirrorHandler)targetApplyHandler;
            this.targetInsertsReceived = mirrorHandler.InsertsCounter;
            this.targetUpdatesReceived = mirrorHandler.UpdatesCounter;
            this.targetDeletesReceived = mirrorHandler.DeletesCounter;
            // Copies the value set by the apply sampling earlier, so this has to come after those
            // calls.
            this.targetEngineBytesProcessed = this.targetDbBytesProcessed;
        }

        // Collect event database counts
        EventLogDatabase eventDb = EventLogDatabase.getInstance();
        // Counts are since start of the subscription; a null result leaves the three event counts
        // at zero.
        SubscriptionCounts counts = eventDb.getSubscriptionCounts(SubscriptionRole.TARGET, subscriptionName);
        if (counts != null)
        {
            this.errorEventCount = counts.getErrorCountSinceStart();
            this.warningEventCount = counts.getWarningCountSinceStart();
            this.informationEventCount = counts.getInfoCountSinceStart();
        }
    }
    /**
     * Looks the proxy up again on each call instead of holding a reference, so it can return null
     * once the subscription is gone.
     */
    public TargetPublisherProxy getTargetPublisherProxy() {
    	return ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
    }
    /**
     * Reads the first-collection flag from the proxy; returns false when the subscription has no
     * proxy.
     */
    public boolean isFirstCollection() {
    	TargetPublisherProxy targetPublisherProxy = ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
    	if (targetPublisherProxy != null) {
    		return targetPublisherProxy.isFirstCollection();
    	} 
    	return false;
    }
    /**
     * Sets the flag on the proxy; does nothing when no proxy exists.
     */
    public void isFirstCollection(boolean flag) {
    	TargetPublisherProxy targetPublisherProxy = ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
    	if (targetPublisherProxy != null) {
    		targetPublisherProxy.isFirstCollection(flag);
    	}
    }
     
    
    /**
     * Looks the controller up again by name and sums the ThreadCpuTime of every job in every node
     * of every pipeline component into subTotalCpuUsed.
     */
    private void processSubscriptionTotalCpuUsage(String subscriptionName)
    {
        TargetPublisherProxy targetPublisherProxy = ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
        TargetPipelineController controller = targetPublisherProxy != null ? targetPublisherProxy.getSubscriptionController() : null;
        
        List<PipelineComponent<?, ?>> components = controller != null ? (controller.getPipelineComponents()) : null;
        // Resetting first keeps the sum to this pass alone; with no controller or components the
        // total stays zero.
        this.subTotalCpuUsed = 0;
        if (components != null)
        {
            for (PipelineComponent<?,?> component :  components)
            {
                for(PipelineNode<?, ?> node : component.getComponentNodes())
                {
                    for(PipelineJob pJob : node.getPipelineJobs())
                    {
                        subTotalCpuUsed += pJob.ThreadCpuTime();
                    }
                }
            }
        }
    }

    /**
     * Totals the units of work applied and failed over all optimizer jobs in all optimizer nodes.
     */
    private void sampleApplyOptimizer(TargetPipelineController controller)
    {
        PipelineComponent<?, ?> optimizer = controller.getOptimizer();
        PipelineNode<?, ?>[] optimizerNodes = optimizer != null ? optimizer.getComponentNodes() : null;
        // With no optimizer the two optimizer fields keep their zero defaults.
        if (optimizerNodes == null)
            return;
        
        long unitsOfWorkApplied = 0L;
        long unitsOfWorkFailed = 0L;
        for (PipelineNode<?, ?> optimizerNode : optimizerNodes)
        {
            PipelineJob[] pipelineJobs = optimizerNode.getPipelineJobs();
            if (pipelineJobs != null)
            {
                for (PipelineJob job : pipelineJobs)
                {
                    // Jobs of any other type contribute nothing to the totals.
                    if (job instanceof AbstractTargetOptimizerJob)
                    {
                        AbstractTargetOptimizerJob optimizerJob = (AbstractTargetOptimizerJob)job;
                        unitsOfWorkApplied += optimizerJob.unitsOfWorkApplied;
                        unitsOfWorkFailed += optimizerJob.unitsOfWorkFailed;
                    }
                }
            }
        }
        
        this.optUnitsOfWorkApplied = unitsOfWorkApplied;
        this.optUnitsOfWorkFailed = unitsOfWorkFailed; 
    }

    /**
     * Appends one CPU reading per image builder job, in node then job order, for
     * processRateStatistics to use.
     */
    private void sampleImageBuilders(TargetPipelineController controller)
    {
        TargetImageBuilderComponent imageBuilderComponent = (TargetImageBuilderComponent) controller.getImageBuilder();
        for(PipelineNode<?, ?> node : imageBuilderComponent.getComponentNodes())
        {
            for(PipelineJob pJob : node.getPipelineJobs())
            {
                imageBuilderCpuCount.add(pJob.ThreadCpuTime());
            }
        }
    }
    
    /**
     * Regular apply: counters come from the first job of each node, while CPU readings are taken
     * from every job of each node.
     */
    private void sampleApplyJobs(TargetApplyComponent applyComponent) throws NotReadyException
    {
        // Each total starts at zero and is built by summing over nodes, so the fields hold totals
        // across all apply nodes.
        long appliedInserts = 0L, appliedUpdates = 0L, appliedDeletes = 0L, cdrConflicts = 0L, commits = 0L;
        int latency = 0;
        long lastTimeStamp = 0L, dbBytesProcessed = 0L, adaptiveChanges = 0L, errorsIgnored = 0L, slowOperations = 0L;
        long rowWithExpression = 0;
        long rowWithDB=0, rowWithUE=0, bytesTranslated = 0L;
        long numberOfHttpPost=0, numberOfHttpGet=0, numberOfHttpPut=0, numberOfHttpDelete =0, numberOfNetEffectRemoval=0, numberOfRetryAttemptCount=0;
        long numberOfHttpBulkPostSize_0_TO_10 = 0, numberOfHttpBulkPostSize_11_TO_100 = 0, numberOfHttpBulkPostSize_101_TO_1000 = 0, numberOfHttpBulkPostSize_1001_OR_MORE =0;
        
        int counter = 0; 
        for(PipelineNode<?, ?> node : applyComponent.getComponentNodes())
        {
            TargetApplyNode applyNode = (TargetApplyNode) node;
            PipelineJob[] applyJobs = applyNode.getPipelineJobs();
            // A node with no jobs means the pipeline is not fully built, so the whole snapshot is
            // abandoned.
            if (applyJobs == null || applyJobs.length < 1)
                // target subscription may not be ready
                throw new NotReadyException();
            
            TargetApplyJob applyJob = (TargetApplyJob)applyJobs[0];
            // Only mirror apply jobs supply the row, HTTP and latency counters; other apply jobs
            // contribute only their row-level apply figures and CPU.
            if (applyJob instanceof TargetMirrorApplyJob)
            {   
                TargetMirrorApplyJob mirrorApplyJob = (TargetMirrorApplyJob)applyJob;
                // Latency comes from the first node only, not from a sum or maximum.
                if (counter == 0)
                {
                    latency = mirrorApplyJob.getLatencyInMillis(); 
                }
                long currentTimeStamp = mirrorApplyJob.LastApplyTimestamp;
                // Keeps the newest timestamp across nodes; for example 500, 900 and 700 leave 900.
                if(lastTimeStamp < currentTimeStamp)
                {
                    lastTimeStamp = currentTimeStamp;
                }
                // Count inserts, updates & deletes from all jobs
                appliedInserts += mirrorApplyJob.getNumOfInserts();
                appliedUpdates += mirrorApplyJob.getNumOfUpdates();
                appliedDeletes += mirrorApplyJob.getNumOfDeletes();
                commits += mirrorApplyJob.getCommitsAttempted();
                cdrConflicts += mirrorApplyJob.NumberOfCdrConflicts;
                dbBytesProcessed += mirrorApplyJob.NumberOfBytesApplied;
                adaptiveChanges += mirrorApplyJob.NumberOfAdaptiveChanges;
                errorsIgnored += mirrorApplyJob.NumberOfErrorsIgnored;
                rowWithExpression += mirrorApplyJob.NumRowsWithDerivedExpressions;
                rowWithDB += mirrorApplyJob.NumRowsWithDB;
                rowWithUE += mirrorApplyJob.NumRowsWithUE;
                bytesTranslated += mirrorApplyJob.BytesTranslated;
                
                numberOfHttpPost += mirrorApplyJob.getHttpPost();
                numberOfHttpGet += mirrorApplyJob.getHttpGet();
                numberOfHttpPut += mirrorApplyJob.getHttpPut();
                numberOfHttpDelete += mirrorApplyJob.getHttpDelete();
                numberOfNetEffectRemoval += mirrorApplyJob.getNetEffectRemoval();
                numberOfRetryAttemptCount += mirrorApplyJob.getRetryAttemptCount();
                
                // The four bulk-post size buckets are summed separately, so each bucket keeps its
                // own count across jobs.
                numberOfHttpBulkPostSize_0_TO_10 +=   mirrorApplyJob.getHttpBulkPostSize_0_TO_10();
                numberOfHttpBulkPostSize_11_TO_100 += mirrorApplyJob.getHttpBulkPostSize_11_TO_100();
                numberOfHttpBulkPostSize_101_TO_1000 += mirrorApplyJob.getHttpBulkPostSize_101_TO_1000();
                numberOfHttpBulkPostSize_1001_OR_MORE += mirrorApplyJob.getHttpBulkPostSize_1001_OR_MORE();
            }

            // Retrieve JDBC apply stats from the modular apply component
            Apply rowLevelApply = applyJob.rowLevelApply;
            if (rowLevelApply != null)
            {
                // Slow operation and array counters are read only from JDBC apply, but translated
                // bytes are read from any Apply.
                if(rowLevelApply instanceof JdbcApply)
                {
                    JdbcApply jdbcApply = (JdbcApply) rowLevelApply;
                    slowOperations += jdbcApply.NumberOfSlowDbOperations;
                    // Adds to instance fields, not locals, so the total carries into
                    // processRateStatistics.
                    arrays += jdbcApply.Arrays;
                    arraySize += jdbcApply.ArraySize; 
                }
                // Adds to the same running total as the mirror job's BytesTranslated, so both
                // sources end up in imageBuilderMbcsBytesConverted.
                bytesTranslated += rowLevelApply.BytesTranslated;
            }
            
            // CPU is taken from every job of the node, not just the first one used for counters.
            for(PipelineJob pJob : node.getPipelineJobs())
            {
                applyCpuCount.add(pJob.ThreadCpuTime());
            }
             
            counter++;
        }

        // Set sampled values to agent statistics
        this.latencyInMillis = latency;
        // Integer division drops the remainder; 1999 ms gives 1 second.
        this.latencyInSeconds = latency / 1000;
        this.lastApplyTimestamp = lastTimeStamp;
        this.targetAppliedInserts = appliedInserts;
        this.targetAppliedUpdates = appliedUpdates;
        this.targetAppliedDeletes = appliedDeletes;
        this.httpPost = numberOfHttpPost;
        this.httpGet = numberOfHttpGet ;
        this.httpPut = numberOfHttpPut;
        this.httpDelete = numberOfHttpDelete ;
        this.netEffectRemoval = numberOfNetEffectRemoval;
        this.totalRetryAttemptCount= numberOfRetryAttemptCount;
        this.httpBulkPostSize_0_TO_10=numberOfHttpBulkPostSize_0_TO_10;
        this.httpBulkPostSize_11_TO_100=numberOfHttpBulkPostSize_11_TO_100;
        this.httpBulkPostSize_101_TO_1000=numberOfHttpBulkPostSize_101_TO_1000;
        this.httpBulkPostSize_1001_OR_MORE=numberOfHttpBulkPostSize_1001_OR_MORE;
        
        
        
        
        
        this.applyCdrConflicts = cdrConflicts;
        this.applyAdaptiveChanges = adaptiveChanges;
        this.targetDbBytesProcessed = dbBytesProcessed;
        this.applyErrorsIgnored = errorsIgnored;
        this.applySlowDbOperations = slowOperations;
        this.applyCommits = commits;
        this.imageBuilderRowWithExpression = rowWithExpression;
        this.imageBuilderRowWithDB = rowWithDB;
        this.imageBuilderRowWithUE = rowWithUE;
        this.imageBuilderMbcsBytesConverted = bytesTranslated;
    }
    
    /**
     * Bulk apply overload: only inserts, deletes, bytes, commits, timestamp and latency are
     * sampled, and the counters it has no source for are set to zero.
     */
    private void sampleApplyJobs(TargetBulkApplyComponent applyComponent) throws NotReadyException
    {
        // BULK APPLY JOB
        long appliedInserts = 0L, appliedDeletes = 0L, lastTimeStamp = 0L, commits = 0L;
        long dbBytesProcessed = 0L;
        int latency = 0;

        int counter = 0; 
        for(PipelineNode<?, ?> node : applyComponent.getComponentNodes())
        {
            TargetBulkApplyNode applyNode = (TargetBulkApplyNode) node;
            PipelineJob[] applyJobs = applyNode.getPipelineJobs();
            if (applyJobs == null || applyJobs.length < 1)
                // target subscription may not be ready
                throw new NotReadyException();
            
            TargetBulkApplyJob bulkApplyJob = (TargetBulkApplyJob)applyJobs[0];
            
      
            // Count inserts, updates & deletes from all jobs
            dbBytesProcessed += bulkApplyJob.totalBytesWrittenToNamedPipe;
            appliedInserts += bulkApplyJob.numberOfInsertOperationsApplied;
            appliedDeletes += bulkApplyJob.numberOfDeleteOperationsApplied;
            // The timestamp is assigned rather than compared, so the last node's value wins.
            lastTimeStamp = bulkApplyJob.LastApplyTimestamp;
            commits += bulkApplyJob.numberOfUowCommited;
            
            // As in the regular path, latency comes from the first node only.
            if (counter == 0)
               latency = bulkApplyJob.getLatencyInMillis();
        
            for(PipelineJob pJob : node.getPipelineJobs())
            {
                applyCpuCount.add(pJob.ThreadCpuTime());
            }
             
            counter++;
        }

        // Set sampled values to agent statistics
        this.latencyInMillis = latency;
        this.latencyInSeconds = latency / 1000;
        this.lastApplyTimestamp = lastTimeStamp;
        this.targetAppliedInserts = appliedInserts;
        // No bulk counter is read for updates, so this is always zero on the bulk path.
        this.targetAppliedUpdates = 0l;
        this.targetAppliedDeletes = appliedDeletes;
        this.applyCdrConflicts = 0l;
        this.applyAdaptiveChanges = 0l;
        this.targetDbBytesProcessed = dbBytesProcessed;
        this.applyErrorsIgnored = 0l;
        this.applySlowDbOperations = 0l;
        this.applyCommits = commits;
        this.imageBuilderRowWithExpression = 0l;
        this.imageBuilderRowWithDB = 0l;
        this.imageBuilderRowWithUE = 0l;
        this.imageBuilderMbcsBytesConverted = 0l;
    }
    
    /**
     * Sets only latency and commits; the other apply fields come from sampleKafkaWriterJobs, which
     * runs next.
     */
    private void sampleKafkaApplyJobs(KafkaTargetApplyComponent kafkaApplyComponent) throws NotReadyException
    {
        // Kafka JOB
        int latency = 0;
        long commits = 0L;

        for(PipelineNode<?, ?> node : kafkaApplyComponent.getComponentNodes())
        {
            KafkaTargetApplyNode applyNode = (KafkaTargetApplyNode) node;
            PipelineJob[] applyJobs = applyNode.getPipelineJobs();
            if (applyJobs == null || applyJobs.length < 1)
            // target subscription may not be ready
                throw new NotReadyException();

            KafkaTargetApplyJob kafkaApplyJob = (KafkaTargetApplyJob) applyJobs[0];
            // Each pass overwrites latency, so the last node's value wins; for example, nodes with
            // 40 and 90 ms give 90.
            latency = kafkaApplyJob.getLatencyInMillis();
            commits += kafkaApplyJob.NumberOfCommits;
        }
        // Set sampled values to agent statistics
        this.latencyInMillis = latency;
        this.latencyInSeconds = latency / 1000;
        this.applyCommits = commits;
    }

    /**
     * Sums committed inserts, deletes and bytes sent over writer nodes and keeps the newest
     * timestamp; applyCommits is left as set by the Kafka apply jobs.
     */
    private void sampleKafkaWriterJobs(PipelineComponent<KafkaOperation, Object> kafkaWriterComponent)
        throws NotReadyException
    {
        // Kafka JOB
        long appliedInserts = 0L, appliedDeletes = 0L, commits = 0L;
        long dbBytesProcessed = 0L;
        long lastTimeStamp = 0L;

        for(PipelineNode<?, ?> node : kafkaWriterComponent.getComponentNodes())
        {
            PipelineJob[] writerJobs = node.getPipelineJobs();
            if (writerJobs == null || writerJobs.length < 1)
            // target subscription may not be ready
                throw new NotReadyException();

            // Only a first job that implements the stats provider adds to counts; the CPU loop
            // still reads every job.
            if (writerJobs[0] instanceof KafkaTargetWriterStatsProvider)
            {
                KafkaTargetWriterStatsProvider kafkaWriterStatsProvider = (KafkaTargetWriterStatsProvider)writerJobs[0];
                appliedInserts += kafkaWriterStatsProvider.getNumberOfCommittedInserts();
                appliedDeletes += kafkaWriterStatsProvider.getNumberOfCommittedDeletes();
                dbBytesProcessed += kafkaWriterStatsProvider.getNumberOfBytesSentToKafka();
                long currentTimeStamp = kafkaWriterStatsProvider.getLastApplyTimestamp();
                if(lastTimeStamp < currentTimeStamp)
                {
                    lastTimeStamp = currentTimeStamp;
                }
            }
            for(PipelineJob pJob : node.getPipelineJobs())
            {
                applyCpuCount.add(pJob.ThreadCpuTime());
            }
        }

        // Set sampled values to agent statistics
        this.lastApplyTimestamp = lastTimeStamp;
        this.targetAppliedInserts = appliedInserts;
        // No update count is read from the writer, so this is always zero on the Kafka path.
        this.targetAppliedUpdates = 0l;
        this.targetAppliedDeletes = appliedDeletes;
        this.applyCdrConflicts = 0l;
        this.applyAdaptiveChanges = 0l;
        this.targetDbBytesProcessed = dbBytesProcessed;
        this.applyErrorsIgnored = 0l;
        this.applySlowDbOperations = 0l;
        this.imageBuilderRowWithExpression = 0l;
        this.imageBuilderRowWithDB = 0l;
        this.imageBuilderRowWithUE = 0l;
        this.imageBuilderMbcsBytesConverted = 0l;
    }

    /**
     * Sums current and maximum entry counts over all apply input queues; for example, queues at 3
     * of 100 and 7 of 100 give 10 of 200.
     */
    private void sampleApplyInputQueue(PipelineNode<?, ?>[] applyNodes)
    {
        long maxQueueDepth = 0L, currentQueueDepth = 0L;        
        for(PipelineNode<?, ?> applyNode : applyNodes)
        {
            CdcQueue<?> inputQueue = applyNode.getInputQueue();
            // A node without an input queue is skipped rather than ending the snapshot.
            if (inputQueue == null)
                continue;        
            
         // Collect target apply input queue size     
            maxQueueDepth += inputQueue.getMaxEntryCount();
            currentQueueDepth += inputQueue.getEntryCount();
        }
        this.currentValueTgtToDb = currentQueueDepth;
        this.maximumSizeTgtToDb = maxQueueDepth;
    }	
    
    /**
     * Folds the spill queue drain pipeline's cumulative counts into the applied totals and copies
     * three spill counters.
     */
    private void sampleSpillQueueDrainPipelineApplyJobs(TargetSubscriptionController controller) throws NotReadyException
    {
        SpillQueueDrainPipelineStats spillQueueDrainPipelineStats = controller.getSpillQueueDrainPipelineStats();
        //accumulating spillQueueDrainPipelineStats to the totals
        spillQueueDrainPipelineInserts += spillQueueDrainPipelineStats.getNumOfInsertOperationAppliedCumulative();
        spillQueueDrainPipelineUpdates += spillQueueDrainPipelineStats.getNumOfUpdateOperationAppliedCumulative();
        spillQueueDrainPipelineDeletes += spillQueueDrainPipelineStats.getNumOfDeleteOperationAppliedCumulative();
        // Adds onto the values set by the apply sampling; for example, 100 applied inserts plus 5
        // drained gives 105.
        this.targetAppliedInserts += spillQueueDrainPipelineInserts;
        this.targetAppliedUpdates += spillQueueDrainPipelineUpdates;
        this.targetAppliedDeletes += spillQueueDrainPipelineDeletes;
        //number of spilled messages (cumulative)
        SpilledRowsCount = spillQueueDrainPipelineStats.getNumOfSpilledMessagesCumulative();
        //number of spilled insert/update/delete rows (cumulative)
        spilledIUDRowsCount = spillQueueDrainPipelineStats.getNumOfSpilledIUDMessagesCumulative();
        //number of spilled insert/update/delete rows applied (cumulative)
        spilledIUDRowsAppliedCount = spillQueueDrainPipelineStats.getNumOfSpilledIUDMessagesAppliedCumulative();
    }
    
    /**
     * Builds a copy through the superclass only; fields declared here start at their defaults.
     */
    private TargetSubscriptionDetailCollector(TargetSubscriptionDetailCollector clone)
    {
        super(clone);
    }
    
    /**
     * The returned collector is built by the copy constructor above.
     */
    @Override
    public AbstractSubscriptionCollector createHistoricalMaxCollector()
    {
        return new TargetSubscriptionDetailCollector(this);
    }
    
    /**
     * The superclass reads its columns starting at startColumn and returns the next position; this
     * class's historical fields are read from there, and the position after them is returned.
     */
    @Override
    public int loadHistoricalMax(int startColumn, ResultSet rs) throws SQLException, IllegalArgumentException, IllegalAccessException
    {
        int column = super.loadHistoricalMax(startColumn, rs);
        column = loadEachHistoricalMaxField(column, rs);
        return column;
    }
    
    /**
     * Looks the schema up in the registry by the runtime class.
     */
    @Override
    protected MAStatisticSchema getStatisticSchema()
    {
        return MAStatisticRegistry.getInstance().getStatisticSchema(this.getClass());
    }
    
    @Override
    public DbTableName getTableName()
    {
        return null;
    }

    /**
     * Builds a collector without touching the pipeline, so unlike the sampling constructor it
     * never throws NotReadyException.
     */
    public TargetSubscriptionDetailCollector(boolean test, long collectionTime, int interval, String subscriptionName)
    {
        super(collectionTime, interval, subscriptionName);
        initializeTestData(test);
    }
    
    /**
     * Collection time and interval are zero here; the values are loaded from the result set
     * starting at column 3.
     */
    public TargetSubscriptionDetailCollector(String subscriptionName, ResultSet rs) throws IllegalArgumentException, SQLException, IllegalAccessException {
        super(0L, 0, subscriptionName);
        load(rs, 3);
    }
    
    @Override
    public String getHistoricalTableName()
    {
        // Appends "/target" to the subscription name, so subscription SUB1 gives "SUB1/target".
        return subscriptionName + "/target";
    }
    
    @Override
    public EventAgentType getEventAgentType()
    {
        return EventAgentType.TARGET;
    }
    
    @Override
    public SortedMap<String, Field> getMAStatisticFields()
    {
        // One populate call fills both static collections, so whichever getter runs first also
        // fills the other.
        if (allStatisticFields.size() == 0)
            AbstractSubscriptionCollector.populateStatisticFields(getClass(), allStatisticFields, historicalFields);
        return allStatisticFields;       
    }
    
    @Override
    public SortedSet<Field> getMAStatisticHistoricalFields()
    {
        // Same lazy fill as getMAStatisticFields, keyed on this set being empty.
        if (historicalFields.size() == 0)
            AbstractSubscriptionCollector.populateStatisticFields(getClass(), allStatisticFields, historicalFields);
        return historicalFields;
    }
    
    @Override
    public void validateStatIds(String[] statIds) throws CdcException
    {
        super.validateStatIds(statIds);
    }
    
    @Override
    public int writeStatistic(String statId, MABinaryOutputStream statIdsStream, MABinaryOutputStream statsDataStructStream) throws IOException, IllegalAccessException
    {
        return super.writeStatistic(statId, statIdsStream, statsDataStructStream);
    }
    
    /**
     * Turns cumulative CPU readings into per-interval values by comparing with the previous
     * snapshot; when no usable previous snapshot exists, it uses this snapshot's values alone.
     */
    @Override
    public void processRateStatistics(MonitorCollector previousCollector)
    {
        super.processRateStatistics(previousCollector);
        
        TargetSubscriptionDetailCollector previous = (TargetSubscriptionDetailCollector)previousCollector;
        if (previous != null)
        {
            // When either list length has changed, the readings cannot be compared with the
            // previous ones, so the code falls back to the single-snapshot path.
            if (previous.applyCpuCount.size() != this.applyCpuCount.size() || previous.imageBuilderCpuCount.size() != this.imageBuilderCpuCount.size())
            {
                previous = null;
            }
            else
            {
                try
                {
                    // Half a millisecond in nanoseconds, 500000, is added before the conversion to
                    // round to the nearest millisecond: 2600000 ns becomes 3100000 and then 3 ms,
                    // divided by interval.
                    long halfAMillis = TimeUnit.MILLISECONDS.toNanos(1) / 2;
                    this.imageBuilderMaxCpuUsed = TimeUnit.NANOSECONDS.toMillis(computeMaxDelta(imageBuilderCpuCount, previous.imageBuilderCpuCount) + halfAMillis) / interval; 
                    this.applyMaxCpuUsed = TimeUnit.NANOSECONDS.toMillis(computeMaxDelta(applyCpuCount, previous.applyCpuCount) + halfAMillis) / interval;
                    
                    this.imageBuilderTotalCpuUsed = TimeUnit.NANOSECONDS.toMillis(computeTotalDelta(imageBuilderCpuCount, previous.imageBuilderCpuCount) + halfAMillis) / interval;
                    this.applyTotalCpuUsed = TimeUnit.NANOSECONDS.toMillis(computeTotalDelta(applyCpuCount, previous.applyCpuCount) + halfAMillis) / interval;
                    // Differences of the cumulative JDBC counters over the interval; for example,
                    // 4 more arrays carrying 200 more rows give an average of 50.
                    long arrayDiff = arrays - previous.arrays;
                    long arraySizeDiff = arraySize - previous.arraySize; 
                    if (arrayDiff > 0 && arraySizeDiff >= 0)
                    {
                        this.applyAvgArraySize = arraySizeDiff / arrayDiff;
                    }
                    else
                    {
                        // No new arrays and no new rows give an average of zero; any other
                        // combination, such as a counter going down, sends the code to the
                        // fallback path.
                        if (arrayDiff == 0 && arraySizeDiff  == 0)
                        {
                            this.applyAvgArraySize = 0L;
                        }
                        else
                        {
                            throw new NotReadyException();
                        }
                        
                    }
                }
                catch (NotReadyException e)
                {
                    // The exception serves only as a local jump to the fallback path, which then
                    // overwrites the four CPU fields and the average set above.
                    previous = null;
                }
            }
        }
        
        if (previous == null)
        {
            // Fallback: total and max CPU get the same value, taken from computeMax over this
            // snapshot's readings alone.
            this.imageBuilderTotalCpuUsed = this.imageBuilderMaxCpuUsed = TimeUnit.NANOSECONDS.toMillis(computeMax(imageBuilderCpuCount)) / interval;
            this.applyTotalCpuUsed = this.applyMaxCpuUsed = TimeUnit.NANOSECONDS.toMillis(computeMax(applyCpuCount)) / interval;
            
            // Without a previous snapshot the average is taken from the cumulative totals, with
            // zero arrays giving zero instead of a division by zero.
            if (arrays != 0L)
            {
                this.applyAvgArraySize = arraySize / arrays;
            }
            else
            {
                this.applyAvgArraySize = 0L;
            }
        }
    }
}

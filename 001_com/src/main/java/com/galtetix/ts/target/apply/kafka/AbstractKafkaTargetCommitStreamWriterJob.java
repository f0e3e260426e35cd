/*
 * Runs a pipeline job that drains its node's input queue of KafkaOperation entries. Each commit
 * operation becomes a KafkaTargetCommitStreamRecord, which is handed to the subclass's
 * sendRecordToCommitStream with the queue name as topic, and each send is timed. A STOP entry ends
 * the loop with a normal, complete component stop. The three Kafka exception types are traced,
 * logged as a conversation error and end the job. Whenever the loop ends without a STOP entry,
 * cleanup runs and a pipeline abort stop is requested unless an immediate or abort stop is already
 * in place.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractKafkaTargetCommitStreamWriterJob extends AbstractPipelineJob
                                    implements TsPropertyChangeListener {

	/**
	 * Fixed at -1 by the constructor and written as the revision into every commit record's
	 * metadata.
	 */
	private final int commitStreamRev; 
    /**
     * Shared by all instances and incremented once per construction to make each job name
     * distinct.
     */
    private static long runId = 0;
	/**
	 * Accumulated wall-clock milliseconds spent inside sendRecordToCommitStream, exposed as a
	 * statistic.
	 */
	@TsStatistic
    public volatile long totalSendElapsed = 0;
    
    /**
     * CPU time of the job's own thread during sends, in nanoseconds as reported by ThreadMXBean.
     */
    @TsStatistic
    public volatile long totalSendCpu_ns = 0;
    
	/**
	 * Reset to zero at the start of each execute call.
	 */
	@TsStatistic
	public volatile long bytesCount ;

    /**
     * The platform thread bean, read before and after each send for per-thread CPU time.
     */
    private final ThreadMXBean threadMXBean =  ManagementFactory.getThreadMXBean();
    
    protected AbstractPipelineNode<KafkaOperation,Object> node;
    protected KafkaTargetPublisherProxy publisherProxy;
    
    @TsStatistic
    public volatile long updateBookmarkElapsedTime = 0;
    
    @TsStatistic
    public volatile long numOfWaits = 0;    
    public AbstractKafkaTargetCommitStreamWriterJob(AbstractPipelineNode<KafkaOperation,Object> node,
                                         KafkaTargetPublisherProxy publisherProxy,
                                         String commitStreamJobName) {
        // Example: with commitStreamJobName "cs" and runId 0 the job is named "cs_0", and the next
        // instance built becomes "cs_1".
        super(commitStreamJobName+"_"+(runId++));
        this.node = node;
        this.publisherProxy = publisherProxy;
        commitStreamRev = -1;
    }

	@Override
	public PipelineNode<? ,?> getPipelineNode() {
		return node;
	}
	
    @Override
    public void execute() {
    	// Stays false unless a STOP entry arrives; the finally block treats false as an abnormal
    	// end.
    	boolean foundStopMessage=false;
        StopRequestState stopRequestState=getStopRequestState();        

        try {
        	
        	bytesCount=0;
            CdcQueue<KafkaOperation> commitStreamQueue = node.getInputQueue();            
            // The stop state is checked before each dequeue, so an immediate or abort stop ends
            // the loop without reading further entries.
            while (!stopRequestState.isImmediateOrAbortStopRequested() && foundStopMessage == false) {
                KafkaOperation kafkaOperation = null;
                kafkaOperation = commitStreamQueue.getEntry();
                // A STOP entry requests a normal component stop with reason COMPLETE; continue
                // goes back to the loop test, which now exits because the flag is set.
                if(kafkaOperation.getOpType()==KafkaOperation.Operation.STOP) {
                	getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
                	foundStopMessage=true;
                	continue;
                }
                if(kafkaOperation.getOpType() == KafkaOperation.Operation.OPCOMMIT) {
                    processCommitOperation(kafkaOperation,commitStreamQueue.getName());
                }
                else {
                    // NecessityException is unchecked and is not caught below, so it leaves
                    // execute after the finally block has requested the abort stop.
                    throw new NecessityException("Unknown opType for KafkaOperation.");
                }
            }
        }catch (KafkaApiException kafkaApiException) {
            // The tracing, and a KafkaConversationError event carrying the subscription name, are
            // the same for all three Kafka exception types; the return still passes through
            // finally, which requests the abort stop.
            Trace.traceAlways(kafkaApiException);
            EventLogger.logTargetEvent(EventType.KafkaConversationError,
                    null,
                    kafkaApiException.getLocalizableMessage(),
                    node.getSubscriptionName(),
                    kafkaApiException,this.getClass());
            return;
        } catch(KafkaRestApiException kafkaRestApiException) {    
            Trace.traceAlways(kafkaRestApiException);
            EventLogger.logTargetEvent(EventType.KafkaConversationError,
                    null,
                    kafkaRestApiException.getLocalizableMessage(),
                    node.getSubscriptionName(),
                    kafkaRestApiException,this.getClass());
            return;
        } catch(KafkaProducerException kafkaProducerException) {
            Trace.traceAlways(kafkaProducerException);
            EventLogger.logTargetEvent(EventType.KafkaConversationError,
                    null,
                    kafkaProducerException.getLocalizableMessage(),
                    node.getSubscriptionName(),
                    kafkaProducerException,this.getClass());

            return;
        } finally {
        	// cleanup runs first on every exit, deregistering the listener before any abort
        	// request.
        	cleanup();
        	// Example: a KafkaProducerException leaves the flag false with no stop pending, so a
        	// pipeline abort with NON_RECOVERABLE_ERROR is requested. If the loop ended because an
        	// immediate stop was already requested, nothing further is requested.
        	if(foundStopMessage == false) { //we found abnormal termination here.
        		if(getStopRequestState().isImmediateOrAbortStopRequested() == false)
        			stopRequestState.getPipelineStopRequestState().
        			    requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        	}
        }
    }

    /**
     * Builds the record from the operation's TransactionInfo. It holds one bookmark record per
     * journal id, the topic offset map from getTopicOffsets and both commit timestamps. Its
     * metadata holds the revision and the commit record type.
     */
    private KafkaTargetCommitStreamRecord getKafkaTargetCommitStreamRecord(KafkaTargetCommitStreamCommitOperation theOperation){

        // build bookmark record
        Map<CharSequence,KafkaTargetBookmarkRecord> kafkaTargetBookmarkMap = new HashMap<>();
       
        // get the map data from KafkaTargetCommitStreamCommitOperation
        TransactionInfo txInfo = theOperation.getTxInfo();
        Map<CharSequence,List<KafkaTargetTopicOffsetRecord>> kafkaTargetTopicOffsetMap = txInfo.getTopicOffsets();

        // one bookmark record per journal
        for (String journalId: txInfo.getBookmarksHashMap().keySet()) {
           // Each bookmark record names the subscription, the fixed kind "MIRROR" and the journal
           // id. Bookmark bytes are turned into a string by BookmarkByteHandler, and a null entry
           // yields null without a conversion call. Example: journals J1 and J2 give a two-entry
           // map keyed J1 and J2.
           KafkaTargetBookmarkRecord bookmarkRecord = new KafkaTargetBookmarkRecord(publisherProxy.getSubscriptionName(),
                    "MIRROR",
                    journalId,
                    txInfo.getBookmarksHashMap().get(journalId) != null ?
                            BookmarkByteHandler.bytesToString(txInfo.getBookmarksHashMap().get(journalId)) :
                            null,
                    null,
                    null);
            // Put it into bookmark map
           kafkaTargetBookmarkMap.put(journalId,bookmarkRecord);
        }
        KafkaTargetCommitStreamRecord commitStreamRecord = new KafkaTargetCommitStreamRecord();
        commitStreamRecord.setKafkaTargetBookmarkMap(kafkaTargetBookmarkMap);
        commitStreamRecord.setKafkaTargetTopicsOffsetMap(kafkaTargetTopicOffsetMap);
        
        commitStreamRecord.setKafkaCommitTime(txInfo.getKafkaCommitTimestamp());
        commitStreamRecord.setSourceCommitTime(txInfo.getCommitTimestamp());
        
        CommitRecordMetadataRecord cmtMetadata = new CommitRecordMetadataRecord();
        cmtMetadata.setRevision(commitStreamRev);
        
        // Starts at UNKNOWN, so a replication method that reaches the default branch keeps that
        // type.
        KafkaTargetCommitRecordType commitRecordType= KafkaTargetCommitRecordType.UNKNOWN;
        switch (theOperation.getTxInfo().getReplicationMethodType()) {
	        case MIRROR: 
	        	commitRecordType= KafkaTargetCommitRecordType.MIRROR;
	        	break;
	        case REFRESH:
	        	commitRecordType = KafkaTargetCommitRecordType.REFRESH;
	        	break;
	        case REPORT_POSITION:
	        	commitRecordType = KafkaTargetCommitRecordType.REPORT_POSITION;
	        	break;
	        case UNKNOWN:
	        	commitRecordType = KafkaTargetCommitRecordType.UNKNOWN;
	        	break;
	        default:  // Unknown
	    }	
        
        cmtMetadata.setType(commitRecordType.getValue());                                                        
        commitStreamRecord.setCommitRecordMetadataUnion(cmtMetadata);        

        return commitStreamRecord;
    }
    
    private void processCommitOperation(KafkaOperation kafkaOperation,final String topicName)
            throws KafkaRestApiException, KafkaProducerException, KafkaApiException {
        // The cast requires every OPCOMMIT entry to be a KafkaTargetCommitStreamCommitOperation;
        // any other class raises ClassCastException.
        KafkaTargetCommitStreamCommitOperation theOperation = (KafkaTargetCommitStreamCommitOperation) kafkaOperation;
        KafkaTargetCommitStreamRecord commitStreamRecord = getKafkaTargetCommitStreamRecord(theOperation);

        // Only the send is timed and building the record is excluded. Example: a send taking 12 ms
        // of wall time and 3,000,000 ns of thread CPU adds 12 to totalSendElapsed and 3000000 to
        // totalSendCpu_ns.
        long startTime = System.currentTimeMillis();
        long startCpu = threadMXBean.getCurrentThreadCpuTime();
    
        sendRecordToCommitStream(commitStreamRecord,theOperation.getTxInfo(),topicName);

        totalSendElapsed += System.currentTimeMillis() - startTime;
        totalSendCpu_ns += threadMXBean.getCurrentThreadCpuTime() - startCpu;
    }

    /**
     * Subclasses deliver the record to the named topic; throwing any of the three declared Kafka
     * exceptions ends execute through its catch blocks.
     */
    public abstract void sendRecordToCommitStream(KafkaTargetCommitStreamRecord commitStreamRecord,
    		                                      TransactionInfo txInfo,String topicName)
             throws KafkaRestApiException, KafkaProducerException, KafkaApiException;
    
    /**
     * Property changes are accepted with no reaction and are never vetoed.
     */
    @Override
    public void propertyChanged(TsPropertyDef propDef, 
            					String subscriptionName,
            					DbTableName tableName, 
            					Object oldValue, 
            					Object newValue) throws TsPropertyChangeVetoedException {
    }

    @Override
    public void cleanup() {
        // Deregisters this listener from TsProperties before the base cleanup runs.
        TsProperties.removeChangeListener(this);
        super.cleanup();        
    }   
}

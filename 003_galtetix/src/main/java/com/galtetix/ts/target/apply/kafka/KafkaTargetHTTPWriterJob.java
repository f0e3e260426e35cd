/*
 * Drains batches from the node's parallel input queue and sends the INSERT and DELETE records of
 * each batch to Kafka as one Avro JSON message through the REST proxy, then stores the returned
 * offset as a mirror bookmark in the metadata tables. execute picks a ready topic queue, hands its
 * batch to processBatch and always releases the queue afterwards. processBatch writes records into
 * one shared ByteBuffer, enlarging it through enlargeMessageBuffer whenever a write overflows, and
 * collects commit operations that commitTopic marks as committed after a send. The buffer's size
 * is reserved in the global MemoryManager: in the constructor, again on each enlargement, and
 * released when execute ends.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaOperationBatch;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.source.replication.kafka.ParallelBufferedQueue;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.HashFunc;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * KafkaTargetHTTPWriterJob writes records using the HTTP interface of Kafka REST
 * Proxy.
 */
public class KafkaTargetHTTPWriterJob extends AbstractPipelineJob implements TsPropertyChangeListener {

    // Stat properties
    @TsStatistic
    public volatile long totalSendElapsed = 0;
    /**
     * CPU nanoseconds this thread spends in the send step, summed over all batches; taken as the
     * difference of two thread CPU time readings.
     */
    @TsStatistic
    public volatile long totalSendCpu_ns  = 0;
    /**
     * Bytes of finished messages passed to the send step; reset to zero each time execute starts
     * and raised by the buffer position once per DML batch.
     */
    @TsStatistic
    public volatile long bytesCount;
    /**
     * Source of per-thread CPU time for the send statistics.
     */
    private final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
    
    /**
     * Used for bookmark updates and deletes; each of those commits it, and execute closes it when
     * it finishes.
     */
    private final MetadataModel metadataModel;

    private KafkaTargetHTTPWriterNode node;
    private KafkaRestProxy kafkaProxy;
    private KafkaTargetPublisherProxy publisherProxy;    
    /**
     * Backing array of messageBuffer; its length is exactly the amount reserved in the
     * MemoryManager, so both must be replaced together, as enlargeMessageBuffer does.
     */
    private byte[] messageArray;
    private ByteBuffer messageBuffer;
    /**
     * Growth doubles the buffer; after a refused reservation the request shrinks to 90% of the
     * previous attempt.
     */
    private static final int HTTP_MESSAGE_BUFFER_INCREASE_FACTOR = 2;
    private static final double HTTP_MESSAGE_BUFFER_DECREASE_FACTOR = 0.9;
    private int id;
    
    /**
     * Commit operations seen since the last commitTopic call; they can carry over into later
     * batches when commitTopic is skipped during a refresh.
     */
    private ArrayList<KafkaTargetCommitOperation> commitOperations = new ArrayList<KafkaTargetCommitOperation>();
    /**
     * Read once at construction; when true no HTTP call is made and the response passed on stays
     * null.
     */
    private boolean bypassTargetApplyOperation = TsProperties.isBypassApplyOperation();
    
    /**
     * Builds a name from subscription, node name and id, then reserves the first buffer. The proxy
     * check runs before any reservation, so a missing REST proxy throws without holding memory.
     */
    public KafkaTargetHTTPWriterJob(KafkaTargetHTTPWriterNode node, KafkaTargetPublisherProxy publisherProxy, int id) {
        super(node.getSubscriptionName() + " " + node.getNodeName() + "_HTTP_" + id);
        this.metadataModel = new MetadataModel();
        this.node = node;
        this.publisherProxy = publisherProxy;
        this.kafkaProxy = publisherProxy.getKafkaRestProxy();
        this.id = id;
        if (this.kafkaProxy == null) {
            throw new NecessityException("REST service must be configured");
        }
        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        int maxSize = TsProperties.getMaxNumOfBytesPerThreadToRest();
        int defaultSize = TsProperties.getDefaultNumOfBytesPerThreadToRest();
        // Starts from the smaller of the default and maximum per-thread sizes.
        int newSize = (defaultSize < maxSize ? defaultSize : maxSize);
        boolean success = false;
        // Repeats until a reservation is accepted, each refusal asking for 90% of the last amount,
        // rounded, with no floor; e.g. 1000000 refused becomes 900000, then 810000.
        do {
            success = memoryManager.incNumInMemoryGlobalBytes(newSize);
            if (!success) {
                newSize = (int) Math.round( newSize * HTTP_MESSAGE_BUFFER_DECREASE_FACTOR );
            }
        } while (!success);
        this.messageArray = new byte[newSize];
        this.messageBuffer = ByteBuffer.wrap(this.messageArray);
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode() {
        return this.node;
    }

    /**
     * Process each KafkaOperation in a batch. Optimizations include combining all
     * INSERT or DELETE operations for the same topic into a single REST API call
     * and deferring commitTopic() until end of batch.
     */
    @Override
    public void execute() {
        // Any exception leaving processBatch ends the loop and the whole run; the finally block
        // still frees the proxy, model and buffer reservation.
        try {
            this.bytesCount = 0;

            ParallelBufferedQueue batchingParallelQueue = (ParallelBufferedQueue) node.getInputQueue();
            StopRequestState stopRequestState = getStopRequestState();
            // Keeps running until an immediate or abort stop, or until a normal stop is requested
            // and the round-robin list is empty, so a normal stop first drains the registered
            // topic queues.
            for (KafkaOperationBatch batch; !stopRequestState.isImmediateOrAbortStopRequested()
                    && (this.publisherProxy.getRoundRobinList().size() != 0 || !stopRequestState.isNormalStopRequested()); ) {
                // A null result means no topic queue currently has a batch ready, so the thread
                // waits briefly and checks the stop state again.
                KafkaWriterQueue topicQueue = batchingParallelQueue.getTopicQueue();
                // If there's no batch
                if (topicQueue == null) {
                    try {
                        batchingParallelQueue.sleepingForGet(50);
                    }
                    // Interrupts are ignored.
                    catch (InterruptedException e) {}
                    long lastGetWasteTime = System.currentTimeMillis();
                } else {
                    batch = null;
                    try {
                        batch = (KafkaOperationBatch) topicQueue.getBatch();
                        processBatch(topicQueue, batch);
                    }
                    finally {
                        // Releasing in finally returns the queue to the publisher proxy even when
                        // processing throws.
                        this.publisherProxy.releaseTopicQueue(topicQueue);
                    }
                }
            }
        }
        /*
         * Program error, FATAL
         */
        catch (KafkaRestApiException e) {
            // REST failures are logged as a conversation error and request an abort stop of the
            // whole pipeline, not just this component.
            Trace.traceAlways(e);
            EventLogger.logTargetEvent(EventType.KafkaConversationError, null,
                                       e.getLocalizableMessage(), node.getSubscriptionName(), e, this.getClass());
            node.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        catch (UnsupportedEncodingException e) {
            // Encoding failures abort the pipeline the same way but log no event.
            node.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        finally {
            kafkaProxy.close();
            metadataModel.close();
            MemoryManager memoryManager = MemoryManager.getMemoryManager();
            // messageArray.length is the amount currently reserved, because every enlargement
            // releases the old size and keeps the new one.
            memoryManager.decNumInMemoryGlobalBytes(this.messageArray.length);
        }
    }
    
    /**
     * The first DML entry fixes the message header (op type and schema ids) and the topic name;
     * every later DML entry of the batch is appended under that header whatever its own op type.
     * Commit, progress, start and stop entries are handled inline, and after the loop the message
     * is closed, sent once and acknowledged.
     */
    private void processBatch(KafkaWriterQueue topicQueue, KafkaOperationBatch batch)
    throws KafkaRestApiException, UnsupportedEncodingException {
        boolean processDMLBatch = false;
        boolean processFirstRecord = false;
        String topicName = null;
        for(KafkaOperation entry : batch) {
            if( entry.getOpType() == KafkaOperation.Operation.INSERT ||
                entry.getOpType() == KafkaOperation.Operation.DELETE ) {
                KafkaTargetDMLOperation theOperation = (KafkaTargetDMLOperation)entry;
                if (!processDMLBatch) {
                    do {
                        try {
                           // Mark before each write so an overflow can reset to it, dropping the
                           // partial write; after enlarging, the loop writes the same piece again
                           // until it fits or enlargeMessageBuffer throws at the size limit.
                           this.messageBuffer.mark();
                           AvroJsonFormatter.startBatchMessage(this.messageBuffer, entry.getOpType(),
                                                                   theOperation.keySchemaId, theOperation.valueSchemaId);
                        }
                        catch(BufferOverflowException be) {
                            this.messageBuffer.reset();
                            this.enlargeMessageBuffer();
                            continue;
                        }
                        break;
                    } while (true);
                    topicName = theOperation.topicName;
                    processDMLBatch = true;
                    processFirstRecord = true;
                }
                if (processFirstRecord) {
                    do {
                        try {
                            this.messageBuffer.mark();
                            // The flag tells addBatchMessage this is the first record of the
                            // message; it is cleared only after the write succeeds, so a retry
                            // after overflow still passes true.
                            AvroJsonFormatter.addBatchMessage(this.messageBuffer, theOperation.getRecord(), processFirstRecord);
                            processFirstRecord = false;
                        } catch (BufferOverflowException be) {
                            this.messageBuffer.reset();
                            this.enlargeMessageBuffer();
                            continue;
                        }
                        break;
                    } while (true);
                }
                else {
                    do {
                        try {
                            this.messageBuffer.mark();
                            AvroJsonFormatter.addBatchMessage(this.messageBuffer, theOperation.getRecord(), processFirstRecord);
                        }
                        catch(BufferOverflowException be) {
                            this.messageBuffer.reset();
                            this.enlargeMessageBuffer();
                            continue;
                        }
                        break;
                    } while(true);
                }
            }
            else if( entry.getOpType() == KafkaOperation.Operation.OPCOMMIT ) {
                // Mark process
                this.commitOperations.add((KafkaTargetCommitOperation)entry);
            }
            else if( entry.getOpType() == KafkaOperation.Operation.PROGRESS ||
                     entry.getOpType() == KafkaOperation.Operation.START ) {
                // Do nothing.
            }
            else if ( entry.getOpType() == KafkaOperation.Operation.STOP ) {
                // Unregister unused topic from table offset
                deleteTopicBookmarks(topicQueue.getTableId());
                this.getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
                publisherProxy.deregisterKafkaTopicQueue(topicQueue);
            }
            else {
                // Any op type not handled above throws this unchecked exception, which the catch
                // clauses in execute do not handle.
                throw new NecessityException("Unknown opType for KafkaOperation.");
            }
        }

        if ( processDMLBatch ) {
            do {
                try {
                   this.messageBuffer.mark();
                   // Closes the message after all entries are written; it can overflow too, so it
                   // uses the same mark, reset and enlarge retry.
                   AvroJsonFormatter.endBatchMessage(this.messageBuffer);
                }
                catch(BufferOverflowException be) {
                    this.messageBuffer.reset();
                    this.enlargeMessageBuffer();
                    continue;
                }
                break;
            } while (true);
            
            // Position equals the bytes written since the buffer was last cleared, i.e. the size
            // of this message.
            this.bytesCount += this.messageBuffer.position();
            
            long startTime = System.currentTimeMillis();
            long startCpu  = this.threadMXBean.getCurrentThreadCpuTime();
            KafkaRestProxy.TopicResponse response = null;
            if (!this.bypassTargetApplyOperation) {
                response = kafkaProxy.putAvroMessageSync(topicName, this.messageBuffer);
            }
            // Timing covers the send even when bypassed, so bypassed batches add near-zero time.
            this.totalSendElapsed += System.currentTimeMillis() - startTime;
            this.totalSendCpu_ns += this.threadMXBean.getCurrentThreadCpuTime() - startCpu;
            
            // Runs before any bookmark or commit work, so an error response leaves offsets and
            // pending commits untouched.
            checkForResponseError(response);
            // Skipped during refresh
            if (!publisherProxy.getSubscriptionController().isRefreshing()) {
                // Update bookmark during mirror process
                updateTopicBookmarkForOperations(topicQueue.getTableId(), batch, response);
                // Commit topic, mark previously registered transaction offsets as complete, since message was put to topic.
                commitTopic();
            }
            processDMLBatch = false;
            // Clear resets the position for the next batch; the capacity keeps any enlargement, it
            // is never shrunk back.
            this.messageBuffer.clear();
        }
        // Commit all remaining transactions, yet to be committed and to topics be released.
        else {
            // A batch with no DML sends nothing, so pending commits can be marked straight away.
            if (commitOperations.size() != 0)
                commitTopic();
        }            
    }

    /**
     * Marks every collected transaction as committed to its topic, then empties the list so each
     * commit is handled once.
     */
    private void commitTopic() {
        // Mark already registered transaction offset as committed, so it does not interfere with not yet inserted records checkpoint
        for (KafkaTargetCommitOperation entry : commitOperations) {
            TransactionInfo txInfo = entry.getTransactionInfo();
            txInfo.commitTopic();
        }
        commitOperations.clear();
    }
    
    /*
     * Updates Bookmarks based on the last record in each batch.
     */
	private void updateTopicBookmarkForOperations(int tableId, KafkaOperationBatch batch, KafkaRestProxy.TopicResponse response)
	        throws KafkaRestApiException {		
		// Upserts one MIRROR bookmark row per journal for this subscription and table, using the
		// partition and offset of the last record in the response, or null offset and partition
		// when sending was bypassed. The row is tried as an update and inserted only when no row
		// was updated, then the model is committed.
		SrcSubscriptionBookmarksModel srcSubscriptionBookmarksModel = metadataModel.getSrcSubscriptionBookmarksModel();
		// Just in case we have a response but we cannot find any offsets throw an error, we can't update that offset;
		if (null != response && (response.offsets == null || response.offsets.length < 1)) {
				throw new KafkaRestApiException(new LocalizableString(ResourceKey.KafkaRestResponseFailureNoOffset));
		}
		// Throw error if the response reports an error
		if (null != response && response.offsets[0].error_code != 0 && response.offsets[0].error != null) {
			throw new KafkaRestApiException(new LocalizableString(ResourceKey.KafkaRestResponseFailureError,
					response.offsets[0].error));
		}
		
		SrcSubscriptionBookmarks row = new SrcSubscriptionBookmarks();
		row.setSubscriptionId(this.publisherProxy.getSrcID());			
		row.setBookmarkType(JournalBookmark.JournalBookmarkType.MIRROR.getBookmarkTypeValue());
        row.setDescribedTableId(tableId);		
        
		if (null == response) {
			row.setKafkaOffsetNull();
			row.setKafkaPartitionNull();
		} else {
			// The last entry belongs to the last record of the message; with three offsets this
			// reads index 2.
			row.setKafkaOffset(response.offsets[response.offsets.length-1].offset);		
			row.setKafkaPartition(response.offsets[response.offsets.length-1].partition);			
		}		
		
		if (!commitOperations.isEmpty()) {			
			// Updates only last Offset stored in bookmarks from a transaction committed
			KafkaTargetCommitOperation kafkaTargetCommitOperation = commitOperations.get(commitOperations.size()-1);
			HashMap <String, byte[]> bookmarksHashMap = kafkaTargetCommitOperation.getTransactionInfo().getBookmarksHashMap();
			// The same row object is reused, changing only journal id and bookmark for each
			// upsert.
			for (String journalId : bookmarksHashMap.keySet()) {
				// Check if can convert Journal Id to Integer, if can just set it, if not, hash and insert hash value
				try {					
					// Numeric journal ids are stored as their value, e.g. "42" becomes 42; any
					// other id is stored as HashFunc.hash of its default-charset bytes with seed
					// 0.
					row.setJournalId(Integer.valueOf(journalId));			
				} catch (NumberFormatException e) {
					// Hash a Journal Id String and insert its hash instead of that id
					int hashCode = 0;
					byte[] journalIdBytes = journalId.getBytes();
					hashCode = HashFunc.hash(journalIdBytes, journalIdBytes.length, hashCode);
					row.setJournalId(hashCode);
				}
				
				row.setJournalBookmark(bookmarksHashMap.get(journalId));
				int count = srcSubscriptionBookmarksModel.update(row);
				if (count == 0) {
					srcSubscriptionBookmarksModel.insert(row);
				}
			}
		} else {	        
            // With no pending commit the row uses journal id -1 and an empty bookmark, so the
            // table still gets a row holding the latest offset.
            row.setJournalId(-1);
            row.setJournalBookmark(new byte[0]);
            int count = srcSubscriptionBookmarksModel.update(row);
            if (count == 0) {
                srcSubscriptionBookmarksModel.insert(row);
            }			
		}
		// Commit the metadata model
		metadataModel.commit();
		
	}	
	
	/*
	 * Deletes the offsets committed in bookmark storage for a table
	 */
	private void deleteTopicBookmarks(int tableId) {
		// Removes every bookmark row of this subscription and table, committing at once.
		SrcSubscriptionBookmarksModel srcSubscriptionBookmarksModel = metadataModel.getSrcSubscriptionBookmarksModel();		
        srcSubscriptionBookmarksModel.deleteBySubIdAndTableId(this.publisherProxy.getSrcID(), tableId);
		// Commit the metadata model
		metadataModel.commit();		
	}		
	   
    /**
     * We don't need this, at the moment.
     */
    @Override
    public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException {
    
    }

    /**
     * Removes the property change listener.
     */
    @Override
    public void cleanup() {
        // Detaches this job from property change notifications before the base cleanup runs.
        TsProperties.removeChangeListener(this);
        super.cleanup();
    }

    /**
     * Unlike the bookmark check, this looks at every offset entry and throws on the first nonzero
     * error code, passing code and error text.
     */
    private void checkForResponseError(KafkaRestProxy.TopicResponse topicResponse)
    throws KafkaRestApiException {
        // We can get a null in response when we are bypassing target apply operations.
        if ( null == topicResponse ) return;
        
        KafkaRestProxy.TopicMessageResponse[] offsets = topicResponse.offsets;
        for(KafkaRestProxy.TopicMessageResponse eachResponse:offsets) {
            if ( eachResponse.error_code != 0 ) {
                Object[] params = new Object[]{eachResponse.error_code, eachResponse.error};
                throw new KafkaRestApiException(ResourceKey.KafkaRestReponseError, params);
            }
        }
    }
    
    /**
     * Doubles the buffer, capped at the configured maximum, and throws if the buffer is already at
     * the maximum. If memory is refused, each retry asks for 90% of the last amount, and it throws
     * once that falls below the old size; e.g. old 64000 and max 100000 try 100000, 90000, 81000,
     * 72900, 65610, then 59049 throws.
     */
    private void enlargeMessageBuffer()
    throws KafkaRestApiException {
        int oldSize = this.messageArray.length;
        int newSize = oldSize * HTTP_MESSAGE_BUFFER_INCREASE_FACTOR;
        int maxSize = TsProperties.getMaxNumOfBytesPerThreadToRest();
        
        // When we are at max size can't grow any bigger. 
        if ( this.messageArray.length == maxSize) {
            Object[] params = new Object[]{maxSize};
            throw new KafkaRestApiException(ResourceKey.KafkaRestMaxBufferSizeError, params);
        }
        // Use maxSize if increased newSize is bigger
        if ( newSize > maxSize ) {
            newSize = maxSize;
        }
        
        // Check memory limit and try a smaller newSize if default failes.
        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        boolean success = false;
        do {
            // The new size is reserved before the old one is released, so both count against the
            // global limit for a moment.
            success = memoryManager.incNumInMemoryGlobalBytes(newSize);
            // If there's no memory, then try a smaller amount
            if ( !success ) {
                newSize = (int) Math.round( newSize * HTTP_MESSAGE_BUFFER_DECREASE_FACTOR );
                // we cannot go below original size
                if ( newSize < oldSize ) {
                    throw new KafkaRestApiException(ResourceKey.KafkaRestBufferSizeError);
                }
            }
        } while (!success);

        // The caller has just reset to its mark, so this position is the end of the last complete
        // write.
        int oldPosition = this.messageBuffer.position();
        byte[] newMessageArray = new byte[newSize];
        ByteBuffer tempMessageBuffer = ByteBuffer.wrap(newMessageArray);
        // Rewind keeps the limit, so the copy takes the whole old array from index 0; restoring
        // the position lets writing continue right after the kept bytes.
        this.messageBuffer.rewind();
        tempMessageBuffer.put(this.messageBuffer);
        tempMessageBuffer.position(oldPosition);
        this.messageArray = newMessageArray;
        this.messageBuffer = tempMessageBuffer;
        // Released only after the swap, keeping the reservation equal to the new array length.
        memoryManager.decNumInMemoryGlobalBytes(oldSize);
    }

}

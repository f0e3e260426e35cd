package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.kafka.clients.producer.ProducerRecord;

public class TransactionInfo {
	
	/** An AtomicInteger to keep track of how many topics should be committed, simple decrement this and when all
	 * topics are committed, the new value is 0, indicating that this TX 
	 * is completed with all topics flushed.
	 */
	private AtomicInteger numberOfUncommittedTopics = new AtomicInteger(0);

	/**
	 * A list of each topic queue that is involved with this TX
	 */
	private ArrayList<KafkaWriterQueue> topicsInvolvedInTx = new ArrayList<KafkaWriterQueue>(200);

	/**
	 * The topic offsets for this TX, only filled out upon completion of flush.
	 */
	private Map<CharSequence,  List<KafkaTargetTopicOffsetRecord>> kafkaTargetTopicsOffsetMap = new HashMap<CharSequence,  List<KafkaTargetTopicOffsetRecord>>();

	/**
	 * The Source CSN of the TX
	 */
	private long csn;
	/**
	 * The timestamp from kafka that is the time a topic offset was recorded
	 */
	private long kafkaCommitTimestamp = 0;

	/**
	 * The commit timestamp of this TX from the source DB log
	 */
	private long commitTimestamp = 0;

	/**
	 * Stores the corresponding state tracker object associated with each topic linked to this TX
	 */
	private HashMap<String, KafkaProducerStateTracker> kafkaProducersStateTrackerMap = new HashMap<String, KafkaProducerStateTracker>(10);

	/*
	 * The topic queue to kafka state tracker map
	 */
	private HashMap<String, List<KafkaProducerStateTracker>> logicalTopicQueueToStateTrackerMap = new HashMap<String, List<KafkaProducerStateTracker>>(10);
	
	/**
	 * The bookmarks involved with this Tx if this is a REPORT_POSITION mode transaction
	 */
	private HashMap <String, byte[]>bookmarksHashMap = new HashMap<String, byte[]>(); 

	/**
	 * A flag that indicates that transaction offsets have been set and should only be set once at the completion of the last topic
	 */
	private boolean isTopicOffsetsSet = false;

	/**
	 * This is a counter for the sequence of Operations inside of this transaction, it is only incremented
	 * and stored inside of the message as Message0,1,2,3,4,5,6 inside of Transaction CSN: 12345
	 */
	private int operationSequenceId = 0;
	private ReplicationMethodType replicationMethodType = ReplicationMethodType.UNKNOWN;

	/**
	 * Constructor that generates the needed information for a TransactionInfo object based on a provided kafka Target Operation
	 * @param targetOperation
	 * @param csn
	 * @param replicationMethodType
	 */
 	public TransactionInfo(KafkaTargetDMLOperation<?> targetOperation, long csn, ReplicationMethodType replicationMethodType){
 		KafkaWriterQueue topicQueue;
 		KafkaProducerStateTracker kafkaProducerStateTracker;
 		KafkaTargetMappingContext kafkaTargetMappingContext;
		kafkaTargetMappingContext = (KafkaTargetMappingContext) targetOperation.getOriginalTargetOperation().getTargetMappingContext();
		KafkaTargetPublisherProxy kafkaTargetPublisherProxy = (KafkaTargetPublisherProxy) kafkaTargetMappingContext.getTargetPublisherProxy();
		KafkaTargetPublisherProxy.KafkaTargetType kafkaTargetType = kafkaTargetPublisherProxy.getKafkaTargetType();

		if ( kafkaTargetType == KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_REST_TARGET) {

			topicQueue = kafkaTargetMappingContext.getKafkaTopicQueue();

			// A REST target cannot be tracked without the queue from its mapping context.
			if ( topicQueue == null) {
				throw new AssertionError("Topic queue must exist!");
			}

			kafkaProducerStateTracker = KafkaProducerStateTrackerFactory.createKafkaProducerStateTracker(replicationMethodType, topicQueue.getName());
			// For REST targets, trackers are keyed by queue name; otherwise they are keyed by
			// Kafka topic name. updateTransactionInfo must use the same key.
			kafkaProducersStateTrackerMap.put(topicQueue.getName(), kafkaProducerStateTracker);
		} else {

			ProducerRecord<?, ?> kafkaProducerRecord = (ProducerRecord<?, ?>) targetOperation.getRecord();
			kafkaProducerStateTracker = KafkaProducerStateTrackerFactory.createKafkaProducerStateTracker(replicationMethodType, kafkaProducerRecord.topic());

			//* Logic to handle multiple topic queues

			kafkaProducersStateTrackerMap.put(kafkaProducerRecord.topic(), kafkaProducerStateTracker);

			if(kafkaProducerRecord.partition()!= null) {
				// The logical queue key is the topic name hash plus the partition, so one topic
				// can spread over several logical queues by partition. For example, a hash of 100
				// with partition 2 gives key 102. Distinct topics can also share a key, which is
				// why a logical queue keeps a list of trackers.
				topicQueue = kafkaTargetPublisherProxy.getLogicalQueueForKafkaTopic(kafkaProducerRecord.topic().hashCode() + kafkaProducerRecord.partition());
			}else {
				topicQueue = kafkaTargetPublisherProxy.getLogicalQueueForKafkaTopic(kafkaProducerRecord.topic().hashCode());
			}

			if(Trace.isOn()) {
				Trace.trace("Using the logical queue topicQueue : " + topicQueue.getName() + " for my topic: " + kafkaProducerRecord.topic() + " With partition: " + kafkaProducerRecord.partition() + " and topic hash: " + kafkaProducerRecord.topic().hashCode() + "for transaction CSN: " + csn);
			}
		}

		// This counts the first topic. It pairs with the increment in updateTransactionInfo for
		// every further new topic name.
		numberOfUncommittedTopics.incrementAndGet();


		// Configure the replication method used
		this.replicationMethodType = replicationMethodType;

		//Add the Queue for this topic to the list of queues this HashMap knows about.
		if(Trace.isOn()) {
			Trace.traceAlways("Adding the following topic Queue: " + topicQueue.getName() + " to the topics involved in Tx: " + csn);
		}
		topicsInvolvedInTx.add(topicQueue);

		LinkedList<KafkaProducerStateTracker> listOfStateTrackers = new LinkedList<KafkaProducerStateTracker>();

		listOfStateTrackers.add(kafkaProducerStateTracker);
		if(Trace.isOn()) {
			Trace.traceAlways("Adding a list of state tracker on behalf of this topic Queue: " + topicQueue.getName() + " to logicalTopicQueueToStateTrackerMap for csn: " + csn);
		}
		logicalTopicQueueToStateTrackerMap.put(topicQueue.getName(), listOfStateTrackers);

		targetOperation.setKafkaProducerStateTracker(kafkaProducerStateTracker);
		// The first operation gets sequence 0. updateTransactionInfo increments before assigning,
		// so the operations are numbered 0, 1, 2 in arrival order.
		operationSequenceId = 0;
		targetOperation.setIntraTransactionOperationSequence(operationSequenceId);
		setCsn(csn);
		isTopicOffsetsSet = false;
		
		
	}
 	/**
 	 * Constructor that generates a transactionInfo for a REPORT_POSITION mode fileChannelOperation
 	 * @param journalName
 	 * @param bookmarkBytes
 	 * @param csn
 	 */
 	public TransactionInfo(String journalName, byte[] bookmarkBytes, long csn){
 		/*
 		 * Setup a transaction for the FileChannelOperation, store the one bookmark, and set the CSN
 		 */
 		this.bookmarksHashMap.put(journalName, bookmarkBytes);
 		// No topic is counted here, so isCommitted is true right away for this kind of
 		// transaction.
 		this.setCsn(csn);
 		this.replicationMethodType = ReplicationMethodType.REPORT_POSITION;
 		
 	}
 	
 	/**
 	 * Adds an operation to this transaction. It registers any new topic and logical queue,
 	 * attaches the shared per-topic tracker, and gives the operation the next sequence number.
 	 */
 	public void updateTransactionInfo(KafkaTargetDMLOperation<?> targetOperation) {
 		KafkaWriterQueue topicQueue;
 		KafkaProducerStateTracker kafkaProducerStateTracker;
 		String topicQueueName;
 		KafkaTargetMappingContext kafkaTargetMappingContext;
		kafkaTargetMappingContext = (KafkaTargetMappingContext) targetOperation.getOriginalTargetOperation().getTargetMappingContext();
		KafkaTargetPublisherProxy kafkaTargetPublisherProxy = (KafkaTargetPublisherProxy) kafkaTargetMappingContext.getTargetPublisherProxy();
		KafkaTargetPublisherProxy.KafkaTargetType kafkaTargetType = kafkaTargetPublisherProxy.getKafkaTargetType();

		if ( kafkaTargetType == KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_REST_TARGET) {

			topicQueue = kafkaTargetMappingContext.getKafkaTopicQueue();

			// A REST target cannot be tracked without the queue from its mapping context.
			if ( topicQueue == null) {
				throw new AssertionError("Topic queue must exist!");
			}

			topicQueueName = topicQueue.getName();
			 
		} else {

			ProducerRecord<?, ?> kafkaProducerRecord = (ProducerRecord<?, ?>) targetOperation.getRecord();
			topicQueueName = kafkaProducerRecord.topic();
		
			//* Logic to handle multiple topic queues

			if(kafkaProducerRecord.partition()!= null) {
				topicQueue = kafkaTargetPublisherProxy.getLogicalQueueForKafkaTopic(kafkaProducerRecord.topic().hashCode() + kafkaProducerRecord.partition());
			}else {
				topicQueue = kafkaTargetPublisherProxy.getLogicalQueueForKafkaTopic(kafkaProducerRecord.topic().hashCode());
			}

			if(Trace.isOn()) {
				Trace.trace("Using the logical queue topicQueue : " + topicQueue.getName() + " for my topic: " + kafkaProducerRecord.topic() + " With partition: " + kafkaProducerRecord.partition() + " and topic hash: " + kafkaProducerRecord.topic().hashCode() + "for transaction CSN: " + this.getCsn());
			}
		}

			// The list holds each logical queue at most once, however many operations or topics
			// map to it.
			if (!this.topicsInvolvedInTx.contains(topicQueue)) {
				if(Trace.isOn()) {
					Trace.trace("This Transaction hadn't yet touched the logical topic, adding topic Queue: " + topicQueue.getName() + " to the topics involved in TX: " + this.getCsn());
				}
				this.topicsInvolvedInTx.add(topicQueue);
			}

			// Every operation on the same topic shares one tracker.
			kafkaProducerStateTracker = this.kafkaProducersStateTrackerMap.get(topicQueueName);
			if (kafkaProducerStateTracker == null) {
				kafkaProducerStateTracker = KafkaProducerStateTrackerFactory.createKafkaProducerStateTracker(replicationMethodType, topicQueueName);
				this.kafkaProducersStateTrackerMap.put(topicQueueName, kafkaProducerStateTracker);
			}
			// The same topic can reach another logical queue through another partition.
			List<KafkaProducerStateTracker> queueStateTrackers = this.logicalTopicQueueToStateTrackerMap.get(topicQueue.getName());
			if (queueStateTrackers == null) {
				if(Trace.isOn()) {
					Trace.trace("Adding a list of state trackers for this logical queue : " + topicQueue.getName() + " for csn: " + this.getCsn() + " to the logicalTopicQueueToStateTrackerMap on behalf of this topic Queue: "+ topicQueueName);
				}
				queueStateTrackers = new LinkedList<KafkaProducerStateTracker>();
				this.logicalTopicQueueToStateTrackerMap.put(topicQueue.getName(), queueStateTrackers);
			}
			// The uncommitted count grows once per tracker in each logical queue's list. Each
			// queue's writer calls commitTopic once for each tracker in its list before the
			// transaction reads as committed.
			if (!queueStateTrackers.contains(kafkaProducerStateTracker)) {
				this.numberOfUncommittedTopics.incrementAndGet();
				queueStateTrackers.add(kafkaProducerStateTracker);
			}


			targetOperation.setKafkaProducerStateTracker(kafkaProducerStateTracker);

			// Increment the sequence
			operationSequenceId++;

			// Set the sequence value on the operation
			targetOperation.setIntraTransactionOperationSequence(operationSequenceId);
 
 	}

	/**
	 * Marks one topic of this transaction as committed and returns the number of topics still uncommitted
	 * @return
	 */
	public int commitTopic(){
		return numberOfUncommittedTopics.decrementAndGet();
	}

	/**
	 * Returns a list of topics that are involved in this TX.
	 * @return
	 */
	public ArrayList<KafkaWriterQueue> getTopicsInvolvedInTx() {
		// This returns the internal list itself, so changes made by callers alter this
		// transaction.
		return topicsInvolvedInTx;
}

	/**
	 * This has a side effect. The first call that finds zero uncommitted topics copies the tracker
	 * offsets and commit timestamp into this object. Later calls do not refresh them, so trackers
	 * must be complete before that first call. A count below zero also reads as not committed.
	 */
	public boolean isCommitted(){

		boolean isCommitted =  (numberOfUncommittedTopics.get()==0);

		if (isCommitted && (!isTopicOffsetsSet)) {
			setTopicOffsetsAndKafkaCommitTimestamp();
			isTopicOffsetsSet = true;
		}
		return isCommitted;
	}
	
	/**
	 * A later bookmark for the same journal replaces the earlier one.
	 */
	public void setBookmark(String bookmarkJournalName, byte[] bookmarkBytes) {
		this.getBookmarksHashMap().put(bookmarkJournalName, bookmarkBytes);
	}
	
	public HashMap<String, byte[]> getBookmarksHashMap(){
		return this.bookmarksHashMap;
	}

	public long getCsn() {

		return csn;
	}

	public void setCsn(long csn) {

		this.csn = csn;
	}

	public Map<CharSequence,  List<KafkaTargetTopicOffsetRecord>> getTopicOffsets() {
		// This is empty until isCommitted first sees every topic committed.
		return kafkaTargetTopicsOffsetMap;
	}
	
	public long getKafkaCommitTimestamp() {
		return kafkaCommitTimestamp;
	}
	
	public long getCommitTimestamp() {
		return commitTimestamp;
	}

	public void setCommitTimestamp(long commitTimestamp) {
		this.commitTimestamp = commitTimestamp;
	}

	/**
	 * Returns a Kafka State Tracker for a specified Kafka topic
	 * @param topicName kafka topic
	 * @return
	 */
	public KafkaProducerStateTracker getKafkaProducerStateTracker(String topicName) {
		// This returns null for a topic this transaction never touched.
		return (kafkaProducersStateTrackerMap.get(topicName));
	}

	/**
	 * The Kafka commit timestamp is the largest one over all state trackers of this transaction.
	 * For example, trackers reporting 1000 and 1500 give 1500. With no trackers, as in a
	 * REPORT_POSITION transaction, it stays 0 and the offset map stays empty.
	 */
	private void setTopicOffsetsAndKafkaCommitTimestamp(){

		Iterator<Map.Entry<String, KafkaProducerStateTracker>> kafkaProducersStateTrackerIterator = kafkaProducersStateTrackerMap.entrySet().iterator();

		long kafkaCommitTimestamp = 0;

		while (kafkaProducersStateTrackerIterator.hasNext()) {

			Map.Entry<String, KafkaProducerStateTracker> kafkaProducerStateTrackerEntry = kafkaProducersStateTrackerIterator.next();
			KafkaProducerStateTracker kafkaProducerStateTracker = kafkaProducerStateTrackerEntry.getValue();
			kafkaTargetTopicsOffsetMap.put(kafkaProducerStateTrackerEntry.getKey(), kafkaProducerStateTracker.getTopicOffsets());
			if (kafkaCommitTimestamp < kafkaProducerStateTracker.getKafkaCommitTimestamp()) {
				kafkaCommitTimestamp = kafkaProducerStateTracker.getKafkaCommitTimestamp();
			}
		}
		this.kafkaCommitTimestamp = kafkaCommitTimestamp;
	}
	public HashMap<String, KafkaProducerStateTracker> getAllKafkaProducerStateTrackers(){
		// This returns the internal map itself, so changes made by callers alter this transaction.
		return kafkaProducersStateTrackerMap;
	}
	
	public HashMap<String, List<KafkaProducerStateTracker>> getLogicalTopicQueueToStateTrackerMap(){
		// This returns the internal map itself, so changes made by callers alter this transaction.
		return logicalTopicQueueToStateTrackerMap;
	}
	
	/**
	 * This returns null when no operation of this transaction used the named logical queue.
	 */
	public List<KafkaProducerStateTracker> getStateTrackersForOperationsOnLogicalQueue(String logicalTopicName){
		return logicalTopicQueueToStateTrackerMap.get(logicalTopicName);
	}
	
	public ReplicationMethodType getReplicationMethodType() {
		return replicationMethodType;
	}
}

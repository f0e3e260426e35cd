package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.BookmarkFactory;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.TxConsistentConsumerBookmark;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.Queue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of a FanIn queue that reads entries from multiple KafkaTopicReaderQueues
 * in the order given by the registered fan-in algorithm provider.
 * 
 */
public class TxConsistentConsumerFanInQueue<K, V> extends AbstractFanInQueue<TopicRecord<K, V>, KafkaTopicReaderQueue<K, V>> {
  /**
   * Guarded by its own monitor. notifyAllStatusListeners iterates over a copy, so listeners can
   * register or deregister while a notification is running.
   */
  private final List<FanInQueueStatusListener<K,V>> statusListeners = new ArrayList<FanInQueueStatusListener<K,V>>();
  private final StopRequestState stopRequestState;
  /**
   * Set only by registerFanInAlgorithmProvider. getEntry dereferences it, so a provider must be
   * registered before the first getEntry.
   */
  private TxConsistentConsumerFanInAlgorithmQueueReadInfoTracker fanInAlgorithmInfoTracker;
  private final TxConsistentConsumerFanInQueueReader<K, V> queueReader;
  private final Filter<TxConsistentConsumerBookmark> txConsistentConsumerBookmarkFilter;
  private final int sizeOfIndividualQueue;
  @TsStatistic public volatile long numberOfQueues = 0;
  @TsStatistic public volatile long numberOfNotifyAllStatusListenersCalls = 0;
  @TsStatistic public volatile long numberOfTransitionsToNewQueue = 0;
  /**
   * A commit record waiting to be returned. It is set by getNextEntry after the last record of the
   * last read info, and returned by the next getEntry before any other record.
   */
  private TopicRecord<K,V> commitRecord;
  
  /**
   * These totals are filled only by getTotalGets and getTotalPuts. The other total getters return
   * whatever the last of those calls summed.
   */
  private volatile long totalGets;
  private volatile long totalGetsBlocked;
  private volatile long totalGetsTimedout;
  private volatile long totalBufferedEntriesAdded;
  private volatile long totalPuts;
  private volatile long totalPutsBlocked;
  private volatile long totalPutsTimedout;
  private volatile long totalPutsBlockedElapsed;
  
  /**
   * Creates an instance of the FanIn queue.
   * @param name - Name of the queue
   * @param queuesMap - Reference to hash map of Kafka topic reader queues
   * @param stopRequestState - Stop request state of this queue
   * @param sizeOfIndividualQueue - Size of the individual queue
   * @param startBookmark - bookmark used to start from for informing commit bookmark
   */
  public TxConsistentConsumerFanInQueue(final String name, final Map<HashKey, KafkaTopicReaderQueue<K, V>> queuesMap, 
                                        final StopRequestState stopRequestState, final int sizeOfIndividualQueue, final TxConsistentConsumerBookmark startBookmark) {
    super(name, queuesMap);
    this.stopRequestState = stopRequestState;
    this.sizeOfIndividualQueue = sizeOfIndividualQueue;
    queueReader = new TxConsistentConsumerFanInQueueReader<K, V>();
    this.txConsistentConsumerBookmarkFilter = new TxConsistentConsumerBookmarkFilter(startBookmark);
    this.commitRecord = null;
  }

  @Override
  public TopicRecord<K, V> getEntry(long timeout, boolean useTimeout) {
    QueueReadInfo currentQueueReadInfo = null;
    
    //If our last check of the filter indicated we should write out a commit record, we will do that now
    if(commitRecord != null) {
      // Copy and clear the field before returning, so the commit record is handed out exactly
      // once.
      TopicRecord<K,V> commitRecord = this.commitRecord;
      this.commitRecord = null;
      return commitRecord;
    } 
    
    // A new read info is fetched only after the reader has delivered its whole count. Until then,
    // reads continue on the same queue.
    if (queueReader.isEmpty()) {
      currentQueueReadInfo = fanInAlgorithmInfoTracker.getNextQueueReadInfo();
      if (currentQueueReadInfo != null) {
        KafkaTopicQueueHashKey queueHashKey = currentQueueReadInfo.getQueueHashKey();
        KafkaTopicReaderQueue<K, V> queue = getQueuesMap().get(queueHashKey);
        // Queues are created the first time a read info refers to them. Listeners are notified so
        // that one of them assigns a data reader job to the new queue.
        if (queue == null) {
          queue = createNewQueue(currentQueueReadInfo);
          getQueuesMap().put(queueHashKey, queue);
          notifyAllStatusListeners(queue);
        }
        // Counts every transition, whether the queue already existed or was just created.
        numberOfTransitionsToNewQueue++;
        queueReader.transitionToNewQueue(currentQueueReadInfo, queue);
        // This can return null on timeout. The reader keeps its remaining count, so the next call
        // retries the same queue without fetching new read info.
        return getNextEntry(timeout, useTimeout);
      }
      else {
        // The tracker has no more read info, so there is nothing to read from any queue.
        return null;
      }
    }
    else {
      return getNextEntry(timeout, useTimeout);
    }
  }
  
  /**
   * Does not have any implementation.
   * This is a logical queue. The data writer will pushed data into 
   * underlying Kafka Topic Reader Queues
   * 
   */
  @Override
  public List<TopicRecord<K,V>> getBatch() {
    throw new NotImplementedException("This is a logical queue that does not support the getBatch() method.");
  }

  public void registerStatusListener(final FanInQueueStatusListener<K, V> statusListener) {
    synchronized (statusListeners) {
      if(!statusListeners.contains(statusListener)) {
        statusListeners.add(statusListener);
      }
    }
  }
  
  public void deregisterStatusListener(final FanInQueueStatusListener<K, V> statusListener) {
    synchronized (statusListeners) {
       statusListeners.remove(statusListener);
    }
  }
  
  /**
   * Returns the StopRequestState of this fanin queue.
   * 
   * @return - Reference of StopRequestState.
   */
  public StopRequestState getStopRequestState() {
    return stopRequestState;
  }

  /**
   * Registers Fan In Algorithm Provider with the Fan-In Queue
   * 
   * @param fanInAlgorithmProvider - provider deciding which queue to read next
   */
  public void registerFanInAlgorithmProvider(TxConsistentConsumerFanInAlgorithmProvider fanInAlgorithmProvider) {
    fanInAlgorithmInfoTracker = new TxConsistentConsumerFanInAlgorithmQueueReadInfoTracker(fanInAlgorithmProvider);
  }
  
  @TsStatistic 
  public long getTotalGets() {
    // Resets and re-sums the four get totals over all queues. getTotalGetsBlocked,
    // getTotalGetsTimedout and getTotalBufferedEntriesAdded return the values from this pass.
    totalGets = 0;
    totalGetsBlocked = 0;
    totalGetsTimedout = 0;
    totalBufferedEntriesAdded = 0;
    for (KafkaTopicReaderQueue<K, V> queue : getQueuesMap().values()) {
      totalGets += queue.getTotalGets();
      totalGetsBlocked += queue.getTotalGetsBlocked();
      totalGetsTimedout += queue.getTotalGetsTimedout();
      totalBufferedEntriesAdded += queue.getTotalBufferedEntriesAdded();
    }
    return totalGets;
  }
  
  @TsStatistic 
  public long getTotalGetsBlocked() {
    return totalGetsBlocked;
  }
  
  @TsStatistic 
  public long getTotalGetsTimedout() {
    return totalGetsTimedout;
  }

  @TsStatistic 
  public long getTotalBufferedEntriesAdded() {
    return totalBufferedEntriesAdded;
  }

  @TsStatistic 
  public long getTotalPuts() {
    // Same pattern as getTotalGets, for the four put totals.
    totalPuts = 0;
    totalPutsBlocked = 0;
    totalPutsTimedout = 0;
    totalPutsBlockedElapsed = 0;
    for (KafkaTopicReaderQueue<K, V> queue : getQueuesMap().values()) {
      totalPuts += queue.getTotalPuts();
      totalPutsBlocked += queue.getTotalPutsBlocked();
      totalPutsTimedout += queue.getTotalPutsTimedout();
      totalPutsBlockedElapsed += queue.getTotalPutsBlockedElapsed();
    }
    return totalPuts;
  }

  @TsStatistic 
  public long getTotalPutsBlocked() {
    return totalPutsBlocked;
  }
  
  @TsStatistic 
  public long getTotalPutsTimedout() {
    return totalPutsTimedout;
  }

  @TsStatistic 
  public long getTotalPutsBlockedElapsed() {
    return totalPutsBlockedElapsed;
  }
  
  
  /**
   * Internal method that gets records from the underlying Kafka Topic Queue.
   * If an record( from the current 
   * topic queue) is read, then the number of entries left to read is decremented by one.
   * 
   * @param timeout - time to wait for a record
   * @param useTimeout - whether the timeout is used
   * @return - TopicRecord if a record is available from underlying Topic Queue otherwise null
   */
  private TopicRecord<K,V> getNextEntry(long timeout, boolean useTimeout) {
    TopicRecord<K,V> nextEntry;
    TxConsistentConsumerBookmark bookmark;
    
    /*
     * Theory of operation:
     * A commit record will only ever be returned to signal a commit, and all commit records have
     * to be created here.  So when this method is looking for the next record to return, it will
     * always create a bookmark for it, and see if the filter accepts it.  If it does, then return the record.
     * If it does not accept it, it looks for more records. When the returned record is the last one to be read,
     * the commit record will be created and remembered here so it can be returned next time getEntry is called.
     */
    do {
      // Records rejected by the bookmark filter (built from the start bookmark) are skipped here.
      // Every record, accepted or not, still consumes one of the reader's remaining entries.
      nextEntry = queueReader.getNextEntry(timeout, useTimeout);
      // A bookmark is the commit stream topic name and offset plus the reader's sequence number
      // for the record just read.
      bookmark = BookmarkFactory.create(fanInAlgorithmInfoTracker.getCommitStreamTopicName(), fanInAlgorithmInfoTracker.getCommitStreamTopicOffset(),
                                        queueReader.getCurrentEntrySeqNumber());
    } while(nextEntry != null && !txConsistentConsumerBookmarkFilter.accept(bookmark));

    if (nextEntry != null) {
      nextEntry.setBookmark(bookmark);

      // Only the record that exhausts both the current reader and the tracker is followed by a
      // commit record. The commit record carries that record's bookmark.
      if(queueReader.isEmpty() && !fanInAlgorithmInfoTracker.hasMoreQueueReadInfo()) {
        //The filter has accepted this record, and since no more records will be read from any queue, there is no record
        //beyond this in this transaction.  So a commit record needs to be written. So create the commit record and 
        //set aside to be returned the next time getEntry is called in the future.
        this.commitRecord = new TopicRecord<K,V>(null, TopicRecordType.COMMIT);
        this.commitRecord.setBookmark(bookmark);
      }
    } else if(!queueReader.getCurrentQueue().isDataReaderJobAssigned()){ //No entry was available and the current queue has no data reader job, so let the listeners assign one.
      // The current queue is never null here: getNextEntry is reached only after at least one
      // transition, because the reader starts out empty.
      notifyAllStatusListeners(queueReader.getCurrentQueue());
    }
    return nextEntry;
  }

  /**
   * Notifies all status listeners to find out which queue to assign the dataReader job.
   * After finding out, assign the data queue.
   * @param queue - the queue to be assigned
   */
  private void notifyAllStatusListeners(KafkaTopicReaderQueue<K, V> queue) {
    //We need to take copy of status listeners list before looping on them
    List<FanInQueueStatusListener<K, V>> statusListenersCopy;
    synchronized (statusListeners) {
      // Copy under the lock. assignDataQueue then runs without holding it, and list changes cannot
      // disturb the loop.
      statusListenersCopy = new ArrayList<FanInQueueStatusListener<K, V>>(statusListeners);
    }

    for (FanInQueueStatusListener<K, V> statusListener : statusListenersCopy) {
      statusListener.assignDataQueue(queue);
    }
    
    numberOfNotifyAllStatusListenersCalls++;
  }
  
  /**
   * Creates a new kafka reader queue.
   * @param currentReadInfo - read info describing the topic partition and start offset
   * @return the new queue
   */
  private KafkaTopicReaderQueue<K, V> createNewQueue(QueueReadInfo currentReadInfo) {
     // Named "Topic Queue <topic>:<partition>", with capacity sizeOfIndividualQueue. It shares
     // this fan-in queue's stop state, so stopping the fan-in also stops every topic queue.
     Queue<List<TopicRecord<K,V>>> unbufferedQueue =
         new Queue<List<TopicRecord<K,V>>>(sizeOfIndividualQueue, "Topic Queue " + 
         currentReadInfo.getQueueHashKey().getTopicName() + ":" + currentReadInfo.getQueueHashKey().getTopicPartitionId(), 
         getStopRequestState(), DebugCategories.TX_CONSISTENT_CONSUMER);
    KafkaTopicQueueHashKey queuePartitioningKey = currentReadInfo.getQueueHashKey();
    KafkaTopicReaderQueue<K, V> queue = new KafkaTopicReaderQueue<K, V>(unbufferedQueue,
                                                 queuePartitioningKey.getTopicPartitionId(),
                                                 queuePartitioningKey.getTopicName(),
                                                 currentReadInfo.getKafkaTopicStartOffset());
                                                 
    
    queue.bindOutputStopRequestState(getStopRequestState());
    numberOfQueues++;
    return queue;
  }

}

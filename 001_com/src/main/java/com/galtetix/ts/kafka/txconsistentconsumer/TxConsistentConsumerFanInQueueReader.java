package com.galtetix.ts.kafka.txconsistentconsumer;

public class TxConsistentConsumerFanInQueueReader<K, V> {
  private QueueReadInfo readInfo;
  private KafkaTopicReaderQueue<K, V> queue;
  /**
   * Entries still to be read from the current queue. It counts down to 0 and starts at 0, so the
   * reader is empty until the first transition.
   */
  private int currentEntryIndex;
  private int sequenceId = 0;
  
  /**
   * Switches this reader to the given queue and read info.
   * @param readInfo - how many entries to read and how to filter them
   * @param queue - the queue to read from
   */
  public void transitionToNewQueue(QueueReadInfo readInfo, KafkaTopicReaderQueue<K, V> queue) {
    assert (readInfo != null) : "readInfo can not be null";
    assert (queue != null) : "queue can not be null";
    
    this.readInfo = readInfo;
    this.queue = queue;
    // Each transition discards whatever count was left from the previous queue.
    this.currentEntryIndex = readInfo.getNumberOfEntriesToRead();
    this.sequenceId = readInfo.getSequenceId();
  }
  
  /**
   * Read records from the underlying kafka reader queue.
   * Decrements the number of entries left to read only when a record is read.
   * @param timeout - time to wait for a record
   * @param useTimeout - whether the timeout is used
   * @return the record read, or null if none is available
   */
  public TopicRecord<K,V> getNextEntry(long timeout, boolean useTimeout) {
    if(isEmpty()) {
      return null;
    }
    else {
      TopicRecord<K,V> entry;
      if (useTimeout) {
        entry = getNextEntry(timeout);
      }
      else {
        entry = getNextEntry();
      }
      if (entry != null) {
        // Decremented only when a record arrives. A timeout or an empty queue does not use up an
        // entry.
        --currentEntryIndex;
      }
      return entry;
    }
  }
  
  /**
   * Gets records from the underlying kafka reader queue based on the filter. If the record
   * returned by the queue is not accepted, then reads entries till a valid record is found 
   * or no entries are avaialble.
   * @return the accepted record, or null
   */
  private TopicRecord<K,V> getNextEntry() {
    TopicRecord<K,V> entry;
    do {
      entry = queue.getEntry();
    } while (entry != null && !readInfo.getEntryFilter().accept(entry));
    return entry;
  }

  /**
   * Gets records from the underlying kafka reader queue based on the filter. If the record
   * returned by the queue is not accepted, then reads entries till a valid record is found 
   * or no entries are avaialble or the timeout has expired.
   * @param timeout - timeout to be considered while reading entries
   * @return the accepted record, or null
   */
  private TopicRecord<K,V> getNextEntry(long timeout) {
    TopicRecord<K,V> entry;
    do {
      entry = queue.getEntry(timeout);
    } while (entry != null && !readInfo.getEntryFilter().accept(entry));
    return entry;
  }
  
  /**
   * Determines if all the records in the individual kafka reader queue have been read
   * @return true if no entries are left to read
   */
  public boolean isEmpty() {
    return currentEntryIndex == 0;
  }
  
  /**
   * Returns the sequence number of the current record.
   * @return the sequence number
   */
  public int getCurrentEntrySeqNumber() {
    // Example: sequenceId 10 and 3 entries to read. After the first, second and third reads this
    // gives 8, 9 and 10, so the last entry always gets sequenceId.
    return sequenceId - currentEntryIndex;
  }
  
  public KafkaTopicReaderQueue<K,V> getCurrentQueue(){
    return queue;
  }
   
}

package com.galtetix.ts.kafka.txconsistentconsumer.api;

import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordIf;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerException;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.Bookmark;

import java.io.Closeable;
import java.util.List;

/**
 * seek starts the pipeline and must be called before poll. Calling seek again restarts from the
 * new bookmark.
 */
public interface TxConsistentConsumer<K, V> extends Closeable {
   
  /**
   * Seek to the specified bookmark.  See the javadoc for the bookmark class for more details on how a bookmark is constructed.
   * 
   * @param bookmark - the bookmark to seek to
   * 
   * @throws TxConsistentConsumerException if the consistent consumer either wasn't able to find the bookmark, or consumer failed to start in anyway
   */
  void seek(Bookmark bookmark) throws TxConsistentConsumerException;
  
  /**
   * Polls for records.  Records given will be in the same order as records written to source Kafka broker.
   *  
   * @param timeout - time to wait for records
   * @return the records read
   */
  List<TopicRecordIf<K,V>> poll(long timeout) throws TxConsistentConsumerException;
}

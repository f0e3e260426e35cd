/*
 * Implements poll on top of the pipeline and the reader set up by TxConsistentConsumerAbstract,
 * and turns read failures into TxConsistentConsumerException. A stopped pipeline is reported ahead
 * of any read error, both before and after the read.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.api;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordIf;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordReader;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordWriter;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerConfiguration;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerException;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.util.List;

@TsStatisticProvider
public class TxConsistentConsumerImpl<K, V> extends TxConsistentConsumerAbstract<K, V> {
  
  /**
   * Counts every poll call, including calls that end by throwing; exposed as a statistic.
   */
  @TsStatistic  public long numberOfPollCalls = 0;
 
  /**
   * Constructor that accepts the API configuration.  The topicRecordWriter, topicRecordReader and the queue
   * between them are created here as a convenience.
   *
   * @param apiConfig
   * @throws TxConsistentConsumerException 
   */
  public TxConsistentConsumerImpl(TxConsistentConsumerConfiguration apiConfig) throws TxConsistentConsumerException {
    super(apiConfig);   
  }
  
  /**
   * Constructor that accepts the API configuration and the topic record writer and reader to use.
   * @param apiConfig
   * @param topicRecordWriter
   * @param topicRecordReader
   */
  public TxConsistentConsumerImpl(TxConsistentConsumerConfiguration apiConfig, TopicRecordWriter<K, V> topicRecordWriter, TopicRecordReader<K, V> topicRecordReader) {
    super(apiConfig, topicRecordWriter, topicRecordReader);
  }

  
  @Override
  public List<TopicRecordIf<K, V>> poll(long timeout) throws TxConsistentConsumerException {
    numberOfPollCalls++;
    
    // Checked before reading, so once the pipeline has stopped, each poll fails at once with the
    // first stopping component's reason and the pipeline's recorded exception.
    if (getController().isPipelineStopped()) {
      PipelineStopRequestState pipelineStopRequestState = getController().getPipelineStopRequestState();
      throw new TxConsistentConsumerException("Transactionally consistent consumer pipeline has been stopped. " + 
              pipelineStopRequestState.getFirstComponent().getReason(), pipelineStopRequestState.getException());
    }
    
    
    try {
      // The reader is null only when the second constructor was given null, and poll then returns
      // null rather than a list.
      if(getTopicRecordReader() == null) {
        return null;
      }
      return getTopicRecordReader().read(timeout);
    } catch (Throwable t) {
      if (!getController().isPipelineStopped()) {
        throw new TxConsistentConsumerException("Transactionally consistent consumer failed to read records. ", t);
      }
      PipelineStopRequestState pipelineStopRequestState = getController().getPipelineStopRequestState();
      throw new TxConsistentConsumerException("Transactionally consistent consumer pipeline has been stopped. ", pipelineStopRequestState.getException());
    }
  }
 
  
}

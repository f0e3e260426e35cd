/*
 * Runs the consumer pipeline behind the TxConsistentConsumer interface and hands its output to
 * subclasses. The public constructor joins a writer and a reader through one bounded, buffered
 * queue. seek passes the writer to a new pipeline controller, and the subclass reads records back
 * through getTopicRecordReader. Every controller made here shares the single
 * pipelineStopRequestState. close has a pipeline to stop only after seek has run, and each later
 * seek asks the running pipeline to stop before starting a new one.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.api;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordIf;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordQueueReader;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordQueueWriter;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordReader;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordWriter;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerConfiguration;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerException;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.Bookmark;
import com.galtetix.ts.kafka.txconsistentconsumer.pipeline.TxConsistentConsumerPipelineController;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.monitoragent.epds.debug.PerformanceStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsExceptionHandler;
import com.galtetix.ts.util.queue.BufferedQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.List;

public abstract class TxConsistentConsumerAbstract<K, V> implements TxConsistentConsumer<K, V> {
  
  public static final String PRODUCT_TYPE_PARAM_NAME = "com.ibm.producttype";
  /**
   * Null until the first seek, then replaced on each seek.
   */
  private TxConsistentConsumerPipelineController<K, V> controller;
  private final TopicRecordWriter<K, V> topicRecordWriter;
  private final TopicRecordReader<K, V> topicRecordReader;
  private final TxConsistentConsumerConfiguration apiConfig;
  /**
   * Set by the field initializer, so it already exists when the public constructor derives the
   * queue's StopRequestState from it.
   */
  private final PipelineStopRequestState pipelineStopRequestState = new PipelineStopRequestState();

  /**
   * Constructor that accepts the API configuration.  The topicRecordWriter, topicRecordReader and the queue
   * between them are created here as a convenience.
   *  @param apiConfig
   *
   */
  public TxConsistentConsumerAbstract(TxConsistentConsumerConfiguration apiConfig) {
  
    // Capacity comes from the target CDC queue size property, and the queue's stop state is
    // derived from the pipeline's shared stop state.
    Queue<List<TopicRecordIf<K, V>>> unbufferedQueue = new Queue<List<TopicRecordIf<K, V>>>
        (TsProperties.getTargetCdcQueueSize(), "TopicRecordQueueWriter queue", new StopRequestState(pipelineStopRequestState), DebugCategories.TX_CONSISTENT_CONSUMER);
    BufferedQueue<TopicRecordIf<K,V>> bufferedQueue = new BufferedQueue<TopicRecordIf<K,V>>(unbufferedQueue);
    // Writer and reader wrap the same BufferedQueue, so what the pipeline writes through
    // topicRecordWriter is what getTopicRecordReader later reads.
    this.topicRecordWriter = new TopicRecordQueueWriter<K, V>(bufferedQueue);
    this.topicRecordReader = new TopicRecordQueueReader<K, V>(bufferedQueue);

    Assumption.assumptionNotNull(apiConfig);
    
    this.apiConfig = apiConfig;
    
  }
  
  /**
   * Constructor that accepts the API configuration and the topic record writer and reader to use.
   * @param apiConfig
   * @param topicRecordWriter
   * @param topicRecordReader
   */
  TxConsistentConsumerAbstract(TxConsistentConsumerConfiguration apiConfig, TopicRecordWriter<K, V> topicRecordWriter,
      TopicRecordReader<K, V> topicRecordReader) {
    // Only apiConfig and the writer are checked; a null reader is accepted, and poll in
    // TxConsistentConsumerImpl then returns null.
    Assumption.assumptionNotNull(apiConfig);
    Assumption.assumptionNotNull(topicRecordWriter);

    this.apiConfig         = apiConfig;
    this.topicRecordWriter = topicRecordWriter;
    this.topicRecordReader = topicRecordReader;
  }
  
  /**
   * The process type and the statistics registration are set before the pipeline is built, and the
   * controller steps run in order as create, initialize, start; an exception from any step
   * propagates to seek.
   */
  private void initAndStartPipeline(TxConsistentConsumerPipelineController<K, V> controller) throws CdcException, SQLException {
    TsExceptionHandler.setProcessType(TsExceptionHandler.ProcessType.TXCONSISTENTCONSUMER);
    PerformanceStatistics perfStats = PerformanceStatistics.getInstance();
    perfStats.setPipelineController(controller);
    
    controller.createPipeline();
    controller.initializePipeline();
    controller.startPipeline();

  }
  
  @Override
  public void close() {
    PerformanceStatistics perfStats = PerformanceStatistics.getInstance();
    // Statistic collection is stopped on every close, even when seek never ran.
    perfStats.stopStatisticCollection();
    // The controller is null until seek has been called; there is then no pipeline to stop.
    if (getController() != null) {
      getController().getPipelineStopRequestState().requestNormalStop(StopRequestReason.USER);
    }
  }
 

  @Override
  public void seek(Bookmark bookmark) throws TxConsistentConsumerException {
    try {
      // The earlier pipeline is asked to stop with reason COMPLETE before a new controller starts
      // writing into the same topicRecordWriter.
      if(controller != null) {
        controller.getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
      }
      // The new controller reuses the shared stop state and writer, and starts reading from the
      // given bookmark.
      controller = new TxConsistentConsumerPipelineController<K, V>(pipelineStopRequestState, "TxConsistentConsumerController", "1", topicRecordWriter, bookmark);
      initAndStartPipeline(getController());
    } catch (CdcException e) {
      Trace.traceAlways(e);
      throw new TxConsistentConsumerException(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()));
    } catch (SQLException e) {
      Trace.traceAlways(e);
      throw new TxConsistentConsumerException(e);
    }
    
    
  }

  /**
   * Package-private accessors that the subclass's poll uses to check pipeline state and to read
   * records.
   */
  TxConsistentConsumerPipelineController<K, V> getController() {
    return controller;
  }

  TopicRecordReader<K, V> getTopicRecordReader() {
    return topicRecordReader;
  }
  
}

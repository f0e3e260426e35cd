/*
 * Runs one worker thread of a multi-threaded Cloudant apply. init stores the shared queue and
 * monitors and, from the JSON parameters, builds a single-table, child or parent applier. An empty
 * parameter object builds none, and the thread then only counts HTTP posts. apply repeatedly takes
 * a batch of net-effect operations from the queue and applies it until a stop is requested. It
 * then drains whatever is left unless the stop is immediate or an abort. Every batch's latch is
 * counted down, so whoever waits on the batch is released whether or not the apply succeeded.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperation;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperationBatch;
import com.galtetix.ts.target.publication.statistics.IidrHttpClientStatisticsMonitor;
import com.galtetix.ts.target.publication.statistics.IidrStatisticsMonitor;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.multithreadapply.Apply;
import com.galtetix.ts.target.publication.userexit.multithreadapply.MultiThreadApplyQueue;
import com.galtetix.ts.target.publication.userexit.multithreadapply.StopManagerRequest;
import com.galtetix.ts.util.CloudantHttpClient;
import com.galtetix.ts.util.JsonUtils;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.targetretry.RetryTaskMonitor;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class DataStageCloudantMultiThreadApply implements Apply {

  /**
   * Keys of the parameter object read by createDataStageCloudantApply; the parent keys are read
   * only when IS_CHILD is set.
   */
  public static final String IS_CHILD = "IS_CHILD";
  public static final String IS_SINGLE = "IS_SINGLE";
  public static final String CLOUDANT_URL = "CLOUDANT_URL";
  public static final String CLOUDANT_USER = "CLOUDANT_USER";
  public static final String CLOUDANT_PASSWORD = "CLOUDANT_PASSWORD";
  public static final String SUB_NAME = "SUB_NAME";
  public static final String DOC_TYPE = "DOC_TYPE";
  public static final String KEY_COLUMN_LIST = "KEY_COLUMN_LIST";
  public static final String BLOB_TRUNCATION_POINT = "BLOB_TRUNCATION_POINT";
  public static final String CLOB_TRUNCATION_POINT = "CLOB_TRUNCATION_POINT";
  public static final String DONT_WRITE_FILE = "DONT_WRITE_FILE";
  public static final String SUB_DOC_TYPE = "SUB_DOC_TYPE";
  public static final String PARENT_KEY_LIST = "PARENT_KEY_LIST";
  public static final String FULL_TABLE_NAME = "FULL_TABLE_NAME";
  public static final String PARENT_FULL_TABLE_NAME = "PARENT_FULL_TABLE_NAME";
  /**
   * Upper bound on each wait for a batch, so stop requests are rechecked even when the queue stays
   * empty.
   */
  private static final long TIMEOUT_MILLISECOND = 1000;

  private DataStageCloudantApply cloudantApply;
  private MultiThreadApplyQueue inputQueue;
  private StopRequestState stopRequestState;
  private IidrHttpClientStatisticsMonitor statisticsMonitor;
  private RetryTaskMonitor retryMonitor;
  private StopManagerRequest stopManagerRequest;
  private UserExitProxy userExitProxy;

  private CloudantHttpClient createCloudantClient(JsonObject parameters) {
    String subName = parameters.get(SUB_NAME).getAsString();
    String url = parameters.get(CLOUDANT_URL).getAsString();
    String user = parameters.get(CLOUDANT_USER).getAsString();
    String password = parameters.get(CLOUDANT_PASSWORD).getAsString();
    return new CloudantHttpClient(subName, url, user,
        password, retryMonitor, statisticsMonitor, TsDsConnectionInfo.WebHdfsAuthType.AUTH_SIMPLE);
  }

  /**
   * IS_SINGLE takes precedence over IS_CHILD; with both false a parent applier is built.
   */
  private void createDataStageCloudantApply(JsonObject parameters) {
    if (parameters.entrySet().size() == 0) {
      // use this thread as Cloudant HTTP only thread
      return;
    }
    CloudantHttpClient httpClient = createCloudantClient(parameters);
    boolean isSingle = parameters.get(IS_SINGLE).getAsBoolean();
    boolean isChild = parameters.get(IS_CHILD).getAsBoolean();
    String subName = parameters.get(SUB_NAME).getAsString();
    String fullTableName = parameters.get(FULL_TABLE_NAME).getAsString();
    JsonArray keyColumnListArray = parameters.get(KEY_COLUMN_LIST).getAsJsonArray();
    ArrayList<String> keyColumnList = JsonUtils.convertJsonArrayToStringArrayList(keyColumnListArray);
    int blobTruncationPoint = parameters.get(BLOB_TRUNCATION_POINT).getAsInt();
    int clobTruncationPoint = parameters.get(CLOB_TRUNCATION_POINT).getAsInt();
    boolean dontWriteFile = parameters.get(DONT_WRITE_FILE).getAsBoolean();
    if (isSingle) {
      cloudantApply = new DataStageCloudantSingleApply(httpClient, subName, fullTableName,
          keyColumnList, blobTruncationPoint, clobTruncationPoint, dontWriteFile, userExitProxy);
    }
    else if (isChild) {
      String parentFullTableName = parameters.get(PARENT_FULL_TABLE_NAME).getAsString();
      JsonArray parentKeyColumnListArray = parameters.get(PARENT_KEY_LIST).getAsJsonArray();
      ArrayList<String> parentKeyColumnList = JsonUtils.convertJsonArrayToStringArrayList(
          parentKeyColumnListArray);
      // For a child, the parent table name becomes the document type and the child's own table
      // name becomes the subdocument array name.
      cloudantApply = new DataStageCloudantChildApply(httpClient, subName, parentFullTableName,
          keyColumnList, blobTruncationPoint, clobTruncationPoint, dontWriteFile,
          fullTableName, parentKeyColumnList, userExitProxy);
    }
    else {
      cloudantApply = new DataStageCloudantParentApply(httpClient, subName, fullTableName,
          keyColumnList, blobTruncationPoint, clobTruncationPoint, dontWriteFile, userExitProxy);
    }

  }

  @Override
  public void init(MultiThreadApplyQueue inputQueue, JsonObject parameters,
      RetryTaskMonitor retryMonitor, IidrStatisticsMonitor statisticsMonitor,
      StopManagerRequest stopManagerRequest, StopRequestState stopRequestState) {

    this.inputQueue = inputQueue;
    this.retryMonitor = retryMonitor;
    // The monitor must be an IidrHttpClientStatisticsMonitor or null, otherwise the cast throws.
    this.statisticsMonitor = (IidrHttpClientStatisticsMonitor) statisticsMonitor;
    this.stopManagerRequest = stopManagerRequest;
    this.stopRequestState = stopRequestState;

    if (statisticsMonitor instanceof UserExitProxy) {
      this.userExitProxy = (UserExitProxy)statisticsMonitor;
    }

    // Must run after userExitProxy is set, because every applier constructor receives it.
    createDataStageCloudantApply(parameters);
  }

  /**
   * Drains the queue after a normal stop; it ends as soon as a poll yields no batch or an empty
   * batch, or when an immediate or abort stop arrives.
   */
  private void finishRemaindingOperations()
      throws ApplyException, DataTypeConversionException, UserExitException {
    while (!stopRequestState.isImmediateOrAbortStopRequested()) {
      int numberOfOperations = applyToCloudant();
      if (numberOfOperations == 0) {
        break;
      }
    }
  }

  /**
   * Returns the number of operations in the batch taken, or 0 when the wait timed out, which the
   * drain loop uses to detect an empty queue.
   */
  private int applyToCloudant()
      throws ApplyException, DataTypeConversionException, UserExitException {
    int numberOfOperations = 0;
    NetEffectOperationBatch batch = (NetEffectOperationBatch) inputQueue.getEntry(
        TIMEOUT_MILLISECOND);
    if (batch == null) {
      return numberOfOperations;
    }

    CountDownLatch countDownLatch = batch.getCountDownLatch();
    try {
      ArrayList<NetEffectOperation> operations = batch.getOperations();
      numberOfOperations = operations.size();
      // Without an applier, a batch of 5 operations adds 5 to the HTTP post count and writes
      // nothing.
      if (statisticsMonitor != null && cloudantApply == null) {
        for (int i = 0; i < numberOfOperations; i++) {
          statisticsMonitor.incrementHttpPost();
        }
      }
      if (cloudantApply != null) {
        cloudantApply.apply(operations);
      }
    }
    finally {
      // In finally so a failed apply still releases the thread waiting on this batch; the
      // exception then propagates and ends apply.
      countDownLatch.countDown();
      if (Trace.isOn()) {
        Trace.traceBinary(Thread.currentThread().getName() +
            " DataStageCloudantMultiThreadApply count down");
      }
    }

    return numberOfOperations;
  }

  @Override
  public void apply()
      throws ApplyException, DataTypeConversionException, UserExitException {
    try {
      while (!stopManagerRequest.isStoppedRequested()
          && !stopRequestState.isImmediateOrAbortStopRequested()) {
        applyToCloudant();
      }
      finishRemaindingOperations();
    }
    catch (RuntimeException e) {
      Trace.traceAlways(e);
      throw e;
    }
  }

  @Override
  public void close() throws IOException {
    Trace.traceAlways("DataStageCloudantMultiThreadApply close");
    // A thread built with empty parameters has no applier and so nothing to clean up.
    if (cloudantApply != null) {
      cloudantApply.cleanup();
    }
  }

}

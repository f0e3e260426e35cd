/*
 * Applies net-effect operations to Cloudant databases over HTTP, keeping one set of per-table
 * resources that is built on first use from XML parameters. getNetEffectStage looks up or creates
 * a CloudantApplyResources for a table id. Creating one parses the parameters, opens and checks an
 * HTTP client for the target database, and picks a single, child or parent DataStage Cloudant
 * apply based on the table's parent metadata. The row-level apply method does nothing. Work is
 * sent in applyOperations, which walks every cached table and hands each stage's effective
 * operations either to a per-table queue or directly to the table's apply object.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.common.util.DSCloudantParameter;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.target.apply.cloudant.CloudantApplyResources;
import com.galtetix.ts.target.apply.nosql.DataStageParameters;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperation;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperationBatch;
import com.galtetix.ts.target.publication.neteffect.NetEffectStage;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageCloudantApply;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageCloudantChildApply;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageCloudantParentApply;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageCloudantSingleApply;
import com.galtetix.ts.target.publication.userexit.multithreadapply.MultiThreadApplyQueue;
import com.galtetix.ts.util.CloudantHttpClient;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.IidrHttpResponse;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.utils.URIBuilder;
import org.xml.sax.SAXException;

public class CloudantApply extends NoSqlApply {
  /**
   * Keyed by table id. An entry is created once and reused, so parameters passed later for the
   * same id are not read again.
   */
  private final HashMap<Integer, CloudantApplyResources> cloudantApplyResourcesMap = new HashMap<Integer, CloudantApplyResources>();
  /**
   * Chooses between the queued path and the direct path in applyOperations.
   */
  private boolean useMultiThreadApply = false;

  public CloudantApply(String subName, TargetPublisherProxy targetPublisherProxy, boolean isForRefresh, TargetApplyNode node) {
    super(subName, targetPublisherProxy, isForRefresh, node);
  }

  private String contructUrl(String url, String databaseName) {
    String cloudantUrl;
    if (url.indexOf("http") == 0) {
      cloudantUrl = url;
    } else {
      URIBuilder uriBuilder = new URIBuilder();
      uriBuilder.setHost(url);
      uriBuilder.setScheme("https");
      cloudantUrl = uriBuilder.toString();
    }
    cloudantUrl = cloudantUrl + "/" + databaseName;
    return cloudantUrl;
  }

  private CloudantHttpClient createHttpClient(DataStageParameters dataStageParameters, String databaseName) throws DataStageApplyException {
    IidrHttpResponse response;
    String cloudantUrl = contructUrl(dataStageParameters.getConnectionUrl(), databaseName);
    // User and password come from the DataStage parameters, with simple authentication.
    CloudantHttpClient httpClient = new CloudantHttpClient(subName, cloudantUrl, dataStageParameters.getUser(), dataStageParameters.getPassword(), null, null, TsDsConnectionInfo.WebHdfsAuthType.AUTH_SIMPLE);
    try {
      // A GET on the database URL checks that it answers before the client is returned. Any status
      // other than 200 is treated as a failure.
      response = httpClient.get(null);
      StatusLine rc = response.getStatusLine();
      if (HttpStatus.SC_OK != rc.getStatusCode()) {
        String error = response.getErrorText();
        Trace.traceAlways("Failed to get " + cloudantUrl + " : " + error);
        // This throw is caught by the catch just below. Callers therefore only ever see a
        // DataStageApplyException with the Cloudant_ConnectionFailed key, carrying the cause's
        // simple class name and message.
        throw new UserExitException(error);
      }
    } catch (Exception e) {
      Trace.traceAlways("Failed to get " + cloudantUrl);
      Trace.traceAlways(e);
      LocalizableString localizableString = new LocalizableString(ResourceKey.Cloudant_ConnectionFailed,
          e.getClass().getSimpleName() + ":" + e.getMessage());
      throw new DataStageApplyException(localizableString);
    }
    return httpClient;
  }

  /**
   * Builds schema.table from the source names. A null schema or table is appended by StringBuilder
   * as the text "null".
   */
  private String generateTableName(DSCloudantParameter params) {
    StringBuilder sb = new StringBuilder();
    String schema = params.getSourceTableShema();
    String table = params.getSourceTable();
    sb.append(schema);
    sb.append('.');
    sb.append(table);
    return sb.toString();
  }

  /**
   * Unlike generateTableName, null parts are skipped here. It returns null when both parts are
   * missing, and the caller uses that null to recognise a table with no parent.
   */
  private String generateParentTableName(DSCloudantParameter params) {
    StringBuilder sb = new StringBuilder();
    String schema = params.getParentSchemaSourceName();
    String table = params.getParentTableSourceName();
    if (null != schema) {
      sb.append(schema);
      sb.append('.');
    }
    if (null != table) {
      sb.append(table);
    }
    String z = sb.toString();
    if (z.isEmpty()) {
      return null;
    }
    return z;
  }

  private CloudantApplyResources createCloudantApplyResources(TargetPublisherProxy targetPublisherProxy, DataStageParameters dataStageParameters, String cloudantXmlParameters)
      throws DataStageApplyException {
    DataStageCloudantApply cloudantApply;
    MultiThreadApplyQueue multiThreadApplyInputQueue;
    NetEffectStage netEffectStage = new NetEffectStage(null);

    DSCloudantParameter params;
    try {
      // All three parse failures below are traced and rethrown wrapped in DataStageApplyException.
      params = DSCloudantParameter.parseXMLCloudantParameter(cloudantXmlParameters);
    } catch (ParserConfigurationException e) {
      Trace.traceAlways(e);
      throw new DataStageApplyException(e);
    } catch (SAXException e) {
      Trace.traceAlways(e);
      throw new DataStageApplyException(e);
    } catch (IOException e) {
      Trace.traceAlways(e);
      throw new DataStageApplyException(e);
    }

    String databaseName = params.getDatabase();
    CloudantHttpClient httpClient = createHttpClient(dataStageParameters, databaseName);

    ArrayList<String> keyColumnList = params.getPrimaryKeyColumns();
    String fullTableName = generateTableName(params);
    String parentFullTableName = generateParentTableName(params);
    // A table is first treated as single unless the metadata lists it as a parent. Having a parent
    // name then overrides that and makes it a child, so a table that is both a parent and a child
    // is applied as a child.
    boolean isSingle = !targetPublisherProxy.getCloudantMetadata().isParent(fullTableName);
    boolean isChild = false;
    ArrayList<String> parentKeyList = null;
    if (null != parentFullTableName) {
      isSingle = false;
      isChild = true;
      parentKeyList = targetPublisherProxy.getCloudantMetadata().getParentKeyList(parentFullTableName);
      // The parent's key columns are appended to the key list obtained from params, so the child
      // apply receives its own keys followed by the parent keys.
      keyColumnList.addAll(parentKeyList);
    }
    int blobTruncationPoint = dataStageParameters.getTruncateBlob();
    int clobTruncationPoint = dataStageParameters.getTruncateClob();
    if (isSingle) {
      cloudantApply = new DataStageCloudantSingleApply(httpClient, subName, fullTableName, keyColumnList, blobTruncationPoint, clobTruncationPoint, avoidFileWrite, null);
    } else if (isChild) {
      // The child apply gets the parent table name in the position where the other two variants
      // get their own table name. Its own name and the parent key list are passed after the
      // truncation and file-write arguments.
      cloudantApply = new DataStageCloudantChildApply(httpClient, subName, parentFullTableName, keyColumnList, blobTruncationPoint, clobTruncationPoint, avoidFileWrite, fullTableName, parentKeyList, null);
    } else {
      cloudantApply = new DataStageCloudantParentApply(httpClient, subName, fullTableName, keyColumnList, blobTruncationPoint, clobTruncationPoint, avoidFileWrite, null);
    }
    multiThreadApplyInputQueue = null;
    return new CloudantApplyResources(cloudantApply, null, multiThreadApplyInputQueue, netEffectStage);
  }

  /**
   * Creates and caches the resources for tableId on the first call. Later calls with the same id
   * ignore the parameters passed in. If creation throws, nothing is cached, and the next call
   * tries again.
   */
  private NetEffectStage getNetEffectStage(TargetPublisherProxy targetPublisherProxy, int tableId, DataStageParameters dataStageParameters, String cloudantXmlParameters)
      throws DataStageApplyException {
    CloudantApplyResources cloudantApplyResources = cloudantApplyResourcesMap.get(tableId);
    if (cloudantApplyResources == null) {
      cloudantApplyResources = createCloudantApplyResources(targetPublisherProxy, dataStageParameters, cloudantXmlParameters);
      cloudantApplyResourcesMap.put(tableId, cloudantApplyResources);
    }
    return cloudantApplyResources.getNetEffectStage();
  }

  /**
   * Row-level apply is a no-op here. This class sends operations only when applyOperations flushes
   * the net-effect stages.
   */
  @Override
  public void apply(MetaDataSession databaseSession, MetadataModel metadataModel, TargetDmlOpIf dmlOp, ImageType imageTypeBefore, ImageType imageTypeAfter)
      throws ApplyException, EnvironmentUserException {
    return;
  }

  @Override
  void applyOperations(boolean waitForOperationsToBeApplied) throws DataStageApplyException {
    // Tables are visited in HashMap iteration order, which is not defined. The first failure stops
    // the loop, so tables later in the order are not sent in that call.
    for (Map.Entry<Integer, CloudantApplyResources> entry : cloudantApplyResourcesMap.entrySet()) {
      CloudantApplyResources cloudantApplyResources = entry.getValue();
      try {
        NetEffectStage netEffectStage = cloudantApplyResources.getNetEffectStage();
        ArrayList<NetEffectOperation> operations = netEffectStage.getEffectiveOperations();
        if (useMultiThreadApply) {
          // A latch with a count of one lets the caller block, when waitForOperationsToBeApplied
          // is set, until the batch's latch is released.
          CountDownLatch countDownLatch = new CountDownLatch(1);
          NetEffectOperationBatch batch = new NetEffectOperationBatch(operations, countDownLatch);
          MultiThreadApplyQueue multiThreadApplyInputQueue = cloudantApplyResources.getMultiThreadApplyInputQueue();
          multiThreadApplyInputQueue.putEntry(batch);
          if (waitForOperationsToBeApplied) {
            waitForOperationsToFinish(countDownLatch);
          }
        } else {
          DataStageCloudantApply cloudantApply = cloudantApplyResources.getCloudantApply();
          cloudantApply.apply(operations);
        }
      } catch (ApplyException e) {
        Trace.traceAlways(e);
        throw new DataStageApplyException(e);
      } catch (DataTypeConversionException e) {
        Trace.traceAlways(e);
        throw new DataStageApplyException(e);
      } catch (UserExitException e) {
        Trace.traceAlways(e);
        throw new DataStageApplyException(e);
      } catch (InterruptedException e) {
        Trace.traceAlways(e);
        throw new DataStageApplyException(e);
      }
    }
    return;
  }

}

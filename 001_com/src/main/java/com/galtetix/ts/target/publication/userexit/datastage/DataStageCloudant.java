/*
 * Applies replicated insert, update, delete and truncate operations to a Cloudant database over
 * HTTP. init parses the XML parameters, builds the database URL, checks it with a GET and picks a
 * single, parent or child apply handler. processReplicationEvent turns each row event into a
 * CloudantOperation. That operation is either applied at once, when LOB columns rule out the net
 * effect stage, or buffered in the stage and flushed as one bulk list. A flush happens when the
 * batch size is reached, before a truncate, and on harden or commit. With multi-thread apply,
 * flushed batches go onto a queue with a latch each, and waiting flushes block until those latches
 * reach zero.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.common.util.DSCloudantParameter;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.TargetApplyComponent;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetMirrorApplyJob;
import com.galtetix.ts.target.publication.UserExitJournalHeader;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.cloudant.CloudantOperation;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperation;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperationBatch;
import com.galtetix.ts.target.publication.neteffect.NetEffectStage;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.multithreadapply.MultiThreadApplyManager;
import com.galtetix.ts.target.publication.userexit.multithreadapply.MultiThreadApplyQueue;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.CloudantHttpClient;
import com.galtetix.ts.util.IidrHttpResponse;
import com.galtetix.ts.util.JsonUtils;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.StatusLine;
import org.apache.http.client.utils.URIBuilder;
import org.xml.sax.SAXException;

/**
 * A user exit which applies replicated operations to a Cloudant database.
 * <p/>
 */
public class DataStageCloudant extends DataStageUserExit {
	// If using net effect stage, this is the number of rows to put into
	// a single bulk operation.
	private final int CLOUDANT_BULK_APPLY_ROWS = TsProperties.getGlobalNetEffectStageBatchSize();
	/**
	 * Copied into the inherited seconds field by setParameters, which replaces whatever value was
	 * passed in.
	 */
	private static final int CLOUDANT_BULK_APPLY_SECONDS = 60;
	/**
	 * Length of each latch wait, so a stop request is noticed within about one second.
	 */
	private static final long ONE_SECOND_TIMEOUT_IN_MILLISECOND = 1000;
	
	/**
	 * Created once in init, only while null, and then handed to whichever apply handler init
	 * builds.
	 */
	private CloudantHttpClient httpClient = null;
	/**
	 * Key columns read from the parameters; for a child table, init appends the parent's key
	 * columns to this same list.
	 */
	private ArrayList<String> keyColumnList = null;
	/**
	 * Found lazily on the first event and may stay null. Its uncommitted flag is set when an
	 * operation is buffered and cleared after a flush.
	 */
	private TargetMirrorApplyJob mirrorApplyJob = null;
	/**
	 * Constructed in init only when useNetEffectStage is true; every use sits behind that flag or
	 * on a path reached only when it is set.
	 */
	private NetEffectStage netEffectStage;
	/**
	 * Looked up in init by the published table name; its operationCount grows by one per event and
	 * is compared in doCommit.
	 */
	private DataStageUserExit.TableContext tableContext = null; 
	private String fullTableName = null;
	/**
	 * Starts true and is cleared by determineIfNetEffectStageCanBeUsed when the source or target
	 * table has a LOB column.
	 */
	private boolean useNetEffectStage = true;
	/**
	 * Set in init only for a single table with more than one apply thread; the manager itself is
	 * started on the first event.
	 */
	private boolean useMultiThreadApply = false;
	private DataStageCloudantApply cloudantApply = null;
	/**
	 * Zero means no event has arrived yet. Otherwise it holds the time of the last flush, so the
	 * gap since then can be reported.
	 */
	private long lastnetStageApplyTime = 0;
	private MultiThreadApplyManager multiThreadApplyManager;
	private MultiThreadApplyQueue multiThreadApplyInputQueue;
	/**
	 * One latch per batch put on the multi-thread queue; a latch leaves the list only once its
	 * count has reached zero.
	 */
	private final ArrayList<CountDownLatch> pendingBatchLatches = new ArrayList<CountDownLatch>();
	/**
	 * Class names given to MultiThreadApplyManager as the builder and apply implementations.
	 */
	private static final String BUILDER_CLASS_NAME = "com.galtetix.ts.target.publication.neteffect.NetEffectOperationSplitter";
	private static final String APPLY_CLASS_NAME = "com.galtetix.ts.target.publication.userexit.datastage.DataStageCloudantMultiThreadApply";
	private static final int numberOfBuilderThread = 1;
	private final int numberOfApplyThread = TsProperties.getNumberOfNosqlApplyThreads();
	private final int queueCapacity = TsProperties.getQueueMaxUnitOfWork();
	private final boolean dontWriteFile = TsProperties.avoidFileWrite();
	private String cloudantURL;

	/**
	 * Called for each operation.
	 * @param event Object containing information about the operation
	 * @throws InternalUserExitException
	 * @throws DataTypeConversionException 
	 * @throws ApplyException 
	 */
	private void processOperationsWithNetEffectStage(ReplicationEventIF event) throws InternalUserExitException, DataTypeConversionException, ApplyException, InterruptedException {

		// Marks the mirror job as holding uncommitted work before the operation is buffered; a
		// completed flush clears the flag.
		if (mirrorApplyJob != null)
			mirrorApplyJob.setIsThereUncommitedOperationsFlag(true);

		// Never null here, because processReplicationEvent calls this method only for insert,
		// delete and update events.
		CloudantOperation cloudantOperation = createCloudantOperations(event);

		try {
			// An ApplyException from the stage is reported as a unique-key problem: it is logged,
			// and the exception is replaced by a localized InternalUserExitException.
			netEffectStage.addOperation(cloudantOperation);
		}
		catch (ApplyException e) {
			Trace.traceAlways(e);
			// This operation needs to have a unique key:

			LocalizableString message = new LocalizableString(ResourceKey.Cloudant_UniqueKey, 
					new String[] {fullTableName});

			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, 
					null, message, subName, null, this.getClass());
			throw new InternalUserExitException(message);
		}

		// Flush once a full bulk batch has accumulated.
		long currentNumberOfOperations = netEffectStage.getCurrentNumberOfOperations();
		// With a batch size of 1000, the 1000th buffered operation triggers a flush that does not
		// wait. Under multi-thread apply the batch is queued and its latch kept for a later
		// waiting flush.
		if (currentNumberOfOperations >= CLOUDANT_BULK_APPLY_ROWS) {
			applyAllOperationsInNetEffectStage(false);
		}
	}

	/**
	 * Format the document key for the given record.
	 * @param data The record to build the key from.
	 * @throws InternalUserExitException
	 * @throws DataTypeConversionException
	 */
	public String formatKey(DataRecordIF data) throws InternalUserExitException, DataTypeConversionException {
		// Delegates to the apply handler, which exists only after init has run.
		return cloudantApply.formatKey(data);
	}

	/**
	 * Convert an event and create a Cloudant operation for it.
	 * @param event The scheduled operation to be processed.
	 * @throws InternalUserExitException
	 * @throws DataTypeConversionException
	 */
	private CloudantOperation createCloudantOperations(ReplicationEventIF event) throws InternalUserExitException, DataTypeConversionException {

		// The cast requires the event's journal header to be a UserExitJournalHeader.
		UserExitJournalHeader journalControlHeader = (UserExitJournalHeader)event.getJournalHeader();
		CloudantOperation operation = null;


		// Any other event type leaves the result null.
		switch (event.getEventType()) {
		case ReplicationEventTypes.BEFORE_INSERT_EVENT:
			// An insert carries only the after image, as the new data.
			operation = new CloudantOperation(this, OperationType.INSERT, null, event.getSourceData(), journalControlHeader);
			break;
		case ReplicationEventTypes.BEFORE_DELETE_EVENT:
			// Normally, only the before image needs to be sent to the target because it contains the primary key.
			operation = new CloudantOperation(this, OperationType.DELETE, event.getSourceBeforeData(), null, journalControlHeader);
			break;
		case ReplicationEventTypes.BEFORE_UPDATE_EVENT:
			// An update carries both images, before and after.
			operation = new CloudantOperation(this, OperationType.UPDATE, event.getSourceBeforeData(), event.getSourceData(), journalControlHeader);
			break;
		}

		return operation;
	}

	/**
	 * Called for each replication event.
	 * @param event Object containing information about the operation
	 * @return true if event was processed; false otherwise
	 * @throws UserExitException if problem encountered while processing
	 */
	@Override
	public boolean processReplicationEvent(ReplicationEventIF event) 
			throws UserExitException  {

		// The event is cast to UserExitProxy only when tracing is on, to trace its string form.
		if (Trace.isOn()) {
			UserExitProxy userExitProxy = (UserExitProxy) event;
			Trace.traceBinary(userExitProxy.toString());
		}

		// The first event starts the clock that the first flush measures against.
		if (lastnetStageApplyTime == 0) {
			lastnetStageApplyTime = System.currentTimeMillis();
		}

		try {
			// Here this only records the subscription start time; a failure is logged and rethrown
			// as InternalUserExitException.
			ensureWeHaveDestination(tableContext, subContext);
		} catch (DataStageApplyException e) {
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,e.getLocalizableMessage(), subName, e, this.getClass());
			throw new InternalUserExitException(e);
		}

		// Counted per event of any type; doCommit uses this count for its operation threshold.
		tableContext.operationCount++;
		Trace.trace("Processing "+
				ReplicationEventTypes.getReplicationEventName(event.getEventType())
				+" for "+fullTableName);

		// Retried on every event while no mirror apply job has been found.
		if (null == mirrorApplyJob)
			mirrorApplyJob = getMirrorApplyJob();

		// The manager starts on the first event rather than in init. It reads cloudantURL,
		// keyColumnList and fullTableName, which init has already set.
		if (null == multiThreadApplyManager && useMultiThreadApply) {
			initMultiThreadApplyManager();
		}

		try {
			switch (event.getEventType()) {
			case ReplicationEventTypes.BEFORE_TRUNCATE_EVENT:
				// Buffered operations are flushed, and queued batches waited for, before the
				// truncate. This keeps them from landing after the truncate and leaving rows
				// behind.
				applyAllOperationsInNetEffectStage(true);
				cloudantApply.truncate();
				break;
			case ReplicationEventTypes.BEFORE_INSERT_EVENT:
			case ReplicationEventTypes.BEFORE_DELETE_EVENT:
			case ReplicationEventTypes.BEFORE_UPDATE_EVENT:
				if (useNetEffectStage) {
					processOperationsWithNetEffectStage(event);
				}
				else {
					// Without the stage, each operation is sent on its own as a one-element list.
					CloudantOperation cloudantOperation = createCloudantOperations(event);
					ArrayList<NetEffectOperation> operations = new ArrayList<NetEffectOperation>();
					operations.add(cloudantOperation);
					cloudantApply.apply(operations);
				}
				break;
			}

			// Event types with no case, such as the subscribed refresh event, fall through here
			// and are still reported as processed.
			return true;
		}
		catch (DataTypeConversionException e) {
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
					TSUtils.getLocalizableExceptionMessage(e), 
					subName, e, this.getClass());
			throw new InternalUserExitException(e);
		}
		catch (ApplyException e) {
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
					TSUtils.getLocalizableExceptionMessage(e),
					subName, e, this.getClass());
			throw new InternalUserExitException(e);

		} 
		catch (InterruptedException e) {
			// Interruption is wrapped without being written to the event log.
			throw new InternalUserExitException(e);
		}

	}

	@Override
	public DataStageConnectionInfo createConnectInfo(String param) {
		// The whole parameter string is stored as the directory name.
		DataStageConnectionInfo connectInfo = new DataStageConnectionInfo();
		connectInfo.directoryName = param;
		return connectInfo;
	}


	/**
	 * Only sets the start time; no destination has to be created. 
	 */
	@Override
	protected void ensureWeHaveDestination(TableContext tableContext, SubscriptionContext subContext) 
			throws DataStageApplyException {
		setStartTimeIfNotSet(subContext);
	}  

	/** 
	 * Generate the source table name
	 */
	private String generateTableName(DSCloudantParameter params) {
		// Builds "schema.table" from the source names in the parameters; for example, schema S and
		// table T give "S.T".
		StringBuilder sb = new StringBuilder();
		String schema = params.getSourceTableShema();
		String table = params.getSourceTable();
		sb.append(schema);
		sb.append('.');
		sb.append(table);
		return sb.toString();
	}

	private String generatePublishedTableName() {
		// Uses the inherited published schema and table; the result is the key into
		// subContext.tableFiles.
		return tableSchema + '.' + tableName;
	}

	/** 
	 * Generate the parent table name, or null if there is no parent
	 */
	private String generatePublishedParentTableName(DSCloudantParameter params) {
		// Joins only the parts that are present. Schema S with table P gives "S.P", table P alone
		// gives "P", and schema S alone gives "S.". When both are null the empty result becomes
		// null, which init reads as "not a child table".
		StringBuilder sb = new StringBuilder();
		String schema = params.getParentSchemaPublishedName();
		String table = params.getParentTablePublishedName();
		if (null != schema) {
			sb.append(schema);
			sb.append('.');
		}
		if (null != table)
			sb.append(table);

		String parentTableName = sb.toString();
		
		if (parentTableName.isEmpty())
			return null;
		else
			return parentTableName;
	}


	private void determineIfNetEffectStageCanBeUsed(UserExitProxy userExitProxy) {
		TargetMappingContext targetMappingContext = userExitProxy.getTargetMappingContext();
		// A LOB column in either the source or the target table turns off buffering, so each
		// operation is applied as it arrives.
		if (targetMappingContext.getSourceTable().getColumnSet().containsLobColumn() ||
				targetMappingContext.getTargetTable().getColumnSet().containsLobColumn()) {
			useNetEffectStage = false;
			Trace.traceAlways("Avoid using net effect stage because we have LOBs");
		}
	}

	private void initMultiThreadApplyManager() {

		int blobTruncationPoint = subContext.truncBlobBytes;
		int clobTruncationPoint = subContext.truncClobChars;
		
		// set parameters to builder
		JsonObject builderParameters = new JsonObject();
        // The builder receives only the apply thread count.
        builderParameters.addProperty("NUMBER_OF_APPLY_THREADS", numberOfApplyThread);
		
		// set parameter to apply
		JsonObject applyParameters = new JsonObject();
		// Fixed values, since init enables multi-thread apply only for single tables.
		applyParameters.addProperty("IS_SINGLE", true);
		applyParameters.addProperty("IS_CHILD", false);
		applyParameters.addProperty("CLOUDANT_URL", cloudantURL);
		applyParameters.addProperty("CLOUDANT_USER", subContext.user);
		applyParameters.addProperty("CLOUDANT_PASSWORD", subContext.pwd);
		applyParameters.addProperty("SUB_NAME", subName);
		applyParameters.addProperty("FULL_TABLE_NAME", fullTableName);
		applyParameters.addProperty("BLOB_TRUNCATION_POINT", blobTruncationPoint);
		applyParameters.addProperty("CLOB_TRUNCATION_POINT", clobTruncationPoint);
		applyParameters.addProperty("DONT_WRITE_FILE", dontWriteFile);
		// Key columns go to the apply threads as a JSON array.
		JsonArray jsonKeyColumnList = JsonUtils.convertStringArrayToStringArrayList(keyColumnList);
		applyParameters.add("KEY_COLUMN_LIST", jsonKeyColumnList);

		// The queue and the manager share the proxy's stop state, so one stop request reaches
		// both.
		StopRequestState stopRequestState = userExitProxy.getStopRequestState();

		// The input queue receives NetEffectOperationBatch objects from the 
		// applyAllOperationsInNetEffectStage method. 
		String queueName = "DataStageCloudant_input_queue_" + subName;
		// The queue name includes the subscription name, and its capacity comes from the global
		// queue setting.
		multiThreadApplyInputQueue = new MultiThreadApplyQueue(queueCapacity, queueName, stopRequestState);
		multiThreadApplyManager = new MultiThreadApplyManager(subName, 
				BUILDER_CLASS_NAME, 
				APPLY_CLASS_NAME, 
				numberOfBuilderThread,
				numberOfApplyThread,
				builderParameters,
				applyParameters,
				multiThreadApplyInputQueue, 
				userExitProxy, 
				userExitProxy, 
				stopRequestState);

		multiThreadApplyManager.run();

	}

	/*
	 * init http
	 */
	private void initHttp() throws DataStageApplyException {

		// Uses the URL built by contructUrl and the subscription's user and password, with simple
		// authentication.
		httpClient = new CloudantHttpClient (subName,
				cloudantURL,
				subContext.user,
				subContext.pwd,
				userExitProxy,
				userExitProxy,   // stop request status
				TsDsConnectionInfo.WebHdfsAuthType.AUTH_SIMPLE);

		try {
			// A GET on the database URL itself serves as the connection check. A non-200 status
			// throws inside the try, so the catch below reports it the same way as any other
			// failure.
			IidrHttpResponse response = httpClient.get(null);
			StatusLine statusLine = response.getStatusLine();
			if (200 != statusLine.getStatusCode()) {
				String error = response.getErrorText();
				Trace.traceAlways("Failed to get " + cloudantURL + " : " + error);
				throw new UserExitException(error);
			}
		}
		catch (Exception e) {
			Trace.traceAlways("Failed to get " + cloudantURL);
			Trace.traceAlways(e);
			// A retry-exhausted failure is unwrapped so the message names the underlying cause.
			if (e instanceof RetryExhaustedException) {
				e = (Exception)e.getCause();
			}
			// The message text is the exception's simple class name, a colon, then its message.
			LocalizableString localizableString = new LocalizableString(ResourceKey.Cloudant_ConnectionFailed,
					e.getClass().getSimpleName()+":"+e.getMessage());
			throw new DataStageApplyException(localizableString);
		}
	}


	private String contructUrl(String databaseName) {
		String url = subContext.url;
		if (url.indexOf("http") == 0) {
			cloudantURL = url;
		}
		else {
			URIBuilder uriBuilder = new URIBuilder();
			uriBuilder.setHost(url);
			uriBuilder.setScheme("https");
			cloudantURL = uriBuilder.toString();
		}
		// The database name is appended as a path segment, and the field is set as well as
		// returned.
		cloudantURL += "/" + databaseName;
		return cloudantURL;
	}

	/**
	 * Parses the Cloudant parameters, connects to the database and sets up the apply handler.
	 */
	@Override
	public void init(ReplicationEventPublisherIF publisher) throws UserExitException {
		// Runs before anything else in init.
		super.init(publisher);
		// The LOB check comes first, because it decides whether a net effect stage is created at
		// all.
		determineIfNetEffectStageCanBeUsed(userExitProxy);

		if (useNetEffectStage) {
			netEffectStage = new NetEffectStage(userExitProxy);
		}

		// Subscribes to truncate and refresh events; processReplicationEvent acts only on
		// truncate.
		publisher.subscribeEvent(ReplicationEventTypes.BEFORE_TRUNCATE_EVENT);
		publisher.subscribeEvent(ReplicationEventTypes.BEFORE_REFRESH_EVENT);


		int blobTruncationPoint = subContext.truncBlobBytes;
		int clobTruncationPoint = subContext.truncClobChars;

		DSCloudantParameter params;
		try {
			// Each of the three parse failures is traced and rethrown with its message.
			params = DSCloudantParameter.parseXMLCloudantParameter(publisher.getParameter());
		} catch (ParserConfigurationException e) {
			Trace.traceAlways(e);
			throw new UserExitException(e.getMessage());
		} catch (SAXException e) {
			Trace.traceAlways(e);
			throw new UserExitException(e.getMessage());
		} catch (IOException e) {
			Trace.traceAlways(e);
			throw new UserExitException(e.getMessage());
		}

		String database = params.getDatabase();
		keyColumnList = params.getPrimaryKeyColumns();
		String parentFullTableName = null;
		ArrayList<String> parentKeyList = null;

		fullTableName = generateTableName(params);

		parentFullTableName = generatePublishedParentTableName(params);
		String publishedTableName = generatePublishedTableName();

		tableContext = subContext.tableFiles.get(publishedTableName);

		// Document keys are built from the key columns, so an empty list stops init with a logged
		// error.
		if (0 == keyColumnList.size()) {
			Trace.traceAlways("No key columns have been specified");
			LocalizableString message = new LocalizableString(ResourceKey.Cloudant_NoKeyColumns, new String[] {fullTableName});
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, message, subName, null, this.getClass());
			throw new InternalUserExitException(message);	
		}

		// A table counts as single unless the Cloudant metadata marks it as a parent; a parent
		// name in the parameters makes it a child instead.
		boolean isSingle = !userExitProxy.getTargetPublisherProxy().getCloudantMetadata().isParent(publishedTableName);
		boolean isChild = false;
		if (null !=  parentFullTableName) {
			isSingle = false;
			isChild = true;
			parentKeyList = userExitProxy.getTargetPublisherProxy().getCloudantMetadata().getParentKeyList(parentFullTableName);
			// The parent's key columns are appended to this table's own list, which is then used
			// for the child's keys.
			keyColumnList.addAll(parentKeyList);
		}

		cloudantURL = contructUrl(database);
		Trace.traceAlways("cloudantURL = " + cloudantURL);

		Trace.traceAlways(tableSchema + '.' + tableName + ": isSingle = " + isSingle + ", isChild = " + isChild);
		
		// Any connection failure ends init before an apply handler is built.
		if (null == httpClient) {
			try {
				initHttp();
			} catch (DataStageApplyException e) {
				throw new UserExitException(e.getLocalizedMessage());
			}
		}

		// Multi-thread apply needs both a single table and more than one configured apply thread.
		if (isSingle && numberOfApplyThread > 1) {
			useMultiThreadApply = true;
		}
		
		if (isSingle) {
			cloudantApply = new DataStageCloudantSingleApply(httpClient, subName, publishedTableName, keyColumnList, 
					blobTruncationPoint, clobTruncationPoint, dontWriteFile, userExitProxy);
		}
		else if (isChild) {
			// The child handler gets the parent's published name as its table, plus its own
			// published name and the parent key list.
			cloudantApply = new DataStageCloudantChildApply(httpClient, subName, parentFullTableName, keyColumnList, 
					blobTruncationPoint, clobTruncationPoint,  dontWriteFile,  publishedTableName, parentKeyList, userExitProxy);			
		}
		else {
			cloudantApply = new DataStageCloudantParentApply(httpClient, subName, publishedTableName, keyColumnList, 
					blobTruncationPoint, clobTruncationPoint,  dontWriteFile,  userExitProxy);
		}
	}

	@Override
	protected void cleanup() {
		// Order matters: the apply handler is cleaned first, then the manager is stopped and
		// closed, then the per-table contexts, then the superclass.
		mirrorApplyJob = null;

		if (null != cloudantApply) {
			try {
				cloudantApply.cleanup();
			} catch (IOException e) {
				// A cleanup IOException is traced and otherwise ignored, so shutdown continues.
				Trace.traceAlways(e);  // ignore
			}
			cloudantApply = null;
		}

		// Shut down the multi-thread apply manager
		if (multiThreadApplyManager != null) {
			// stop is called before close; an interruption or internal error from close is only
			// traced.
			multiThreadApplyManager.stop();
			try {
				multiThreadApplyManager.close();
			} catch (InterruptedException e) {
				Trace.traceAlways(e);
			} catch (InternalErrorException e) {
				Trace.traceAlways(e);
			}
		}

		// When this exit has a table name, only its own context is cleaned. Otherwise every
		// context in the subscription is cleaned through its own user exit.
		if (tableName != null && null != subContext && null != subContext.tableFiles) {
			TableContext tableContext = subContext.tableFiles.get(tableSchema + "." + tableName);
			tableContext.userExit.cleanup(tableContext.tableName, tableContext, subContext,recordCountInFileName, tableContext.operationCount);
		}
		else if (null != subContext && null != subContext.tableFiles) {
			Collection<TableContext> tableContexts = subContext.tableFiles.values();
			for (TableContext tableContext : tableContexts) {
				tableContext.userExit.cleanup(tableContext.tableName, tableContext, subContext,recordCountInFileName, tableContext.operationCount);
			}
		}
		super.cleanup();
	}

	/**
	 * Does nothing, so the per-table cleanup calls above have no effect for this class.
	 */
	@Override
	protected void cleanup(String tableName, TableContext tableContext,
			SubscriptionContext context, boolean recordCountInFileName,
			int operationCount) {

	}

	@Override
	protected void indicateTSIsActive() {
		// do nothing
	}

	@Override
	protected void indicateTSIsStopped() {
		// do nothing
	}

	@Override
	protected void doStartupConnect( TableContext tableContext, SubscriptionContext subContext) {
		// No connection is opened at startup; only the inherited userExitType is set.
		userExitType = 4;
	}

	/**
	 * Does nothing; rows reach Cloudant through the operation path, not through the inherited
	 * message path.
	 */
	@Override
	protected void writeMessage(TableContext tableContext, ByteBuffer outString, String fullTableName,
			Map<String, Object> changeRecord) throws DataStageApplyException {
	}

	@Override
	protected void hardenToDataStage (String tableName, TableContext unused, 
			SubscriptionContext subContext, boolean recordCountInFileName, int operationCount) throws DataStageApplyException {
		try {
			// Ignores its arguments: it flushes the stage and waits for every queued batch before
			// returning.
			applyAllOperationsInNetEffectStage(true);
		} catch (InterruptedException e) {
			throw new DataStageApplyException(e);
		}
	}

	private void waitForOperationsToFinish(CountDownLatch countDownLatch) throws InterruptedException {

		StopRequestState stopRequestState = userExitProxy.getStopRequestState();

		// The stop state is checked before each one-second wait. An immediate or abort stop ends
		// the loop without an exception, even if the latch is still open.
		while (!stopRequestState.isImmediateOrAbortStopRequested()) {
			boolean countDownReached = countDownLatch.await(ONE_SECOND_TIMEOUT_IN_MILLISECOND, TimeUnit.MILLISECONDS);

			if (countDownReached) {
				if (Trace.isOn())
					Trace.traceBinary(Thread.currentThread().getName() + " waitForOperationsToFinish finished");
				return;
			}
		}
	}

	private void waitForPendingBatches() throws InterruptedException {
		// Latches are waited on in the order their batches were queued. A latch still open after a
		// stop stays in the list for the next waiting flush.
		Iterator<CountDownLatch> iter = pendingBatchLatches.iterator();
		while (iter.hasNext()) {
			CountDownLatch latch = iter.next();
			waitForOperationsToFinish(latch);
			if (latch.getCount() == 0)
				iter.remove();
		}
	}

	// if waitForOperationsToBeApplied is true, this call will return after all batches have been applied.  If false,
	// the caller must wait for operations to complete.
	private void applyAllOperationsInNetEffectStage(boolean waitForOperationsToBeApplied) throws DataStageApplyException, InterruptedException {

		// Nothing is ever buffered when the stage is off, so there is nothing to flush.
		if (!useNetEffectStage)
			return;

		try {
			ArrayList<NetEffectOperation> operations = netEffectStage.getEffectiveOperations();

			// An empty stage still honours the wait request, so queued batches from earlier
			// non-waiting flushes are finished.
			if (operations.size() == 0) {
				if (waitForOperationsToBeApplied)
					waitForPendingBatches();
				return;
			}

			long currentTime = System.currentTimeMillis();
			long diffTime = currentTime - lastnetStageApplyTime;
			// Adds the time since the last flush to the proxy's counter.
			userExitProxy.incrementTotalTimeDataStageCloudantWithoutApply(diffTime);
			if (useMultiThreadApply) {
				// The batch carries a latch with a count of one, and waitForOperationsToFinish
				// treats a count of zero as done.
				CountDownLatch countDownLatch = new CountDownLatch(1);
				NetEffectOperationBatch batch = new NetEffectOperationBatch(operations, countDownLatch);
				multiThreadApplyInputQueue.putEntry(batch);
				pendingBatchLatches.add(countDownLatch);

				// With waiting off, the batch may still be in progress when this returns. Its
				// latch is kept so that a later waiting flush also waits for it.
				if (waitForOperationsToBeApplied)
					waitForPendingBatches();
			} else
				cloudantApply.apply(operations);
			// The clock restarts only after a flush that had operations.
			lastnetStageApplyTime = System.currentTimeMillis();

			// Cleared only after the hand-off or apply succeeded; an exception above leaves the
			// operations in the stage.
			netEffectStage.clear();

			// Cleared even when the batch was only queued and may still be in progress.
			if (mirrorApplyJob != null)
				mirrorApplyJob.setIsThereUncommitedOperationsFlag(false);
		} catch (ApplyException e) {
			Trace.traceAlways(e);
			throw new DataStageApplyException(e);
		} catch (DataTypeConversionException e) {
			Trace.traceAlways(e);
			throw new DataStageApplyException(e);
		} catch (UserExitException e) {
			Trace.traceAlways(e);
			throw new DataStageApplyException(e);
		}

	}

	private TargetMirrorApplyJob getMirrorApplyJob() {

		// Walks the nodes of the subscription's apply component, keeping the last one whose first
		// job is a TargetMirrorApplyJob; the result is null if none match.
		TargetApplyComponent applyComponent = (TargetApplyComponent)userExitProxy.getTargetPublisherProxy().getSubscriptionController().getApply();
		TargetMirrorApplyJob mirrorApplyJob = null;

		for (PipelineNode<?, ?> node : applyComponent.getComponentNodes()) {        	
			PipelineJob[] applyJobs = node.getPipelineJobs();
			if (applyJobs.length > 0 && applyJobs[0] instanceof TargetMirrorApplyJob) {
				mirrorApplyJob = (TargetMirrorApplyJob)applyJobs[0];
			}
		}

		return mirrorApplyJob;
	}


	@Override
	public void setParameters ( 
			int inRows,
			int inSeconds,
			int inTruncClobChars,
			int inTruncBlobBytes,
			boolean inRecordCountInFileName,
			boolean inAutoStart,
			int inConnectionMethod,
			String inProjName, // Connection names for user stage
			String inJobName, // Job names for user stage
			String inConnectionKey, // If needed
			int inTimeOut,
			String inUrl,
			String inUser,
			String inPwd,
			String inKeytab,
			TsDsConnectionInfo.WebHdfsAuthType inAuthType) {

		super.setParameters(
				inRows,
				inSeconds, 
				inTruncClobChars,
				inTruncBlobBytes,
				inRecordCountInFileName,
				inAutoStart,
				inConnectionMethod,
				inProjName,
				inJobName,
				inConnectionKey,
				inTimeOut,
				inUrl,
				inUser,
				inPwd,
				inKeytab,
				inAuthType);

		// Overrides the inherited row and second thresholds after the superclass has set them,
		// whatever values were passed in.
		rows = CLOUDANT_BULK_APPLY_ROWS;
		seconds = CLOUDANT_BULK_APPLY_SECONDS;
	}

	@Override
	public boolean doCommit(SubscriptionEventIF event)
			throws DataStageApplyException {
		// A required commit always hardens. An optional one hardens only for commit reason 6, when
		// the time since the subscription start exceeds the time threshold, or when any table has
		// reached the operation threshold.
		boolean canIgnore = event.isCommitOptional();
		boolean reallyCommit = false;
		if (!canIgnore)
			reallyCommit = true;
		else
			if (event.getCommitReason() == 6)
				reallyCommit = true;
			// Check overall Threshold
			else
				if (subContext.startTime != 0 && Clock.currentTimeMillis() - subContext.startTime > subContext.milliseconds_threshold) 
					reallyCommit = true;
				// Look for threshold array
				else
					synchronized(subContext.tableFiles) {
						// Holds the table map's lock while scanning, and stops at the first table
						// at or over the threshold. With a threshold of 500 and counts 10 and 500,
						// the second table triggers the commit.
						Iterator iter = subContext.tableFiles.keySet().iterator();
						while (iter.hasNext() && ! reallyCommit) {
							String fullTableName = (String)iter.next();
							TableContext tableContext = subContext.tableFiles.get(fullTableName);
							if (tableContext.operationCount >= subContext.operations_threshold)
								reallyCommit = true;
						}
					}
		if (reallyCommit)
			hardenAllToDataStage();
		// The return value tells the caller whether anything was hardened.
		return reallyCommit;
	}
}

package com.galtetix.ts.target.publication;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.datamanagement.SourceTableDM;
import com.galtetix.ts.datamanagement.SourcesDM;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Sources;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.datastage.CdcDsStageThread;
import com.galtetix.ts.target.publication.xml.TsXmlEngineIF;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.trace.Trace;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TargetPublisherProxy implements ReplicationMessageHandler,
		ControlChannelMessageHandler, ReplicationTargetMessageHandler,
		SubscriberConstsIF, FieldValueConstants, LocalControlChannelMessageHandler {

	private SourcesDM aSourcesDM;
	private BookmarkDM aBookmarkDM;

	protected SourceTableDM aSourceTableDM;

	private UserExitProxy subscriptionUserExit;

	public TsXmlEngineIF m_TsXmlEngine;

	private final ReplicationSession replicationSession;

	// Refresh end on error
	private boolean refreshStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetRefreshEndOnError() : true;
	// Mirror end on error
	private boolean mirrorStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetMirrorEndOnError() : true;

	private int srcID;
	private String targetDbName;
	private String srcName;

	// subscription level handler
	private SubscriptionLevelHandler subLevelHandler;

	// table level handler for RefreshTable processing
	private TargetRefreshHandler refreshHandler = null;
	// table level handler for Mirror processing
	private TargetMirrorHandler mirrorHandler;

	private HashMap<String, TargetMappingContext> allMappingContexts = new HashMap<String, TargetMappingContext>();

	private HashMap<Integer, String[]> mappingDynamicTableIDMetadataTableID = new HashMap<Integer, String[]>(10);

	private String m_LogFileName;

	private int srcDBType;
	private String srcSysType;
	private String srcSysName; // name of source system

	private Sources m_SubInfo;

	private TargetSubscriptionController subscriptionController;

	protected MetadataModel metadataModelDataChannel = null;

	private boolean isTargetOptimizationEnabled = true;

	public static boolean isDsDirectConnect = false;

	private Object LOCK = new Object();

	private WaitForLogPositionManager waitForLogPositionManager = null;

	/**
	 * Registers or renames the source system of the subscription.
	 * @return null on success, otherwise the error event
	 */
	public ModuleEventType realize(String oldName, String newName, String p_Description, String p_SerialNumber,
		int srcDatabaseType, String srcSysType, String srcSysName) {
			
		// Re-read the end-on-error settings on every call, so each start uses the current
		// properties rather than those read when the object was built. Products without
		// end-on-error support always stop on error.
		this.mirrorStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetMirrorEndOnError() : true;
		this.refreshStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetRefreshEndOnError() : true;

		boolean isSourceExist = false;
		this.srcDBType = srcDatabaseType;
		this.srcSysType = srcSysType;
		this.srcSysName = srcSysName;
			
		MetadataModel metadataModelControlChannel = new MetadataModel();
		try {

			// oldName and newName must be non-null; an empty string means "not given". If oldName
			// is not registered and no newName is given, the source is registered under oldName.
			if (oldName.length() > 0 ) {
				srcName = oldName;
				m_SubInfo = aSourcesDM.load(metadataModelControlChannel, oldName);
				if (null == m_SubInfo) {
					if (newName.length() == 0) {
						newName = oldName;
					}
				} else {
					srcID = m_SubInfo.getSrcID();
					isSourceExist = true;
				}
			}

			if (newName.length() > 0) {
				srcName = newName;
				// The source is new: insert and commit it, then reload it to obtain the assigned
				// ID. A reload that finds nothing is reported as the ID being in use.
				if (!isSourceExist) {
					m_SubInfo = aSourcesDM.load(metadataModelControlChannel, newName);

					if (null != m_SubInfo) {
						srcID = m_SubInfo.getSrcID();
						try {
							aSourceTableDM.loadAll(metadataModelControlChannel, srcID);
						} catch (CdcConfigurationException e) {
							return null;
						}
					}
					String dbType = Long.toString(srcDatabaseType) + "," + srcSysType;
					targetDbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
					aSourcesDM.insert(metadataModelControlChannel, newName, p_Description, p_SerialNumber, dbType, targetDbName);
					metadataModelControlChannel.commit();
					MetadataManager.getMetadataManager().addSubDbMapping(newName, targetDbName);

					m_SubInfo = aSourcesDM.load(metadataModelControlChannel, newName);
					if (null == m_SubInfo) {
						EventLogger.logTargetEvent(EventType.E_SOURCE_SYSTEM_ID_IN_USE, null, null, newName, getClass());
						return EventType.E_SOURCE_SYSTEM_ID_IN_USE;
					}
					srcID = m_SubInfo.getSrcID();
				} else {
					// The source already exists. Bookmarks and subscription metadata are renamed
					// only when the name actually changes.
					aSourcesDM.update(metadataModelControlChannel, oldName, newName, p_Description);
					metadataModelControlChannel.commit();

					if (!oldName.equals(newName)) {
						aBookmarkDM.updateSysId(getSubLevelTargetDbSessionControlChannel(), oldName, newName);
						MetadataManager.getMetadataManager().subscriptionNameChanged(false, oldName, newName, metadataModelControlChannel);
					}
				}
			}
			// Runs after srcName has its final value, because the bookmark storage is keyed by
			// that name.
			subLevelHandler.setupBookmarksStorage(aBookmarkDM, getSrcName());
			isDsDirectConnect = isDataStageDirectConnect(getSrcName(), metadataModelControlChannel);
		} catch (SQLException sqlcode) {
			// Any SQL failure during registration is reported as the source system ID being in
			// use.
			EventLogger.logTargetEvent(EventType.E_SOURCE_SYSTEM_ID_IN_USE, null, null, newName, getClass());
			return EventType.E_SOURCE_SYSTEM_ID_IN_USE;
		}finally{
			// Closes the control channel model on every path, including the early returns.
			metadataModelControlChannel.close();
		}
		EventLogger.logTargetEvent(EventType
				.I_REPLICATION_BEING_START, new Object[] {
				getSrcName(), TransformationServerProduct.getProductName()},
				null, srcName, getClass());

		return null;
	}

	
	public void shutdownTargetRequest(StopRequestSeverity stopRequestSeverity,
			StopRequestReason stopRequestReason) {
		// The engine shutdown is requested first. On DataStage, an ABORT also closes the DataStage
		// job, but only while its connection is still open and the subscription uses direct
		// connect.
		replicationSession.requestTargetEngineShutdown(stopRequestSeverity, stopRequestReason);

		String subName = getSubscriptionName();		
		if (TransformationServerProduct.isDataStage()) {
			if (StopRequestSeverity.ABORT == stopRequestSeverity && !CdcDsStageThread.isSubConnectionClosed(subName)) {

				MetadataModel model = new MetadataModel();
				try {
					if (isDataStageDirectConnect(subName, model)) {
						CdcDsStageThread.closeDsJob(subName);
					}					
				}
				finally {
					model.close();
				}
			}
		}
	}

	
	public void shutdownTarget(StopRequestSeverity stopRequestSeverity,
			StopRequestReason stopRequestReason) {

		// User exits are finished before the refresh or mirror handler is terminated.
		waitForLogPositionManager.subscriptionStopped();

		// Call user exits finish()-function now.
		callUserExitFinish();
		terminate();
		
		// if Subscription is ended with 'immediate' then forward the shutdown information via ImmediateShutdown-Message to 
		// all other engines!
		if (stopRequestSeverity == StopRequestSeverity.ABORT && !stopRequestReason.isOtherEngine()) {
			ReplicationSession.ShutdownOrigin shutdownOrigin;
			if (stopRequestReason == StopRequestReason.USER) {
				shutdownOrigin = ReplicationSession.ShutdownOrigin.USER;
				EventLogger.logTargetEvent(
					EventType.I_TARGET_SHUTDOWN_ABORT, new Object[] {
						getSrcName(), TransformationServerProduct.getProductName()},
						null, srcName, getClass());
			}
			else if (stopRequestReason == StopRequestReason.RECOVERABLE_ERROR) {
				shutdownOrigin = ReplicationSession.ShutdownOrigin.DATABASE_CONNECTION;
				EventLogger.logTargetEvent(
					EventType.I_TARGET_SHUTDOWN_RECOVERABLE, new Object[] {
						getSrcName(), TransformationServerProduct.getProductName()},
						null, srcName, getClass());
			}
			else {
				shutdownOrigin = ReplicationSession.ShutdownOrigin.ENGINE;
				EventLogger.logTargetEvent(
						EventType.E_TARGET_ERROR, new Object[] {
							getSrcName(), TransformationServerProduct.getProductName()},
							null, srcName, getClass());
			}
			EventLogger.logTargetEvent(
					EventType.I_REPLICATION_BEING_STOP, new Object[] {
					TransformationServerProduct.getProductName()},
					null, srcName, getClass());
			replicationSession.sendImmediateShutdownMessage(shutdownOrigin);
		} else {
			EventLogger.logTargetEvent(EventType.I_TARGET_SHUTDOWN_NORMAL, new Object[] {
					getSrcName()}, null, srcName, getClass());
		}
		// Deregister all four handlers before CloseOff, so the dispatcher no longer routes
		// messages to this proxy. This is the reverse of register().
		replicationSession.getMessageDispatcher().setReplicationHandler(null);
		replicationSession.getMessageDispatcher().setReplicationTargetHandler(null);
		replicationSession.getMessageDispatcher().setControlChannelHandler(null);
		replicationSession.getMessageDispatcher().setLocalControlChannelHandler(null);

		CloseOff();
	}

	public void register() {
		// Installs this proxy as the handler for every message channel of the session.
		replicationSession.getMessageDispatcher().setReplicationHandler(this);
		replicationSession.getMessageDispatcher().setReplicationTargetHandler(this);
		replicationSession.getMessageDispatcher().setLocalControlChannelHandler(this);
		replicationSession.getMessageDispatcher().setControlChannelHandler(this);

		replicationSession.setThreadName(srcName);
		replicationSession.setTargetPublisherProxy(this);

		ReplicationExecutive.getInstance().registerTargetPublisherProxy(this);
	}

	public void setSrcID(int p_SrcID) {
		srcID = p_SrcID;
	}

	/**
	 * returns the index in the targetColumns vector which column 
	 * has the specified source columnid.
	 * this starts with 0, the columnid with 1.
	 */
	private int getIndexByColumnID(List<Column> targetColumns,  int columnId) {
		int size = targetColumns.size();
		for (int j = 0; j < size; j++) {
			ColumnIF aTargetColumn = targetColumns.get(j);
		    if (aTargetColumn.getColumnID() == columnId + 1) {
		    	return j;
		    }
		} 
		return -1;
	}

	/**
	 * terminate the refresh or the mirror handler
	 */
	public void terminate() {
		// At most one handler is released, and refresh is checked first. Nulling it makes a
		// repeated call a no-op.
		if (refreshHandler != null) {
			refreshHandler.terminate();
			refreshHandler = null;
		} 
		else if (mirrorHandler != null) {
			mirrorHandler.terminate();
			mirrorHandler = null;
		}
	}
	
	public static boolean isTypeCharCompatible(int networkDataType) {
		if ((1 == networkDataType)
			|| (2 == networkDataType)
			|| (6 == networkDataType)
			|| (7 == networkDataType)
			|| (23 == networkDataType)
		) {
			return true;
		}
		return false;
	}

	/**
	 * Logs the given event, then the maximum-errors event, and requests an abort as a
	 * non-recoverable error.
	 */
	public void logEventAndStop(ModuleEventType event, LocalizableString cause) {
		EventLogger.logTargetEvent(event, null, cause, getSrcName(), getClass());
		EventLogger.logTargetEvent(
			EventType.E_MAXIMUM_NUMBER_OF_ERRORS_REACHED,
				new Object[] {TransformationServerProduct.getProductName()}, null,
					getSrcName(), getClass());
		shutdownTargetRequest(
			StopRequestSeverity.ABORT,
				StopRequestReason.NON_RECOVERABLE_ERROR);
	}

	public int getSrcDBType() {
		return srcDBType;
	}

	public String getSrcSysType() {
		return srcSysType;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<Integer, String[]> getTableIds() {
		return mappingDynamicTableIDMetadataTableID;
	}

	public HashMap<String, TargetMappingContext> getAllSubMappingContextsView(boolean loadFromMetadata)
			throws CdcConfigurationException, SQLException, CriticalTargetReplicationException {
		HashMap<String, TargetMappingContext> allMappings;
		synchronized(LOCK) {
			if (loadFromMetadata)
				getAllSubMappingContexts();
			// HashMap.clone is shallow: callers get their own map, but the TargetMappingContext
			// objects are shared.
			allMappings = (HashMap<String, TargetMappingContext>)allMappingContexts.clone();
		}
		return allMappings;
	}
	
	// Returns all sub Mapping contexts indexed by source table path and name
	public HashMap<String, TargetMappingContext> getAllSubMappingContexts()
			throws CdcConfigurationException, SQLException, CriticalTargetReplicationException {
		synchronized(LOCK) {
			TargetMappingContext currTableInfo;
			
			ArrayList<SourceTable> vSourceTables = aSourceTableDM.loadAll(
					metadataModelDataChannel, getSrcID());
			
			Enumeration<SourceTable> e = Collections.enumeration(vSourceTables);
			
			while (e.hasMoreElements()) {			
				SourceTable sourceTable = e.nextElement();
				
				String tableName = sourceTable.getTableName();
				String tablePath = sourceTable.getSchemaName();
				tablePath = getTablePath(tablePath);		
				// The key is the path and the name joined by a dot, for example "LIB" and "ORDERS"
				// give "LIB.ORDERS".
				String key = tablePath + '.' + tableName;
				
				if (allMappingContexts.get(key) == null) {
					if (sourceTable.containsTableAssignment(metadataModelDataChannel)) {
						currTableInfo = createMappingContext(tablePath, tableName);
	
						if (!currTableInfo.isInitialized()) {
							continue;
						}
							
						if (!currTableInfo.isTargetProductVersionAtLastDescribeKnown()) {
							// One table with an unknown target product version disables
							// optimization. Nothing here sets it back to true.
							isTargetOptimizationEnabled = false;
						}
						
						if (currTableInfo.getTgtTableID() != -1) {
							allMappingContexts.put(key, currTableInfo);
						}
					}
				}
			}
		}
		
		// Returns the live map after the lock has been released.
		return allMappingContexts;
	}

	public void requestLogReportStatusMsg() {
		// No status is requested while stopping, while the pipeline is stopped, or during a
		// refresh. It is requested only in mirror mode.
		if (isTargetImmediateOrAbortShutdownRequested()) {
			return;
		}
		
		if (subscriptionController.isPipelineStopped() || subscriptionController.isRefreshing()) {
			return;
		}

		if (mirrorHandler != null) {
			TargetOperationIf operation = 
					TargetOperationFactory.createSignalOperation(OperationType.LOG_POSITION_STATUS, null, true, this, true);
	
			// The signal is queued at the pipeline head, so it is handled in order with the data
			// operations ahead of it.
			subscriptionController.putEntryInPipelineHeadOutputQueue(operation, true, false);
		}
	}

	private void callUserExitFinish() {
		// A proxy can be shared between tables and between the before and after lists. The set
		// ensures each proxy is finished only once.
		HashSet<UserExitProxy> userExits = new HashSet<UserExitProxy>();

		// Kafka: finish the operation processor user exit
		if (TransformationServerProduct.isKafka()
				&& ((KafkaTargetPublisherProxy)this).getKafkaOperationProcessorUserExit() != null) {
			try {
				((KafkaTargetPublisherProxy)this).getKafkaOperationProcessorUserExit().finish(
						((KafkaTargetPublisherProxy)this).getKafkaUECoordinator());
			} catch (UserExitException e) {
				Trace.traceAlways(e);
			}
		} else {
			Iterator<TargetMappingContext> iter = allMappingContexts.values().iterator();
			while (iter.hasNext()) {
				TargetMappingContext mappingContext = iter.next();
				if (mappingContext.getAssignmentType() != null) {
					if (mappingContext.getUserExitsProxyBeforeArr() != null) {
						for (int i = 0; i < mappingContext.getUserExitsProxyBeforeArr().length; i++) {
							UserExitProxy proxy = mappingContext.getUserExitsProxyBeforeArr()[i];
							if (proxy != null && !userExits.contains(proxy)) {
								proxy.finish();
								userExits.add(proxy);
							}
						}
					}
					if (mappingContext.getUserExitsProxyAfterArr() != null) {
						for (int i = 0; i < mappingContext.getUserExitsProxyAfterArr().length; i++) {
							UserExitProxy proxy = mappingContext.getUserExitsProxyAfterArr()[i];
							if (proxy != null && !userExits.contains(proxy)) {
								proxy.finish();
								userExits.add(proxy);
							}
						}
					}
				}
			}
			// The subscription-level exit and the XML engine are finished after the table-level
			// exits.
			if (subscriptionUserExit != null) {
				subscriptionUserExit.finish();
			}
	
			if (m_TsXmlEngine != null) {
				try {
					m_TsXmlEngine.finish();
				} catch (UserExitException e) {
					Trace.traceAlways(e);
				}
			}
		}
	}

	public String getLogFileName() {
		return m_LogFileName;
	}

	public Sources getSubscriptionInfo() {
		return m_SubInfo;
	}

	public TsBookmarksStorage getBookmarksStorage() {
		return subLevelHandler.getBookmarksStorage();
	}

}

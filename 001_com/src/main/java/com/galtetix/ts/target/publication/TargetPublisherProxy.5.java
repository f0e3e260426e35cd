package com.galtetix.ts.target.publication;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datamanagement.SourceTableDM;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Sources;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.userexit.DataStageCloudantMetadata;
import com.galtetix.ts.target.publication.xml.TsXmlEngineIF;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class TargetPublisherProxy implements ReplicationMessageHandler,
		ControlChannelMessageHandler, ReplicationTargetMessageHandler,
		SubscriberConstsIF, FieldValueConstants,LocalControlChannelMessageHandler {

	/** source table data source management object */
	protected SourceTableDM aSourceTableDM;

	/**
	 * indicates whether TDPerformanceCommit property is enabled or not
	 */
	private boolean TDPerformanceCommitEnabled = false;

	/**
	 * The TsxmlEngine object
	 */
	public TsXmlEngineIF m_TsXmlEngine;

	private final ReplicationSession replicationSession;

    private String srcName;

	private TargetMirrorHandler mirrorHandler;

	private int jcfSendingOptimization = 0;



	/**
	 * Type of replication: refresh, mirror or net change
	 */
	private int m_replType = 1;

	private HashMap<String, TargetMappingContext> allMappingContexts = new HashMap<String, TargetMappingContext>();

	private int lastTableID;

	private TargetMappingContext lastTargetMappingContext;

	/**
	 * The mapping relation between V5 table id and metadata table id
	 */
	private HashMap<Integer, String[]> mappingDynamicTableIDMetadataTableID = new HashMap<Integer, String[]>(
			10);

	private HashMap<Integer, String> mappingDynamicJournalID = new HashMap<Integer, String>();

	/**
	 * Source System Name
	 */
	private String srcSysName;

	/**
	 * Variables to store subscription info like Source System type Source DB
	 * type etc
	 */
	private Sources m_SubInfo;

	/**
	 * Cloudant metadata used for DataStage targets.
	 */
	private DataStageCloudantMetadata cloudantMetadata = null;

	/**
	 * The metadata model which is used during start of replications
	 */
	protected MetadataModel metadataModelDataChannel = null;

	private boolean isTargetOptimizationEnabled = true;

	public static boolean isDsDirectConnect = false;

	private Object LOCK = new Object();


	public String getJournalName(EngineMessageParser message) {
		EngineMessageId messageId = message.getMessageId();
		// refresh records are not associated to a journal...
		if ((messageId == EngineMessageId.GROUP_REFRESH_RECORD_ID)
				|| (messageId == EngineMessageId.REFRESH_RECORD_ID)) {
			// Refresh records have no journal, so the name is empty.
			return "";
		}
		if (isMultiJournalSource()) {
			return getJournalNameForBookmark(message);
		} else {
			return (String) JournalControlFieldRegistry.JRN_CONTROL_JOURNAL
					.getDefaultValue();
		}
	}

	/**
	 * Are we supporting multiple replication journals
	 *
	 * @return true / false. Are multiple journals supported?
	 *
	 */
	public boolean isMultiJournalSource() {
		// Source DB type 0, or type 1 with a system type other than "JAVA", counts as
		// multi-journal. All other sources use the registry's default journal name.
		return (getSrcDBType() == 0 ||
				(getSrcDBType() == 1 && !getSrcSysType().equals(
						"JAVA")));
	}

	/**
	 * Getter method for source system name
	 *
	 * @return String
	 */
	public String getSourceSystemName() {
		return srcSysName;
	}

	/**
	 * Links a base table to its history table context when the subscription replicates source
	 * history. Returns true only when the history fields are present, the temporal type is
	 * SOURCE_HIST and the target is a base table. The history context is loaded at most once and
	 * then linked to the base context in both directions.
	 */
	private boolean handleHistoryTableContext(
			TargetMappingContext baseTableTargetMappingContext,
			boolean historyTableFieldsPresent, int tableId, int historyTableId, int flags)
			throws CriticalTargetReplicationException,
			CdcConfigurationException {
		boolean replSourceHistoryForThisTable = false;
		if (historyTableFieldsPresent
				&& (m_SubInfo.getTemporalType() == TsSources.Temporaltype.SOURCE_HIST)) {
			if (baseTableTargetMappingContext.getTargetTable()
					.getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) {
				replSourceHistoryForThisTable = true;
				TargetMappingContext historyTableTargetMappingContext = getMappingContextIfExists(historyTableId);
				if (historyTableTargetMappingContext == null) {
					historyTableTargetMappingContext = loadHistoryTableTargetMappingContext(
							tableId, historyTableId);
					// The history context receives the same flags as its base table.
					historyTableTargetMappingContext.getSourceTable().setFlags(flags);
					historyTableTargetMappingContext.initUserExit();
					baseTableTargetMappingContext
							.setAssociatedTemporalTableMappingContext(historyTableTargetMappingContext);
					historyTableTargetMappingContext
							.setAssociatedTemporalTableMappingContext(baseTableTargetMappingContext);
					historyTableTargetMappingContext.setTargetTableHasUniqueConstraint(false);
				}
			}
		}
		return replSourceHistoryForThisTable;
	}

	/**
	 * Handles the Report Table Id message: records the dynamic table id with the
	 * table path and name, loads the mapping context (and the history table
	 * mapping context for source history temporal subscriptions) and confirms
	 * the table id.
	 */
	@Override
	public void handleReportTableIdMessage(ReportTableIdMessageParser message)
			throws CriticalTargetReplicationException {
		if (isTargetImmediateOrAbortShutdownRequested()) {
			return;
		}

		int tableID = (int) message.getTableIdentifier();
		// remember the dynamic table id and path/name
		String srcTableName = message.getTableName(getMessageEncodingScheme());
		String srcTablePath = message.getTablePath(getMessageEncodingScheme());
		Trace.traceAlways("Report Table Id message received for source table "+ srcTablePath + '.' + srcTableName+ " with dynamic table id "+ tableID);

		int flags;
		boolean flagsPresent = message.isTableFlagsAvailable();
		if (flagsPresent) {
			flags = (int) message.getTableFlags();
		} else {
			// When the message carries no table flags, 1 is used.
			flags = 1;
		}

		String historyTableName = null;
		String historyTablePath = null;
		int historyTableId = 0;
		boolean historyTableFieldsPresent = message.isHistoryTableIdentifierAvailable();
		if (historyTableFieldsPresent
				&& getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST) {
			historyTableId = (int) message.getHistoryTableIdentifier();
			// An id of -1 means there is no history table. It is then handled exactly as if the
			// history fields were absent.
			if (historyTableId == -1) {
				historyTableFieldsPresent = false;
			} else {
				historyTableName = message.getHistoryTableName(getMessageEncodingScheme());
				historyTablePath = message.getHistoryTablePath(getMessageEncodingScheme());
				historyTablePath = getTablePath(historyTablePath);
				// The history id must be in this map before loadHistoryTableTargetMappingContext
				// runs, because that method resolves both ids through getTablePathForV5TableId.
				mappingDynamicTableIDMetadataTableID.put(historyTableId, new String[] { historyTablePath, historyTableName });
			}
		}

		srcTablePath = getTablePath(srcTablePath);
		Integer key = tableID;
        mappingDynamicTableIDMetadataTableID.put(key, new String[] { srcTablePath, srcTableName });
		// Table ids are re-reported with a possibly different path and name, just stored above.
		// Clearing the remembered last id keeps it from still pairing this id with the previously
		// loaded context; loadTargetMappingContext sets it again.
		if (lastTableID == tableID) {
            lastTableID = -1;
        }

		boolean replSourceHistoryForThisTable = false;
		boolean loadAlreadyInProgress = false;
		TargetMappingContext aTargetMappingContext;
		try {
			// loading of mapping contexts is synchronized
			synchronized (LOCK) {
			aTargetMappingContext = getMappingContextIfExists(tableID);
			if (aTargetMappingContext == null) {
				aTargetMappingContext = loadTargetMappingContext(tableID);
				// The base context must come first: loadHistoryTableTargetMappingContext reads it
				// back from allMappingContexts under the base key and dereferences it.
				replSourceHistoryForThisTable = handleHistoryTableContext(aTargetMappingContext, historyTableFieldsPresent, tableID, historyTableId, flags);
			} else {
				// covers case where the mapping context is already loaded when the
				// ReportTableId message for a base table is arriving
				if (historyTableFieldsPresent && m_SubInfo.getTemporalType() == TsSources.Temporaltype.SOURCE_HIST
					&& aTargetMappingContext.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) {
					// Check for temporal subscription and load history table mapping context in case it was not yet loaded
					replSourceHistoryForThisTable = true;
					// The result is ignored because the flag is already set. The call only loads
					// the history context if it is not loaded yet.
					handleHistoryTableContext(aTargetMappingContext, historyTableFieldsPresent, tableID, historyTableId, flags);
				}
			}
				// These run for both new and already-loaded contexts, so every report reactivates
				// the table and reapplies the latest flags.
				aTargetMappingContext.setReportTableId(tableID);
				aTargetMappingContext.setTableState(TargetMappingContext.TargetTableState.ACTIVE);
				aTargetMappingContext.getSourceTable().setFlags(flags);
				aTargetMappingContext.initUserExit();
			}
		} catch (CdcConfigurationException e) {
			throw new CriticalTargetReplicationException(
					EventType.E_EXCEPTION, (Object[]) null, getSrcName(), e,
					e.getLocalizableMessage());
		}

		sendConfirmTableId(tableID, true, aTargetMappingContext,
				replSourceHistoryForThisTable);
	}

	/**
	 * @param tablePath
	 * @return String
	 */
	public String getTablePath(String tablePath) {
		TablePath path = new TablePath(tablePath);
		return path.getTablePath();
	}

	private void sendConfirmTableId(int tableID, boolean confirm,
			TargetMappingContext aTargetMappingContext,
			boolean replSourceHistoryForThisTable)
			throws CriticalTargetReplicationException {
		ConfirmTableIdMessageBuilder confirmTableIdMessage = new ConfirmTableIdMessageBuilder(0);
		byte auditFlag = 0;

		suggestUpgradeForTargetOptimization();

		// isDsDirectConnect is static, so once set it makes every table confirmation of every
		// proxy fail.
		checkDatastageDirectConnectCanNotRun();

		TsAssignment tsAssignment =  metadataModelDataChannel.getTsAssignmentModel().queryBySrcTableIdTgtTableId(aTargetMappingContext.getSrcTableID(),aTargetMappingContext.getTgtTableID());
		// The audit flag is 1 only for AUDIT assignments, otherwise 0.
		if(tsAssignment.getAssigntype() == TsAssignment.Assigntype.AUDIT){
		auditFlag = 1;
		}

		// A table mapped with MBCS automapping cannot be confirmed when the running engine has
		// automapping disabled. The reverse case only logs a suggestion in
		// suggestUpgradeForMbcsAutomapping.
		if (!getReplicationSession().getReplicationProperties()
				.isMbcsAutomappingEnabled()
				&& aTargetMappingContext.isMbcsAutomappingEnabled()) {
			throw new CriticalTargetReplicationException(
					EventType.E_EXCEPTION, (Object[]) null, getSrcName(),
					new LocalizableString(
							ResourceKey.ModeratorBase_EngineDowngraded,
							new String[] { aTargetMappingContext.getTargetTableFullName()
									.getFullTableName(),
							aTargetMappingContext.getSubName(),
							TransformationServerProduct.getProductName() }));
		}


		if (replSourceHistoryForThisTable) {

			confirmTableIdMessage.putReplHist((byte) 1);
		} else {
			confirmTableIdMessage.putReplHist((byte) 0);
		}
		confirmTableIdMessage.putAuditFlag(auditFlag);
		confirmTableIdMessage.putAcknowledgement((byte) (confirm ? 1 : 0));
		confirmTableIdMessage.putTableIdentifier(tableID);
		// Only at JCF sending optimization level 4 does the confirmation carry the per-table
		// jcfRequired value.
		if (jcfSendingOptimization == 4) {
			int jcfRequired = aTargetMappingContext.getJcfRequiredForJcfOptimizationLevel4();
			confirmTableIdMessage.putJcfRequired(jcfRequired);
		}

		replicationSession.sendDataMessage(confirmTableIdMessage);
	}

	private void checkDatastageDirectConnectCanNotRun()
			throws CriticalTargetReplicationException {
		if (isDsDirectConnect) {
			throw new CriticalTargetReplicationException(
					EventType.E_EXCEPTION, (Object[]) null, getSrcName(),
					new LocalizableString(
							ResourceKey.TargetPublisherProxy_DatastageDirectConnectCanNotRun,
							new String[] { TransformationServerProduct.getProductName() }));
		}
	}

	/**
	 * Reloads the target mapping context of the passed table and refreshes
	 * its entry in the dynamic table id mapping.
	 *
	 * @param dbTableName
	 */
	public void reloadTargetMappingContext(DbTableName dbTableName) throws CriticalTargetReplicationException {
		int dynamicTableId = getCachedDynamicTableId(dbTableName.getSchemaName(), dbTableName.getTableName());
		// A -1 result means the table has no cached dynamic id. AssertionError is thrown
		// explicitly, so this check runs even with assertions disabled.
		if (dynamicTableId == -1) {
			throw new AssertionError("Invalid dynamic table id :" + dynamicTableId + " for table:" + dbTableName);
		}
		synchronized (LOCK) {
			loadTargetMappingContext(dynamicTableId);
			String longPath = getTablePath(dbTableName.getSchemaName());
			// The schema is normalised through TablePath, matching the form
			// handleReportTableIdMessage stores.
			mappingDynamicTableIDMetadataTableID.put(dynamicTableId, new String[] { longPath, dbTableName.getTableName() });
		}
	}

	/**
	 * Load the target mapping context for passed table id by asking metadata.
	 *
	 * @param passedTableId
	 * @return loaded TargetMappingContext
	 * @exception CriticalTargetReplicationException
	 */
	private TargetMappingContext loadTargetMappingContext(int passedTableId) throws CriticalTargetReplicationException {

		// Get the metadata for passed tableID
		String[] srcTablePathName = getTablePathForV5TableId(passedTableId);
		// Precondition: the id was recorded by a Report Table Id message or a reload. The assert
		// is only checked with assertions enabled; otherwise a null entry fails on the next line.
		assert srcTablePathName != null;
		String srcTablePath = srcTablePathName[0];
		String srcTableName = srcTablePathName[1];
		// Keep record of source table object.
		String key = srcTablePath + '.' + srcTableName;

		lastTargetMappingContext = createMappingContext(srcTablePath, srcTableName);
		lastTableID = passedTableId;

		// Check if metadata is initialized
		if (!lastTargetMappingContext.isInitialized()) {
			throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSrcName(),
					new LocalizableString(ResourceKey.AssignmentDM_NoRecordsFound));
		}
		lastTargetMappingContext.setReportTableId(passedTableId);

		if (!lastTargetMappingContext.isTargetProductVersionAtLastDescribeKnown()) {
			// This is only ever set to false here and in the history loader. One table without a
			// known target version turns the upgrade suggestion on for every later confirmation of
			// this proxy.
			isTargetOptimizationEnabled = false;
		}

		// A reload replaces the context under the same "path.name" key but keeps the old table
		// state.
		TargetMappingContext previousMappingContext = allMappingContexts.put(key, lastTargetMappingContext);
		if (previousMappingContext != null) {
			lastTargetMappingContext.setTableState(previousMappingContext.getTableState());
		}
		return lastTargetMappingContext;
	}

	private TargetMappingContext loadHistoryTableTargetMappingContext(int baseTableId, int historyTableId) throws CriticalTargetReplicationException {
		// Get the metadata for passed tableID
		String[] baseTablePathName = getTablePathForV5TableId(baseTableId);
		assert baseTablePathName != null;
		String baseTablePath = baseTablePathName[0];
		String baseTableName = baseTablePathName[1];
		// Keep record of source table object.
		String baseTableKey = baseTablePath + '.' + baseTableName;

		String[] historyTablePathName = getTablePathForV5TableId(historyTableId);
		assert historyTablePathName != null;
		String historyTablePath = historyTablePathName[0];
		String historyTableName = historyTablePathName[1];
		String historyTableKey = historyTablePath + '.' + historyTableName;

		TargetMappingContext historyTargetMappingContext = null;

		// whole loading must be synchronized
		synchronized (LOCK) {
			historyTargetMappingContext = new Db2TargetMappingContext(
					getSubLevelTargetDbSessionDataChannel(), this, Db2TargetMappingContext.ContextType.HISTORY_TABLE);
			try {
				// history table gets loaded with the base table name
				historyTargetMappingContext.loadMappingContext(baseTablePath, baseTableName);
			} catch (CdcConfigurationException e) {
				throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSrcName(), e, e.getLocalizableMessage());
			}
			historyTargetMappingContext.setReportTableId(historyTableId);
			// synchronize access to mappingContexts
			TargetMappingContext baseTableContext = allMappingContexts.get(baseTableKey);
			Table targetBaseTable = baseTableContext.getTargetTable();
			Table targetHistoryTable = historyTargetMappingContext.getTargetTable();
			// The history target table structure is initialised from the base target table.
			TsUdbEnvironment.initHistoryTableStructure(targetBaseTable, targetHistoryTable);

			if (!historyTargetMappingContext.isTargetProductVersionAtLastDescribeKnown()) {
				isTargetOptimizationEnabled = false;
			}
			allMappingContexts.put(historyTableKey, historyTargetMappingContext);
		}
		return historyTargetMappingContext;
	}

	/**
	 * returns tablePath for passed tableID
	 *
	 * @param v5TableId
	 * @return String[] first entry path,second entry name
	 */
	public String[] getTablePathForV5TableId(int v5TableId) {
		String[] tablePath = mappingDynamicTableIDMetadataTableID.get(v5TableId);
		return tablePath;
	}

	/**
	 * Handle StartReplicateMessage: logs the start event, updates the
	 * subscription status and starts the mirror handler.
	 */
	@Override
	public void handleStartReplicateMessage(StartReplicateMessageParser message)
			throws CriticalTargetReplicationException {

		if (isTargetImmediateOrAbortShutdownRequested()) {
			return;
		}

		m_replType = message.getReplicationType();

		try {
			@SuppressWarnings("rawtypes")
			ModuleEventType event;
			// Replication type 1 logs the refresh start event, 2 the mirror start event, and any
			// other value the net change start event.
			if (m_replType == 1) {
				event = EventType.I_REFRESH_START_T;
			} else if (m_replType == 2) {
				event = EventType.I_MIRROR_START_T;
			} else {
				event = EventType.I_NETCHANGE_START_T;
			}
			String subscription = getSrcName();
			EventLogger.logTargetEvent(event, new Object[] { subscription },
					null, subscription, getClass());
			// Make certain that all entries in A_TABLES have the same
			// UL / MBCS level
			ensureAllTablesSimilarMbcsLevel(getSrcID());
			suggestUpgradeForMbcsAutomapping();
			Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_C);
			Status[] logStatus = new Status[1];
			logStatus[0] = new Status(status.getState(), status.getStatus(), "DB2LOG");
			status.setLogStatuses(logStatus);
			PubSubStatusCollection psColl = PubSubStatusCollection.getInstance();
			// The subscription status is only written when it differs from the stored one.
			if (psColl.isSubStatusChanged(srcName, status)) {
				psColl.setSubStatus(srcName, status);
			}

			mirrorHandler = new TargetMirrorHandler(this);
			replicationSession.getMessageDispatcher().setTargetMirrorHandler(mirrorHandler);
			// The mirror handler is created and registered for every replication type, but its
			// pipeline is started only when the type is not refresh (1).
			if (m_replType != 1) {
				mirrorHandler.startPipeline();
			}

			// The subscription user exit is created before the product-specific metadata and
			// mapping contexts are set up, and initialised only after them.
			createSubscriptionUserExit(metadataModelDataChannel);
			if (TransformationServerProduct.getProduct() == 10) {
				cloudantMetadata = new DataStageCloudantMetadata(metadataModelDataChannel,  getSubscriptionInfo().getSrcID(), getSubscriptionName());
				getAllSubMappingContexts();
			}
			initSubscriptionUserExit();

			// The TDPerformanceCommit property is read once per replication start, only for
			// product 3.
			if(TransformationServerProduct.getProduct() == 3){
				TDPerformanceCommitEnabled = TsProperties.isTDPerformanceCommitEnabled();
			}
		} catch (CdcConfigurationException e) {
			// Configuration and SQL failures during start are both reported as fatal, named by
			// subscription name.
			throw new CriticalTargetReplicationException(EventType.E_FATAL, (Object[]) null, getSubscriptionName(), e, e.getLocalizableMessage());
		} catch (SQLException e) {
			throw new CriticalTargetReplicationException(EventType.E_FATAL, (Object[]) null, getSubscriptionName(), e, TSUtils.getLocalizableExceptionMessage(e));
		}
	}

	/**
	 * Ensure that all entries in A_TABLES have the same UL / MBCS levels.
	 *
	 * @param srcId
	 * @throws CdcConfigurationException
	 */
	private void ensureAllTablesSimilarMbcsLevel(int srcId)
			throws CdcConfigurationException {
		ArrayList<SourceTable> sourceTables;
		try {
			sourceTables = aSourceTableDM.loadAll(metadataModelDataChannel, getSrcID());
		} catch (CdcConfigurationException e) {
			// A "no records found" error means A_TABLES is empty, so there is nothing to compare.
			// Any other configuration error propagates.
			if (e.getLocalizableMessage().getKeyString().equals(ResourceKey.SourceTableDM_NoRecordsFound.getKeyString())) {
				// there is no entry for A_TABLES, so no need to check...
				return;
			} else {
				throw e;
			}
		}
		if (!aSourceTableDM.isAllTablesSetToSimilarMbcsLevel(sourceTables)) {
			aSourceTableDM.throwCdcConfigurationException(sourceTables);
		}
	}

	private void suggestUpgradeForTargetOptimization() {
		if (!isTargetOptimizationEnabled) {
			EventLogger.logTargetEvent(EventType.I_TARGET_OPTIMIZATION_UPGRADE_SUGGESTED,
							new Object[] { TransformationServerProduct.getProductName() }, null,
							m_SubInfo.getSrcSysID(), getClass());
		}
	}

	protected void suggestUpgradeForMbcsAutomapping() {
		if (getReplicationSession().getReplicationProperties().isMbcsAutomappingEnabled() &&
				m_SubInfo.getSubscriptionState() != SubscriptionState.MBCS_AUTOMAPPING) {
			EventLogger.logTargetEvent(EventType.I_TGT_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED,
					new Object[] { TransformationServerProduct.getProductName() }, null,
					m_SubInfo.getSrcSysID(), getClass());
		}
	}


	private String getJournalNameFromJournalNum(byte journalNo) {
		// The byte is sign-extended, so (byte) 0x80 looks up key -128. The result is null when no
		// journal was recorded for that number.
		return mappingDynamicJournalID.get((int)journalNo);
	}

	public TsXmlEngineIF getTsXmlEngine() {
		return m_TsXmlEngine;
	}

}

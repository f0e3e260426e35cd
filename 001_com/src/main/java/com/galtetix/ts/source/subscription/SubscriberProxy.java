/*
 * Represents one subscription on the source side and drives its describe, refresh and mirror
 * pipelines. The static load finds the subscription by name, then sets its installation id,
 * publisher and subscribed tables. startSubscription reports the subscription as starting, may arm
 * a scheduled stop, and hands the command to a SourceControlChannelThread. That thread picks a
 * start method by command type; the start methods set the activity, open a
 * SourceReplicationSession and call the subclass connect and pipeline hooks. Stop messages, the
 * stop-request listener callback and monitor updates all meet in the shared stopRequestState. When
 * the pipeline ends, the thread may reply on the reply queue, unloads the subscriber and publishes
 * the final status.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.ts.CommandStatus;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.datamanagement.PersistentObjectImpl;
import com.galtetix.ts.datamanagement.SubscriberProxyDM;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.SourceReplicationSession;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.generated.LocalGetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.StopReplicationMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.CdcIOException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcSharedScrapeParticipants;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTargets.Commstype;
import com.galtetix.ts.metadata.generated.TsTargets.Temporaltype;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcScraperModeModel;
import com.galtetix.ts.metadata.model.SrcSharedScrapeParticipantsModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRuleSetsModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.primitive.mbcs.Workload;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.source.replication.ReplicationActivityIF;
import com.galtetix.ts.source.replication.TableRefresher;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeCheckingRulesLoader;
import com.galtetix.ts.source.rules.ScopeRulesDatabaseEvaluator;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.source.subscription.recovery.SubscriptionStatus;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestListener;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Subclasses supply the transport-specific parts: connect, setSiteIDWithInfo,
 * waitForCommandToComplete, the three pipeline starters and createTableRefresher; everything else
 * here is final or shared by all of them.
 */
public abstract class SubscriberProxy extends PersistentObjectImpl
 implements LocalControlChannelMessageHandler, StopRequestListener, EAMessagesConstants  
{
	/**
	 * Null until loadSubscribedStaticTables runs, so getSubscribedStaticTableList,
	 * getMirroredStaticTables and both lookups by name or id need that load first.
	 */
	private ArrayList<SubscribedTableContextStatic> m_SubscribedStaticTables;
	protected ReplicationProperties m_Property;
	protected ReplicationSession m_ReplicationSession;
	/**
	 * Only setActivity writes this pair, and it does so under lock, so the previous value always
	 * describes the activity that was replaced most recently.
	 */
	protected byte m_Activity;
	/**
	 * Kept so isMirrorContinuous can still report true while a refresh runs in place of a
	 * continuous mirror.
	 */
	protected byte previousActivity; 
	protected Publisher m_MyPublisher;
	/**
	 * Guards m_Activity and previousActivity together; reads in isMirrorContinuous take the same
	 * lock so they never see one field updated without the other.
	 */
	protected final Object lock = new Object();
	
	protected int m_TgtID;
	protected String m_TgtName;
	protected String m_TgtSysDesc;
	protected String m_SrcSysID;
	protected String m_SrcSysDesc;
	protected boolean m_RenamePending;
	protected String m_OldSrcSysID;
	protected String m_OldSrcSysDesc;
	protected String m_TgtSysType;
	protected String m_TgtDBType;
	protected String tgtDbInstance;
	protected String tgtDbUser;
	protected String tgtDbPassword;
	protected String m_TgtVersion;
	protected Commstype m_CommsType = Commstype.TCPIP;
	protected int m_NextSeqId;
	protected char m_CommitLevel;
	protected int m_SiteId;
	protected TCPConnectInfo localConnectInfo;
	protected TCPConnectInfo remoteConnectInfo;
	protected int m_ListenerId;
	protected String relatedSubscription;
	protected char m_RefWhileActive;
	protected char m_DftReplType;
	protected boolean isPersistent;
	/**
	 * Holds one of the PERSISTENT_STATUS_ values below; the start methods and the stop handler
	 * save and commit it to the repository when it changes.
	 */
	protected int persistentStatus;
	protected Workload workload;
	protected SubscriptionState subscriptionState;
	protected SubscriptionStatus m_RecoveryStatus;
	private final SubscriberProxyDM subscriberProxyDM;
	protected int commandType;
	protected String m_InstallationID;	
	protected boolean isAbortSendingMessage;
	/**
	 * Shared by the start methods, the stop message handler and the control channel thread; this
	 * object is passed in as the listener, so changes to the requested stop call back into
	 * stopRequested.
	 */
	protected StopRequestState stopRequestState = new StopRequestState(new PipelineStopRequestState(), this);
	
	/**
	 * The bytes of current bookmark for each journal.
	 */
	private final byte[][] currentBookmarkBytes = new byte[ScrapedJournals.getScrapedJournals().getNumJournals()][];
	
	// the persistentStatus of the subscription
	public static final int PERSISTENT_STATUS_STOPPED = 1;
	public static final int PERSISTENT_STATUS_RUNNING = 2;
	public static final int PERSISTENT_STATUS_ERROR = 3;
	
	/**
	 * Set once in init: SOURCE_HIST when the subscription has any rule set, otherwise the value
	 * stored on the target row.
	 */
	private Temporaltype temporalType;
	private  static final boolean COLUMN_SELECTED = true;
	private static final boolean COLUMN_NOT_SELECTED = false;
	/**
	 * Field initializers run in declaration order, so m_CommsType is still TCPIP here and the
	 * preference starts as false; init then calls setCommsType, which recomputes it, e.g. to true
	 * for REST.
	 */
	private boolean defaultColumnSelectionPreference = computeColumnSelection(m_CommsType);
	
	
	public final Temporaltype getTemporalType() { return temporalType; } 
	public final void setTemporalType(Temporaltype temporalType) {this.temporalType = temporalType;}
	
	/**
	 * Per-proxy repository model used to save persistent status and to build the recovery status;
	 * the control channel thread closes it in its finally block once the pipeline has ended.
	 */
	protected final MetadataModel metadataModel = new MetadataModel();
	protected SourcePipelineController sourcePipelineController;

	/** This is to keep the unmapped Table Metadata of the tables which are part of the Derived Expression. */
	protected final HashMap<DbTableName, TableMetadata<? extends ColumnMetadata>> unMappedTableMap = new HashMap<DbTableName, TableMetadata<? extends ColumnMetadata>>();

	/**
	 * Identity (id and name) is set before init so later steps, such as the rule-set query by id,
	 * can use it. The initial setActivity moves the default zero byte into previousActivity.
	 */
	protected SubscriberProxy(MetadataModel agentMetadataModel, SubscriberProxyDM subscriberProxyDM, TsTargets sub, TsSites site) {
		setInDB(true);
		this.m_TgtID = sub.getTgtid();
		this.m_TgtName = sub.getTgtname();	
		this.setActivity(ReplicationActivityIF.ACTIVITY_IDLE);
		this.subscriberProxyDM = subscriberProxyDM;
		init(agentMetadataModel, sub, site);
	}
	
	/**
	 * Copies the target row and its site row into the fields. The rename, commit-level,
	 * refresh-while-active and default replication type columns must be non-empty because
	 * charAt(0) is read, and the persistent flag must be non-null; only exactly "Y" counts as
	 * true.
	 */
	private void init(MetadataModel agentMetadataModel, TsTargets sub, TsSites site){
		this.setTgtSysDesc(sub.getTgtsysdesc());
		this.setSrcSysID(sub.getSrcsysid());
		this.setSrcSysDesc(sub.getSrcsysdesc());
		this.setRenamePending(sub.getRenamepending().charAt(0) == 'Y');
		this.setOldSrcSysID(sub.getOldsrcsysid());
		this.setOldSrcSysDesc(sub.getOldsrcsysdesc());
		this.setTgtSysType(sub.getTgtsystype());
		this.setTgtDBType(sub.getTgtdbtype());
		this.setTgtDbInstance(sub.getTgtdbinstance());
		// Set before the rest because setCommsType also recomputes the default column selection
		// preference.
		this.setCommsType(sub.getCommstype());
		// Stored user and password are decrypted on load; a decryption failure is turned into an
		// unchecked NecessityException, so construction fails rather than leaving empty
		// credentials.
		try{
			this.setTgtDbUser(TsEncryptor.decrypt(sub.getTgtdbuser()));
			this.setTgtDbPassword(TsEncryptor.decrypt(sub.getTgtdbpassword()));
		}
		catch (TsDecryptionException e){
			throw new NecessityException(e);
		}
		this.setTgtVersion(sub.getTgtversion());
		this.setNextSeqId(sub.getNextseqid());
		this.setCommitLevel(sub.getCommitlevel().charAt(0));
		this.setRelatedSubscription(sub.getRelatedorig());
		this.setRefWhileActive(sub.getRefwhileactive().charAt(0));
		this.setDftReplType(sub.getDftrepltype().charAt(0));
		// Hands the site's local and remote host and port to the subclass, which builds the
		// connection info the sessions use.
		this.setSiteIDWithInfo(sub.getSiteid(), site.getLocalhost(), site.getLocalport(), site.getRemotehost(), site.getRemoteport());
		this.setListenerId(sub.getListenerid());
		
		this.setPersistent(sub.getIspersistent().equals("Y"));
		this.setPersistentStatus(sub.getPersistentstatus());
		this.setWorkload(Workload.fromByteValue(sub.getWorkload()));
		this.setSubscriptionState(SubscriptionState.fromByteValue(sub.getMbcsState()));		
		
		SrcSubscriptionRuleSetsModel ruleSetModel = agentMetadataModel.getSrcSubscriptionRuleSetsModel();
		ArrayList<SrcSubscriptionRuleSets> ruleSet = ruleSetModel.queryBySubscriptionId(sub.getTgtid());
		// Any rule set at all overrides the row's own temporal type; with none, the row value is
		// taken as is.
		if (ruleSet.size() > 0){
			this.setTemporalType(Temporaltype.SOURCE_HIST);
		}
		else {
			this.setTemporalType(sub.getTemporaltype());
		}
	}
	
	protected abstract boolean connect();
	public final byte getActivity() { return m_Activity; }
	
	public final int getCommandType() { return commandType; }

	/**
	 * True while mirroring continuously, and also while a refresh runs whose previous activity was
	 * continuous mirroring. Example: CONTINUOUS_MIRROR then setActivity(REFRESH) gives previous
	 * CONTINUOUS_MIRROR and current REFRESH, so true; one more setActivity call loses that
	 * history.
	 */
	public final boolean isMirrorContinuous() {
		boolean isMirrorContinuous;
		synchronized (lock) {
			isMirrorContinuous = m_Activity == ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR
					|| (m_Activity == ReplicationActivityIF.ACTIVITY_REFRESH && previousActivity == ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR);

		}
		return isMirrorContinuous;
	}
	
	public final char getCommitLevel() { return m_CommitLevel; }
	public final char getDftReplType() { return m_DftReplType; }
	/**
	 * Built lazily only when no id was set, as site id, source system id, target id and name
	 * joined by hyphens, e.g. site 3, system SRC, id 12, name SUB1 gives 3-SRC-12-SUB1; anything
	 * longer than 60 characters is cut to its first 60.
	 */
	public final String getInstallationID() {
		if (m_InstallationID == null || m_InstallationID.length() == 0) {
			m_InstallationID = m_SiteId + "-" + m_SrcSysID + "-" + m_TgtID + "-" + m_TgtName;
			if ( m_InstallationID.length() > 60 )
				m_InstallationID = m_InstallationID.substring( 0, 60 );  
		}
		return m_InstallationID;
	}
	public final int getListenerId() { return m_ListenerId; }
	public final int getNextSeqId() { return m_NextSeqId; }
	public final String getOldSrcSysDesc() { return m_OldSrcSysDesc; }
	public final String getOldSrcSysID() { return m_OldSrcSysID; }
	public final ReplicationProperties getProperties() { return m_Property; }
	public final Publisher getPublisher() { return m_MyPublisher; }
	
	/**
	 * Created on first use for this subscription's id, the proxy's own metadata model and the
	 * process-wide scraped journals, then reused on later calls.
	 */
	public final SubscriptionStatus getRecoveryStatus() {
		if (m_RecoveryStatus == null)
			m_RecoveryStatus = new SubscriptionStatus(m_TgtID, getMetadataModel(), ScrapedJournals.getScrapedJournals());
		return m_RecoveryStatus;
	}

	public final char getRefWhileActive() { return m_RefWhileActive; }
	public final String getRelatedSubscription() { return relatedSubscription; }
	public final int getSiteId() { return m_SiteId; }
	public final String getSrcSysDesc() { return m_SrcSysDesc; }
	public final String getSrcSysID() { return m_SrcSysID; }

	
	/**
	 * Read-only view over the loaded list; the list itself must already be loaded.
	 */
	public final List<SubscribedTableContextStatic> getSubscribedStaticTableList() {
		return Collections.unmodifiableList(m_SubscribedStaticTables);
	}

	/**
	 * Loads only once; later calls keep the existing list even if the repository has changed,
	 * which is what reloadSubscribedStaticTables is for.
	 */
	protected final void loadSubscribedStaticTables(MetadataModel metadata) throws CdcException {
		if (m_SubscribedStaticTables == null) {
			m_SubscribedStaticTables = SubscribedTableContextStatic.loadAllSubscribedStaticTables(metadata, m_TgtID, this);
			m_SubscribedStaticTables.trimToSize();
		}
	}
	
	/**
	 * Re-loads the list of static subscribed tables from the repository.
	 *
	 * @param dataChannelMetadataModel	a (only) metadata model for queries
	 * @throws DEParseException
	 * @throws CdcConfigurationException 
	 */
	public final void reloadSubscribedStaticTables(MetadataModel dataChannelMetadataModel) throws DEParseException, CdcConfigurationException {
		// Does nothing unless heterogeneous DDL source support is on, so with it off the list
		// loaded at start stays in use.
		if (TsProperties.isHeterogeneousDdlSourceSupported()) {
			ArrayList<SubscribedTableContextStatic> oldTables = m_SubscribedStaticTables;
			m_SubscribedStaticTables = SubscribedTableContextStatic.loadAllSubscribedStaticTables(dataChannelMetadataModel, m_TgtID, this);
			m_SubscribedStaticTables.trimToSize();
			
			// preserve 'dynamic' Table IDs that were already generated once:
			// Dynamic IDs are copied by table name. The old list must have been loaded. Tables
			// that are new to the list keep the IDs they were loaded with.
			HashMap<DbTableName, SubscribedTableContextStatic> oldTablesByName = new HashMap<DbTableName, SubscribedTableContextStatic>();
			// If two old entries share a table name, the later one wins in this map and is the one
			// whose dynamic id is carried over.
			for (SubscribedTableContextStatic oldSubTableContext : oldTables) {
				oldTablesByName.put(oldSubTableContext.getTable().getDbTableName(), oldSubTableContext);
			}
			for (SubscribedTableContextStatic newSubTableContext : m_SubscribedStaticTables) {
				SubscribedTableContextStatic oldSubTableContext = oldTablesByName.get(newSubTableContext.getTable().getDbTableName());
				if (oldSubTableContext != null) {
					newSubTableContext.setDynamicTableID(oldSubTableContext.getDynamicTableID());
					newSubTableContext.setDynamicTableIdReported(oldSubTableContext.isDynamicTableIdReported());
				}
			}
		}
	}
	
	/**
	 * Unlike getSubscribedStaticTableList, this returns the live list, so a caller can change the
	 * proxy's table set through it.
	 */
	public final ArrayList<SubscribedTableContextStatic> getSubscribedStaticTables() {
		return m_SubscribedStaticTables;
	}

	public final String getTgtDbInstance() { return tgtDbInstance; }
	public final String getTgtDbUser() { return tgtDbUser; }
	public final String getTgtDbPassword() { return tgtDbPassword; }
	public final String getTgtDBType() { return m_TgtDBType; }
	public final int getTgtID() { return m_TgtID; }
	public final String getTgtName() { return m_TgtName; }
	public final String getTgtSysDesc() { return m_TgtSysDesc; }
	public final String getTgtSysType() { return m_TgtSysType; }
	public final String getTgtVersion() { return m_TgtVersion; }
	public final boolean isRenamePending() { return m_RenamePending; }

	/**
	 * Loads a subscriber from the repository.
	 * @return an instance of initialized SubscriberProxy indicated by p_SubscriberName
	 * @throws CdcException 
	 */
	public static synchronized SubscriberProxy load(String p_SubscriberName, Publisher publisher, int commandType,
												    long scheduledEndTime, JournalBookmark scheduledEndPosition,
													 LinkedBlockingQueue<CommandStatus> replyQueue,
													 MetadataModel metadataModel) throws CdcException {
		// Static and synchronized, so loads of all subscriptions in this process run one at a
		// time. If the lookup returns null, or the command type is -15, the proxy comes back
		// without tables loaded or a start attempted.
		SubscriberProxyDM subscriberProxyDM = new SubscriberProxyDM();
		SubscriberProxy aProxy = subscriberProxyDM.load(p_SubscriberName, metadataModel);
		if (aProxy != null && commandType != -15) {
			// A non-empty id set here means getInstallationID keeps it and never builds its own
			// form; it is cut to 60 characters the same way.
			aProxy.m_InstallationID = TSUtils.getInstance();
			aProxy.commandType = commandType;
			if ( aProxy.m_InstallationID.length() > 60 )
				aProxy.m_InstallationID = aProxy.m_InstallationID.substring( 0, 60 );
			aProxy.setPublisher(publisher); 
			try {
				 // A failure to load the tables is traced, logged as an event and rethrown, so
				 // startSubscription is never reached for that proxy.
				 aProxy.loadSubscribedStaticTables(metadataModel);
			} catch (CdcException e) {
				Trace.traceAlways(e);
				EventLogger.logSourceEvent(EventType.E_FAILED_LOAD_SUBSCRIBED_TABLES, null, e.getLocalizableMessage(), aProxy.getSubscriptionName(), e, aProxy.getClass());
				throw e;
			} 
			aProxy.startSubscription(p_SubscriberName, commandType, scheduledEndTime, scheduledEndPosition, replyQueue);
		}
		return aProxy;
	}

	/**
	 * Attempts to start the subscription.
	 * 
	 * @param name  the name of the subscription
	 * @param commandType  the type of action to take on the subscription
	 * @param scheduledEndTime  for scheduled mirrors, a time at which mirroring will stop
	 * @param scheduledEndPosition  for scheduled mirrors, a position beyond which mirroring will stop
	 * @param replyQueue  the queue receiving the command status
	 * @throws CdcException
	 */
	public final void startSubscription(String name, int commandType, long scheduledEndTime,
												   JournalBookmark scheduledEndPosition,
												   LinkedBlockingQueue<CommandStatus> replyQueue) throws CdcException {

		// Reports the subscription as starting and, for the scheduled mirror commands, arms the
		// scheduled stop before the thread exists, so startMirroring later sees it.
		String newName =  updateSubscriptionStartingStatus( name, commandType, scheduledEndTime, scheduledEndPosition );
		EventLogDatabase eventDb = EventLogDatabase.getInstance();

		// Chooses the thread name by command type. Example: name SUB1 with -2 gives SUB1 Refresh,
		// and the thread becomes SUB1 Refresh Source Control Channel; the mirror, refresh and
		// scheduled mirror commands also record the start in the event database.
		switch (commandType) {
		case -20:
		case -19:
		case -12:
		case -3:
			newName = name + " Describe";
			break;
		case -18:
		case -17:
			newName = name + " MBCS Automapping Upgrade Describe";
			break;
		case -16:
		case -14:
		case -5:
			eventDb.subscriptionStarting(SubscriptionRole.SOURCE, name);
			try {
				MultiJournalBookmark scheduledEndBookmark;
				// A nonzero end time wins and gets an empty bookmark view. Otherwise a valid end
				// position is copied to every journal. With neither, the log configuration
				// supplies a bookmark for a scheduled-end context and the current clock becomes
				// the end time.
				if (scheduledEndTime != 0) {
					MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
					scheduledEndBookmark = bookmarkContainer.getView();
				}
				else if (scheduledEndPosition != null && scheduledEndPosition.isValid()) {
					MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
					bookmarkContainer.setAllTo(scheduledEndPosition);
					scheduledEndBookmark = bookmarkContainer.getView();
				}
				else {
					LogConfig logConfig = LogConfigFactory.getLogConfig(MetadataManager.getMetadataManager().
																							 getCustomerDatabaseParams(), this.getSubscriptionName(), true);
					Connection conn = TsEnvironment.getEnvironment()
									                .openCustomerDatabaseConnection(MetadataManager.getMetadataManager()
																								                  .getCustomerDatabaseParams(), "StartSubscription");
					try {
						// Autocommit is off while the bookmark is read, and the connection is
						// closed in the finally block even if reading fails.
						conn.setAutoCommit(false);
						scheduledEndBookmark = logConfig.getStartBookMark(conn, new LatestBookmarkContextFactory().createScheduledEndContext());
					} finally {
						DbUtils.closeConnection(conn);
					}
					scheduledEndTime = Clock.currentTimeMillis();
				}
				requestScheduledStop(scheduledEndTime, scheduledEndBookmark);
			} catch (SQLException e) {
				// A database failure while finding the end bookmark surfaces as an AgentException
				// and no thread is started.
				throw new AgentException(e);
			}
			newName = name + " Mirror";
			break;
		case -13:
		case -4:
			newName = name + " Mirror";
			eventDb.subscriptionStarting(SubscriptionRole.SOURCE, name);
			break;
		case -11:
		case -10:
		case -2:
		case -1:
			newName = name + " Refresh";
			eventDb.subscriptionStarting(SubscriptionRole.SOURCE, name);
			break;
		default:
			newName = name;
			break;
		}
		ISSessionsMonitor MA = ReplicationExecutive.getInstance().getMonitorAgent();
		Status status = new Status(ReplicationState.STATE_STARTING, ReplicationStatus.STATUS_UNDETERM);
		// The STARTING status is published only when it differs from the stored one, and the
		// monitor agent is told only if one exists.
		if ( PubSubStatusCollection.getInstance().isPubStatusChanged(m_TgtName, status) ) {
			PubSubStatusCollection.getInstance().setPubStatus(m_TgtName, status);
			if ( MA != null )
				MA.sendSubscriptionStatusChange(m_TgtName);
		}
		// startSubscription returns as soon as the thread starts; any reply reaches the caller
		// later through replyQueue.
		Thread thread = new SourceControlChannelThread(newName, commandType, replyQueue, getSubscriptionName());
		thread.start();
	}


	/**
	 * Inner, non-static class: it reads and writes the enclosing proxy's session, stop state,
	 * metadata model and publisher directly.
	 */
	public class SourceControlChannelThread extends TsThread {
		private int commandType;
		private LinkedBlockingQueue<CommandStatus> replyQueue;

		SourceControlChannelThread(String name, int commandType,
								   LinkedBlockingQueue<CommandStatus> replyQueue,
								   String subscrName) {
			super(name + " Source Control Channel", subscrName);
			this.commandType = commandType;
			this.replyQueue = replyQueue;
		}

		/**
		 * Starts the source pipeline corresponding to commandType, and sends response to command sender
		 * with replyQueue.
		 */
		public void runThread() {
			try {
				// Cleared at the start of each run so a flag left over from an earlier run does
				// not carry into this pipeline.
				isAbortSendingMessage = false;
				boolean startedDataChannel;
				// Maps command types to start methods: -11 and -2 refresh with refreshAll false,
				// -10 and -1 with true; describe and MBCS describe have their own; every mirror
				// type calls startMirroring. An unknown type throws NecessityException, which is
				// not caught here, but the finally block still runs.
				switch (commandType) {
				case -11:
				case -2:
					startedDataChannel = startRefresh(false);
					break;
				case -10:
				case -1:
					startedDataChannel = startRefresh(true);
					break;
				case -20:
				case -19:
				case -12:
				case -3:
					startedDataChannel = startDescribe();
					break;
				case -18:
				case -17:
					startedDataChannel = startMbcsAutomappingUpgradeDescribe();
					break;
				case -16:
				case -13:
					// For -16 and -13 the reply carries only whether the pipeline started and is
					// queued before waiting; for -14, -5 and -4 nothing is queued at this point.
					startedDataChannel = startMirroring();
					CommandStatus commandStatus = new CommandStatus(startedDataChannel, super.getSubscriptionName());
					replyQueue.put(commandStatus);
					break;
				case -14:
				case -5:
				case -4:
					startedDataChannel = startMirroring();
					break;
				default:
					throw new NecessityException("Unrecognized command type " + commandType);
				}

				// wait while a running pipeline works
				waitForCommandToComplete( startedDataChannel, commandType );
				
				switch (commandType) {
				// the replyQueue reply for these commands is put on the queue once the command has completed,
				// not right after the pipeline is started
				case -20:
				case -18:
				case -14:
				case -12:
				case -11:
				case -10:
					// Success means the pipeline stopped with reason COMPLETE; a user stop or an
					// error gives false. Commands -19, -17, -5, -4, -3, -2 and -1 get no reply
					// from this thread at all.
					StopRequestReason stopRequestReason = stopRequestState.getReason();
					boolean success = stopRequestReason == StopRequestReason.COMPLETE;
					CommandStatus commandStatus = new CommandStatus(success, super.getSubscriptionName());
					replyQueue.put(commandStatus);
					break;
				default:
					break;
				}
			}
			catch (InterruptedException e) {
				// fall through & terminate thread
			}
			finally {
				//always make sure that the local control channel handler is removed when the pipeline ends
				if ((m_ReplicationSession != null) &&	(m_ReplicationSession.getMessageDispatcher()!=null)) {
					// Clearing the handler stops later local stop and position messages from being
					// dispatched to a proxy whose pipeline is gone.
					m_ReplicationSession.getMessageDispatcher().setLocalControlChannelHandler(null);
				}
				// Status is published before the model is closed; after this point the proxy's
				// metadata model cannot be used.
				updateStatus();
				metadataModel.close();
			}
		}

	}

	public final void save(MetadataModel metadataModel) {
		// Only writes through the given model; callers such as startMirroring commit separately
		// afterwards.
		subscriberProxyDM.save(metadataModel, this);
	}
	
	public final void setActivity(byte p_Activity) {
		// The old value moves to previousActivity in the same locked step, which
		// isMirrorContinuous relies on.
		synchronized (lock) {
			previousActivity = m_Activity;
			m_Activity = p_Activity;
		}
	}
	
	public final void setCommitLevel(char p_CommitLevel) {
		m_CommitLevel = p_CommitLevel;
	}
	public final void setDftReplType(char p_DftReplType) {
		m_DftReplType = p_DftReplType;
	}
	public final void setListenerId(int p_ListenerId) {
		m_ListenerId = p_ListenerId;
	}
	public final void setNextSeqId(int p_NextSeqId) {
		m_NextSeqId = p_NextSeqId;
	}
	public final void setOldSrcSysDesc(String p_OldSrcSysDesc) {
		m_OldSrcSysDesc = p_OldSrcSysDesc;
	}
	public final void setOldSrcSysID(String p_OldSrcSysID) {
		m_OldSrcSysID = p_OldSrcSysID;
	}
	public final void setPublisher(Publisher p_Publisher) {
		m_MyPublisher = p_Publisher;
	}
	public final void setRefWhileActive(char p_RefWhileActive) {
		m_RefWhileActive = p_RefWhileActive;
	}
	
	public final void setRelatedSubscription(String relatedSubscriptionIn) {
		this.relatedSubscription = relatedSubscriptionIn;
	}
	
	public final void setRenamePending(boolean p_TrueOrFalse) { m_RenamePending = p_TrueOrFalse; }
	public abstract void setSiteIDWithInfo(int siteId, String localHost, int localPort, String remoteHost, int remotePort);
	public final void setSrcSysDesc(String p_SrcSysDesc) {
		m_SrcSysDesc = p_SrcSysDesc;
	}
	public final void setSrcSysID(String p_SrcSysID) {
		m_SrcSysID = p_SrcSysID;
	}
	
	public final void setTgtDbInstance(String dbInstance) {
		this.tgtDbInstance = dbInstance;
	}
	
	public final void setTgtDbUser(String dbUser) {
		this.tgtDbUser = dbUser;
	}
	
	public final void setTgtDbPassword(String dbPassword) {
		this.tgtDbPassword = dbPassword;
	}
	
	public final void setTgtDBType(String p_TgtDBType) {
		m_TgtDBType = p_TgtDBType;
	}
	public final void setTgtID(int p_TgtID) {
		m_TgtID = p_TgtID;
	}
	public final void setTgtName(String p_TgtName) {
		m_TgtName = p_TgtName;
	}
	public final void setTgtSysDesc(String p_TgtSysDesc) {
		m_TgtSysDesc = p_TgtSysDesc;
	}
	public final void setTgtSysType(String p_TgtSysType) {
		m_TgtSysType = p_TgtSysType;
	}

	/**
	 * Versions are kept lowercased; a null version falls back to a fixed default, which is
	 * lowercased as well.
	 */
	public final void setTgtVersion(String p_TgtVersion) {
		if (p_TgtVersion != null)
			m_TgtVersion = p_TgtVersion.toLowerCase();
		else
			m_TgtVersion = "V11R4".toLowerCase();
	}
	public final void setCommsType(Commstype type) {
		this.m_CommsType = type;
		// Keeps the column selection preference in step with the comms type on every change.
		this.defaultColumnSelectionPreference = computeColumnSelection(type);
	}
	
	public final boolean computeColumnSelection(Commstype type) {
		// Only REST selects columns by default; every other comms type, including the TCPIP
		// default, gives false.
		if (type == Commstype.REST) return true;
		return false;
	}
	
	public final Commstype getCommsType() { return m_CommsType; }
	
	/**
	 * Starts a describe operation.
	 * @return true if the describe pipeline started successfully, otherwise false.
	 */
	private boolean startDescribe() {
		boolean startedDataChannel = false;
		setActivity(ReplicationActivityIF.ACTIVITY_DESCRIBE);
		
		// Each start makes a fresh session that replaces any earlier one, sharing this proxy's
		// stop state and connection info.
		m_ReplicationSession = new SourceReplicationSession(m_SrcSysID, this.stopRequestState, localConnectInfo, remoteConnectInfo);
		// Local connect must succeed before the handler is registered and the subclass connects;
		// the pipeline is started only when both succeed.
		if (m_ReplicationSession.connectLocal(this, this.getSubscriptionName())) {
			m_ReplicationSession.getMessageDispatcher().setLocalControlChannelHandler(this);
			
			if (connect()) {
				EventLogger.logSourceEvent(EventType.I_DESCRIBE_START, new Object[] {getSrcSysID()}, null, m_TgtName, getClass());
				startedDataChannel = startDescribePipeline();
			}
		}
		// request an abort stop if the pipeline could not be started
		if (!startedDataChannel && !stopRequestState.isImmediateOrAbortStopRequested()) {
			stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.RECOVERABLE_ERROR);
			if ((m_ReplicationSession != null) && (m_ReplicationSession.getMessageDispatcher() != null)) {
				m_ReplicationSession.getMessageDispatcher().setLocalControlChannelHandler(null);
			}
		}
		return startedDataChannel;
	}


	/**
	 * Starts a MBCS Automapping Upgrade Describe operation.
	 * @return true if the Automapping Upgrade Describe pipeline started successfully, otherwise false.
	 */
	private boolean startMbcsAutomappingUpgradeDescribe() {
		boolean startedDataChannel = false;
		setActivity(ReplicationActivityIF.ACTIVITY_DESCRIBE);
		
		m_ReplicationSession = new SourceReplicationSession(m_SrcSysID, this.stopRequestState, localConnectInfo, remoteConnectInfo);
		// Unlike startDescribe, this path never registers the local control channel handler, so
		// local stop and position messages are not dispatched to this proxy while it runs.
		if (m_ReplicationSession.connectLocal(this, this.getSubscriptionName())) {
						
			if (connect()) {
				EventLogger.logSourceEvent(EventType.I_DESCRIBE_MBCS_START, new Object[] {getSrcSysID()}, null, m_TgtName, getClass());
				startedDataChannel = startDescribePipeline();
			}
		}
		// request an abort stop if the pipeline could not be started
		if (!startedDataChannel && !stopRequestState.isImmediateOrAbortStopRequested()) {
			stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.RECOVERABLE_ERROR);
		}
		return startedDataChannel;
	}
	
	/**
	 * Starts a mirror operation.
	 * @return If the pipeline started or not.
	 */
	private boolean startMirroring() {
		// Refuses with NecessityException when the subscription takes part in a shared scrape;
		// this happens before any activity or status change.
		assertSubscriptionIsNotRunningWithSharedScrape();
		
		boolean startedDataChannel = false;
		// A scheduled stop already requested, e.g. by startSubscription for -16, -14 or -5, makes
		// this a periodic mirror logged as I_NETCHANGE_START; otherwise it is continuous and
		// logged as I_MIRROR_START.
		boolean continuous = !stopRequestState.isScheduledStopRequested();
		byte replicationActivity;
		EventType event;
		if (continuous) {
			replicationActivity = ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR;
			event = EventType.I_MIRROR_START;
		}
		else {
			replicationActivity = ReplicationActivityIF.ACTIVITY_PERIODIC_MIRROR;
			event = EventType.I_NETCHANGE_START;
		}

		setActivity(replicationActivity);
		
		// For persistent subscriptions, a continuous mirror records RUNNING and a scheduled one
		// records STOPPED; the save, commit and event happen only when the stored value actually
		// changes.
		if (isPersistent()) {
			if (continuous && getPersistentStatus() != PERSISTENT_STATUS_RUNNING) {
				setPersistentStatus(PERSISTENT_STATUS_RUNNING);
				save(metadataModel);
				metadataModel.commit();
				EventLogger.logSourceEvent(EventType.I_PERSISTENT_STATUS_RUNNING, null, null, m_TgtName, getClass());
			} else if (!continuous && getPersistentStatus() != PERSISTENT_STATUS_STOPPED) {
				setPersistentStatus(PERSISTENT_STATUS_STOPPED);
				save(metadataModel);
				metadataModel.commit();
				EventLogger.logSourceEvent(EventType.I_PERSISTENT_STATUS_STOPPED, null, null, m_TgtName, getClass());
			}
		}
		
		m_ReplicationSession = new SourceReplicationSession(m_SrcSysID, this.stopRequestState, localConnectInfo, remoteConnectInfo);
		if (m_ReplicationSession.connectLocal(this, this.getSubscriptionName())) {
			m_ReplicationSession.getMessageDispatcher().setLocalControlChannelHandler(this);
			if (connect()) {
				// The end time is logged when set; otherwise the end position is logged only if
				// every journal bookmark is valid, and its text comes from journal 0's bookmark.
				if (!continuous) {
					long scheduledEndTime = stopRequestState.getScheduledEndTime();
					MultiJournalBookmarkContainer scheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
					stopRequestState.fillScheduledEndBookmarks(scheduledEndBookmarkContainer);
					MultiJournalBookmark scheduledEndBookmark = scheduledEndBookmarkContainer.getView();
					if (scheduledEndTime != 0) {
						DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String scheduledEndTimeString = dateFormat.format(new Date(scheduledEndTime));
						EventLogger.logSourceEvent(EventType.I_START_SCHEDULED_END_TIME, new Object[] {scheduledEndTimeString}, null, 
										           getSubscriptionName(), getClass());
					}
					else if (scheduledEndBookmark != null && scheduledEndBookmark.isAllValid()) {
						BookmarkByteHandler bookmarkHandler = BookmarkHandlerProvider.getHandler();
						String scheduledEndPositionString = bookmarkHandler.bookmarkToScheduledEndString(scheduledEndBookmark.getJournalBookmark(0));
						EventLogger.logSourceEvent(EventType.I_START_SCHEDULED_END_POSITION, new Object[] {scheduledEndPositionString}, null, 
										           getSubscriptionName(), getClass());
					}
				}

				EventLogger.logSourceEvent(event, new Object[] {getSrcSysID()}, null, m_TgtName, getClass());

				SubscriptionStatus recoveryStatus = getRecoveryStatus();
				// The check reads the lazily built recovery status, so the first call here also
				// creates it.
				if (recoveryStatus.isSetBookMark()) {
					// A position has been set for the subscription; the scraped table history may need to be
					// adjusted before the start of mirroring.
					try {
						manipulateHistoryBeforeSetBookmark();
					} catch (CdcException e) {
						Trace.traceAlways(e);
						// the mirror is not started
						return false;
					}
				}
				startedDataChannel = startMirrorPipeline();
			}
		}

		// request an abort stop if the pipeline could not be started
		if (!startedDataChannel && !stopRequestState.isImmediateOrAbortStopRequested()) {
			stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.RECOVERABLE_ERROR);
		}
		return startedDataChannel;
	}

	/**
	 * Any participant row for this subscription id counts as running with a shared scrape; the
	 * exception carries only the subscription name.
	 */
	private void assertSubscriptionIsNotRunningWithSharedScrape() {
		SrcSharedScrapeParticipants model = SrcSharedScrapeParticipantsModel.query(this.getTgtID());
		if (model != null)
			throw new NecessityException(getSubscriptionName());
	}

	/**
	 * waits for the currently running subscription to finish
	 * @param startedDataChannel
	 */
	protected abstract void waitForCommandToComplete( boolean startedDataChannel, int commandType);

	private boolean startRefresh(boolean refreshAll) {
		boolean startedDataChannel = false;
		// A refresh always records STOPPED for a persistent subscription, saving and committing
		// only if it was not already STOPPED.
		setActivity(ReplicationActivityIF.ACTIVITY_REFRESH);
		
		if (isPersistent()) {
			if (getPersistentStatus() != PERSISTENT_STATUS_STOPPED) {
				setPersistentStatus(PERSISTENT_STATUS_STOPPED);
				save(metadataModel);
				metadataModel.commit();
				EventLogger.logSourceEvent(EventType.I_PERSISTENT_STATUS_STOPPED, null, null, m_TgtName, getClass());
			}	
		}
		m_ReplicationSession = new SourceReplicationSession(m_SrcSysID, this.stopRequestState, localConnectInfo, remoteConnectInfo);
		if (m_ReplicationSession.connectLocal(this, this.getSubscriptionName())) {
			m_ReplicationSession.getMessageDispatcher().setLocalControlChannelHandler(this);
			if (connect()) {
				EventLogger.logSourceEvent(EventType.I_REFRESH_START, new Object[] {getSrcSysID()}, null, m_TgtName, getClass());
				// refreshAll is passed through unchanged to the subclass pipeline.
				startedDataChannel = startRefreshPipeline(refreshAll);
			}
		}
		// request an abort stop if the pipeline could not be started
		if (!startedDataChannel && !stopRequestState.isImmediateOrAbortStopRequested()) {
			stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.RECOVERABLE_ERROR);
		}
		return startedDataChannel;
	}
	
	private void updateStatus() {
		// Needs the publisher set by load; the subscriber is unloaded from it before the final
		// status is published.
		m_MyPublisher.unloadSubscriber(m_TgtName);
		ISSessionsMonitor MA = ReplicationExecutive.getInstance().getMonitorAgent();
		// Ends as INACTIVE with NORMAL, or with ERROR when isShutDownDueToError holds; the monitor
		// is told only on a change.
		Status status = new Status(ReplicationState.STATE_INACTIVE, ReplicationStatus.STATUS_NORMAL);
		if ( isShutDownDueToError() ) {
			status = new Status(ReplicationState.STATE_INACTIVE, ReplicationStatus.STATUS_ERROR);
		}
		if ( PubSubStatusCollection.getInstance().isPubStatusChanged(m_TgtName, status) ) {
			PubSubStatusCollection.getInstance().setPubStatus(m_TgtName, status);
			if ( MA != null )
				MA.sendSubscriptionStatusChange(m_TgtName);
		}
	} // end of updateStatus()
	
	private boolean isShutDownDueToError() {
		// Error status needs both an immediate or abort stop and a non-recoverable reason, local
		// or from the other engine. Example: stopOnError gives ERROR, while the recoverable abort
		// after a failed start still ends as NORMAL.
		return stopRequestState.isImmediateOrAbortStopRequested() &&
				(stopRequestState.getReason() == StopRequestReason.NON_RECOVERABLE_ERROR ||
                 stopRequestState.getReason() == StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR);
	}

	/**
	 * A StopReplicationMessage was received.	
	 */
	public void handleLocalStopReplicationMessage(StopReplicationMessageParser message) {
		// A non-zero specific flag means the stop targets this subscription alone.
		int stopMode = (int)message.getStopMode();
		boolean specificSubscription = message.getStopSpecific() != 0;
		long scheduledEndTime = message.getStopTime();
		byte[] stopBookmark = message.getStopBookmark();
		MultiJournalBookmark scheduledEndBookmark;
		// A non-empty stop bookmark is decoded big-endian into a container; an absent or empty one
		// becomes an empty container view.
		if ( stopBookmark != null && stopBookmark.length > 0 ){
			ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(stopBookmark);
			MultiJournalBookmarkContainer bookmarkContainer = MultiJournalBookmarkContainer.readObject(buffer);
			scheduledEndBookmark = bookmarkContainer.getView();
		}
		else{
			MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
			scheduledEndBookmark = bookmarkContainer.getView();
		}

		// If we're told to stop a specific subscription and it's a persistent subscription which is
		// mirroring continuously, we will set the persistent_status to stopped, so the subscription
		// won't start up the next time the engine is restarted.
		if ( specificSubscription && this.isPersistent() && this.isMirrorContinuous() ) {
				// Runs before the stop request itself, so the repository already says STOPPED when
				// the pipeline winds down.
				setPersistentStatus(PERSISTENT_STATUS_STOPPED);
				save(metadataModel);
				metadataModel.commit();
				EventLogger.logSourceEvent(EventType.I_PERSISTENT_STATUS_STOPPED, null, null, m_TgtName, getClass());
		}


		// Modes 3 and 7 request an immediate stop and 4 and 6 a normal stop, all with reason USER.
		// Mode 5 logs its end time or position, then arms a scheduled stop. Mode 8 requests an
		// abort by the user; any other mode is treated as stopOnError, so it ends with ERROR
		// status.
		switch (stopMode) {
			case 3:
			case 7:
				stopRequestState.getPipelineStopRequestState().requestImmediateStop(StopRequestReason.USER);
				break;
			case 4:
			case 6:
				stopRequestState.getPipelineStopRequestState().requestNormalStop(StopRequestReason.USER);
				break;
			case 5:
				if (scheduledEndTime != 0) {
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String scheduledEndTimeString = dateFormat.format(new Date(scheduledEndTime));
					EventLogger.logSourceEvent(EventType.I_SHUTDOWN_SCHEDULED_END_TIME, new Object[] {scheduledEndTimeString}, null, 
									           getSubscriptionName(), getClass());
				}
				else if (scheduledEndBookmark != null && scheduledEndBookmark.isAllValid()) {
					BookmarkByteHandler bookmarkHandler = BookmarkHandlerProvider.getHandler();
					String scheduledEndPositionString = bookmarkHandler.bookmarkToScheduledEndString(scheduledEndBookmark.getJournalBookmark(0));
					EventLogger.logSourceEvent(EventType.I_SHUTDOWN_SCHEDULED_END_POSITION, new Object[] {scheduledEndPositionString}, null, 
									           getSubscriptionName(), getClass());
				}
				requestScheduledStop(scheduledEndTime, scheduledEndBookmark);
				break;
			case 8:
				stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.USER);
				break;
			default:
				stopOnError();
				break;
		}
	}

	protected void requestScheduledStop(long scheduledEndTime, MultiJournalBookmark scheduledEndBookmark) {
		// The request is recorded first; the check after it reads back the state, so the activity
		// changes only when a scheduled stop is then in effect.
		stopRequestState.getPipelineStopRequestState().requestScheduledStop(scheduledEndTime, scheduledEndBookmark);
		// Only a continuous mirror is demoted to periodic with an ACTIVE, MIRROR_NC status; a
		// refresh, describe or periodic mirror keeps its activity and status.
		if (stopRequestState.isScheduledStopRequested() && this.getActivity() == ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR) {
			this.setActivity(ReplicationActivityIF.ACTIVITY_PERIODIC_MIRROR);
			Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_NC);
			if (PubSubStatusCollection.getInstance().isPubStatusChanged(this.m_TgtName, status)) {
				PubSubStatusCollection.getInstance().setPubStatus(this.m_TgtName, status);
				ISSessionsMonitor monitorAgentSession = ReplicationExecutive.getInstance().getMonitorAgent();
				if (monitorAgentSession != null) {
					monitorAgentSession.sendSubscriptionStatusChange(this.m_TgtName);
				}
			}
		}
	}

	public final String getSubscriptionName() {
		return m_TgtName;
	}

	/**
	 * A GetPositionMessage was received. Sends a get position message if one can be sent and none is outstanding.
	 */
	public void handleLocalGetPositionMessage(LocalGetPositionMessageParser message) {
		// Needs a session, which is always set before this proxy is registered as a handler. The
		// request is dropped silently when the session cannot send one or already has one
		// outstanding.
		if (m_ReplicationSession.isAbleToSendGetPosition() && !m_ReplicationSession.isGetPositionRequestOutstanding()) {
			m_ReplicationSession.sendGetPositionMessage();
		}
	}

	public void stopOnError(){
		// Abort with a non-recoverable reason, which updateStatus later reports as ERROR.
		stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
	}
	
	public StopRequestState getDataStoppingState(){
		return stopRequestState;
	}
	
	public final void setPersistent(boolean isPersistent) { this.isPersistent = isPersistent; }
	public final boolean isPersistent() {return isPersistent; } 
	
	public final void setPersistentStatus(int persistentStatus){this.persistentStatus = persistentStatus;}
	public final int getPersistentStatus() {return this.persistentStatus;}
	
	public final Workload getWorkload() { return this.workload; }
	
	public final void setSubscriptionState(SubscriptionState subscriptionState) {
		this.subscriptionState = subscriptionState;
	}
	public final SubscriptionState getSubscriptionState() {
		return this.subscriptionState;
	}
	public final void setWorkload(Workload workload) {
		this.workload = workload;
	}
	public final MetadataModel getMetadataModel() {
		return metadataModel;
	}

	/**
	 * Handles the stop request the setScheduledEndTime/Bookmark methods might trigger.
	 */
	public void stopRequested(boolean oldStopRequested, StopRequestSeverity oldStopRequestSeverity, StopRequestReason oldStopRequestReason,
					          long oldScheduledEndTime, MultiJournalBookmark oldScheduledEndBookmark,
					          StopRequestSeverity newStopRequestSeverity, StopRequestReason newStopRequestReason,
					          long newScheduledEndTime, MultiJournalBookmark newScheduledEndBookmark) {
		// If we're overriding past the scheduled end time/position with an immediate shutdown, log a warning.
		if (oldStopRequested && oldStopRequestSeverity == StopRequestSeverity.SCHEDULED_END &&
			newStopRequestSeverity != StopRequestSeverity.SCHEDULED_END && newStopRequestReason.isUser()) {
			// The warning is given only when a pending scheduled end is replaced by a
			// non-scheduled user stop; the old end time is preferred over the old position, which
			// needs every journal bookmark valid.
			if (oldScheduledEndTime != 0) {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String scheduledEndTimeString = dateFormat.format(new Date(oldScheduledEndTime));
				EventLogger.logSourceEvent(EventType.W_SHUTDOWN_WHILE_SCHEDULED_END_TIME, new Object[] {scheduledEndTimeString}, null, 
								           getSubscriptionName(), getClass());
			}
			else if (oldScheduledEndBookmark != null && oldScheduledEndBookmark.isAllValid()) {
				BookmarkByteHandler bookmarkHandler = BookmarkHandlerProvider.getHandler();
				String scheduledEndPositionString = bookmarkHandler.bookmarkToScheduledEndString(oldScheduledEndBookmark.getJournalBookmark(0));
				EventLogger.logSourceEvent(EventType.W_SHUTDOWN_WHILE_SCHEDULED_END_POSITION, new Object[] {scheduledEndPositionString}, null, 
								           getSubscriptionName(), getClass());
			}
		}

		// If the old or new severity is scheduled end, fire a status update.
		if ((oldStopRequested && oldStopRequestSeverity == StopRequestSeverity.SCHEDULED_END) ||
			newStopRequestSeverity == StopRequestSeverity.SCHEDULED_END) {
			// Fired both when a scheduled end is set and when one is replaced, so the monitor
			// always gets the new end time and position.
			fireAsyncMonitorMessageForScheduledStop(newScheduledEndTime, newScheduledEndBookmark);
		}
	}
	
	/**
	 * Fires an Async message to update the scheduled-end time/position that the subscription will shut down at.
	 */
	private void fireAsyncMonitorMessageForScheduledStop(long scheduledEndTime, MultiJournalBookmark scheduledEndBookmark) {
		ISSessionsMonitor monitor = ReplicationExecutive.getInstance().getMonitorAgent();
		if (monitor != null) {
			String friendlyPosition;
			// Position text comes from journal 0's bookmark and only when all journal bookmarks
			// are valid; otherwise the text is left empty.
			if ((scheduledEndBookmark != null) && scheduledEndBookmark.isAllValid()) {
				BookmarkByteHandler bookmarkHandler = BookmarkHandlerProvider.getHandler();
				friendlyPosition = bookmarkHandler.bookmarkToScheduledEndString(scheduledEndBookmark.getJournalBookmark(0));
			}
			else {
				friendlyPosition = "";
			}
			monitor.sendScheduledEndChanged(scheduledEndTime, friendlyPosition, getSubscriptionName());
		}
	}
	
	public List<SubscribedTableContextStatic> getMirroredStaticTables() {
		List<SubscribedTableContextStatic> mirroredSubTableContextList = new ArrayList<SubscribedTableContextStatic>();
		// Keeps tables whose replication type is 'J' and whose status is not '0', in list order;
		// the list must already be loaded.
		for (SubscribedTableContextStatic mirroredSubTableContext : m_SubscribedStaticTables) {
			if (mirroredSubTableContext.getReplicationType() == 'J' &&
					mirroredSubTableContext.getTableStatus() != '0') {
				mirroredSubTableContextList.add(mirroredSubTableContext);
			}
		}
		return mirroredSubTableContextList;
	}
	
	/**
	 * Creates and connects the source side pipeline. (describe mode)
	 *
	 */
	protected abstract boolean startDescribePipeline();

	
	/**
	 * Creates and connects the source side pipeline. (refresh mode)
	 *
	 */
	protected abstract boolean startRefreshPipeline(boolean refreshAll);

	/**
	 * Creates and connects the source side pipeline. (mirror mode)
	 *
	 */
	protected abstract boolean startMirrorPipeline();
	
	/**
	 * Set the Position in journal before pipeline is initialized.
	 *
	 * @throws CdcIOException Sql exception
	 */
	private final void manipulateHistoryBeforeSetBookmark() throws CdcException {
		// The platform who hasn't support DDL scraping needs to check whether it needs to do the history maintenance as well.
		if (!TsEnvironment.getEnvironment().supportsDdlScraping()
				&& !TsEnvironment.getEnvironment().requiresHistoryMaintenance()) return;

		// Scraper id and mirror bookmark are read before the storage lock is taken; the early
		// return above skips all history work on platforms that neither scrape DDL nor need
		// history maintenance.
		int scraperId = ScrapedTableContextStorage.getInstance().getScraperIdForSubscription(m_TgtName);
		MultiJournalBookmark mirrorBookmark = getRecoveryStatus().getMirrorBookmark();
		boolean needToCaptureAllTables = false;
		// Under the storage lock, history is persisted at the mirror's current and commit
		// positions only if some journal is valid, a checkpoint exists, and the scraper uses DDL
		// replication or the platform needs maintenance. The checkpoint is deleted in every case.
		synchronized (ScrapedTableContextStorage.getInstance().getLockObject()) {
			if (mirrorBookmark.isAnyValid() && ScrapedTableContextStorage.getInstance().hasCheckpoint(scraperId) &&
					(SrcScraperModeModel.getMode(scraperId) == SrcScraperModeModel.Mode.DDL_REPLICATION
					|| TsEnvironment.getEnvironment().requiresHistoryMaintenance())) {
				ScrapedTableContextStorage.getInstance().persistHistory(scraperId, mirrorBookmark.getCurrentPosition(), mirrorBookmark.getCommitPosition());
				if (getRecoveryStatus().getSetBookMark().isAnyBookmarkAfter(mirrorBookmark)) {
					// We had scraped ahead, so capture all the tables to ensure the table context storage
					// contains everything we need.
					needToCaptureAllTables = true;
				}
			}
			ScrapedTableContextStorage.getInstance().deleteCheckpoint(scraperId);
		}

		// Capturing happens after the lock is released, with rules built from the subscription's
		// current rule sets.
		if (needToCaptureAllTables) {
			SubscriptionScopeCheckingRules rules = ScopeCheckingRulesLoader.createForCurrentRuleSets(getMetadataModel(), getTgtName());
			captureAllTables(rules);
		}
	}

	/**
	 * Queries the source database for all tables that may need to be mirrored or referenced
	 * in this subscription, and captures their current schema in the scraped tables context.
	 *
	 * @param rules  the rules for the subscription
	 *
	 * @throws CdcIOException  if a database error occurs
	 */
	private void captureAllTables(ScopeCheckingRules rules) throws CdcException {
		Connection conn = null;
		try {
			// Autocommit is turned off before any capture, and the connection is closed in the
			// finally block even when a capture fails.
			conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "CaptureTablesAfterSetPosition");
			conn.setAutoCommit(false);
			
			// First, populate the scraped context with all the tables which match the subscription rules.
			ScrapedTableContextStorage.getInstance().captureSchemasForReplication(conn, rules);
			
			// Next, do one more pass over the tables the rules select in the database and capture each of them.
			ArrayList<DbTableName> staticTables = new ArrayList<DbTableName>();
			// The same set receives both dynamic outputs of the evaluator, so a table returned in
			// both is captured only once.
			HashSet<DbTableName> dynamicTables = new HashSet<DbTableName>();
			ScopeRulesDatabaseEvaluator evaluator = new ScopeRulesDatabaseEvaluator(rules);
			evaluator.evaluateRulesAgainstDatabase(MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName(),
				conn, staticTables, dynamicTables, dynamicTables);
			LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
			// A static table that cannot be found propagates its exception and ends the capture,
			// whereas missing dynamic tables below are skipped.
			for (DbTableName dbTableName : staticTables) {
				LatestBookmarkContext latestBookmarkContext =
					latestBookmarkContextFactory.createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);

				ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(conn, dbTableName, null,
				                                                                             null, true, latestBookmarkContext);
			}
			for (DbTableName dbTableName : dynamicTables) {
				LatestBookmarkContext latestBookmarkContext =
					latestBookmarkContextFactory.createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);

				try {
					ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(conn, dbTableName, null,
					                                                                             null, true, latestBookmarkContext);
				}
				catch (TableNotFoundException e) {
					// Not a problem if the table no longer exists.
				}
			}
		}
		catch (SQLException e) {
			// Database failures leave as CdcIOException.
			throw new CdcIOException(e);
		}
		finally {
			DbUtils.closeConnection(conn);
		}
	}

	/**
	 * Returns Unmapped TableMetadata for given table. 
	 * @param dbTableName  the table to look up
	 * @return  the cached metadata, or the metadata loaded from the database
	 */
	public TableMetadata<? extends ColumnMetadata> getDerivedExpressionTableMetadata(
			DbTableName dbTableName) throws CdcException {
		
		TableMetadata<? extends ColumnMetadata> tableMetadata = null;

		// check whether we have Meta data for the table in map
		tableMetadata = unMappedTableMap.get(dbTableName);

		// A miss loads the table or view from the database, and that load also caches it. A key
		// stored with a null value looks like a miss and is queried again.
		if (null == tableMetadata)
			tableMetadata = loadTableMetadataFromDb(dbTableName,
					TableMetadata.ObjectTypeRetrieval.TABLE_VIEW_TYPE);
		
		return tableMetadata;
	}

	
	public TableMetadata<? extends ColumnMetadata> loadTableMetadataFromDb(
			DbTableName dbName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws CdcException {
		TableMetadata<? extends ColumnMetadata> tableMetadata = null;

		// Always queries the database and overwrites any cached entry, so callers wanting the
		// cached copy should use getDerivedExpressionTableMetadata.
		tableMetadata = TableMetadataFactory.getInstance()
				.queryTableStructure(dbName, objTypeRetrieval);

		unMappedTableMap.put(dbName, tableMetadata);

		return tableMetadata;

	}

	public SubscribedTableContextStatic getStaticTableSubscribedTableContext(DbTableName dbTableName){
		SubscribedTableContextStatic subscribedTableContextStatic = null;
		List<SubscribedTableContextStatic> subscribedStaticTableList = getSubscribedStaticTableList();
		// Linear scan returning the first table with an equal name, or null; Objects.equals lets a
		// null name match a table whose name is null.
		for (SubscribedTableContextStatic subscribedTableContext :  subscribedStaticTableList) {
			if (Objects.equals(subscribedTableContext.getTable().getDbTableName(), dbTableName)){
				subscribedTableContextStatic = subscribedTableContext;
				break;
			}
		}
		return subscribedTableContextStatic;
	}

	public SubscribedTableContextStatic getStaticTableSubscribedTableContext(int tableId){
		SubscribedTableContextStatic subscribedTableContextStatic = null;
		List<SubscribedTableContextStatic> subscribedStaticTableList = getSubscribedStaticTableList();
		// Matches on the dynamic table id, so after a reload it finds tables whose ids were
		// carried over by name; returns the first match or null.
		for (SubscribedTableContextStatic subscribedTableContext :  subscribedStaticTableList) {
			if (subscribedTableContext.getDynamicTableID() == tableId){
				subscribedTableContextStatic = subscribedTableContext;
				break;
			}
		}
		return subscribedTableContextStatic;
	}
	
	public ReplicationProperties getReplicationProperties() {
		return m_Property;
	}

	protected String updateSubscriptionStartingStatus( String name, int commandType, long scheduledEndTime,
													   JournalBookmark scheduledEndPosition ) throws AgentException, EnvironmentUserException, CdcException {
		// Protected and overridable. It names the thread and registers the start the same way as
		// the switch in startSubscription, except that -20 and -19 fall to the default and keep
		// the plain name. It then publishes the STARTING status.
		EventLogDatabase eventDb = EventLogDatabase.getInstance();
		String newName;
		switch (commandType) {
		case -18:
		case -17:
			newName = name + " MBCS Automapping Upgrade Describe";
			break;
		case -16:
		case -14:
		case -5:
			eventDb.subscriptionStarting(SubscriptionRole.SOURCE, name);
			// Set the scheduled end for these mirror commands.
			try {
				MultiJournalBookmark scheduledEndBookmark;
				// Same scheduled-end rules as in startSubscription: time first, then a valid
				// position copied to all journals, else a log-configuration bookmark with the
				// current time.
				if (scheduledEndTime != 0) {
					MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
					scheduledEndBookmark = bookmarkContainer.getView();
				}
				else if (scheduledEndPosition != null && scheduledEndPosition.isValid()) {
					MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
					bookmarkContainer.setAllTo(scheduledEndPosition);
					scheduledEndBookmark = bookmarkContainer.getView();
				}
				else {
					LogConfig logConfig = LogConfigFactory.getLogConfig(MetadataManager.getMetadataManager().
																							 getCustomerDatabaseParams(), this.getSubscriptionName(), true);
					Connection conn = TsEnvironment.getEnvironment()
									                .openCustomerDatabaseConnection(MetadataManager.getMetadataManager()
																								                  .getCustomerDatabaseParams(), "StartSubscription");
					try {
						conn.setAutoCommit(false);
						scheduledEndBookmark = logConfig.getStartBookMark(conn, new LatestBookmarkContextFactory().createScheduledEndContext());
					} finally {
						DbUtils.closeConnection(conn);
					}
					scheduledEndTime = Clock.currentTimeMillis();
				}

				requestScheduledStop(scheduledEndTime, scheduledEndBookmark);
			} catch (SQLException e) {
				throw new AgentException(e);
			}
			newName = name + " Mirror";
			break;
		case -13:
		case -4:
			newName = name + " Mirror";
			eventDb.subscriptionStarting(SubscriptionRole.SOURCE, name);
			break;
		case -12:
		case -3:
			newName = name + " Describe";
			break;
		case -11:
		case -10:
		case -2:
		case -1:
			newName = name + " Refresh";
			eventDb.subscriptionStarting(SubscriptionRole.SOURCE, name);
			break;
		default:
			newName = name;
			break;
		}
		// report the subscription as starting
		ISSessionsMonitor MA = ReplicationExecutive.getInstance().getMonitorAgent();
		Status status = new Status(ReplicationState.STATE_STARTING, ReplicationStatus.STATUS_UNDETERM);
		if ( PubSubStatusCollection.getInstance().isPubStatusChanged(m_TgtName, status) ) {
			PubSubStatusCollection.getInstance().setPubStatus(m_TgtName, status);
			if ( MA != null )
				MA.sendSubscriptionStatusChange(m_TgtName);
		}
		return newName;
	}
	
	public abstract TableRefresher createTableRefresher( ModeratorComponent moderator );
	public TCPConnectInfo getRemoteConnectionInfo() {
		return this.remoteConnectInfo;
	}
	
	public boolean isMbcsAutomappingUpgradeDescribeCommand() {
        // True only for -17 and -18, the two commands that run
        // startMbcsAutomappingUpgradeDescribe.
        return commandType == -17 ||
        	   commandType == -18;
	}
	
	/**
	 * Returns bookmark of the journal.
	 * @param journalId  journal index
	 * @return  bytes of the bookmark or null if no current bookmark is set 
	 */
	public byte[] getCurrentBookmark(int journalId) {
		// Reads one slot of the per-journal array, which has one entry per scraped journal and is
		// locked on itself. A slot is null until set; an index outside the journal count throws
		// ArrayIndexOutOfBoundsException.
		synchronized (currentBookmarkBytes) {
			return this.currentBookmarkBytes[journalId];
		}
	}

	/**
	 * Sets the current bookmark of the journal.  
	 *
	 * @param journalId  journal index
	 * @param journalBookmarkBytes  the bytes of the bookmark to set
	 *
	 * @return  true the bookmark is greater or equals to the previously saved position, false otherwise
	 */
	public boolean setCurrentBookmark(int journalId, byte[] journalBookmarkBytes) {
		synchronized (currentBookmarkBytes) {
			// A position earlier than the stored one is refused and the slot keeps its value.
			// Example: stored bookmark B, new bookmark A whose operation comes before B gives
			// false. A null new value is never before anything, so it is stored and clears the
			// slot.
			if (bookmarkIsBefore(journalBookmarkBytes, currentBookmarkBytes[journalId])) {
				// return leaving current position unchanged if new position is before current one.
				return false;
			}
			currentBookmarkBytes[journalId] = journalBookmarkBytes;
		}
		return true;
	}

	private boolean bookmarkIsBefore(byte[] b1, byte[] b2) {
		// Either side null means not before, so the first bookmark for a journal is always
		// accepted; bytes that cannot be parsed raise NecessityException.
		if (b1 == null | b2 == null) return false;
		try {
			JournalBookmark bookmark1 = JournalBookmark.parseBookmark(b1);
			JournalBookmark bookmark2 = JournalBookmark.parseBookmark(b2);
			if (bookmark1.isOperationBefore(bookmark2)) return true;
			return false;
		}
		catch (CdcBookmarkFormatException e) {
			throw new NecessityException(e);
		}
	}
	
	public ReplicationSession getReplicationSession() {
		return this.m_ReplicationSession;
	}
	
	public final boolean getDefaultColumnSelectionPreference() {
		// Reflects the last setCommsType call: true only for REST.
		return this.defaultColumnSelectionPreference;
	}
} // SubscriberProxy

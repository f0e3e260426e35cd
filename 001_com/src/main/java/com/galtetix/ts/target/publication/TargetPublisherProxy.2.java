package com.galtetix.ts.target.publication;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.enginemsg.generated.EndDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EndReplicateMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.GetStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartRefreshMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaBookmarkStorageEnum;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageInterruptedException;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageTimeoutException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.trace.Trace;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TargetPublisherProxy
    implements
    ReplicationMessageHandler,
    ControlChannelMessageHandler,
    ReplicationTargetMessageHandler,
    SubscriberConstsIF,
    FieldValueConstants,
    LocalControlChannelMessageHandler
{

    private final ReplicationSession replicationSession;
    private String srcName;
    private SubscriptionLevelHandler subLevelHandler;
    private TargetRefreshHandler refreshHandler = null;
    private TargetMirrorHandler mirrorHandler;
    private ArrayList<GetPositionMessageParser> receivedGetPositionMessagesInShutdown = new ArrayList<GetPositionMessageParser>();
    private boolean reportedEndDataChannel = false;
    private boolean recoverIfNecessary = true;
    private int m_replType = 1;
    private String m_LogFileName;
    private TargetSubscriptionController subscriptionController;
    private boolean subEnding = false;
    private Map<String, Integer> m_dsGetPositionMap = null;
    public static boolean isDsDirectConnect = false;

    @TsStatistic
    public volatile long numberOfBookmarkQueriesForGetPosition = 0;

    @TsStatistic
    public volatile boolean isCurrentlyQueryingBookmark = false;

    @TsStatistic
    public volatile long numberOfTimesGetPositionQueryTimedout = 0;

    /**
     * Read once when the class loads, so a change to the property applies only to a new JVM.
     */
    private static final int queryTimeOutForGetPosition = TsProperties.getTargetGetPositionQueryTimeout();

    private Map<String, byte[]> journalToPreviousBookmarkMap = new HashMap<>();

    /**
     * Kafka products get a Kafka-specific context. A configuration error while loading is rethrown
     * as a critical replication failure for this source.
     */
    private TargetMappingContext createMappingContext(String srcTablePath, String srcTableName) throws CriticalTargetReplicationException
    {
        TargetMappingContext mappingContext;

        if (TransformationServerProduct.isKafka())
        {
            mappingContext = new KafkaTargetMappingContext(getSubLevelTargetDbSessionDataChannel(), this);
        }
        else
        {
            mappingContext = new TargetMappingContext(getSubLevelTargetDbSessionDataChannel(), this);
        }
        try
        {
            mappingContext.loadMappingContext(srcTablePath, srcTableName);
            return mappingContext;
        }
        catch (CdcConfigurationException e)
        {
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSrcName(), e, e.getLocalizableMessage());
        }
    }

    public com.galtetix.ts.metadata.generated.TsSources.Temporaltype getSubTemporalType()
    {
        return getSubscriptionInfo().getTemporalType();
    }

    /**
     * Maps table state to its stored byte: INACTIVE is 0, ACTIVE is 1 and LOADING is 2. Any other
     * state is written as 0. Must stay the inverse of byteToTargetTableState.
     */
    public static byte targetTableStateToByte(TargetMappingContext.TargetTableState eState)
    {
        byte bState;
        switch (eState)
        {
        case INACTIVE:
            bState = 0;
            break;
        case ACTIVE:
            bState = 1;
            break;
        case LOADING:
            bState = 2;
            break;
        default:
            bState = 0;
            break;
        }
        return bState;
    }

    /**
     * Inverse of targetTableStateToByte. Any byte other than 1 or 2 reads as INACTIVE, so an
     * unknown stored value never throws.
     */
    public static TargetMappingContext.TargetTableState byteToTargetTableState(byte bState)
    {
        TargetMappingContext.TargetTableState eState;
        switch (bState)
        {
        case 0:
            eState = TargetMappingContext.TargetTableState.INACTIVE;
            break;
        case 1:
            eState = TargetMappingContext.TargetTableState.ACTIVE;
            break;
        case 2:
            eState = TargetMappingContext.TargetTableState.LOADING;
            break;
        default:
            eState = TargetMappingContext.TargetTableState.INACTIVE;
            break;
        }
        return eState;
    }

    @Override
    public void handleStartRefreshMessage(StartRefreshMessageParser message) throws TargetReplicationException
    {
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH_BM);
        if (m_replType == 1)
        {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH);
        }
        // Status is stored only when it differs from the one already recorded for this
        // subscription.
        if (PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status))
        {
            PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
        }
        // For any type other than 1, the running pipeline is stopped when a refresh starts.
        // handleEndRefreshMessage restarts the mirror pipeline for the same types.
        if (m_replType != 1)
        {
            subscriptionController.stopPipeline();
        }
    }

    @Override
    public void handleEndRefreshMessage(EndRefreshMessageParser message) throws CriticalTargetReplicationException
    {
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH);
        if (m_replType == 2)
        {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_C);
        }
        else if (m_replType == 3)
        {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_NC);
        }
        // The same state and status are also recorded as a log status tagged "DB2LOG".
        Status logStatus[] = { new Status(status.getState(), status.getStatus(), "DB2LOG") };
        status.setLogStatuses(logStatus);

        if (PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status))
        {
            PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
        }
        // Restarts mirroring after the refresh, except for type 1, which never stopped a pipeline
        // in handleStartRefreshMessage.
        if (mirrorHandler != null && m_replType != 1)
        {
            mirrorHandler.startPipeline();
        }
    }

    @Override
    public void handleEndDescribeMessage(EndDescribeMessageParser message)
    {
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        subscriptionController.setReceivedLastMessage();
    }

    @Override
    public void handleEndTableRefreshMessage(EndTableRefreshMessageParser message) throws TargetReplicationException
    {
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        if (refreshHandler != null)
        {
            refreshHandler.processEndTableRefreshMessage(message);
            // Tell MessageDispatcher to stop sending messages to the refresh
            // handler
            replicationSession.getMessageDispatcher().setTargetRefreshHandler(null);
            // Read before refreshHandler is cleared, because the mirror pipeline is restarted only
            // if this refresh interrupted mirroring.
            boolean wasRefreshDuringMirroring = refreshHandler.isRefreshDuringMirroring();
            subscriptionController.stopPipeline();
            refreshHandler = null;
            if (wasRefreshDuringMirroring)
            {
                mirrorHandler.startPipeline();
            }
        }
    }

    @Override
    public synchronized void handleEndReplicateMessage(EndReplicateMessageParser message) throws CriticalTargetReplicationException
    {
        // subEnding is set and the pipeline stopped before the shutdown check, so both happen even
        // on an immediate or abort shutdown. subEnding also moves later GetPosition queries off
        // the direct-connect DS path.
        subEnding = true;
        Trace.traceAlways("End Replicate message received for subscription " + getSubscriptionName());
        subscriptionController.stopPipeline();
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        subscriptionController.setReceivedLastMessage();
    }

    @Override
    public void handleGetPositionMessage(GetPositionMessageParser message) throws CriticalTargetReplicationException
    {

        // Recover before first GetPosition response if necessary
        if (TransformationServerProduct.getProduct() == 3 && recoverIfNecessary)
        {
            if (TsProperties.getTsTdRecoveryOnStartup())
            {
                ApplyFactory.getInstance().recoverIfNecessary(this);
            }
            recoverIfNecessary = false;
        }

        if (!receivedControlledShutdownMessage())
        {
            replyToGetPositionWithReportPosition(message);
        }
        else
        // received controlled shutdown
        {
            // During a controlled shutdown, a request is answered at once only after the end of
            // the data channel has been reported and nothing is queued. Otherwise it joins the
            // queue so replies keep their arrival order.
            if ((reportedEndDataChannel) && (receivedGetPositionMessagesInShutdown.size() == 0))
            {
                replyToGetPositionWithReportPosition(message);
            }
            else
            {
                receivedGetPositionMessagesInShutdown.add(message);
            }
        }
    }

    private void replyToGetPositionWithReportPosition(com.galtetix.ts.enginemsg.generated.GetPositionMessageParser message)
    {
        ReportPositionMessageBuilder reportPositionMessage = new ReportPositionMessageBuilder(message.getRequestTag());
        reportPositionMessage.putRequestId(message.getRequestTag());

        String journalID = message.getJournalId(getMessageEncodingScheme());
        // Only the first journal ID seen is kept as the log file name. Later requests do not
        // change it.
        if (m_LogFileName == null)
        {
            m_LogFileName = journalID;
        }

        byte[] bookmarkInBytes = null;
        try
        {
            isCurrentlyQueryingBookmark = true;
            if (mirrorHandler != null && mirrorHandler.isBypassTarget())
            {
                bookmarkInBytes = mirrorHandler.getBypassTargetBookmark();
            }
            if (bookmarkInBytes == null)
            {

                try
                {
                    // Enum.valueOf throws IllegalArgumentException if the configured storage type
                    // is not an exact constant name.
                    if(TransformationServerProduct.isKafka() && KafkaBookmarkStorageEnum.valueOf(TsProperties.getKafkaBookmarkStorageType()) == KafkaBookmarkStorageEnum.COMMITSTREAMTOPIC)
                    {
                        bookmarkInBytes = subLevelHandler.getKafkaBookmarkInBytes(journalID);
                    }
                    else if(isDsDirectConnect && !isSubEnding())
                    {
                        bookmarkInBytes = subLevelHandler.getDsBookmarkInBytes(journalID, isDsDirectConnect, queryTimeOutForGetPosition);
                    }
                    else
                    {
                        bookmarkInBytes = subLevelHandler.getBookmarkInBytes(journalID, isDsDirectConnect, queryTimeOutForGetPosition);
                    }
                    // Remembers the latest bookmark per journal so later timeouts can answer with
                    // it instead of failing. A null result is stored too.
                    journalToPreviousBookmarkMap.put(journalID, bookmarkInBytes);
                }
                catch (DataStageInterruptedException e)
                {
                    Trace.traceAlways(e);
                    // On interruption the reply uses the previous bookmark for this journal, which
                    // is null if none was ever read.
                    bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                }
                catch (DataStageTimeoutException slowDb)
                {
                    numberOfTimesGetPositionQueryTimedout++;
                    Trace.traceAlways(slowDb);
                    // With no subscription user exit proxy, a DataStage timeout ends replication
                    // with an ABORT shutdown. With one, the previous bookmark is reused and only a
                    // warning is logged.
                    if (getSubscriptionUserExitProxy() == null)
                    {
                        String subscriptionName = getSubscriptionName();
                        EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { subscriptionName }, null, subscriptionName, getClass());
                        shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
                        return;
                    }
                    bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                    logDSBookmarkTimeoutWarning();
                }
                catch (SQLTimeoutException slowDb)
                {

                    numberOfTimesGetPositionQueryTimedout++;
                    Trace.traceAlways(slowDb);
                    if(isFirstGetPosition(journalID))
                    {
                        // is the first getPosition call, in this case terminate
                        throw slowDb;
                    }

                    bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                    logTsBookmarkQueryTimeoutWarning();

                }
                catch (SQLException sqlEx)
                {
                    String sqlState = sqlEx.getSQLState();
                    // A driver may report a timeout as a plain SQLException with SQL state HYT00
                    // rather than as SQLTimeoutException. It gets the same handling: fall back to
                    // the last bookmark, or fail on the first request.
                    if (sqlState != null && sqlState.trim().equals("HYT00"))
                    {
                        numberOfTimesGetPositionQueryTimedout++;
                        Trace.traceAlways("Retrieving bookmark timed out.", sqlEx);

                        if(isFirstGetPosition(journalID))
                        {
                            // is the first getPosition call, in this case terminate
                            throw sqlEx;
                        }
                        bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                        logTsBookmarkQueryTimeoutWarning();
                    }
                    else
                    {
                        throw sqlEx;
                    }
                }

            }
            // These statistics are updated only on paths that fall through. Paths that return or
            // throw from the handlers below leave them unchanged.
            isCurrentlyQueryingBookmark = false;
            numberOfBookmarkQueriesForGetPosition++;

        }
        catch (SQLException e)
        {
            Object parms[] = { e.getErrorCode(), e.getSQLState(), e.getMessage() };
            LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionGettingBookmark, parms);
            String subscriptionName = getSubscriptionName();
            CriticalTargetReplicationException ctre = new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSubscriptionName(), e, ls);
            Trace.traceAlways(ctre);
            ctre.logEvents();
            // With no subscription name, the event is logged in its parameterless form.
            if (subscriptionName == null)
            {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD, null, null, subscriptionName, getClass());
            }
            else
            {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { subscriptionName }, null, subscriptionName, getClass());
            }
            shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
            return;
        }
        catch (EnvironmentUserException e)
        {
            String subscriptionName = getSubscriptionName();
            CriticalTargetReplicationException ctre = new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSubscriptionName(), e,
                    e.getLocalizableMessage());
            Trace.traceAlways(ctre);
            ctre.logEvents();
            if (subscriptionName == null)
            {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD, null, null, null, getClass());
            }
            else
            {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { subscriptionName }, null, subscriptionName, getClass());
            }
            shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
            return;
        }

        // In direct-connect mode with no bookmark yet, no ReportPosition is sent now. The request
        // tag is kept per journal so a later reply can answer it, and a newer request for the same
        // journal replaces the older tag.
        if (isDsDirectConnect && bookmarkInBytes == null)
        {
            if (Trace.isOn())
            {
                Trace.trace(" Value for first bookmark is not yet received. Waiting for the bookmark message...");
            }
            if (m_dsGetPositionMap == null)
                m_dsGetPositionMap = new HashMap<String, Integer>();
            m_dsGetPositionMap.put(journalID, Integer.valueOf(message.getRequestTag()));
        }
        else
        {
            // A null or zero-length bookmark is left out of the message, so only the journal ID is
            // reported.
            if (bookmarkInBytes != null && bookmarkInBytes.length != 0)
            {
                reportPositionMessage.putBookmark(bookmarkInBytes);
            }
            if (Trace.isOn())
            {
                Trace.trace("Reporting the position to the source via sendControlMessage.  Position has the journal and  bookmark: " + journalID + " " + BookmarkByteHandler.bytesToString(bookmarkInBytes));
            }
            // send report position
            reportPositionMessage.putJournalId(journalID, replicationSession.getConversationEncodingScheme());
            replicationSession.sendControlMessage(reportPositionMessage);
        }
    }

    private void logTsBookmarkQueryTimeoutWarning()
    {
        EventLogger.logTargetEvent(
                EventType.W_BOOKMARK_QUERY_TIMED_OUT,
                new String[] { TransformationServerProduct.getProductName(),
                        String.valueOf(queryTimeOutForGetPosition) }, null, null, getClass());
    }

    private void logDSBookmarkTimeoutWarning()
    {
        EventLogger.logTargetEvent(EventType.W_DS_BOOKMARK_TIMED_OUT, new String[] { TransformationServerProduct.getProductName(), String.valueOf(queryTimeOutForGetPosition) }, null,
                null, this.getClass());
    }

    private boolean isFirstGetPosition(String journalID)
    {
        // A journal counts as "first" both when it has never been queried and when its last stored
        // bookmark was null, because put below may store null.
        return journalToPreviousBookmarkMap.get(journalID) == null;
    }

    @Override
    public void handleGetStatusMessage(GetStatusMessageParser message)
    {
    }

}

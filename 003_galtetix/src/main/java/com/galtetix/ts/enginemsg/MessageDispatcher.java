/*
 * Routes each parsed engine message to a handler chosen by its message id, calling the matching
 * handler method with the message cast to its concrete parser type. Session-level messages
 * (capability report, end of handshake, code pages, sign-on) go straight to the ReplicationSession
 * given at construction. All other messages go to one of ten optional handler fields filled in
 * through setters; while the needed field is null the message is traced and dropped. Replication
 * exceptions thrown by a handler are sorted in dispatch: critical ones log and request an abort of
 * the target engine, non-critical ones are logged as continue-on-error, and ignorable ones are
 * only traced.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.generated.ActiveRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.CapsReportMessageParser;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ClearMessageParser;
import com.galtetix.ts.enginemsg.generated.ColumnDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.ColumnFragmentMessageParser;
import com.galtetix.ts.enginemsg.generated.CommitMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmRequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.CopyMappingMessageParser;
import com.galtetix.ts.enginemsg.generated.DatastageTargetJobStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.DdlAddColumnMessageParser;
import com.galtetix.ts.enginemsg.generated.DeleteMessageParser;
import com.galtetix.ts.enginemsg.generated.DropMappingMessageParser;
import com.galtetix.ts.enginemsg.generated.EndActiveRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EndDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndHandshakeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EndReplicateMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.FragmentMessageParser;
import com.galtetix.ts.enginemsg.generated.GetBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.GetStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.GroupMessageParser;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.HeartbeatMessageParser;
import com.galtetix.ts.enginemsg.generated.InlineDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InlineUndescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InsertMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetDatastageBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.LogEventMessageParser;
import com.galtetix.ts.enginemsg.generated.MyCodePageMessageParser;
import com.galtetix.ts.enginemsg.generated.NoUseThisCodePageMessageParser;
import com.galtetix.ts.enginemsg.generated.RefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportJournalNoMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportUtcOffsetMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestRequiredColumnsMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.RequiredColumnsMessageParser;
import com.galtetix.ts.enginemsg.generated.SendDdlMessageParser;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOffMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOnMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOnStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.SkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.StopReplicationMessageParser;
import com.galtetix.ts.enginemsg.generated.SubCommitMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLevelAuditMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadCompleteMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingConfirmedMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateUtf8RequestMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsReplyMessageParser;
import com.galtetix.ts.enginemsg.generated.TxInfoMessageParser;
import com.galtetix.ts.enginemsg.generated.UpdateMessageParser;
import com.galtetix.ts.enginemsg.generated.UseThisCodePageMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.IgnorableTargetReplicationException;
import com.galtetix.ts.target.publication.NonCriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.trace.Trace;

/**
 * Holds no message state of its own beyond the handler references; each call to dispatch handles
 * one message completely before returning, so the order of handling is the order in which the
 * caller passes messages in.
 */
public class MessageDispatcher
{
    /**
     * Used both as a direct handler for session-level message ids and as the source of the
     * subscription name and the shutdown request when a handler fails; it is the only field set at
     * construction and never reassigned.
     */
    private final ReplicationSession replicationSession;
    /**
     * Each handler field starts as null and only a setter gives it a value; a null field means
     * messages routed to it produce a trace line instead of being handled. Because handlerSet
     * accepts a MessageHandler, every one of these handler types must be assignable to that type.
     */
    private DefaultMessageHandler              defaultHandler;
    private HeartbeatMessageHandler            heartHandler;
    private DescribeMessageHandler             describeHandler;
    /**
     * Receives the row-level changes (insert, update, delete, commit, clear, DDL) and is also the
     * preferred target for CHANGE_TABLE_STATE and INLINE_DESCRIBE, so setting it changes where
     * those two go.
     */
    private TargetMirrorMessageHandler         targetMirrorHandler;
    /**
     * Receives refresh records and, when set, takes column fragments away from the mirror handler.
     */
    private TargetRefreshMessageHandler        targetRefreshHandler;
    private ReplicationMessageHandler          replicationHandler;
    private ReplicationSourceMessageHandler    replicationSourceHandler;
    private ReplicationTargetMessageHandler    replicationTargetHandler;
    private LocalControlChannelMessageHandler  localControlChannelHandler;
    private ControlChannelMessageHandler       controlChannelHandler;

    /**
     * Only the session is supplied here, so until the setters are called every message except the
     * session-level ids is traced and dropped rather than handled.
     */
    public MessageDispatcher(ReplicationSession replicationSession)
    {
        this.replicationSession = replicationSession;
    }

    /**
     * Single public entry point: after it returns normally the caller can go on with the next
     * message, because only critical errors lead to a shutdown request and even then the request
     * is made through the session rather than by throwing. Runtime exceptions and errors,
     * including the AssertionError for an unknown id or a ClassCastException from a parser that
     * does not match its id, are not caught and reach the caller.
     */
    public void dispatch(EngineMessageParser message)
    {
        try
        {
            // The catch clauses below are ordered from the specific subtypes to the general
            // TargetReplicationException so that each subtype reaches its own clause first.
            dispatchSwitch(message);
        }
        catch(CriticalTargetReplicationException ctrx)
        {
            // A critical failure ends replication on the target: the exception is traced and its
            // events logged, then an abort is requested on the session.
            endReplicationOnTarget(ctrx);
        }
        catch(NonCriticalTargetReplicationException ntrx)
        {
            // A non-critical failure is recorded as a continue-on-error event and the message is
            // treated as done; replication goes on with the next message.
            ignoreTargetReplicationException(ntrx);
        }
        catch(IgnorableTargetReplicationException itrx)
        {
            // Ignorable failures leave no event-log entry, only a trace of the exception.
            Trace.trace(itrx);
        }
        catch(TargetReplicationException trx)
        {
            // Reached only by a TargetReplicationException that is none of the three subtypes
            // above; it turns the checked exception into an Error that propagates out of dispatch.
            throw new AssertionError("We have already handled all types of TargetReplicationException");
        }
    }

    /**
     * Each case casts the message to the parser class that belongs to its id, so a parser must
     * always report the id matching its own class; the switch covers only ids known here and
     * throws for anything else.
     */
    private void dispatchSwitch(EngineMessageParser message)
    throws TargetReplicationException
    {
        // The case labels are unqualified constants, so the message id is an enum and each
        // constant can appear in at most one case.
        switch(message.getMessageId())
        {
        // The common pattern for a case: handlerSet checks the target field and traces the id when
        // it is null, and the handler method is called only when it returns true.
        case ACTIVE_REFRESH_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleActiveRefreshMessage((ActiveRefreshMessageParser)message);
            break;
        // These ids are accepted and dropped without any trace, unlike the default case, which
        // throws; an id that should be silently ignored has to be listed here.
        case ASSIGN_DEFAULT_ID :
        case DDL_ID :
        case GET_BOOKMARK_REPLY_ID :
        case LOB_JOURNAL_ID :
        case TABLE_KEYS_ID :
        case THRESHOLD_STATE_CHANGED_UU_ID :
            // ignored
            break;
        // Session-level messages skip the handler check entirely, so they are handled even before
        // any setter has been called.
        case CAPS_REPORT_ID :
            replicationSession.handleCapsReportMessage((CapsReportMessageParser)message);
            break;
        // Two-way choice: a plain null test picks the mirror handler without tracing; only when it
        // is null does handlerSet check the control channel handler, so a trace is written only
        // when both are missing. For example, with only controlChannelHandler set the message goes
        // there and nothing is traced.
        case CHANGE_TABLE_STATE_ID :
            if (targetMirrorHandler != null)
                targetMirrorHandler.handleChangeTableStateMessage((ChangeTableStateMessageParser)message);
            else if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleChangeTableStateMessage((ChangeTableStateMessageParser)message);
            break;
        case CLEAR_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleClearMessage((ClearMessageParser)message);
            break;
        case DDL_ADD_COLUMN_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleAddColumnDdlMessage((DdlAddColumnMessageParser)message);
            break;
        case COLUMN_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleColumnDescribeMessage((ColumnDescribeMessageParser)message);
            break;
        // The refresh handler wins whenever it is set, even if a mirror handler is also set; the
        // mirror handler gets the fragment only while targetRefreshHandler is null, and a trace is
        // written only when both are null.
        case COLUMN_FRAGMENT_ID :
            if (targetRefreshHandler != null)
                targetRefreshHandler.handleRefreshColumnFragmentMessage((ColumnFragmentMessageParser)message);
            else if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleMirrorColumnFragmentMessage((ColumnFragmentMessageParser)message);
            break;
        // Commit, insert, delete, update and the other data-change ids are all routed to the same
        // mirror handler, so with targetMirrorHandler unset each such message writes its own trace
        // line.
        case COMMIT_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleCommitMessage((CommitMessageParser)message);
            break;
        case CONFIRM_CHANGE_TABLE_STATE_ID :
             if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleConfirmChangeTableStateMessage((ConfirmChangeTableStateMessageParser)message);
            break;
        case CONFIRM_DATA_CHANNEL_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleConfirmDataChannelMessage((ConfirmDataChannelMessageParser)message);
            break;
        case CONFIRM_END_TABLE_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleConfirmEndTableDescribeMessage((ConfirmEndTableDescribeMessageParser)message);
            break;
        // Confirmations, required-column replies, translate responses and data-format replies go
        // to the source-side handler, while the matching requests further down go to the
        // target-side handler.
        case CONFIRM_END_TABLE_REFRESH_ID :
            if (handlerSet(replicationSourceHandler, message))
                replicationSourceHandler.handleConfirmEndTableRefreshMessage((ConfirmEndTableRefreshMessageParser)message);
            break;
        case CONFIRM_TABLE_ID_ID :
            if (handlerSet(replicationSourceHandler, message))
                replicationSourceHandler.handleConfirmTableIDMessage((ConfirmTableIdMessageParser)message);
            break;
        case COPY_MAPPING_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleCopyMappingMessage((CopyMappingMessageParser)message);
            break;
        case DATASTAGE_TARGET_JOB_STATUS_ID :
            if (handlerSet(replicationSourceHandler, message))
                replicationSourceHandler.handleTgtJobStatusMessage((DatastageTargetJobStatusMessageParser)message);
            break;
        case DELETE_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleDeleteMessage((DeleteMessageParser)message);
            break;
        case DROP_MAPPING_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleDropMappingMessage((DropMappingMessageParser)message);
            break;
        case END_ACTIVE_REFRESH_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleEndActiveRefreshMessage((EndActiveRefreshMessageParser)message);
            break;
        // Start and end of describe and replicate, status and position requests, the UTC offset
        // report and the data-channel start all share the replicationHandler.
        case END_DESCRIBE_ID :
            if (handlerSet(replicationHandler, message))
                replicationHandler.handleEndDescribeMessage((EndDescribeMessageParser)message);
            break;
        case END_HANDSHAKE_ID :
            replicationSession.handleEndHandshakeMessage((EndHandshakeMessageParser)message);
            break;
        case END_REFRESH_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleEndRefreshMessage((EndRefreshMessageParser)message);
            break;
        case END_REPLICATE_ID :
            if (handlerSet(replicationHandler, message))
                replicationHandler.handleEndReplicateMessage((EndReplicateMessageParser)message);
            break;
        case END_REQUEST_TABLE_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleEndRequestTableDescribeMessage((EndRequestTableDescribeMessageParser)message);
            break;
        case END_SKIP_TABLE_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleEndSkipTableDescribeMessage((EndSkipTableDescribeMessageParser)message);
            break;
        case END_TABLE_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleEndTableDescribeMessage((EndTableDescribeMessageParser)message);
            break;
        case END_TABLE_REFRESH_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleEndTableRefreshMessage((EndTableRefreshMessageParser)message);
            break;
        // Fragment, group and log-event messages are the only ids sent to defaultHandler.
        case FRAGMENT_ID :
            if (handlerSet(defaultHandler, message))
                defaultHandler.handleFragmentMessage((FragmentMessageParser)message);
            break;
        case GET_BOOKMARK_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleGetBookmarkMessage((GetBookmarkMessageParser)message);
            break;
        case GET_CREDENTIAL_REQUEST_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleGetCredentialsRequest((GetCredentialRequestMessageParser)message);
            break;
        case GET_CREDENTIAL_RESPONSE_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleGetCredentialsResponse((GetCredentialResponseMessageParser)message);
            break;
        case GET_POSITION_ID :
            if (handlerSet(replicationHandler, message))
                replicationHandler.handleGetPositionMessage((GetPositionMessageParser)message);
            break;
        case GET_STATUS_ID :
            if (handlerSet(replicationHandler, message))
                replicationHandler.handleGetStatusMessage((GetStatusMessageParser)message);
            break;
        case GROUP_ID :
            if (handlerSet(defaultHandler, message))
                defaultHandler.handleGroupMessage((GroupMessageParser)message);
            break;
        // Group refresh records and plain refresh records use only the refresh handler, with no
        // fallback to the mirror handler as column fragments have.
        case GROUP_REFRESH_RECORD_ID :
            if (handlerSet(targetRefreshHandler, message))
                targetRefreshHandler.handleGroupRefreshRecordMessage((GroupRefreshRecordMessageParser)message);
            break;
        case HEARTBEAT_ID :
            if (handlerSet(heartHandler, message))
                heartHandler.handleHeartBeatMessage((HeartbeatMessageParser)message);
            break;
        // Unlike CHANGE_TABLE_STATE, the first check here uses handlerSet, so when the mirror
        // handler is null a "no message handlers" trace is written even though the describe
        // handler may then handle the message. With only describeHandler set: one trace line, then
        // describeHandler receives it; with both set only the mirror handler receives it.
        case INLINE_DESCRIBE_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleInlineDescribeMessage((InlineDescribeMessageParser)message);
            else if (handlerSet(describeHandler, message))
                describeHandler.handleInlineDescribeMessage((InlineDescribeMessageParser)message);
            break;
        // Two independent checks rather than an else-if: when both handlers are set both receive
        // the message, mirror handler first; each missing handler writes its own trace line, so
        // with both null two lines are written.
        case INLINE_UNDESCRIBE_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleInlineUnDescribeMessage((InlineUndescribeMessageParser)message);
            if (handlerSet(describeHandler, message))
                describeHandler.handleInlineUnDescribeMessage((InlineUndescribeMessageParser)message);
            break;
        case INSERT_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleInsertMessage((InsertMessageParser)message);
            break;
        case LOCAL_GET_DATASTAGE_BOOKMARK_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleLocalGetDSBookmark((LocalGetDatastageBookmarkMessageParser)message);
            break;
        // Local position requests and local stop-replication requests are the only ids routed to
        // localControlChannelHandler.
        case LOCAL_GET_POSITION_ID :
            if (handlerSet(localControlChannelHandler, message))
                localControlChannelHandler.handleLocalGetPositionMessage((LocalGetPositionMessageParser)message);
            break;
        case LOG_EVENT_ID :
            if (handlerSet(defaultHandler, message))
                defaultHandler.handleLogEventMessage((LogEventMessageParser)message);
            break;
        // The three code-page ids all go directly to the session, each to a separate session
        // method, so the session sees the source and target variants separately.
        case MY_CODE_PAGE_ID :
            replicationSession.handleMyCodePageMessage((MyCodePageMessageParser)message);
            break;
        case NO_USE_THIS_CODE_PAGE_ID :
            replicationSession.handleTgtUseCodePageMessage((NoUseThisCodePageMessageParser)message);
            break;
        case REFRESH_RECORD_ID :
            if (handlerSet(targetRefreshHandler, message))
                targetRefreshHandler.handleRefreshRecordMessage((RefreshRecordMessageParser)message);
            break;
        // Position reports, sign-off, shutdown, bookmark and credential exchange, table-load
        // coordination and table-state requests all share controlChannelHandler.
        case REPORT_POSITION_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleReportPositionMessage((ReportPositionMessageParser)message);
            break;
        case REPORT_STATUS_ID :
            if (handlerSet(replicationHandler, message))
                replicationHandler.handleReportStatusMessage((ReportStatusMessageParser)message);
            break;
        // Journal number and table id reports, refresh boundaries, translate requests and
        // data-format messages share the target-side handler.
        case REPORT_JOURNAL_NO_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleReportJournalIDMessage((ReportJournalNoMessageParser)message);
            break;
        case REPORT_TABLE_ID_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleReportTableIdMessage((ReportTableIdMessageParser)message);
            break;
        case REPORT_UTC_OFFSET_ID :
            if (handlerSet(replicationHandler, message))
                replicationHandler.handleReportUTCOffsetMessage((ReportUtcOffsetMessageParser)message);
            break;
        case REQUEST_REQUIRED_COLUMNS_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleRequestRequiredColumnsMessage((RequestRequiredColumnsMessageParser)message);
            break;
        case REQUEST_TABLE_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleRequestDescribeTableMessage((RequestTableDescribeMessageParser)message);
            break;
        case REQUIRED_COLUMNS_ID :
            if (handlerSet(replicationSourceHandler, message))
                replicationSourceHandler.handleRequiredColumnsMessage((RequiredColumnsMessageParser)message);
            break;
        case SEND_DDL_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleDDLMessage((SendDdlMessageParser)message);
            break;
        case SHUTDOWN_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleShutdownMessage((ShutdownMessageParser)message);
            break;
        case SIGN_OFF_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleSignOffMessage((SignOffMessageParser)message);
            break;
        // Sign-on and sign-on status are handled by the session with no handler check.
        case SIGN_ON_ID :
            replicationSession.handleSignOnMessage((SignOnMessageParser)message);
            break;
        case SIGN_ON_STATUS_ID :
            replicationSession.handleSignOnStatusMessage((SignOnStatusMessageParser)message);
            break;
        case SKIP_TABLE_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleSkipTableDescribeMessage((SkipTableDescribeMessageParser)message);
            break;
        case START_DATA_CHANNEL_ID :
            if (handlerSet(replicationHandler, message))
                replicationHandler.handleStartDataChannelMessage((StartDataChannelMessageParser)message);
            break;
        case START_DESCRIBE_ID :
            if (handlerSet(replicationHandler, message))
                replicationHandler.handleStartDescribeMessage((StartDescribeMessageParser)message);
            break;
        case START_REFRESH_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleStartRefreshMessage((StartRefreshMessageParser)message);
            break;
        case START_REPLICATE_ID :
            if (handlerSet(replicationHandler, message))
                replicationHandler.handleStartReplicateMessage((StartReplicateMessageParser)message);
            break;
        case START_REQUEST_TABLE_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleStartRequestTableDescribeMessage((StartRequestTableDescribeMessageParser)message);
            break;
        case START_SKIP_TABLE_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleStartSkipTableDescribeMessage((StartSkipTableDescribeMessageParser)message);
            break;
        case START_TABLE_DESCRIBE_ID :
            if (handlerSet(describeHandler, message))
                describeHandler.handleStartTableDescribeMessage((StartTableDescribeMessageParser)message);
            break;
        case START_TABLE_REFRESH_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleStartTableRefreshMessage((StartTableRefreshMessageParser)message);
            break;
        case STOP_REPLICATION_ID :
            if (handlerSet(localControlChannelHandler, message))
                localControlChannelHandler.handleLocalStopReplicationMessage((StopReplicationMessageParser)message);
            break;
        case SUB_COMMIT_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleSubCommitMessage((SubCommitMessageParser)message);
            break;
        case TABLE_LEVEL_AUDIT_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleTableLevelAuditMessage((TableLevelAuditMessageParser)message);
            break;
        case TABLE_LOAD_COMPLETE_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleTableLoadCompleteMessage((TableLoadCompleteMessageParser)message);
            break;
        case TABLE_LOAD_ENDING_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleTableLoadEndingMessage((TableLoadEndingMessageParser)message);
            break;
        case TABLE_LOAD_ENDING_CONFIRMED_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleTableLoadEndingConfirmedMessage((TableLoadEndingConfirmedMessageParser)message);
            break;
        // The table-load handshake is split across handlers: target-ready and ending go to the
        // control channel handler, while the target-ready response and ending confirmation go to
        // the mirror handler.
        case TABLE_LOAD_TARGET_READY_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleTableLoadTargetReadyMessage((TableLoadTargetReadyMessageParser)message);
            break;
        case TABLE_LOAD_TARGET_READY_RESPONSE_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleTableLoadTargetReadyResponseMessage((TableLoadTargetReadyResponseMessageParser)message);
            break;
        case REQUEST_CHANGE_TABLE_STATE_ID :
            if (handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleRequestChangeTableStateMessage((RequestChangeTableStateMessageParser)message);
            break;
        case CONFIRM_REQUEST_CHANGE_TABLE_STATE_ID :
            if(handlerSet(controlChannelHandler, message))
                controlChannelHandler.handleConfirmRequestChangeTableStateMessage((ConfirmRequestChangeTableStateMessageParser)message);
            break;
        case TRANSLATE_REQUEST_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleRequestTranslateMessage((TranslateRequestMessageParser)message);
            break;
        case TRANSLATE_RESPONSE_ID :
            if (handlerSet(replicationSourceHandler, message))
                replicationSourceHandler.handleTranslateResponseMessage((TranslateResponseMessageParser)message);
            break;
        case TRANSLATE_UTF8_REQUEST_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleRequestTranslateUtf8Message((TranslateUtf8RequestMessageParser)message);
            break;
        case TSM_NW_DATA_FORMATS_ID :
            if (handlerSet(replicationTargetHandler, message))
                replicationTargetHandler.handleDataFormatMessage((TsmNwDataFormatsMessageParser)message);
            break;
        case TSM_NW_DATA_FORMATS_REPLY_ID :
            if (handlerSet(replicationSourceHandler, message))
                replicationSourceHandler.handleDataFormatReplyMessage((TsmNwDataFormatsReplyMessageParser)message);
            break;
        case TX_INFO_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleTxHintMessage((TxInfoMessageParser)message);
            break;
        case UPDATE_ID :
            if (handlerSet(targetMirrorHandler, message))
                targetMirrorHandler.handleUpdateMessage((UpdateMessageParser)message);
            break;
        // Source code-page message goes to the session, matching the other code-page ids above.
        case USE_THIS_CODE_PAGE_ID :
            replicationSession.handleSrcUseCodePageMessage((UseThisCodePageMessageParser)message);
            break;
        // Any id without a case, including one newly added to the enum, throws an AssertionError
        // carrying the id; dispatch does not catch it, so a new id needs either its own case or an
        // entry in the ignored list above.
        default :
            throw new AssertionError(message.getMessageId());
        }
    }

    /**
     * Returns whether the given handler field is set; when it is null it writes a trace line
     * naming the message id and returns false so the caller skips the handler call. It never
     * throws, so a missing handler never interrupts dispatch.
     */
    private boolean handlerSet(MessageHandler handler, EngineMessageParser message)
    {
        if (handler == null)
        {
            Trace.traceAlways("no message handlers for message " + message.getMessageId());
            return false;
        }
        return true;
    }

    /**
     * Logs the exception's own events first, then one I_CONTINUE_ON_ERROR target event carrying
     * its localizable message, the current subscription name and the exception itself; nothing is
     * stopped.
     */
    private void ignoreTargetReplicationException(TargetReplicationException trx)
    {
        trx.logEvents();
        EventLogger.logTargetEvent(
                EventType.I_CONTINUE_ON_ERROR,
                null,
                trx.getLocalizableMessage(),
                replicationSession.getSubscriptionName(),
                trx,
                getClass());
    }

    /**
     * Traces the exception and logs its own events, then writes one replication-ended event, and
     * in every case finishes by asking the session for an abort of the target engine for a
     * non-recoverable error.
     */
    private void endReplicationOnTarget(TargetReplicationException trx)
    {
        Trace.traceAlways(trx);
        trx.logEvents();
        String subscriptionName = replicationSession.getSubscriptionName();
        // The event type depends on whether a subscription name is known: with none,
        // E_REPLICATION_ENDS_BAD is logged as a combined event with no arguments; otherwise
        // E_REPLICATION_ENDS_BAD2 is logged with the name as its single argument and as the
        // subscription.
        if (subscriptionName == null)
            EventLogger.logCombinedEvent(EventType.E_REPLICATION_ENDS_BAD, null, null, null, null, getClass());
        else
            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] {subscriptionName}, null, subscriptionName, getClass());
        // The shutdown request comes after the logging in both branches, so the ending events are
        // written before the abort is requested.
        replicationSession.requestTargetEngineShutdown(StopRequestSeverity.ABORT, StopRequestReason.NON_RECOVERABLE_ERROR);
    }

    /**
     * Each setter replaces the current handler outright; passing null puts that group of messages
     * back into the traced-and-dropped state.
     */
    public void setDefaultHandler(DefaultMessageHandler defaultHandler)
    {
        this.defaultHandler = defaultHandler;
    }

    public void setHeartHandler(HeartbeatMessageHandler heartHandler)
    {
        this.heartHandler = heartHandler;
    }

    public void setDescribeHandler(DescribeMessageHandler describeHandler)
    {
        this.describeHandler = describeHandler;
    }

    /**
     * Setting this also changes routing for CHANGE_TABLE_STATE and INLINE_DESCRIBE, which then go
     * here instead of to the control channel or describe handler.
     */
    public void setTargetMirrorHandler(TargetMirrorMessageHandler targetMirrorHandler)
    {
        this.targetMirrorHandler = targetMirrorHandler;
    }

    /**
     * Setting this diverts COLUMN_FRAGMENT messages away from the mirror handler for as long as it
     * stays non-null.
     */
    public void setTargetRefreshHandler(TargetRefreshMessageHandler targetRefreshHandler)
    {
        this.targetRefreshHandler = targetRefreshHandler;
    }

    public void setReplicationHandler(ReplicationMessageHandler replicationHandler)
    {
        this.replicationHandler = replicationHandler;
    }

    /**
     * Only LOCAL_GET_POSITION and STOP_REPLICATION messages reach the handler set here.
     */
    public void setLocalControlChannelHandler(LocalControlChannelMessageHandler localControlChannelHandler)
    {
        this.localControlChannelHandler = localControlChannelHandler;
    }

    public void setControlChannelHandler(ControlChannelMessageHandler controlChannelHandler)
    {
        this.controlChannelHandler = controlChannelHandler;
    }

    public void setReplicationSourceHandler(ReplicationSourceMessageHandler replicationSourceHandler)
    {
        this.replicationSourceHandler = replicationSourceHandler;
    }

    /**
     * Set last in this list, but no setter depends on another; routing uses whichever handlers are
     * set at the moment each message is dispatched.
     */
    public void setReplicationTargetHandler(ReplicationTargetMessageHandler replicationTargetHandler)
    {
        this.replicationTargetHandler = replicationTargetHandler;
    }
}

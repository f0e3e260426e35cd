/*
 * Maps an engine message id to a new parser object for that kind of message, passing the caller's
 * byte array reference, offset and length to the parser constructor as they stand. The caller has
 * already read the message id; it passes the raw message bytes and gets back an
 * EngineMessageParserBase. It then reads fields through the concrete parser's typed getters or its
 * toXml rendering. Nothing is kept between calls, so every call builds its own parser instance.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

/**
 * Has no fields; all mapping logic lives in the one static method, and the class is final so the
 * mapping cannot be overridden by a subclass.
 */
public final class EngineMessageParserFactory {
	/**
	 * The three buffer arguments are not checked here for bounds or consistency; they go to the
	 * chosen parser's constructor unchanged. The declared return type is the common base class. A
	 * caller that needs a specific field must cast the result to the concrete parser or to one of
	 * the field interfaces it implements, for example MessageWithFragmentIdParser on
	 * FragmentMessageParser.
	 */
	public static EngineMessageParserBase createParser(EngineMessageId messageId, byte[] messageBytes, int messageOffset, int messageLength) {
		// A null messageId makes this enum switch throw NullPointerException before any case is
		// tried, as Java defines for switches on enums. Each case is one-to-one and follows one
		// naming pattern: drop the trailing _ID from the constant and camel-case the rest, then
		// add MessageParser. For example, FRAGMENT_ID gives FragmentMessageParser and
		// TSM_NW_DATA_FORMATS_ID gives TsmNwDataFormatsMessageParser.
		switch (messageId) {
			case ACTIVE_REFRESH_ID:
				return new ActiveRefreshMessageParser(messageBytes, messageOffset, messageLength);
			case CAPS_REPORT_ID:
				return new CapsReportMessageParser(messageBytes, messageOffset, messageLength);
			case CLEAR_ID:
				return new ClearMessageParser(messageBytes, messageOffset, messageLength);
			case COLUMN_DESCRIBE_ID:
				return new ColumnDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case COLUMN_FRAGMENT_ID:
				return new ColumnFragmentMessageParser(messageBytes, messageOffset, messageLength);
			case COMMIT_ID:
				return new CommitMessageParser(messageBytes, messageOffset, messageLength);
			case CONFIRM_DATA_CHANNEL_ID:
				return new ConfirmDataChannelMessageParser(messageBytes, messageOffset, messageLength);
			case CONFIRM_END_TABLE_DESCRIBE_ID:
				return new ConfirmEndTableDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case CONFIRM_END_TABLE_REFRESH_ID:
				return new ConfirmEndTableRefreshMessageParser(messageBytes, messageOffset, messageLength);
			// The constant ends in _ID_ID because the name itself ends in TABLE_ID; only the last
			// _ID is the suffix that the pattern drops, which gives ConfirmTableIdMessageParser.
			case CONFIRM_TABLE_ID_ID:
				return new ConfirmTableIdMessageParser(messageBytes, messageOffset, messageLength);
			case DELETE_ID:
				return new DeleteMessageParser(messageBytes, messageOffset, messageLength);
			case END_ACTIVE_REFRESH_ID:
				return new EndActiveRefreshMessageParser(messageBytes, messageOffset, messageLength);
			case END_DESCRIBE_ID:
				return new EndDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case END_HANDSHAKE_ID:
				return new EndHandshakeMessageParser(messageBytes, messageOffset, messageLength);
			case END_REFRESH_ID:
				return new EndRefreshMessageParser(messageBytes, messageOffset, messageLength);
			case END_REPLICATE_ID:
				return new EndReplicateMessageParser(messageBytes, messageOffset, messageLength);
			case END_REQUEST_TABLE_DESCRIBE_ID:
				return new EndRequestTableDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case END_SKIP_TABLE_DESCRIBE_ID:
				return new EndSkipTableDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case END_TABLE_DESCRIBE_ID:
				return new EndTableDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case END_TABLE_REFRESH_ID:
				return new EndTableRefreshMessageParser(messageBytes, messageOffset, messageLength);
			case FRAGMENT_ID:
				// FragmentMessageParser declares its constructor protected. That call is still
				// legal here because protected members are visible throughout the same package,
				// and the class is final so nothing can subclass it. Code outside this package
				// therefore cannot construct a fragment parser directly and has to come through
				// this method.
				return new FragmentMessageParser(messageBytes, messageOffset, messageLength);
			case GET_POSITION_ID:
				return new GetPositionMessageParser(messageBytes, messageOffset, messageLength);
			case GET_STATUS_ID:
				return new GetStatusMessageParser(messageBytes, messageOffset, messageLength);
			case GROUP_ID:
				return new GroupMessageParser(messageBytes, messageOffset, messageLength);
			case GROUP_REFRESH_RECORD_ID:
				return new GroupRefreshRecordMessageParser(messageBytes, messageOffset, messageLength);
			case HEARTBEAT_ID:
				return new HeartbeatMessageParser(messageBytes, messageOffset, messageLength);
			case INSERT_ID:
				return new InsertMessageParser(messageBytes, messageOffset, messageLength);
			case LOB_JOURNAL_ID:
				return new LobJournalMessageParser(messageBytes, messageOffset, messageLength);
			case LOG_EVENT_ID:
				return new LogEventMessageParser(messageBytes, messageOffset, messageLength);
			case MY_CODE_PAGE_ID:
				return new MyCodePageMessageParser(messageBytes, messageOffset, messageLength);
			case NO_USE_THIS_CODE_PAGE_ID:
				return new NoUseThisCodePageMessageParser(messageBytes, messageOffset, messageLength);
			case REFRESH_RECORD_ID:
				return new RefreshRecordMessageParser(messageBytes, messageOffset, messageLength);
			case REPORT_POSITION_ID:
				return new ReportPositionMessageParser(messageBytes, messageOffset, messageLength);
			case REPORT_STATUS_ID:
				return new ReportStatusMessageParser(messageBytes, messageOffset, messageLength);
			case REPORT_JOURNAL_NO_ID:
				return new ReportJournalNoMessageParser(messageBytes, messageOffset, messageLength);
			// Same doubled-suffix case as CONFIRM_TABLE_ID_ID above: REPORT_TABLE_ID_ID maps to
			// ReportTableIdMessageParser.
			case REPORT_TABLE_ID_ID:
				return new ReportTableIdMessageParser(messageBytes, messageOffset, messageLength);
			case REPORT_UTC_OFFSET_ID:
				return new ReportUtcOffsetMessageParser(messageBytes, messageOffset, messageLength);
			case REQUEST_TABLE_DESCRIBE_ID:
				return new RequestTableDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case SHUTDOWN_ID:
				return new ShutdownMessageParser(messageBytes, messageOffset, messageLength);
			case SIGN_OFF_ID:
				return new SignOffMessageParser(messageBytes, messageOffset, messageLength);
			case SIGN_ON_ID:
				return new SignOnMessageParser(messageBytes, messageOffset, messageLength);
			case SIGN_ON_STATUS_ID:
				return new SignOnStatusMessageParser(messageBytes, messageOffset, messageLength);
			case SKIP_TABLE_DESCRIBE_ID:
				return new SkipTableDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case START_DATA_CHANNEL_ID:
				return new StartDataChannelMessageParser(messageBytes, messageOffset, messageLength);
			case START_DESCRIBE_ID:
				return new StartDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case START_REFRESH_ID:
				return new StartRefreshMessageParser(messageBytes, messageOffset, messageLength);
			case START_REPLICATE_ID:
				return new StartReplicateMessageParser(messageBytes, messageOffset, messageLength);
			case START_REQUEST_TABLE_DESCRIBE_ID:
				return new StartRequestTableDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case START_SKIP_TABLE_DESCRIBE_ID:
				return new StartSkipTableDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case START_TABLE_DESCRIBE_ID:
				return new StartTableDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case START_TABLE_REFRESH_ID:
				return new StartTableRefreshMessageParser(messageBytes, messageOffset, messageLength);
			case TABLE_KEYS_ID:
				return new TableKeysMessageParser(messageBytes, messageOffset, messageLength);
			case TABLE_LEVEL_AUDIT_ID:
				return new TableLevelAuditMessageParser(messageBytes, messageOffset, messageLength);
			case UPDATE_ID:
				return new UpdateMessageParser(messageBytes, messageOffset, messageLength);
			case USE_THIS_CODE_PAGE_ID:
				return new UseThisCodePageMessageParser(messageBytes, messageOffset, messageLength);
			case DDL_ID:
				return new DdlMessageParser(messageBytes, messageOffset, messageLength);
			case ASSIGN_DEFAULT_ID:
				return new AssignDefaultMessageParser(messageBytes, messageOffset, messageLength);
			case THRESHOLD_STATE_CHANGED_UU_ID:
				return new ThresholdStateChangedUuMessageParser(messageBytes, messageOffset, messageLength);
			case SEND_DDL_ID:
				return new SendDdlMessageParser(messageBytes, messageOffset, messageLength);
			case INLINE_DESCRIBE_ID:
				return new InlineDescribeMessageParser(messageBytes, messageOffset, messageLength);
			case TRANSLATE_REQUEST_ID:
				return new TranslateRequestMessageParser(messageBytes, messageOffset, messageLength);
			case TRANSLATE_RESPONSE_ID:
				return new TranslateResponseMessageParser(messageBytes, messageOffset, messageLength);
			case TRANSLATE_UTF8_REQUEST_ID:
				return new TranslateUtf8RequestMessageParser(messageBytes, messageOffset, messageLength);
			case DATASTAGE_TARGET_JOB_STATUS_ID:
				return new DatastageTargetJobStatusMessageParser(messageBytes, messageOffset, messageLength);
			case GET_CREDENTIAL_REQUEST_ID:
				return new GetCredentialRequestMessageParser(messageBytes, messageOffset, messageLength);
			case GET_CREDENTIAL_RESPONSE_ID:
				return new GetCredentialResponseMessageParser(messageBytes, messageOffset, messageLength);
			case TX_INFO_ID:
				return new TxInfoMessageParser(messageBytes, messageOffset, messageLength);
			case SUB_COMMIT_ID:
				return new SubCommitMessageParser(messageBytes, messageOffset, messageLength);
			case INLINE_UNDESCRIBE_ID:
				return new InlineUndescribeMessageParser(messageBytes, messageOffset, messageLength);
			case STOP_REPLICATION_ID:
				return new StopReplicationMessageParser(messageBytes, messageOffset, messageLength);
			case GET_BOOKMARK_ID:
				return new GetBookmarkMessageParser(messageBytes, messageOffset, messageLength);
			case GET_BOOKMARK_REPLY_ID:
				return new GetBookmarkReplyMessageParser(messageBytes, messageOffset, messageLength);
			case LOCAL_GET_POSITION_ID:
				return new LocalGetPositionMessageParser(messageBytes, messageOffset, messageLength);
			case LOCAL_GET_DATASTAGE_BOOKMARK_ID:
				return new LocalGetDatastageBookmarkMessageParser(messageBytes, messageOffset, messageLength);
			case TSM_NW_DATA_FORMATS_ID:
				return new TsmNwDataFormatsMessageParser(messageBytes, messageOffset, messageLength);
			case TSM_NW_DATA_FORMATS_REPLY_ID:
				return new TsmNwDataFormatsReplyMessageParser(messageBytes, messageOffset, messageLength);
			case TABLE_LOAD_TARGET_READY_RESPONSE_ID:
				return new TableLoadTargetReadyResponseMessageParser(messageBytes, messageOffset, messageLength);
			case TABLE_LOAD_TARGET_READY_ID:
				return new TableLoadTargetReadyMessageParser(messageBytes, messageOffset, messageLength);
			case DDL_ADD_COLUMN_ID:
				return new DdlAddColumnMessageParser(messageBytes, messageOffset, messageLength);
			case TABLE_LOAD_COMPLETE_ID:
				return new TableLoadCompleteMessageParser(messageBytes, messageOffset, messageLength);
			case DDL_ALTER_COLUMN_ID:
				return new DdlAlterColumnMessageParser(messageBytes, messageOffset, messageLength);
			case REQUEST_REQUIRED_COLUMNS_ID:
				return new RequestRequiredColumnsMessageParser(messageBytes, messageOffset, messageLength);
			case REQUIRED_COLUMNS_ID:
				return new RequiredColumnsMessageParser(messageBytes, messageOffset, messageLength);
			case TABLE_LOAD_ENDING_ID:
				return new TableLoadEndingMessageParser(messageBytes, messageOffset, messageLength);
			case TABLE_LOAD_ENDING_CONFIRMED_ID:
				return new TableLoadEndingConfirmedMessageParser(messageBytes, messageOffset, messageLength);
			case DDL_DROP_COLUMN_ID:
				return new DdlDropColumnMessageParser(messageBytes, messageOffset, messageLength);
			case CHANGE_TABLE_STATE_ID:
				return new ChangeTableStateMessageParser(messageBytes, messageOffset, messageLength);
			case CONFIRM_CHANGE_TABLE_STATE_ID:
				return new ConfirmChangeTableStateMessageParser(messageBytes, messageOffset, messageLength);
			case COLUMN_DDL_DATA_FORMAT_REPLY_ID:
				return new ColumnDdlDataFormatReplyMessageParser(messageBytes, messageOffset, messageLength);
			case COPY_MAPPING_ID:
				return new CopyMappingMessageParser(messageBytes, messageOffset, messageLength);
			case CONFIRM_COPY_MAPPING_ID:
				return new ConfirmCopyMappingMessageParser(messageBytes, messageOffset, messageLength);
			case DROP_MAPPING_ID:
				return new DropMappingMessageParser(messageBytes, messageOffset, messageLength);
			case CONFIRM_DROP_MAPPING_ID:
				return new ConfirmDropMappingMessageParser(messageBytes, messageOffset, messageLength);
			case REQUEST_CHANGE_TABLE_STATE_ID:
				return new RequestChangeTableStateMessageParser(messageBytes, messageOffset, messageLength);
			case CONFIRM_REQUEST_CHANGE_TABLE_STATE_ID:
				return new ConfirmRequestChangeTableStateMessageParser(messageBytes, messageOffset, messageLength);
			// Reached for any EngineMessageId constant that has no case above, so adding a
			// constant to the enum without adding a case here fails at the first message carrying
			// it. AssertionError extends Error, not Exception, so a surrounding catch of Exception
			// will not intercept it. The constructor taking an Object turns the offending id into
			// the error message through String.valueOf.
			default:
				throw new AssertionError(messageId);
		}
	}
}

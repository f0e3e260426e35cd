package com.galtetix.ts.i18n;

/**
 * Holds one shared instance per message key as public static final fields. Each field is assigned
 * exactly once, when the class is initialized, so every reference to a given field is the same
 * object and can be compared with ==. The string passed to each constructor matches the field name
 * in every case except the two marked below.
 */
public class ResourceKey
{
    /**
     * Static fields are initialized in the order written, the first time the class is used. No
     * field here reads another, so reordering or inserting fields changes no value in this file.
     */
    public final static ResourceKey SubscribedTableDM_HistoryTableMapped = new ResourceKey("SubscribedTableDM_HistoryTableMapped");
    public final static ResourceKey ModeratorBase_DidNotReceive_RequiredColumnsReply = new ResourceKey("ModeratorBase_DidNotReceive_RequiredColumnsReply");
    public final static ResourceKey ModeratorBase_RequiredColumns_CommsError = new ResourceKey("ModeratorBase_RequiredColumns_CommsError");
    public final static ResourceKey ModeratorBase_TableConfigurationError = new ResourceKey("ModeratorBase_TableConfigurationError");
    public final static ResourceKey TableRefresher_DidNotReceive_ConfirmEndTableRefresh = new ResourceKey("TableRefresher_DidNotReceive_ConfirmEndTableRefresh");
    public final static ResourceKey TableRefresher_RangeRefreshNotSupported = new ResourceKey("TableRefresher_RangeRefreshNotSupported");
    public final static ResourceKey TableRefresher_FixUpDidNotReceive_TableKeys = new ResourceKey("TableRefresher_FixUpDidNotReceive_TableKeys");
    public final static ResourceKey TableRefresher_RefreshFailedSqlException = new ResourceKey("TableRefresher_RefreshFailedSqlException");
    public final static ResourceKey TableRefresher_RefreshFailed = new ResourceKey("TableRefresher_RefreshFailed");
    public final static ResourceKey TableRefresher_UnSupportedEncoding = new ResourceKey("TableRefresher_UnSupportedEncoding");
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_NotBoolean = new ResourceKey("DerivedExpressionEvaluatorDataSource_NotBoolean");
    /**
     * The field name and the string share the spelling "Evauate". Correcting the field name alone
     * keeps the string, while correcting the string changes the key text passed in.
     */
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_UnableToEvauateFunction = new ResourceKey("DerivedExpressionEvaluatorDataSource_UnableToEvauateFunction");
    /**
     * The field name and the string share the spelling "Jounal". As with the other keys, the
     * string literal, not the field name, is what the constructor receives.
     */
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_JounalControlDataNotFound = new ResourceKey("DerivedExpressionEvaluatorDataSource_JounalControlDataNotFound");
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_ColumnDataNotFound = new ResourceKey("DerivedExpressionEvaluatorDataSource_ColumnDataNotFound");
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_SpecialColumn = new ResourceKey("DerivedExpressionEvaluatorDataSource_SpecialColumn");
    public final static ResourceKey StageDbManager_UnableToConnect = new ResourceKey("StageDbManager_UnableToConnect");
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_TargetOnlyFunction = new ResourceKey("DerivedExpressionEvaluatorDataSource_TargetOnlyFunction");
    public final static ResourceKey DEStack_UnsupportedEncodingInGETCOL = new ResourceKey("DEStack_UnsupportedEncodingInGETCOL");
    public final static ResourceKey DEStack_InvalidTableName = new ResourceKey("DEStack_InvalidTableName");
    public final static ResourceKey DEStack_ColumnNotFound = new ResourceKey("DEStack_ColumnNotFound");
    public final static ResourceKey DerivedColumnCanNotBeCritical = new ResourceKey("DerivedColumnCanNotBeCritical");
    public final static ResourceKey ApplyConstsIF_TableNotAssigned = new ResourceKey("ApplyConstsIF_TableNotAssigned");
    public final static ResourceKey JdbcApply_NoKey = new ResourceKey("JdbcApply_NoKey");
    public final static ResourceKey MqtLatencyMaintenance_InsertNoRowsInserted = new ResourceKey("MqtLatencyMaintenance_InsertNoRowsInserted");
    public final static ResourceKey JdbcApply_CdrInternalError = new ResourceKey("JdbcApply_CdrInternalError");
    public final static ResourceKey FixUpApply_StandardMapping = new ResourceKey("FixUpApply_StandardMapping");
    public final static ResourceKey FixUpApply_NotSupportedForThisProduct = new ResourceKey("FixUpApply_NotSupportedForThisProduct");
    public final static ResourceKey FixUpApply_DirectKeyColMapping = new ResourceKey("FixUpApply_DirectKeyColMapping");
    public final static ResourceKey JdbcApply_ConflictUENotSpecified = new ResourceKey("JdbcApply_ConflictUENotSpecified");
    public final static ResourceKey JdbcApply_ErrorSetSessionID = new ResourceKey("JdbcApply_ErrorSetSessionID");
    public final static ResourceKey JdbcApply_KeyEmpty = new ResourceKey("JdbcApply_KeyEmpty");
    public final static ResourceKey JdbcApply_UnsupportDataType = new ResourceKey("JdbcApply_UnsupportDataType");
    public final static ResourceKey JdbcApply_CdrUeException = new ResourceKey("JdbcApply_CdrUeException");
    public final static ResourceKey JdbcApply_SetStmtParamIOException = new ResourceKey("JdbcApply_SetStmtParamIOException");
    public final static ResourceKey MAMessageHandler_StatisticsCollectionOff = new ResourceKey("MAMessageHandler_StatisticsCollectionOff");
    public final static ResourceKey MAMessageHandler_SubscriptionNotMirroring = new ResourceKey("MAMessageHandler_SubscriptionNotMirroring");
    public final static ResourceKey MAMessageHandler_UnsupportedContextObjectType = new ResourceKey("MAMessageHandler_UnsupportedContextObjectType");
    public final static ResourceKey MonitorStatisticsDatabase_HistoricalDataNotSupported = new ResourceKey("MonitorStatisticsDatabase_HistoricalDataNotSupported");
    public final static ResourceKey MssqlBcpApply_ErrorRecreateIdx = new ResourceKey("MssqlBcpApply_ErrorRecreateIdx");
    public final static ResourceKey MssqlBcpApply_ProcessWithNoBCP = new ResourceKey("MssqlBcpApply_ProcessWithNoBCP");
    public final static ResourceKey MssqlBcpApply_ErrorCreateBCP = new ResourceKey("MssqlBcpApply_ErrorCreateBCP");
    public final static ResourceKey MssqlBcpApply_ErrorInBCP = new ResourceKey("MssqlBcpApply_ErrorInBCP");
    public final static ResourceKey MssqlBcpApply_ErrorInBCPLoad = new ResourceKey("MssqlBcpApply_ErrorInBCPLoad");
    public final static ResourceKey MssqlBcpApply_CannotRefreshLoaderDir = new ResourceKey("MssqlBcpApply_CannotRefreshLoaderDir");
    public final static ResourceKey MssqlBcpApply_CannotVerify = new ResourceKey("MssqlBcpApply_CannotVerify");
    public final static ResourceKey MssqlBcpApply_RefreshLoaderPathNotUNC = new ResourceKey("MssqlBcpApply_RefreshLoaderPathNotUNC");
    public final static ResourceKey MssqlBcpApply_NoAccessToLoader = new ResourceKey("MssqlBcpApply_NoAccessToLoader");
    public final static ResourceKey BcpRootPathDiscoveringTool_pathDoesNotExist = new ResourceKey("BcpRootPathDiscoveringTool_pathDoesNotExist");
    /**
     * The string spells "pathisNotDirectory" with a lower-case "is", unlike the field name.
     * Renaming the field leaves the string as it is, and the string is the value handed to the
     * constructor.
     */
    public final static ResourceKey BcpRootPathDiscoveringTool_pathIsNotDirectory = new ResourceKey("BcpRootPathDiscoveringTool_pathisNotDirectory");
    /**
     * Both the field and the string contain "pathisDoesNotContainBcp" as written. Changing only
     * one of them makes the field name and its string differ.
     */
    public final static ResourceKey BcpRootPathDiscoveringTool_pathisDoesNotContainBcp = new ResourceKey("BcpRootPathDiscoveringTool_pathisDoesNotContainBcp");
    public final static ResourceKey BcpRootPathDiscoveringTool_failIdentifyServerRoot = new ResourceKey("BcpRootPathDiscoveringTool_failIdentifyServerRoot");
    public final static ResourceKey BcpRootPathDiscoveringTool_error = new ResourceKey("BcpRootPathDiscoveringTool_error");
    public final static ResourceKey NativeApply_RefreshLoaderPath_doesNotExist = new ResourceKey("NativeApply_RefreshLoaderPath_doesNotExist");
    public final static ResourceKey NativeApply_IllegalData = new ResourceKey("NativeApply_IllegalData");
    public final static ResourceKey NativeApply_RefreshLoaderPath_mustBeDirectory = new ResourceKey("NativeApply_RefreshLoaderPath_mustBeDirectory");
    public final static ResourceKey OracleFastLoad_Error = new ResourceKey("OracleFastLoad_Error");
    public final static ResourceKey OracleFastLoad_BufferIsSmall = new ResourceKey("OracleFastLoad_BufferIsSmall");
    public final static ResourceKey OracleFastLoad_FastLoadFailure = new ResourceKey("OracleFastLoad_FastLoadFailure");
    public final static ResourceKey TargetMirrorApplyJob_InterimCommitIgnoredNoBookmark = new ResourceKey("TargetMirrorApplyJob_InterimCommitIgnoredNoBookmark");
    public final static ResourceKey OracleFastLoad_FormatDataFailure = new ResourceKey("OracleFastLoad_FormatDataFailure");
    public final static ResourceKey NativeApply_ErrorRecreateIdx = new ResourceKey("NativeApply_ErrorRecreateIdx");
    public final static ResourceKey SybaseBcpApply_ErrorExecuteBCP = new ResourceKey("SybaseBcpApply_ErrorExecuteBCP");
    public final static ResourceKey SybaseBcpApply_RowsRead = new ResourceKey("SybaseBcpApply_RowsRead");
    public final static ResourceKey TDFastloadApply_UnknownDataType = new ResourceKey("TDFastloadApply_UnknownDataType");
    public final static ResourceKey TDFastloadApply_CharsetLengthMismatch = new ResourceKey("TDFastloadApply_CharsetLengthMismatch");
    public final static ResourceKey TDMirrorApply_Method_Unknown = new ResourceKey("TDMirrorApply_Method_Unknown");
    public final static ResourceKey UDBFastloadApply_FastLoadErrorPattern = new ResourceKey("UDBFastloadApply_FastLoadErrorPattern");
    public final static ResourceKey UDBFastloadApply_CannotFastLoadBigLob = new ResourceKey("UDBFastloadApply_CannotFastLoadBigLob");
    public final static ResourceKey UDBFastloadApply_IndexOutOfBoundsException = new ResourceKey("UDBFastloadApply_IndexOutOfBoundsException");
    public final static ResourceKey UDBFastloadApply_FastLoadPathDoesNotHaveReadWritePermission = new ResourceKey("UDBFastloadApply_FastLoadPathDoesNotHaveReadWritePermission");
    public final static ResourceKey UDBFastloadApply_FastLoadApiTestFailed = new ResourceKey("UDBFastloadApply_FastLoadApiTestFailed");
    public final static ResourceKey UdbApplyFactory_SqlNoAuthorization = new ResourceKey("UdbApplyFactory_SqlNoAuthorization");
    public final static ResourceKey UdbApplyFactory_SqlNoRoutine = new ResourceKey("UdbApplyFactory_SqlNoRoutine");
    public final static ResourceKey Db2SqlExceptionHandler_TableSpaceBackupPending = new ResourceKey("Db2SqlExceptionHandler_TableSpaceBackupPending");
    public final static ResourceKey UdbApplyFactory_SqlNoAuthorizationIntraParallel = new ResourceKey("UdbApplyFactory_SqlNoAuthorizationIntraParallel");
    public final static ResourceKey UdbApplyFactory_SqlNoRoutineIntraParallel = new ResourceKey("UdbApplyFactory_SqlNoRoutineIntraParallel");
    public final static ResourceKey NetezzaLoadApply_LoadErrorPattern = new ResourceKey("NetezzaLoadApply_LoadErrorPattern");
    public final static ResourceKey Column_ColumnTypeNotSupported = new ResourceKey("Column_ColumnTypeNotSupported");
    public final static ResourceKey ColumnFragmentInputStream_IncorrectNumberOfBytesRead = new ResourceKey("ColumnFragmentInputStream_IncorrectNumberOfBytesRead");
    public final static ResourceKey ColumnFragmentInputStream_StreamClosed = new ResourceKey("ColumnFragmentInputStream_StreamClosed");
    public final static ResourceKey ColumnFragmentInputStream_NotImplemented = new ResourceKey("ColumnFragmentInputStream_NotImplemented");
    public final static ResourceKey ComplexUpdateEngine_TableColumnType = new ResourceKey("ComplexUpdateEngine_TableColumnType");
    public final static ResourceKey TargetDataImage_NullIntoNonNullableField = new ResourceKey("TargetDataImage_NullIntoNonNullableField");
    public final static ResourceKey TargetDataImage_SourceToTargetScale = new ResourceKey("TargetDataImage_SourceToTargetScale");
    public final static ResourceKey TargetDataImage_NoBlankValueAllowed = new ResourceKey("TargetDataImage_NoBlankValueAllowed");
    public final static ResourceKey TargetDataImage_SettingDatetimeToNonDatetime = new ResourceKey("TargetDataImage_SettingDatetimeToNonDatetime");
    public final static ResourceKey TargetDataImage_UnknownJournalControl = new ResourceKey("TargetDataImage_UnknownJournalControl");
    public final static ResourceKey TargetDataImage_TranslationError = new ResourceKey("TargetDataImage_TranslationError");
    public final static ResourceKey TargetDataImage_ZeroValueNotAllowed = new ResourceKey("TargetDataImage_ZeroValueNotAllowed");
    public final static ResourceKey TargetDescribeHandler_InvalidDateTimeSeparator = new ResourceKey("TargetDescribeHandler_InvalidDateTimeSeparator");
    public final static ResourceKey DataStageDirectConnect_ErrorAuthentication = new ResourceKey("DataStageDirectConnect_ErrorAuthentication");
    public final static ResourceKey DataStageDirectConnect_ErrorJobAbort = new ResourceKey("DataStageDirectConnect_ErrorJobAbort");
    /**
     * This field passes the same string as DataStageDirectConnect_ConnectionException further
     * down, not a string matching its own name. The two fields are still separate objects, because
     * each calls new, so == between them is false even though they carry the same text.
     */
    public final static ResourceKey DataStageDirectConnect_ErrorOpeningConnection = new ResourceKey("DataStageDirectConnect_ConnectionException");
    public final static ResourceKey DataStageDirectConnect_ErrorSendingMsg = new ResourceKey("DataStageDirectConnect_ErrorSendingMsg");
    public final static ResourceKey DataStageDirectConnect_ErrorReadingMsg = new ResourceKey("DataStageDirectConnect_ErrorReadingMsg");
    public final static ResourceKey DataStageDirectConnect_ErrorSendingHandShakeMsg = new ResourceKey("DataStageDirectConnect_ErrorSendingHandShakeMsg");
    public final static ResourceKey DataStageDirectConnect_InvalidCommitRsp = new ResourceKey("DataStageDirectConnect_InvalidCommitRsp");
    /**
     * Shares its key string with DataStageDirectConnect_ErrorOpeningConnection above. Each field
     * has its own literal, so editing this one does not change the other; the two stay equal only
     * if both are edited together.
     */
    public final static ResourceKey DataStageDirectConnect_ConnectionException = new ResourceKey("DataStageDirectConnect_ConnectionException");
    public final static ResourceKey DataStageDirectConnect_AutoStartException = new ResourceKey("DataStageDirectConnect_AutoStartException");
    public final static ResourceKey DataStageDirectConnect_GetBookmarkFailedPermanentException = new ResourceKey("DataStageDirectConnect_GetBookmarkFailedPermanentException");
    public final static ResourceKey DataStageDirectConnect_GetBookmarkFailedTemporaryException = new ResourceKey("DataStageDirectConnect_GetBookmarkFailedTemporaryException");
    public final static ResourceKey DataStageDirectConnect_BookmarkPersistenceException = new ResourceKey("DataStageDirectConnect_BookmarkPersistenceException");
    public final static ResourceKey DataStageDirectConnect_ReadingAuthFailed = new ResourceKey("DataStageDirectConnect_ReadingAuthFailed");
    public final static ResourceKey DataStageDirectConnect_WritingAuthPassFailed = new ResourceKey("DataStageDirectConnect_WritingAuthPassFailed");
    public final static ResourceKey DataStageDirectConnect_ReadingSubIdEoJFailed = new ResourceKey("DataStageDirectConnect_ReadingSubIdEoJFailed");
    public final static ResourceKey DataStageDirectConnect_WritingSchemaMessageFailed = new ResourceKey("DataStageDirectConnect_WritingSchemaMessageFailed");
    public final static ResourceKey DataStageDirectConnect_ReadingReadyDisconnectFailed = new ResourceKey("DataStageDirectConnect_ReadingReadyDisconnectFailed");
    public final static ResourceKey DataStageDirectConnect_ReadingFirstBookmarkInfoFailed = new ResourceKey("DataStageDirectConnect_ReadingFirstBookmarkInfoFailed");
    public final static ResourceKey DataStageDirectConnect_WritingAuthFailFailed = new ResourceKey("DataStageDirectConnect_WritingAuthFailFailed");
    public final static ResourceKey DataStageDirectConnect_DecryptionFailed = new ResourceKey("DataStageDirectConnect_DecryptionFailed");
    public final static ResourceKey DataStageDirectConnect_TransportInputOutputException = new ResourceKey("DataStageDirectConnect_TransportInputOutputException");
    public final static ResourceKey DataStageDirectConnect_TransportNumberFormatException = new ResourceKey("DataStageDirectConnect_TransportNumberFormatException");
    public final static ResourceKey DataStageDirectConnect_TransportDataParsingException = new ResourceKey("DataStageDirectConnect_TransportDataParsingException");
    public final static ResourceKey DataStageDirectConnect_CommitReadWriteFailed = new ResourceKey("DataStageDirectConnect_CommitReadWriteFailed");
    public final static ResourceKey DataStageDirectConnect_UnexpectedMessageShownUp = new ResourceKey("DataStageDirectConnect_UnexpectedMessageShownUp");
    public final static ResourceKey DataStageDirectConnect_UnsupportedNetworkTypeFound = new ResourceKey("DataStageDirectConnect_UnsupportedNetworkTypeFound");
    public final static ResourceKey DataStageDirectConnect_NoChangeReadWriteFailed = new ResourceKey("DataStageDirectConnect_NoChangeReadWriteFailed");
    public final static ResourceKey DataStageDirectConnect_TerminateReadWriteFailed = new ResourceKey("DataStageDirectConnect_TerminateReadWriteFailed");
    public final static ResourceKey DataStageDirectConnect_UnknownFailure = new ResourceKey("DataStageDirectConnect_UnknownFailure");
    public final static ResourceKey DataStageDirectConnect_InvalidBookmarkInformation = new ResourceKey("DataStageDirectConnect_InvalidBookmarkInformation");
    /**
     * The field name and the string share the spelling "Possibilites". Any change to the string
     * changes the key text this constant carries.
     */
    public final static ResourceKey DataStageDirectConnect_JobStartFailurePossibilites = new ResourceKey("DataStageDirectConnect_JobStartFailurePossibilites");
    public final static ResourceKey DataStage_OutOfMemory = new ResourceKey("DataStage_OutOfMemory");
    public final static ResourceKey DataStageFlatFile_ErrorOpeningFile = new ResourceKey("DataStageFlatFile_ErrorOpeningFile");
    public final static ResourceKey DataStageFlatFileHDFS_ErrorOpeningFile = new ResourceKey("DataStageFlatFileHDFS_ErrorOpeningFile");
    public final static ResourceKey DataStageWebHDFS_ConnectionError = new ResourceKey("DataStageWebHDFS_ConnectionError");
    public final static ResourceKey DataStageWebHDFS_ConnectionInfoMissing = new ResourceKey("DataStageWebHDFS_ConnectionInfoMissing");
    public final static ResourceKey DataStageFlatFile_FailedHarden = new ResourceKey("DataStageFlatFile_FailedHarden");
    public final static ResourceKey DataStageFlatFile_ErrorWriting = new ResourceKey("DataStageFlatFile_ErrorWriting");
    public final static ResourceKey DataStageUserExit_ExceptionLoadingDataFormatterClass = new ResourceKey("DataStageUserExit_ExceptionLoadingDataFormatterClass");
    public final static ResourceKey DataStageUserExit_InvalidUserParam = new ResourceKey("DataStageUserExit_InvalidUserParam");
    public final static ResourceKey NoDataAvailableException_NoDataAvailable = new ResourceKey("NoDataAvailableException_NoDataAvailable");
    public final static ResourceKey ReadOnlyDataException_ReadOnlyColumn = new ResourceKey("ReadOnlyDataException_ReadOnlyColumn");
    public final static ResourceKey BookmarkParserOracle_UnsupportedBookmarkFormat = new ResourceKey("BookmarkParserOracle_UnsupportedBookmarkFormat");
    public final static ResourceKey ShadowTableUserExit_UnableRetrieveTableInfo = new ResourceKey("ShadowTableUserExit_UnableRetrieveTableInfo");
    public final static ResourceKey ShadowTableUserExit_InsertFailure = new ResourceKey("ShadowTableUserExit_InsertFailure");
    public final static ResourceKey StoredProcedureUserExit_ErrorReturned = new ResourceKey("StoredProcedureUserExit_ErrorReturned");
    public final static ResourceKey StoredProcedure_UEInitialFailure = new ResourceKey("StoredProcedure_UEInitialFailure");
    public final static ResourceKey StoredProcedure_UEExecuteFailure = new ResourceKey("StoredProcedure_UEExecuteFailure");
    public final static ResourceKey StoredProcedure_UEContainNonkey = new ResourceKey("StoredProcedure_UEContainNonkey");
    public final static ResourceKey StoredProcedure_UEContainUnknownPrefix = new ResourceKey("StoredProcedure_UEContainUnknownPrefix");
    public final static ResourceKey StoredProcedure_UEContainUnknownSysValue = new ResourceKey("StoredProcedure_UEContainUnknownSysValue");
    public final static ResourceKey StoredProcedure_SysValueNotSupported = new ResourceKey("StoredProcedure_SysValueNotSupported");
    public final static ResourceKey StoredProcedure_UEContainUnknownJournalControlField = new ResourceKey("StoredProcedure_UEContainUnknownJournalControlField");
    public final static ResourceKey StoredProcedure_JournalControlFieldNotSupported = new ResourceKey("StoredProcedure_JournalControlFieldNotSupported");
    public final static ResourceKey StoredProcedure_InputParameterFailure = new ResourceKey("StoredProcedure_InputParameterFailure");
    public final static ResourceKey StoredProcedure_OutputParameterFailure = new ResourceKey("StoredProcedure_OutputParameterFailure");
    public final static ResourceKey StoredProcedureUserExit_NoUEForEvent = new ResourceKey("StoredProcedureUserExit_NoUEForEvent");
    public final static ResourceKey UserExitWrapper_GetJDBCTransTokenFailure = new ResourceKey("UserExitWrapper_GetJDBCTransTokenFailure");
    public final static ResourceKey UserExitWrapperParseException_WrongTokenNumber = new ResourceKey("UserExitWrapperParseException_WrongTokenNumber");
    public final static ResourceKey UserExitWrapperParseException_NotDLL = new ResourceKey("UserExitWrapperParseException_NotDLL");
    public final static ResourceKey UserExitWrapperParseException_NotCOM = new ResourceKey("UserExitWrapperParseException_NotCOM");

}

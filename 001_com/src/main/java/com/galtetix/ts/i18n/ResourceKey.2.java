package com.galtetix.ts.i18n;

// Each constant holds a CdcResourceKey built from its own name.
public class ResourceKey {
    /**
     * Each field is created once, in declaration order, when the class is first initialized, and
     * every use shares that one instance. No two constants in this class carry the same string.
     */
    public final static CdcResourceKey OracleRedoNativeApi_FailoverArchivedLogNotFound = new CdcResourceKey("OracleRedoNativeApi_FailoverArchivedLogNotFound");
    /**
     * The string repeats the field name letter for letter, spelling included. Renaming only the
     * field leaves the key text as it was.
     */
    public final static CdcResourceKey OracleRedoNativeApi_FailoverInvaildRun = new CdcResourceKey("OracleRedoNativeApi_FailoverInvaildRun");

    public final static CdcResourceKey TsSql92Environment_AnsiSql92EntryLevelNotSupported=new CdcResourceKey("TsSql92Environment_AnsiSql92EntryLevelNotSupported");
    public final static CdcResourceKey TsSql92Environment_AlterTableAddColumnNotSupported=new CdcResourceKey("TsSql92Environment_AlterTableAddColumnNotSupported");
    public final static CdcResourceKey TsSql92Environment_AlterTableDropColumnNotSupported=new CdcResourceKey("TsSql92Environment_AlterTableDropColumnNotSupported");
    public final static CdcResourceKey TsSql92Environment_CursorOpenAtCommitNotSupported=new CdcResourceKey("TsSql92Environment_CursorOpenAtCommitNotSupported");
    public final static CdcResourceKey TsSql92Environment_MultipleResultsetsNotSupported=new CdcResourceKey("TsSql92Environment_MultipleResultsetsNotSupported");
    public final static CdcResourceKey TsSql92Environment_MultipleTransactionsNotSupported=new CdcResourceKey("TsSql92Environment_MultipleTransactionsNotSupported");
    public final static CdcResourceKey TsSql92Environment_OpenStatementsAcrossCommitNotSupported=new CdcResourceKey("TsSql92Environment_OpenStatementsAcrossCommitNotSupported");
    public final static CdcResourceKey TsSql92Environment_OpenStatementsAcrossRollbackNotSupported=new CdcResourceKey("TsSql92Environment_OpenStatementsAcrossRollbackNotSupported");
    public final static CdcResourceKey TsSql92Environment_SchemaInDmlNotSupported=new CdcResourceKey("TsSql92Environment_SchemaInDmlNotSupported");
    public final static CdcResourceKey TsSql92Environment_SchemaInProcedureCallNotSupported=new CdcResourceKey("TsSql92Environment_SchemaInProcedureCallNotSupported");
    public final static CdcResourceKey TsSql92Environment_SchemaTableDefinitionNotSupported=new CdcResourceKey("TsSql92Environment_SchemaTableDefinitionNotSupported");
    public final static CdcResourceKey TsSql92Environment_StatementPoolingNotSupported=new CdcResourceKey("TsSql92Environment_StatementPoolingNotSupported");
    public final static CdcResourceKey TsSql92Environment_TransactionsNotSupported=new CdcResourceKey("TsSql92Environment_TransactionsNotSupported");
    public final static CdcResourceKey TsSql92Environment_StoredProceduresNotSupported=new CdcResourceKey("TsSql92Environment_StoredProceduresNotSupported");
    public final static CdcResourceKey TsSql92Environment_BatchUpdatesNotSupported=new CdcResourceKey("TsSql92Environment_BatchUpdatesNotSupported");
    /**
     * This key and the NotSupported one on the next line are separate keys with separate strings.
     * Neither is derived from the other.
     */
    public final static CdcResourceKey TsSql92Environment_SchemasAndCatalogSupported=new CdcResourceKey("TsSql92Environment_SchemasAndCatalogSupported");
    public final static CdcResourceKey TsSql92Environment_SchemasAndCatalogNotSupported=new CdcResourceKey("TsSql92Environment_SchemasAndCatalogNotSupported");

    public final static CdcResourceKey TsSql92Environment_JdbcDriverNotJdbcCompliant=new CdcResourceKey("TsSql92Environment_JdbcDriverNotJdbcCompliant");
    public final static CdcResourceKey TsSql92Environment_JdbcDriverNotJDBC4OrLater=new CdcResourceKey("TsSql92Environment_JdbcDriverNotJDBC4OrLater");
    public final static CdcResourceKey TsSql92Environment_JdbcDriverClassNotProvided=new CdcResourceKey("TsSql92Environment_JdbcDriverClassNotProvided");
    public final static CdcResourceKey TsSql92Environment_JdbcDriverClassNameNotSupported=new CdcResourceKey("TsSql92Environment_JdbcDriverClassNameNotSupported");
    public final static CdcResourceKey TsSql92Environment_JdbcDriverClassNameVersionNotSupported=new CdcResourceKey("TsSql92Environment_JdbcDriverClassNameVersionNotSupported");

    public final static CdcResourceKey JDBCSQL92Connection_CreateTableNotSupported=new CdcResourceKey("JDBCSQL92Connection_CreateTableNotSupported");

    public final static CdcResourceKey TsOracleRedoEnvironment_DbaTablesUnavailable=new CdcResourceKey("TsOracleRedoEnvironment_DbaTablesUnavailable");
    public final static CdcResourceKey TsOracleTriggerEnvironment_GrantSelectOnSession=new CdcResourceKey("TsOracleTriggerEnvironment_GrantSelectOnSession");
    public final static CdcResourceKey TsOracleTriggerEnvironment_GrantSelectOnMyStat=new CdcResourceKey("TsOracleTriggerEnvironment_GrantSelectOnMyStat");
    public final static CdcResourceKey TsOracleTriggerEnvironment_GrantSelectOnTransaction=new CdcResourceKey("TsOracleTriggerEnvironment_GrantSelectOnTransaction");

    public final static CdcResourceKey TsInformixEnvironment_IncorrectDbServerName=new CdcResourceKey("TsInformixEnvironment_IncorrectDbServerName");
    public final static CdcResourceKey TsInformixEnvironment_NoLogging=new CdcResourceKey("TsInformixEnvironment_NoLogging");

    public final static CdcResourceKey TsPbEnvironment_UnsupportedVersion=new CdcResourceKey("TsPbEnvironment_UnsupportedVersion");

    public final static CdcResourceKey TsSybaseEnvironment_InvalidResult=new CdcResourceKey("TsSybaseEnvironment_InvalidResult");
    public final static CdcResourceKey TsSybaseEnvironment_IncorrectSybaseVersion=new CdcResourceKey("TsSybaseEnvironment_IncorrectSybaseVersion");
    public final static CdcResourceKey TsSybaseEnvironment_FailedDetectEncoding=new CdcResourceKey("TsSybaseEnvironment_FailedDetectEncoding");
    public final static CdcResourceKey TsSybaseEnvironment_IncorrectTSBits=new CdcResourceKey("TsSybaseEnvironment_IncorrectTSBits");
    public final static CdcResourceKey TsSybaseEnvironment_NoarchiveDirectory=new CdcResourceKey("TsSybaseEnvironment_NoarchiveDirectory");
    public final static CdcResourceKey TsSybaseEnvironment_DbMissing=new CdcResourceKey("TsSybaseEnvironment_DbMissing");
    public final static CdcResourceKey TsSybaseEnvironment_TrucateLogEnabled=new CdcResourceKey("TsSybaseEnvironment_TrucateLogEnabled");
    public final static CdcResourceKey TsSybaseEnvironment_MixedDataAndLogNotSupported=new CdcResourceKey("TsSybaseEnvironment_MixedDataAndLogNotSupported");
    public final static CdcResourceKey TsSybaseEnvironment_DirectIODeviceNotSupported=new CdcResourceKey("TsSybaseEnvironment_DirectIODeviceNotSupported");
    public final static CdcResourceKey TsSybaseEnvironment_EnableFastLoad=new CdcResourceKey("TsSybaseEnvironment_EnableFastLoad");
    public final static CdcResourceKey TsSybaseEnvironment_WarningJdbcDbCharsetMismatch=new CdcResourceKey("TsSybaseEnvironment_WarningJdbcDbCharsetMismatch");

    public final static CdcResourceKey TsTdEnvironment_NotASource=new CdcResourceKey("TsTdEnvironment_NotASource");
    public final static CdcResourceKey TsTdEnvironment_DatabaseVersionParseError=new CdcResourceKey("TsTdEnvironment_DatabaseVersionParseError");
    public final static CdcResourceKey TsTdEnvironment_JdbcDriverVersionParseError=new CdcResourceKey("TsTdEnvironment_JdbcDriverVersionParseError");
    public final static CdcResourceKey TsTdEnvironment_DBCSelectException=new CdcResourceKey("TsTdEnvironment_DBCSelectException");
    public final static CdcResourceKey TsTdEnvironment_WrongJdbcDriverVersion=new CdcResourceKey("TsTdEnvironment_WrongJdbcDriverVersion");
    /**
     * Lower and Upper are two distinct keys. Each carries its own string.
     */
    public final static CdcResourceKey TsTdEnvironment_UnsupportedLowerDatabaseVersion=new CdcResourceKey("TsTdEnvironment_UnsupportedLowerDatabaseVersion");
    public final static CdcResourceKey TsTdEnvironment_UnsupportedUpperDatabaseVersion=new CdcResourceKey("TsTdEnvironment_UnsupportedUpperDatabaseVersion");
    public final static CdcResourceKey TsTdEnvironment_VersionParseError=new CdcResourceKey("TsTdEnvironment_VersionParseError");

    public final static CdcResourceKey TsUdbEnvironment_LogRetainNotSet=new CdcResourceKey("TsUdbEnvironment_LogRetainNotSet");
    public final static CdcResourceKey TsUdbEnvironment_FailedToDisableHistory=new CdcResourceKey("TsUdbEnvironment_FailedToDisableHistory");
    public final static CdcResourceKey TsUdbEnvironment_UDBNotInitialized=new CdcResourceKey("TsUdbEnvironment_UDBNotInitialized");
    public final static CdcResourceKey TsUdbEnvironment_UDBVersionNotSupported=new CdcResourceKey("TsUdbEnvironment_UDBVersionNotSupported");
    public final static CdcResourceKey TsUdbEnvironment_UDBRegistryNotFound=new CdcResourceKey("TsUdbEnvironment_UDBRegistryNotFound");
    public final static CdcResourceKey TsUdbEnvironment_nodes_cfg_notFound=new CdcResourceKey("TsUdbEnvironment_nodes_cfg_notFound");
    public final static CdcResourceKey TsUdbEnvironment_NoSufficientPrivilege=new CdcResourceKey("TsUdbEnvironment_NoSufficientPrivilege");
    /**
     * TooOld and TooNew, like the pair above, are two independent keys.
     */
    public final static CdcResourceKey TsUdbEnvironment_DatabaseVersionTooOld=new CdcResourceKey("TsUdbEnvironment_DatabaseVersionTooOld");
    public final static CdcResourceKey TsUdbEnvironment_DatabaseVersionTooNew=new CdcResourceKey("TsUdbEnvironment_DatabaseVersionTooNew");
    public final static CdcResourceKey TsUdbEnvironment_DashdbNotEnterprise=new CdcResourceKey("TsUdbEnvironment_DashdbNotEnterprise");
    public final static CdcResourceKey TsUdbEnvironment_noLogDdlStmts=new CdcResourceKey("TsUdbEnvironment_noLogDdlStmts");

    public final static CdcResourceKey TsEnvironment_UnsupportedEncoding =new CdcResourceKey("TsEnvironment_UnsupportedEncoding");
    public final static CdcResourceKey UnsupportedEncodingException_EncodingNotSupported =new CdcResourceKey("UnsupportedEncodingException_EncodingNotSupported");
    /**
     * Unlike its neighbours, this name has no prefix before an underscore. Its string still
     * matches the field name exactly.
     */
    public final static CdcResourceKey TimestampDataPrecisionTruncation  =new CdcResourceKey("TimestampDataPrecisionTruncation");
    public final static CdcResourceKey TsNetezzaDbEnvironment_NoResultForProductVersion  =new CdcResourceKey("TsNetezzaDbEnvironment_NoResultForProductVersion");
    public final static CdcResourceKey TSUtils_Utf8NotSupported                       = new CdcResourceKey("TSUtils_Utf8NotSupported");

    public final static CdcResourceKey TSUtils_UnsupportedTraceDateFormat = new CdcResourceKey("TSUtils_UnsupportedTraceDateFormat");


    public final static CdcResourceKey TsProperties_UnsupportedTimeStampFormat = new CdcResourceKey("TsProperties_UnsupportedTimeStampFormat");

    public final static CdcResourceKey TsProperties_InvalidEncoding = new CdcResourceKey("TsProperties_InvalidEncoding");

    public final static CdcResourceKey UtilReusableFileObj_FileIsCorrupted = new CdcResourceKey("UtilReusableFileObj_FileIsCorrupted");
    public final static CdcResourceKey UtilReusableFileObj_QuotaExceeded = new CdcResourceKey("UtilReusableFileObj_QuotaExceeded");

    public final static CdcResourceKey WindowsServiceManager_ServiceExitError = 
            new CdcResourceKey("WindowsServiceManager_ServiceExitError");
    public final static CdcResourceKey WindowsServiceManager_TimeOutError =
            new CdcResourceKey("WindowsServiceManager_TimeOutError");
    public final static CdcResourceKey InternalException_InternalError =
            new CdcResourceKey("InternalException_InternalError");
    public final static CdcResourceKey CSV_MalformedError = new CdcResourceKey("CSV_MalformedError");

    public final static CdcResourceKey FileUtils_NoSourceError =
    new CdcResourceKey("FileUtils_NoSourceError");


    public final static CdcResourceKey FormatUtils_DateStringError = new CdcResourceKey("FormatUtils_DateStringError");


    public final static CdcResourceKey FormatUtils_FormatPatternError = new CdcResourceKey("FormatUtils_FormatPatternError");

    /**
     * The name is kept as it stands, and the string equals it.
     */
    public final static CdcResourceKey StringUtils_33 = new CdcResourceKey("StringUtils_33");


    public final static CdcResourceKey XmlUtils_DTDNotFound = new CdcResourceKey("XmlUtils_DTDNotFound");

    public final static CdcResourceKey XmlUtils_CommentCharError = new CdcResourceKey("XmlUtils_CommentCharError");

    /**
     * All five ExprAuidtor keys share this exact prefix in both the field name and the string.
     */
    public final static CdcResourceKey ExprAuidtor_UnknownHost = new CdcResourceKey("ExprAuidtor_UnknownHost");
    public final static CdcResourceKey ExprAuidtor_LicenseNotFound = new CdcResourceKey("ExprAuidtor_LicenseNotFound");
    public final static CdcResourceKey ExprAuidtor_InvalidAuthCode = new CdcResourceKey("ExprAuidtor_InvalidAuthCode");

    public final static CdcResourceKey ExprAuidtor_VersionIncorrect = new CdcResourceKey("ExprAuidtor_VersionIncorrect");

    public final static CdcResourceKey ExprAuidtor_LicenseExpired = new CdcResourceKey("ExprAuidtor_LicenseExpired");


    public final static CdcResourceKey ControlException_TransformCancelled=
    new CdcResourceKey("ControlException_TransformCancelled");

    public final static CdcResourceKey DB2XMLTransDef_NoSourceTable = new CdcResourceKey("DB2XMLTransDef_NoSourceTable");
    public final static CdcResourceKey DB2XMLTransDef_NoJournalControl = new CdcResourceKey("DB2XMLTransDef_NoJournalControl");

    public final static CdcResourceKey DB2XMLTransDef_FailedToImport = new CdcResourceKey("DB2XMLTransDef_FailedToImport");

    public final static CdcResourceKey DB2XMLTransDef_NoTopElement = new CdcResourceKey("DB2XMLTransDef_NoTopElement");


    public final static CdcResourceKey DBReaderDef_ConnectionAutoCreated=new CdcResourceKey("DBReaderDef_ConnectionAutoCreated");
    public final static CdcResourceKey DBReaderDef_NoConnection=new CdcResourceKey("DBReaderDef_NoConnection");
    public final static CdcResourceKey DBReaderDef_CantAccessMetadata=new CdcResourceKey("DBReaderDef_CantAccessMetadata");


    public final static CdcResourceKey DBStreamReader_NoJdbcConnection =
            new CdcResourceKey("DBStreamReader_NoJdbcConnection");
    /**
     * The prefix is doubled here, and the doubling is part of the key string. That keeps this key
     * distinct from DBStreamReader_InputParamNotFound on the next line.
     */
    public final static CdcResourceKey DBStreamReader_DBStreamReader_InputParamNotFound =
            new CdcResourceKey("DBStreamReader_DBStreamReader_InputParamNotFound");
    /**
     * This is a separate key from the doubled-prefix one above. The two strings differ, so they
     * never resolve to the same key.
     */
    public final static CdcResourceKey DBStreamReader_InputParamNotFound =
            new CdcResourceKey("DBStreamReader_InputParamNotFound");
    public final static CdcResourceKey DBStreamReader_FieldNotFound =
            new CdcResourceKey("DBStreamReader_FieldNotFound");

    public final static CdcResourceKey DBStreamWriter_CannotCalculateUserKey=
        new CdcResourceKey("DBStreamWriter_CannotCalculateUserKey");

    public final static CdcResourceKey DBStreamWriter_IncorrectLength=
    new CdcResourceKey("DBStreamWriter_IncorrectLength");

    public final static CdcResourceKey DBStreamWriter_IncorrectPrecision=
    new CdcResourceKey("DBStreamWriter_IncorrectPrecision");

    public final static CdcResourceKey DBStreamWriter_UnknownDataType=
    new CdcResourceKey("DBStreamWriter_UnknownDataType");

    public final static CdcResourceKey DBStreamWriter_ColumnNotFound=
        new CdcResourceKey("DBStreamWriter_ColumnNotFound");

    public final static CdcResourceKey DBStreamWriter_TableNotFound=
        new CdcResourceKey("DBStreamWriter_TableNotFound");

    public final static CdcResourceKey DBStreamWriter_EmptyTable=
        new CdcResourceKey("DBStreamWriter_EmptyTable");

    /**
     * This name differs from DBStreamWriter_MultipleConnectionsNotAllowed below only by the plural
     * "s". Each carries its own string, so they are two keys.
     */
    public final static CdcResourceKey DBStreamWriter_MultipleConnectionNotAllowed=
        new CdcResourceKey("DBStreamWriter_MultipleConnectionNotAllowed");

    public final static CdcResourceKey DBStreamWriter_InvalidTransactionControl=
        new CdcResourceKey("DBStreamWriter_InvalidTransactionControl");

    /**
     * This is the plural counterpart of DBStreamWriter_MultipleConnectionNotAllowed above. The
     * strings differ, so one cannot be used in place of the other without changing the key.
     */
    public final static CdcResourceKey DBStreamWriter_MultipleConnectionsNotAllowed=
        new CdcResourceKey("DBStreamWriter_MultipleConnectionsNotAllowed");

    public final static CdcResourceKey DBStreamWriter_UnknownRoot=
        new CdcResourceKey("DBStreamWriter_UnknownRoot");

    public final static CdcResourceKey DBStreamWriter_RetryErrCodeError=
    new CdcResourceKey("DBStreamWriter_RetryErrCodeError");

    public final static CdcResourceKey DBXUtils_ColumnNumberMismatch =
            new  CdcResourceKey("DBXUtils_ColumnNumberMismatch");
    public final static CdcResourceKey DBXUtils_ProcedureDoesNotExist =
            new CdcResourceKey("DBXUtils_ProcedureDoesNotExist");
    public final static CdcResourceKey DBXUtils_IncorrectParameter =
            new CdcResourceKey("DBXUtils_IncorrectParameter");
    public final static CdcResourceKey DBXUtils_OneParameterSupported =
            new CdcResourceKey("DBXUtils_OneParameterSupported");
    public final static CdcResourceKey DBXUtils_NumberParameterMismatch =
            new CdcResourceKey("DBXUtils_NumberParameterMismatch");
    public final static CdcResourceKey DBXUtils_IncorrectParameterPosition =
            new CdcResourceKey("DBXUtils_IncorrectParameterPosition");

    public final static CdcResourceKey BaseDef_ExpressionException=
            new CdcResourceKey("BaseDef_ExpressionException");
    public final static CdcResourceKey BaseDef_InvalidPath=
            new CdcResourceKey("BaseDef_InvalidPath");
    public final static CdcResourceKey BaseDef_InvalidReference=
            new CdcResourceKey("BaseDef_InvalidReference");
    public final static CdcResourceKey BaseDef_InvalidSelfReference=
            new CdcResourceKey("BaseDef_InvalidSelfReference");
    public final static CdcResourceKey BaseDef_InvalidReferrer=
            new CdcResourceKey("BaseDef_InvalidReferrer");
    /**
     * The trailing 2 belongs to the key string, so this key is distinct from
     * BaseDef_InvalidReferrer.
     */
    public final static CdcResourceKey BaseDef_InvalidReferrer2 =
            new CdcResourceKey("BaseDef_InvalidReferrer2");
    public final static CdcResourceKey BaseDef_InvalidConstantOutput=
            new CdcResourceKey("BaseDef_InvalidConstantOutput");

    public final static CdcResourceKey DocumentDef_UnknownElement =
            new CdcResourceKey("DocumentDef_UnknownElement");
    public final static CdcResourceKey ElementDef_ElementNotMatched=
            new CdcResourceKey("ElementDef_ElementNotMatched");
    public final static CdcResourceKey ElementDef_SameKeyColumnAsPrimaryKey=
                new CdcResourceKey("ElementDef_SameKeyColumnAsPrimaryKey");
    public final static CdcResourceKey TransDef_DocNotFound=
            new CdcResourceKey("TransDef_DocNotFound");

    public final static CdcResourceKey EventLog_NoInstanceName=
            new CdcResourceKey("EventLog_NoInstanceName");
    /**
     * EventLog_NoInstanceName above and Monitor_NoInstanceName below end the same way. Their
     * prefixes differ, so they are separate keys.
     */
    public final static CdcResourceKey EventLog_InstanceAlreadyRunning=
            new CdcResourceKey("EventLog_InstanceAlreadyRunning");
    public final static CdcResourceKey Monitor_NoInstanceName=
            new CdcResourceKey("Monitor_NoInstanceName");

    public final static CdcResourceKey MultipleStreamReader_FileNotFound=new CdcResourceKey("MultipleStreamReader_FileNotFound");

    public final static CdcResourceKey NestedQueryParser_AliasOnly=
            new CdcResourceKey("NestedQueryParser_AliasOnly");

    public final static CdcResourceKey PStatement_TurnOnDiagnostic=
            new CdcResourceKey("PStatement_TurnOnDiagnostic");

    public final static CdcResourceKey StatsEventsServer_AllPortsUsed=
            new CdcResourceKey("StatsEventsServer_AllPortsUsed");
    public final static CdcResourceKey StatsEventsServer_CantStartPb=
            new CdcResourceKey("StatsEventsServer_CantStartPb");

    public final static CdcResourceKey TextStreamReader_FieldMissing=new CdcResourceKey("TextStreamReader_FieldMissing");
    public final static CdcResourceKey TextStreamReader_FieldNotDefined=new CdcResourceKey("TextStreamReader_FieldNotDefined");
    public final static CdcResourceKey TextStreamReader_IncorrectEncoding=new CdcResourceKey("TextStreamReader_IncorrectEncoding");
    public final static CdcResourceKey TextStreamReader_QualifierMissing=new CdcResourceKey("TextStreamReader_QualifierMissing");
    public final static CdcResourceKey TextStreamReader_IncorrectQualifierCharacter=new CdcResourceKey("TextStreamReader_IncorrectQualifierCharacter");
        /**
         * The deeper indent has no effect; this is a constant like the others in the group.
         */
        public final static CdcResourceKey TextStreamReader_RequiredElementMissing = new CdcResourceKey("TextStreamReader_RequiredElementMissing");
    public final static CdcResourceKey TextStreamReader_IncorrectStructure = new CdcResourceKey("TextStreamReader_IncorrectStructure");
    public final static CdcResourceKey TextStreamReader_UnableToGetTag = new CdcResourceKey("TextStreamReader_UnableToGetTag");


    public final static CdcResourceKey TextStreamWriter_WidthNotSet =
            new CdcResourceKey("TextStreamWriter_WidthNotSet");


}

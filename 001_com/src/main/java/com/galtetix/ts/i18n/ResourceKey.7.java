package com.galtetix.ts.i18n;

/**
 * Resource key constants, each built from its own name.
 */
public class ResourceKey {
    /**
     * Every key here keeps one rule: the string handed to CdcResourceKey is exactly the field's
     * own name, character for character. A field renamed without its string, or the reverse,
     * breaks that match, and a search by one name no longer finds the other.
     */
    public final static CdcResourceKey EAController_ErrorSetOperation = new CdcResourceKey(
            "EAController_ErrorSetOperation");
    /**
     * Each initializer uses only a string literal and refers to no other field, so the order of
     * declarations carries no meaning. New keys can go anywhere without changing the value of any
     * other key.
     */
    public final static CdcResourceKey TsJdbcConnectionDialog_NameLabel = new CdcResourceKey(
            "TsJdbcConnectionDialog_NameLabel");
    /**
     * The range 1 to 65535 appears only in the key name. Nothing in this class checks a number
     * against it, so changing the accepted range elsewhere does not change this key, and the name
     * stays as it is unless every reference to it moves too.
     */
    public final static CdcResourceKey SetAccessServerParams_NumberBetween1And65535 = new CdcResourceKey(
            "SetAccessServerParams_NumberBetween1And65535");
    /**
     * These are static final object references, not compile-time constants, so Java does not
     * inline them into other classes. Code compiled against this class reads the field when it
     * runs, and a changed string reaches it without that code being recompiled.
     */
    public final static CdcResourceKey ShowPosition_ConfirmedLog = new CdcResourceKey(
            "ShowPosition_ConfirmedLog");
    public final static CdcResourceKey ShowPosition_ExecuteCommand = new CdcResourceKey(
            "ShowPosition_ExecuteCommand");
    public final static CdcResourceKey CreateDsSubscription_SetReplMode = new CdcResourceKey(
            "CreateDsSubscription_SetReplMode");
    public final static CdcResourceKey SetAccessServerParams_UnableToSave = new CdcResourceKey(
            "SetAccessServerParams_UnableToSave");
    public final static CdcResourceKey TsConfigurationToolCl_DeleteAnInstance = new CdcResourceKey(
            "TsConfigurationToolCl_DeleteAnInstance");
    /**
     * Every string in this class is distinct. A new key must not reuse an existing string, or two
     * fields would carry the same key under different names.
     */
    public final static CdcResourceKey TSConnectionFactory_Misconfiguration = new CdcResourceKey(
            "TSConnectionFactory_Misconfiguration");
    public final static CdcResourceKey AdvancedParamDialog_ExtraJDBCParametersLabel = new CdcResourceKey(
            "AdvancedParamDialog_ExtraJDBCParametersLabel");
    public final static CdcResourceKey EAConstantHelper_InsertUpdate = new CdcResourceKey(
            "EAConstantHelper_InsertUpdate");
    public final static CdcResourceKey TsConfigurationToolCl_TestSuccessful = new CdcResourceKey(
            "TsConfigurationToolCl_TestSuccessful");
    public final static CdcResourceKey TsConfigurationToolCl_PleaseEnterYesOrNo = new CdcResourceKey(
            "TsConfigurationToolCl_PleaseEnterYesOrNo");
    public final static CdcResourceKey TsConfigurationToolCl_SwitchToSQLNetConnection = new CdcResourceKey(
            "TsConfigurationToolCl_SwitchToSQLNetConnection");
    /**
     * Long names are kept whole in both the field and the string. Neither is shortened, so the two
     * stay equal however long the name grows.
     */
    public final static CdcResourceKey TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError = new CdcResourceKey(
            "TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError");
    public final static CdcResourceKey TsConfigurationTool_OSRemoteConfigurationNoMultiplexError = new CdcResourceKey(
            "TsConfigurationTool_OSRemoteConfigurationNoMultiplexError");
    public final static CdcResourceKey SetProperty_InstanceNotProperlyConfigured = new CdcResourceKey(
            "SetProperty_InstanceNotProperlyConfigured");
    public final static CdcResourceKey EAController_DisconnectASFail = new CdcResourceKey(
            "EAController_DisconnectASFail");
    public final static CdcResourceKey BaseException_NestedBy = new CdcResourceKey(
            "BaseException_NestedBy");
    public final static CdcResourceKey EAController_ErrorMapCols = new CdcResourceKey(
            "EAController_ErrorMapCols");
    public final static CdcResourceKey TsConfigurationToolCl_TopicJMSDestinationType = new CdcResourceKey(
            "TsConfigurationToolCl_TopicJMSDestinationType");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DriverLocationHeader = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DriverLocationHeader");
    public final static CdcResourceKey EAController_GetJournalError = new CdcResourceKey(
            "EAController_GetJournalError");
    public final static CdcResourceKey ConfigConstants_InstanceRecoverySuccessful = new CdcResourceKey(
            "ConfigConstants_InstanceRecoverySuccessful");
    public final static CdcResourceKey TsConfigurationToolGui_DatabaseColumn = new CdcResourceKey(
            "TsConfigurationToolGui_DatabaseColumn");
    public final static CdcResourceKey EAConstantHelper_DBDefault = new CdcResourceKey(
            "EAConstantHelper_DBDefault");
    /**
     * The Teradata and Netezza keys come in parallel pairs, here as prompts for a new driver path
     * and further down as driver lists. Keeping the names parallel lets the matching key for
     * either driver be found by swapping one word.
     */
    public final static CdcResourceKey ConfigConstants_EnterNewTeradataDriverPath = new CdcResourceKey(
            "ConfigConstants_EnterNewTeradataDriverPath");
    public final static CdcResourceKey ConfigConstants_EnterNewNetezzaDriverPath = new CdcResourceKey(
            "ConfigConstants_EnterNewNetezzaDriverPath");
    /**
     * This key stands alone rather than in a per-driver pair, so one key serves whichever driver
     * list the duplicate path was entered into.
     */
    public final static CdcResourceKey ConfigConstants_DuplicateNewDriverPath = new CdcResourceKey(
            "ConfigConstants_DuplicateNewDriverPath");
    public final static CdcResourceKey EACommand_SrcAgentNameRequired = new CdcResourceKey(
            "EACommand_SrcAgentNameRequired");
    public final static CdcResourceKey TsJmsConnectionDialog_PasswordLabel = new CdcResourceKey(
            "TsJmsConnectionDialog_PasswordLabel");
    public final static CdcResourceKey TsJmsConnectionDialog_JNDIServerAuthenticationTitle = new CdcResourceKey(
            "TsJmsConnectionDialog_JNDIServerAuthenticationTitle");
    public final static CdcResourceKey EAController_ErrorDSAssign = new CdcResourceKey(
            "EAController_ErrorDSAssign");
    public final static CdcResourceKey ConfigConstants_Select = new CdcResourceKey(
            "ConfigConstants_Select");
    public final static CdcResourceKey EAController_ErrorMapSubCols = new CdcResourceKey(
            "EAController_ErrorMapSubCols");
    public final static CdcResourceKey TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList = new CdcResourceKey(
            "TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList");
    public final static CdcResourceKey EAConstantHelper_Audit = new CdcResourceKey(
            "EAConstantHelper_Audit");
    public final static CdcResourceKey TsInstanceConfigurationDialog_SeeAdvancedDialog = new CdcResourceKey(
            "TsInstanceConfigurationDialog_SeeAdvancedDialog");
    public final static CdcResourceKey TsInstanceConfigurationDialog_ClearFilterToolTip = new CdcResourceKey(
            "TsInstanceConfigurationDialog_ClearFilterToolTip");
    public final static CdcResourceKey TsInstanceConfigurationDialog_HelpToolTip = new CdcResourceKey(
            "TsInstanceConfigurationDialog_HelpToolTip");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DocumentationFileNotFound = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DocumentationFileNotFound");
    public final static CdcResourceKey EAController_ErrorEndMirror = new CdcResourceKey(
            "EAController_ErrorEndMirror");
    public final static CdcResourceKey TsInstanceConfig_TSFailedToStart = new CdcResourceKey(
            "TsInstanceConfig_TSFailedToStart");
    public final static CdcResourceKey TsConfigurationToolCl_EnterNumberOfDestination = new CdcResourceKey(
            "TsConfigurationToolCl_EnterNumberOfDestination");
    public final static CdcResourceKey EAController_DescFailure = new CdcResourceKey(
            "EAController_DescFailure");
    public final static CdcResourceKey NativeCommand_Error = new CdcResourceKey(
            "NativeCommand_Error");
    public final static CdcResourceKey EAController_ErrorGetDBCol = new CdcResourceKey(
            "EAController_ErrorGetDBCol");
    public final static CdcResourceKey TsConfigurationToolCl_EnterJNDICredentials = new CdcResourceKey(
            "TsConfigurationToolCl_EnterJNDICredentials");
    public final static CdcResourceKey EAController_ErrorSelectRows = new CdcResourceKey(
            "EAController_ErrorSelectRows");
    public final static CdcResourceKey EAController_ErrorSelectCols = new CdcResourceKey(
            "EAController_ErrorSelectCols");
    public final static CdcResourceKey AccessServerParamsStorage_PasswordCorrupted = new CdcResourceKey(
            "AccessServerParamsStorage_PasswordCorrupted");
    public final static CdcResourceKey TsConfigurationToolCl_AddOtherJar = new CdcResourceKey(
            "TsConfigurationToolCl_AddOtherJar");
    public final static CdcResourceKey TsConfigurationToolCl_ChangeDescription = new CdcResourceKey(
            "TsConfigurationToolCl_ChangeDescription");
    public final static CdcResourceKey EAController_ErrorRemovePub = new CdcResourceKey(
            "EAController_ErrorRemovePub");
    public final static CdcResourceKey TsJdbcParameterDialog_ParameterCantBeBlank = new CdcResourceKey(
            "TsJdbcParameterDialog_ParameterCantBeBlank");
    public final static CdcResourceKey TsConfigurationToolCl_TestJMSDestination = new CdcResourceKey(
            "TsConfigurationToolCl_TestJMSDestination");
    public final static CdcResourceKey TsConfigurationToolCl_Other = new CdcResourceKey(
            "TsConfigurationToolCl_Other");
    public final static CdcResourceKey TsConfigurationToolCl_ConfirmTSAuthenticationPassword = new CdcResourceKey(
            "TsConfigurationToolCl_ConfirmTSAuthenticationPassword");
    public final static CdcResourceKey TsJmsDestinationDialog_JMSDestinationNameAlreadyInUse = new CdcResourceKey(
            "TsJmsDestinationDialog_JMSDestinationNameAlreadyInUse");
    public final static CdcResourceKey TestConnection_SrcVersion = new CdcResourceKey(
            "TestConnection_SrcVersion");
    public final static CdcResourceKey TsInstanceConfigurationDialog_InstanceTitle = new CdcResourceKey(
            "TsInstanceConfigurationDialog_InstanceTitle");
    /**
     * The field name is used exactly as written, and its string repeats it letter for letter.
     * Renaming the field means changing the string and every reference in one edit.
     */
    public final static CdcResourceKey EACommand_DisconnnectAccessServer = new CdcResourceKey(
            "EACommand_DisconnnectAccessServer");
    public final static CdcResourceKey TsThirdPartyDialog_JDBCDriverRadioButton = new CdcResourceKey(
            "TsThirdPartyDialog_JDBCDriverRadioButton");
    public final static CdcResourceKey TsImportExportConfig_ConfigAbortedDebugPrivilegeRefused = new CdcResourceKey(
            "TsImportExportConfig_ConfigAbortedDebugPrivilegeRefused");
    public final static CdcResourceKey CollectTSData_SpecifyInstanceName = new CdcResourceKey(
            "CollectTSData_SpecifyInstanceName");
    public final static CdcResourceKey TsConfigurationToolCl_InvalidOracleHome = new CdcResourceKey(
            "TsConfigurationToolCl_InvalidOracleHome");
    public final static CdcResourceKey TsConfigurationToolCl_EnterNumberOfInstanceToDelete = new CdcResourceKey(
            "TsConfigurationToolCl_EnterNumberOfInstanceToDelete");
    public final static CdcResourceKey TsConfigurationToolCl_NoInstancesAvailableToDelete = new CdcResourceKey(
            "TsConfigurationToolCl_NoInstancesAvailableToDelete");
    public final static CdcResourceKey EAController_ErrorSelectTable = new CdcResourceKey(
            "EAController_ErrorSelectTable");
    public final static CdcResourceKey EAConstantHelper_ColDefault = new CdcResourceKey(
            "EAConstantHelper_ColDefault");
    public final static CdcResourceKey TsConfigurationToolCl_AddJDBCDriver = new CdcResourceKey(
            "TsConfigurationToolCl_AddJDBCDriver");
    public final static CdcResourceKey TsConfigurationToolCl_EnterJDBConnectionNumberToEdit = new CdcResourceKey(
            "TsConfigurationToolCl_EnterJDBConnectionNumberToEdit");
    public final static CdcResourceKey TsConfigurationToolCl_EnterDescription = new CdcResourceKey(
            "TsConfigurationToolCl_EnterDescription");
    public final static CdcResourceKey ShowVersion_Version = new CdcResourceKey(
            "ShowVersion_Version");
    public final static CdcResourceKey TsThirdPartyDialog_AddThirdPartyLibraryTitle = new CdcResourceKey(
            "TsThirdPartyDialog_AddThirdPartyLibraryTitle");
    public final static CdcResourceKey ConfigConstants_CreatingInstance = new CdcResourceKey(
            "ConfigConstants_CreatingInstance");
    /**
     * Created and updated outcomes each have a plain key and a NoStart key, four distinct keys in
     * all. Keeping created and updated apart, and the NoStart variants apart, lets each of the
     * four outcomes carry its own text.
     */
    public final static CdcResourceKey ConfigConstants_InstanceSuccessfullyCreated = new CdcResourceKey(
            "ConfigConstants_InstanceSuccessfullyCreated");
    public final static CdcResourceKey ConfigConstants_InstanceSuccessfullyUpdated = new CdcResourceKey(
            "ConfigConstants_InstanceSuccessfullyUpdated");
    public final static CdcResourceKey ConfigConstants_InstanceSuccessfullyCreatedNoStart = new CdcResourceKey(
            "ConfigConstants_InstanceSuccessfullyCreatedNoStart");
    public final static CdcResourceKey ConfigConstants_InstanceSuccessfullyUpdatedNoStart = new CdcResourceKey(
            "ConfigConstants_InstanceSuccessfullyUpdatedNoStart");
    public final static CdcResourceKey EAController_ErrorFindExitSubscription = new CdcResourceKey(
            "EAController_ErrorFindExitSubscription");
    public final static CdcResourceKey TsConfigurationToolCl_EnterNewJobQueueName = new CdcResourceKey(
            "TsConfigurationToolCl_EnterNewJobQueueName");
    public final static CdcResourceKey TsConfigurationToolCl_EnterJMSDestinationName = new CdcResourceKey(
            "TsConfigurationToolCl_EnterJMSDestinationName");
    public final static CdcResourceKey TsConfigurationTool_CannotBeSourceOrTarget = new CdcResourceKey(
            "TsConfigurationTool_CannotBeSourceOrTarget");
    public final static CdcResourceKey EAConstantHelper_Char = new CdcResourceKey(
            "EAConstantHelper_Char");
    /**
     * The field and its string are identical, as the rule at the top of the class requires. The
     * spelling is matched as it stands and is not aligned with other names in the class.
     */
    public final static CdcResourceKey TsConfigurationToolCl_JSMDestinations = new CdcResourceKey(
            "TsConfigurationToolCl_JSMDestinations");
    public final static CdcResourceKey TsConfigurationToolCl_InvalidInput = new CdcResourceKey(
            "TsConfigurationToolCl_InvalidInput");
    public final static CdcResourceKey TsConfigurationToolCl_ConfirmJMSServerPassword = new CdcResourceKey(
            "TsConfigurationToolCl_ConfirmJMSServerPassword");
    public final static CdcResourceKey Command_PrintMsg = new CdcResourceKey(
            "Command_PrintMsg");
    public final static CdcResourceKey TsConfigurationToolCl_MainMenuTitle = new CdcResourceKey(
            "TsConfigurationToolCl_MainMenuTitle");
    public final static CdcResourceKey EAController_CouldNotRefresh = new CdcResourceKey(
            "EAController_CouldNotRefresh");
    public final static CdcResourceKey EAConstantHelper_Mirror = new CdcResourceKey(
            "EAConstantHelper_Mirror");
    public final static CdcResourceKey CollectTSData_Done = new CdcResourceKey(
            "CollectTSData_Done");
    public final static CdcResourceKey TsConfigurationToolCl_EnterNewMetadataTableLibrary = new CdcResourceKey(
            "TsConfigurationToolCl_EnterNewMetadataTableLibrary");
    public final static CdcResourceKey StartMirror_NetChange = new CdcResourceKey(
            "StartMirror_NetChange");
    public final static CdcResourceKey ShowVersion_CantGetHostname = new CdcResourceKey(
            "ShowVersion_CantGetHostname");
    public final static CdcResourceKey ConfigConstants_ListOfTeradataDrivers = new CdcResourceKey(
            "ConfigConstants_ListOfTeradataDrivers");
    public final static CdcResourceKey ConfigConstants_ListOfNetezzaDrivers = new CdcResourceKey(
            "ConfigConstants_ListOfNetezzaDrivers");
    /**
     * Each "cannot be empty" key is separate per field and per dialog, so one field's message can
     * change without affecting another's. The Informix group below follows the same pattern.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_DBUserCannotBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DBUserCannotBeEmpty");

    public final static CdcResourceKey TsInstanceConfigurationDialog_PhysicalStandbyUserCannotBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_PhysicalStandbyUserCannotBeEmpty");

    public final static CdcResourceKey TsInstanceConfigurationDialog_InformixCMGroupNameCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_InformixCMGroupNameCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfigurationDialog_InformixSQLHostsFileCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_InformixSQLHostsFileCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfigurationDialog_InformixSQLHostsFileDoesNotExist = new CdcResourceKey(
            "TsInstanceConfigurationDialog_InformixSQLHostsFileDoesNotExist");
    public final static CdcResourceKey TsInstanceConfigurationDialog_IfmxServerNameCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_IfmxServerNameCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfigurationDialog_IfmxHostCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_IfmxHostCantBeEmpty");
    /**
     * These keys share the TsInstanceConfiguration prefix without the Dialog suffix, and their
     * strings match that shorter prefix exactly. The prefix is part of the key and is not made to
     * match the dialog keys around it.
     */
    public final static CdcResourceKey TsInstanceConfiguration_RefreshLoaderPathCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfiguration_RefreshLoaderPathCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfiguration_RefreshLoaderPathDoesNotHaveReadWritePermission = new CdcResourceKey(
            "TsInstanceConfiguration_RefreshLoaderPathDoesNotHaveReadWritePermission");
    public final static CdcResourceKey TsInstanceConfiguration_ThirdPartyLibrariesCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfiguration_ThirdPartyLibrariesCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfiguration_ThirdPartyLibrariesMustHaveJMS = new CdcResourceKey(
            "TsInstanceConfiguration_ThirdPartyLibrariesMustHaveJMS");
    public final static CdcResourceKey TsInstanceConfiguration_ThirdPartyLibrariesHaveIncorrectJMS = new CdcResourceKey(
            "TsInstanceConfiguration_ThirdPartyLibrariesHaveIncorrectJMS");
    public final static CdcResourceKey ConfigConstants_InstanceConfiguration = new CdcResourceKey(
            "ConfigConstants_InstanceConfiguration");

    public final static CdcResourceKey TsInstanceConfigurationDialog_ChooseCommunicationProtocolLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_ChooseCommunicationProtocolLabel");
    public final static CdcResourceKey ConfigConstants_EngineCommunicationConfiguration = new CdcResourceKey(
            "ConfigConstants_EngineCommunicationConfiguration");
    public final static CdcResourceKey ConfigConstants_AdvancedConfiguration = new CdcResourceKey(
            "ConfigConstants_AdvancedConfiguration");
    public final static CdcResourceKey ConfigConstants_AlwaysOnConfiguration = new CdcResourceKey(
            "ConfigConstants_AlwaysOnConfiguration");

    /**
     * The database log path override keys form one group: a title, labels, columns, four actions,
     * and three check results, covering missing, not a directory and valid.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverridesLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverridesLabel");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathColumn = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathColumn");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideColumn = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideColumn");
    /**
     * The underscore before Add, Edit, Delete and Test is part of the field name, so it is part of
     * the string as well. Removing it from one side alone breaks the rule that the two match.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Add = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverride_Add");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Edit = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverride_Edit");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Delete = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverride_Delete");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Test = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverride_Test");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideDoesNotExist = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideDoesNotExist");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsNotADirectory = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsNotADirectory");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsValid = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsValid");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathLabel");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideLabel");

    /**
     * TCP/IP and JMS have one radio-button key each, which pairs with the protocol-choice label
     * above. A further protocol option would need its own key here.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_TCPIPRadioButton = new CdcResourceKey(
            "TsInstanceConfigurationDialog_TCPIPRadioButton");
    public final static CdcResourceKey TsInstanceConfigurationDialog_JMSRadioButton = new CdcResourceKey(
            "TsInstanceConfigurationDialog_JMSRadioButton");

    /**
     * Title, label and selection-title keys for the JMS provider are kept apart so each of those
     * places can carry its own text.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_JMSProviderTitle = new CdcResourceKey(
            "TsInstanceConfigurationDialog_JMSProviderTitle");
    public final static CdcResourceKey TsInstanceConfigurationDialog_JMSProvidersLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_JMSProvidersLabel");
    public final static CdcResourceKey TsInstanceConfigurationDialog_SelectJMSProviderTitle = new CdcResourceKey(
            "TsInstanceConfigurationDialog_SelectJMSProviderTitle");
}

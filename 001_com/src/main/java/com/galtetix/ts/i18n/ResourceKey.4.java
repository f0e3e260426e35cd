package com.galtetix.ts.i18n;

/**
 * Constant resource keys, each wrapping its own key name, for use in looking up
 * localized messages.
 */
public class ResourceKey {

    /**
     * Every key here keeps its string identical to its field name, and that pairing should be kept
     * when adding or renaming a key. The string passed in is the key name that gets looked up.
     * Renaming only the field leaves lookups unchanged, while editing only the string makes the
     * field point at a different entry. Each key is built once when the class is first initialized
     * and then shared by all callers. These fields hold objects rather than compile-time
     * constants, so callers read them at run time, and a changed string takes effect without
     * recompiling the classes that use it.
     */
    public static final CdcResourceKey TsInstanceConfigurationDialog_AdvancedButtonText = 
    	new CdcResourceKey("TsInstanceConfigurationDialog_AdvancedButtonText");
    
    public static final CdcResourceKey TsConfigurationToolCl_CompletedJDBCConnections =
    	new CdcResourceKey("TsConfigurationToolCl_CompletedJDBCConnections");
    
    public static final CdcResourceKey TsConfigurationToolGui_InstanceRunning = 
        new CdcResourceKey("TsConfigurationToolGui_InstanceRunning");
    
    public static final CdcResourceKey TsInstanceConfig_ServiceUserUnknown = 
        new CdcResourceKey("TsInstanceConfig_ServiceUserUnknown");
    
    /**
     * "public final static" and "public static final" are the same modifiers in a different order,
     * so the mixed order across this class has no effect.
     */
    public final static CdcResourceKey TsConfigurationToolCl_EnterJDBCConnectionURL =
    	new CdcResourceKey("TsConfigurationToolCl_EnterJDBCConnectionURL");
    
    public static final CdcResourceKey ShowVersion_Build =
        new CdcResourceKey("ShowVersion_Build");
    
    public final static CdcResourceKey TsConfigurationToolCl_SavingChangesPleaseWait =
    	new CdcResourceKey("TsConfigurationToolCl_SavingChangesPleaseWait");
    
    public static final CdcResourceKey TsConfigurationToolCl_EnterServerPort =
    	new CdcResourceKey("TsConfigurationToolCl_EnterServerPort");
    
    public static final CdcResourceKey TsConfigurationToolCl_EnterDerbyPort =
    	new CdcResourceKey("TsConfigurationToolCl_EnterDerbyPort");
    
    public static final CdcResourceKey EAController_InvalidTgtTableName =
        new CdcResourceKey("EAController_InvalidTgtTableName");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_V52MetadataFoundImportDialog =
        new CdcResourceKey("TsInstanceConfigurationDialog_V52MetadataFoundImportDialog");
                                     
    
    public static final CdcResourceKey TsConfigurationToolCl_MetadataLibraryHeader =
    	new CdcResourceKey("TsConfigurationToolCl_MetadataLibraryHeader");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_RefreshLoaderTitle =
        new CdcResourceKey("TsInstanceConfigurationDialog_RefreshLoaderTitle");
    
    public static final CdcResourceKey AdvancedParamDialog_DeleteButtonText =
        new CdcResourceKey("AdvancedParamDialog_DeleteButtonText");
    
    public final static CdcResourceKey TsConfigurationToolCl_AboutToOverwritePhantomPreviousInstallMetadata =
    	new CdcResourceKey("TsConfigurationToolCl_AboutToOverwritePhantomPreviousInstallMetadata");
    
    public static final CdcResourceKey DeleteSubscription_DeleteSubscription =
        new CdcResourceKey("DeleteSubscription_DeleteSubscription");
    
    public final static CdcResourceKey TsConfigurationToolCl_WantToTestJMSDestination =
    	new CdcResourceKey("TsConfigurationToolCl_WantToTestJMSDestination");
    
    public final static CdcResourceKey TsConfigurationToolCl_EnterNewArchiveDirectory =
    	new CdcResourceKey("TsConfigurationToolCl_EnterNewArchiveDirectory");
    
    public static final CdcResourceKey EAController_NoSubscriptionIndex =
        new CdcResourceKey("EAController_NoSubscriptionIndex");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SybaseOCSLabel = 
        new CdcResourceKey("TsInstanceConfigurationDialog_SybaseOCSLabel");

    public static final CdcResourceKey TsEnvironmentVariablesDialog_EnvironmentVariablesTitle = 
        new CdcResourceKey("TsEnvironmentVariablesDialog_EnvironmentVariablesTitle");
    
    public static final CdcResourceKey BaseException_Nested =
        new CdcResourceKey("BaseException_Nested");
    
    public static final CdcResourceKey EAController_DescError =
        new CdcResourceKey("EAController_DescError");
    
    public final static CdcResourceKey TsConfigurationToolCl_DestinationNotFound =
    	new CdcResourceKey("TsConfigurationToolCl_DestinationNotFound");
    
    public static final CdcResourceKey ShowVersion_NumberOfCpu =
        new CdcResourceKey("ShowVersion_NumberOfCpu");
    
    public static final CdcResourceKey NativeCommand_CommandToInvoke =
        new CdcResourceKey("NativeCommand_CommandToInvoke");
    
    public static final CdcResourceKey EAController_ErrorAddTable =
        new CdcResourceKey("EAController_ErrorAddTable");
    
    public final static CdcResourceKey TsConfigurationToolCl_InvalidInputError = 
        new CdcResourceKey("TsConfigurationToolCl_InvalidInputError");
    
    /**
     * This is distinct from the general invalid-input key above, so a bad maximum-memory entry
     * gets its own message rather than the shared one.
     */
    public final static CdcResourceKey TsConfigurationToolCl_InvalidInputErrorForMaxMemory =
        new CdcResourceKey("TsConfigurationToolCl_InvalidInputErrorForMaxMemory");
    
    public final static CdcResourceKey TsInstanceConfig_InstanceMaxMemoryParseError = 
        new CdcResourceKey("TsInstanceConfig_InstanceMaxMemoryParseError");
    
    public static final CdcResourceKey MarkPosition_SetReplMode =
        new CdcResourceKey("MarkPosition_SetReplMode");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SelectTeradataDriverTitle =
        new CdcResourceKey("TsInstanceConfigurationDialog_SelectTeradataDriverTitle");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SelectNetezzaDriverTitle =
        new CdcResourceKey("TsInstanceConfigurationDialog_SelectNetezzaDriverTitle");
    
    public static final CdcResourceKey TsJdbcSelectDialog_ClassesHeaderText =
        new CdcResourceKey("TsJdbcSelectDialog_ClassesHeaderText");
    
    public static final CdcResourceKey TsConfigurationToolGui_InternalErrorMessageDialog =
        new CdcResourceKey("TsConfigurationToolGui_InternalErrorMessageDialog");
    
    public static final CdcResourceKey ConfigConstants_UpgradeInstance = 
        new CdcResourceKey("ConfigConstants_UpgradeInstance");
    
    public final static CdcResourceKey ConfigConstants_ConfirmDsJobPath = 
    	new CdcResourceKey("ConfigConstants_ConfirmDsJobPath");
    
    public final static CdcResourceKey TsConfigurationToolCl_CreatingNewJDBCConnectionPleaseWait = 
    	new CdcResourceKey("TsConfigurationToolCl_CreatingNewJDBCConnectionPleaseWait");
    
    public final static CdcResourceKey TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries =
    	new CdcResourceKey("TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries");
    
    public static final CdcResourceKey StopMirror_BindSubscription =
        new CdcResourceKey("StopMirror_BindSubscription");
    
    public final static CdcResourceKey CollectTSData_ErrorCopyingWindows =
    	new CdcResourceKey("CollectTSData_ErrorCopyingWindows");
    
    public static final CdcResourceKey TsJdbcSelectDialog_SelectDriverTitle =
        new CdcResourceKey("TsJdbcSelectDialog_SelectDriverTitle");
    
    public static final CdcResourceKey TsImportExportConfig_OperationException = 
        new CdcResourceKey("TsImportExportConfig_OperationException");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_RetypeAuthenticationPassword =
        new CdcResourceKey("TsInstanceConfigurationDialog_RetypeAuthenticationPassword");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SpecifyAuthenticationPassword = 
        new CdcResourceKey("TsInstanceConfigurationDialog_SpecifyAuthenticationPassword");
    
    public final static CdcResourceKey TsInstanceConfiguration_FailedToRollBackChanges =
    	new CdcResourceKey("TsInstanceConfiguration_FailedToRollBackChanges");
    
    public final static CdcResourceKey TsConfigurationToolCl_StartingInstance =
    	new CdcResourceKey("TsConfigurationToolCl_StartingInstance");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SybaseDirectoryLabel = 
        new CdcResourceKey("TsInstanceConfigurationDialog_SybaseDirectoryLabel");
    
    public final static CdcResourceKey TsConfigurationToolCl_InstanceCreated =
    	new CdcResourceKey("TsConfigurationToolCl_InstanceCreated");
    
    public static final CdcResourceKey ConfigConstants_TSNewInstance = 
        new CdcResourceKey("ConfigConstants_TSNewInstance");
    
    public static final CdcResourceKey ShowVersion_Product = 
        new CdcResourceKey("ShowVersion_Product");
    
    public static final CdcResourceKey TsConfigurationToolGui_InstancesLabel =  
        new CdcResourceKey("TsConfigurationToolGui_InstancesLabel");
    
    public static final CdcResourceKey EAController_ErrorSetSQL =
        new CdcResourceKey("EAController_ErrorSetSQL");
    
    public static final CdcResourceKey AgentType_InvalidAgentType =
        new CdcResourceKey("AgentType_InvalidAgentType");
    
    public static final CdcResourceKey EACommand_InvalidParameter =
        new CdcResourceKey("EACommand_InvalidParameter");
    
    public static final CdcResourceKey TsConfigurationToolGui_ConsolidatingInstancesDialog =
        new CdcResourceKey("TsConfigurationToolGui_ConsolidatingInstancesDialog");
    
    public final static CdcResourceKey TsConfigurationToolCl_JMSConnectionsColonTitle =
    	new CdcResourceKey("TsConfigurationToolCl_JMSConnectionsColonTitle");
    
    public final static CdcResourceKey TsConfigurationToolCl_SaveChangesAndReturn =
    	new CdcResourceKey("TsConfigurationToolCl_SaveChangesAndReturn");
    
    public final static CdcResourceKey TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadata =
    	new CdcResourceKey("TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadata");
    
    /**
     * This key is separate from the general one above it so the Netezza wording can differ.
     * Nothing here links the two, so each caller has to choose the right one.
     */
    public final static CdcResourceKey TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadataNetezza =
    	new CdcResourceKey("TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadataNetezza");
    
    public final static CdcResourceKey EAController_Zero =
    	new CdcResourceKey("EAController_Zero");
    
    public final static CdcResourceKey TsConfigurationToolCl_EnterJDBCDriverName =
    	new CdcResourceKey("TsConfigurationToolCl_EnterJDBCDriverName");
    
    public static final CdcResourceKey TsConfigurationToolGui_ServerPortColumn =
        new CdcResourceKey("TsConfigurationToolGui_ServerPortColumn");
    
    public final static CdcResourceKey TsConfigurationToolCl_SchemaAlreadyContainsMetadata =
        new CdcResourceKey("TsConfigurationToolCl_SchemaAlreadyContainsMetadata");
    
    /**
     * This Netezza variant is a separate key from the general one above it, so either text can
     * change without affecting the other.
     */
    public final static CdcResourceKey TsConfigurationToolCl_SchemaAlreadyContainsMetadataNetezza =
        new CdcResourceKey("TsConfigurationToolCl_SchemaAlreadyContainsMetadataNetezza");
   
    public static final CdcResourceKey TsInstanceConfig_InstanceNameNotUnique = 
        new CdcResourceKey("TsInstanceConfig_InstanceNameNotUnique");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_MetadataSchemaLabel = 
        new CdcResourceKey("TsInstanceConfigurationDialog_MetadataSchemaLabel");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_MySqlBinaryLogDirectoryLabel = 
        new CdcResourceKey("TsInstanceConfigurationDialog_MySqlBinaryLogDirectoryLabel");
    
    /**
     * This variant of the metadata schema label has its own key, so its text can differ from the
     * label above. Changing one leaves the other as it was.
     */
    public static final CdcResourceKey TsInstanceConfigurationDialog_MetadataSchemaLabelForTD = 
        new CdcResourceKey("TsInstanceConfigurationDialog_MetadataSchemaLabelForTD");
    
    public static final CdcResourceKey TsEnvironmentVariablesDialog_OkayButtonText = 
        new CdcResourceKey("TsEnvironmentVariablesDialog_OkayButtonText");
    
    public final static CdcResourceKey TsConfigurationToolCl_InstanceStarted =
    	new CdcResourceKey("TsConfigurationToolCl_InstanceStarted");
    
    public static final CdcResourceKey TsInstanceConfig_CannotDeleteInstanceDirectory = 
        new CdcResourceKey("TsInstanceConfig_CannotDeleteInstanceDirectory");
    
    public static final CdcResourceKey TsInstanceConfig_CannotModifyLockFile = 
        new CdcResourceKey("TsInstanceConfig_CannotModifyLockFile");
    
    public static final CdcResourceKey TsTrace_FilePermissions = 
        new CdcResourceKey("TsTrace_FilePermissions");
    
    public static final CdcResourceKey TsInstanceConfig_CannotChangePortWhileRunning = 
        new CdcResourceKey("TsInstanceConfig_CannotChangePortWhileRunning");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_EditRunningInstance = 
        new CdcResourceKey("TsInstanceConfigurationDialog_EditRunningInstance");
    
    public static final CdcResourceKey EAConstantHelper_Null =
        new CdcResourceKey("EAConstantHelper_Null");
    
    public static final CdcResourceKey DeleteSubscription_DeleteSubscriptionSuccess =
        new CdcResourceKey("DeleteSubscription_DeleteSubscriptionSuccess");
    
    public static final CdcResourceKey TsConfigurationToolGui_InvalidTSDirectory =
        new CdcResourceKey("TsConfigurationToolGui_InvalidTSDirectory");
    
    public static final CdcResourceKey ConfigConstants_TSConfigTool = 
        new CdcResourceKey("ConfigConstants_TSConfigTool");
    
    public final static CdcResourceKey TsConfigurationToolCl_JMSDestinationsTitle =
        new CdcResourceKey("TsConfigurationToolCl_JMSDestinationsTitle");
    
    public static final CdcResourceKey TsJmsDestinationDialog_OkayButtonText = 
        new CdcResourceKey("TsJmsDestinationDialog_OkayButtonText");
    
    public static final CdcResourceKey TsConfigurationToolCl_TSNameOrDescriptionInvalid =
        new CdcResourceKey("TsConfigurationToolCl_TSNameOrDescriptionInvalid");
    
    public static final CdcResourceKey TsJmsConnectionDialog_JMSServerConnectionTitle =
        new CdcResourceKey("TsJmsConnectionDialog_JMSServerConnectionTitle");
    
    public static final CdcResourceKey EAController_ErrorSelectColEncodingInTable =
        new CdcResourceKey("EAController_ErrorSelectColEncodingInTable");
    
    public static final CdcResourceKey TsImportExportConfig_ReEnterWindowsUserPassword = 
        new CdcResourceKey("TsImportExportConfig_ReEnterWindowsUserPassword");
    
    public static final CdcResourceKey CreateDsSubscription_CreateSubscription =
        new CdcResourceKey("CreateDsSubscription_CreateSubscription");
    
    public final static CdcResourceKey TsConfigurationToolCl_EnterOtherJarPath =
        new CdcResourceKey("TsConfigurationToolCl_EnterOtherJarPath");
    
    public static final CdcResourceKey EAController_CouldNotFindPubPath =
        new CdcResourceKey("EAController_CouldNotFindPubPath");
    
    public final static CdcResourceKey CollectTSData_Initializing =
        new CdcResourceKey("CollectTSData_Initializing");
    
    public static final CdcResourceKey EAController_ErrorDeleteTable =
        new CdcResourceKey("EAController_ErrorDeleteTable");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_RootNodeText =
        new CdcResourceKey("TsInstanceConfigurationDialog_RootNodeText");
    
    public static final CdcResourceKey EAController_TableNotFound =
        new CdcResourceKey("EAController_TableNotFound");
    
    public static final CdcResourceKey TsJmsConnectionDialog_PasswordAndConfirmDontMatch =
        new CdcResourceKey("TsJmsConnectionDialog_PasswordAndConfirmDontMatch");
    
    public static final CdcResourceKey ConfigConstants_TSServiceProblemReason = 
        new CdcResourceKey("ConfigConstants_TSServiceProblemReason");
    
    public static final CdcResourceKey TsAs400_AllowFalseThread =
        new CdcResourceKey("TsAs400_AllowFalseThread");
    
    public static final CdcResourceKey TsConfigurationToolCl_CannotCreateChanges =
        new CdcResourceKey("TsConfigurationToolCl_CannotCreateChanges");
    
    public static final CdcResourceKey CreateDsSubscription_SpecConnection =
        new CdcResourceKey("CreateDsSubscription_SpecConnection");
    
    public static final CdcResourceKey EAConstantHelper_NoChange =
        new CdcResourceKey("EAConstantHelper_NoChange");
    
    public static final CdcResourceKey ConfigConstants_ProblemDetected = 
        new CdcResourceKey("ConfigConstants_ProblemDetected");
    
    public static final CdcResourceKey ConfigConstants_RecoveryOfInstanceFailedGoBack = 
        new CdcResourceKey("ConfigConstants_RecoveryOfInstanceFailedGoBack");
    
    public final static CdcResourceKey TsConfigurationToolCl_ConfigureJDBCConnections =
    	new CdcResourceKey("TsConfigurationToolCl_ConfigureJDBCConnections");

    // Resources for agent commands
    public final static CdcResourceKey Agentmsgresources_display_reset_scn_help =
        new CdcResourceKey("Agentmsgresources_display_reset_scn_help");
    /**
     * Paired with the display key above it. Both sit in the agent command group.
     */
    public final static CdcResourceKey Agentmsgresources_set_reset_scn_help =
        new CdcResourceKey("Agentmsgresources_set_reset_scn_help");
    

    /**
     * Header keys follow the form command name plus "_Header". A new command's header should keep
     * that form so its string and field name stay identical.
     */
    public final static CdcResourceKey AnalyzeSybaseLog_Header =
        new CdcResourceKey("AnalyzeSybaseLog_Header");
    public final static CdcResourceKey ClearLog_Header =
        new CdcResourceKey("ClearLog_Header");
    public final static CdcResourceKey TsConfigTool_Header =
        new CdcResourceKey("TsConfigTool_Header");
    public final static CdcResourceKey BackupMetadata_Header =
        new CdcResourceKey("BackupMetadata_Header");
    public final static CdcResourceKey ClearStagingStore_Header =
        new CdcResourceKey("ClearStagingStore_Header");
    public final static CdcResourceKey CollectSupportInfo_Header =
        new CdcResourceKey("CollectSupportInfo_Header");
    public final static CdcResourceKey CreateClusterService_Header =
        new CdcResourceKey("CreateClusterService_Header");
    public final static CdcResourceKey DecodeTrace_Header =
        new CdcResourceKey("DecodeTrace_Header");
    public final static CdcResourceKey Describe_Header =
        new CdcResourceKey("Describe_Header");
    public final static CdcResourceKey ChangeTableState_Header =
        new CdcResourceKey("ChangeTableState_Header");
    public final static CdcResourceKey DisableContinuousCapture_Header =
        new CdcResourceKey("DisableContinuousCapture_Header");
    public final static CdcResourceKey DumpThreads_Header =
        new CdcResourceKey("DumpThreads_Header");
    public final static CdcResourceKey EnableContinuousCapture_Header =
        new CdcResourceKey("EnableContinuousCapture_Header");
    public final static CdcResourceKey EndReplication_Header =
        new CdcResourceKey("EndReplication_Header");
    public final static CdcResourceKey FlagForRefresh_Header =
        new CdcResourceKey("FlagForRefresh_Header");
    public final static CdcResourceKey FlushArchiveHistory_Header =
        new CdcResourceKey("FlushArchiveHistory_Header");
    public final static CdcResourceKey GetSingleScrapeStatus_Header =
        new CdcResourceKey("GetSingleScrapeStatus_Header");
    public final static CdcResourceKey GetSubscriptionStatus_Header =
        new CdcResourceKey("GetSubscriptionStatus_Header");
    public final static CdcResourceKey MarkTableCapturePoint_Header =
        new CdcResourceKey("MarkTableCapturePoint_Header");
    public final static CdcResourceKey Park_Header =
        new CdcResourceKey("Park_Header");
    public final static CdcResourceKey ReAddTable_Header =
        new CdcResourceKey("ReAddTable_Header");
    public final static CdcResourceKey MarkExternalUnloadEnd_Header =
        new CdcResourceKey("MarkExternalUnloadEnd_Header");
    public final static CdcResourceKey MarkExternalUnloadStart_Header =
        new CdcResourceKey("MarkExternalUnloadStart_Header");
    public final static CdcResourceKey ReAssign_Header =
        new CdcResourceKey("ReAssign_Header");
    public final static CdcResourceKey ReduceSupplementalLogging_Header =
        new CdcResourceKey("ReduceSupplementalLogging_Header");
    public final static CdcResourceKey Refresh_Header =
        new CdcResourceKey("Refresh_Header");
    public final static CdcResourceKey RetrieveLogDependency_Header =
        new CdcResourceKey("RetrieveLogDependency_Header");
    public final static CdcResourceKey SetAccessServerParam_Header =
        new CdcResourceKey("SetAccessServerParam_Header");
    public final static CdcResourceKey SetBookmark_Header =
        new CdcResourceKey("SetBookmark_Header");
    public final static CdcResourceKey SetProperty_Header =
        new CdcResourceKey("SetProperty_Header");
    public final static CdcResourceKey SetReplicationMethod_Header =
        new CdcResourceKey("SetReplicationMethod_Header");
    public final static CdcResourceKey ShowEvent_Header =
        new CdcResourceKey("ShowEvent_Header");
    public final static CdcResourceKey ShowSupplementalLoggingDependency_Header =
        new CdcResourceKey("ShowSupplementalLoggingDependency_Header");
    public final static CdcResourceKey ShowVersion_Header =
        new CdcResourceKey("ShowVersion_Header");
    public final static CdcResourceKey ShutDown_Header =
        new CdcResourceKey("ShutDown_Header");
    public final static CdcResourceKey StartMirror_Header =
        new CdcResourceKey("StartMirror_Header");
    public final static CdcResourceKey StartPBCommander_Header =
        new CdcResourceKey("StartPBCommander_Header");
    public final static CdcResourceKey StartPBConsole_Header =
        new CdcResourceKey("StartPBConsole_Header");
    public final static CdcResourceKey StartUp_Header =
        new CdcResourceKey("StartUp_Header");
    public final static CdcResourceKey Terminate_Header =
        new CdcResourceKey("Terminate_Header");
    public final static CdcResourceKey ExportConfig_Header =
        new CdcResourceKey("ExportConfig_Header");
    public final static CdcResourceKey ImportConfig_Header =
        new CdcResourceKey("ImportConfig_Header");
    public final static CdcResourceKey WriteStagingStoreToDisc_Header =
        new CdcResourceKey("WriteStagingStoreToDisc_Header");
    public final static CdcResourceKey FailoverRecovery_Header =
        new CdcResourceKey("FailoverRecovery_Header");
    public final static CdcResourceKey WaitForLogPosition_Header =
        new CdcResourceKey("WaitForLogPosition_Header");
    
    /**
     * These two names start in lower case, unlike the rest, and the string repeats that spelling
     * exactly. The string is the key that is requested, so changing its case changes which entry
     * is asked for.
     */
    public final static CdcResourceKey dmfailoverrecovery_Description =
        new CdcResourceKey("dmfailoverrecovery_Description");
    public final static CdcResourceKey dmanalyzesybaselog_Description =
        new CdcResourceKey("dmanalyzesybaselog_Description");

}

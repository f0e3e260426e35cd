package com.galtetix.ts.i18n;

// Public static final resource keys, each built from its own name.
public class ResourceKey
{

    /**
     * Each field is a blank static final that gets its only value in the static block below. Java
     * rejects a blank static final that the block leaves unassigned or assigns twice. A new key
     * therefore needs a declaration here and exactly one assignment there, or the class does not
     * compile.
     */
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_ORACLEHOME;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_Browse;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_UserName;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_Password;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_ORCLPath;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPoint_Label;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Header;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Label;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_MountPoint;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_MountPointOverride;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Add;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Remove;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Test;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_NotMatch;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Missing;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Success;
    public static final CdcResourceKey TsAdvancedConfiguration_LogShippingMode_Title;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_Title;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryTitle;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogDirectory;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_LogNamePattern;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_LogNamePatternDescription;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_TransportDestination;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryNeeded;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_LogNamePatternNeeded;
    public static final CdcResourceKey TsAdvancedConfiguration_PhysicalStandby_Title;
    public static final CdcResourceKey TsAdvancedConfiguration_PhysicalStandbyRetypeDBPassword;
    public static final CdcResourceKey TsAdvancedConfiguration_ValidatingAdvancedConfiguration;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_LoginInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_ORCLPathInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_PhysicalStandby;
    public static final CdcResourceKey TsAdvancedConfiguration_MissingMountPoints;
    /**
     * The prefix TsAdvancedConfigurationCL_ starts here, while the entries above use
     * TsAdvancedConfiguration_ without CL. The prefix is part of each string, so similar suffixes
     * under the two prefixes never produce the same key. For example, LogShippingMode_Title sits
     * above and LogShippingMode_Manual below.
     */
    public static final CdcResourceKey TsAdvancedConfigurationCL_LocalMode;
    public static final CdcResourceKey TsAdvancedConfigurationCL_RemoteLogReadingMode;
    public static final CdcResourceKey TsAdvancedConfigurationCL_LogShippingMode_Manual;
    public static final CdcResourceKey TsAdvancedConfigurationCL_LogShippingMode_DataGuard;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EditConfigurationMode;
    public static final CdcResourceKey TsAdvancedConfigurationCL_NewConfigurationMode;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardTransportId;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice;
    public static final CdcResourceKey TsAdvancedConfigurationCL_SelectDataGuardTransportId;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError;
    public static final CdcResourceKey TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable;
    public static final CdcResourceKey TsAdvancedConfigurationCL_MountPointOverridesTitle;
    public static final CdcResourceKey TsAdvancedConfigurationCL_MountPointOverridesSuccess;
    public static final CdcResourceKey TsAdvancedConfigurationCL_ListMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_AddMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_DeleteMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_TestMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_CompletedMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList;
    public static final CdcResourceKey TsAdvancedConfigurationCL_NoMountPointOverridesInInstance;
    public static final CdcResourceKey TsAdvancedConfigurationCL_ListOfMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterMountPointPath;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterMountPointOverridePath;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete;
    public static final CdcResourceKey TsAdvancedConfigurationCL_MountPointOverrideNotFound;
    public static final CdcResourceKey TsAdvancedConfigurationCL_ConfigurationMode;
    /**
     * From here on, keys with many different prefixes are mixed in no particular grouping. No code
     * in this class depends on where a declaration sits, so new keys can go anywhere as long as
     * each gets its one assignment.
     */
    public static final CdcResourceKey TsConfigurationToolCl_NoJMSDestinationsInInstance;
    public static final CdcResourceKey ConfigConstants_CancelWithoutSaving;
    public static final CdcResourceKey TsConfigurationToolCl_ChangeMaxMemory;
    public static final CdcResourceKey TsConfigurationToolCl_ChangeMaxDisk;
    public static final CdcResourceKey EAConstantHelper_Error;
    public static final CdcResourceKey EAController_ErrorGetSrcEvent;
    public static final CdcResourceKey TsInstanceConfigurationDialog_HelpTextLabel;
    public static final CdcResourceKey TsJmsConnectionDialog_DestinationTypeLabel;
    public static final CdcResourceKey EAConstantHelper_Constant;
    public static final CdcResourceKey TsInstanceConfigurationDialog_HostLabel;
    public static final CdcResourceKey RemoteLogReaderListPanel_HostColumn;
    public static final CdcResourceKey RemoteLogReaderListPanel_NameColumn;
    public static final CdcResourceKey RemoteLogReaderListPanel_PortColumn;
    public static final CdcResourceKey TsInstanceConfigurationDialog_NameLabel;
    /**
     * The lowercase db and udb in these names are part of the key string. Java string comparison
     * is case-sensitive, so changing the case here produces a different key rather than the same
     * one.
     */
    public static final CdcResourceKey TsInstanceConfigurationDialog_dbNameLabel;
    public static final CdcResourceKey TsInstanceConfigurationDialog_TNSNameLabel;
    /**
     * The prefix TsAdvanceInstanceConfigurationDialog_ differs from TsInstanceConfigurationDialog_
     * on the line above. These are two separate keys with two different strings, not one key
     * declared twice, so neither can be removed as a duplicate of the other.
     */
    public static final CdcResourceKey TsAdvanceInstanceConfigurationDialog_TNSNameLabel;
    public static final CdcResourceKey TsInstanceConfigurationDialog_udbInstanceLabel;
    public static final CdcResourceKey TsConfigurationToolCl_EnterJMSProviderPath;
    public static final CdcResourceKey DeleteSubscription_DeselectTable;
    public static final CdcResourceKey TsInstanceConfigurationDialog_BrowseButtonText;
    public static final CdcResourceKey TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText;
    public static final CdcResourceKey TsInstanceConfigurationDialog_UDBBrowseButtonText;
    public static final CdcResourceKey TsInstanceConfigurationDialog_AsmOraBrowseButtonText;
    public static final CdcResourceKey EAConstantHelper_Diagnostic;
    public static final CdcResourceKey TsConfigurationTool_ProblemStopped;
    public static final CdcResourceKey TsConfigurationTool_ProblemPermissions;
    public static final CdcResourceKey TsConfigurationToolCl_InvalidSelection;
    public static final CdcResourceKey CollectTSData_ErrorOpeningWindows;
    public static final CdcResourceKey TsJmsConnectionDialog_JMSServerPanel;
    public static final CdcResourceKey TsInstanceConfig_CannotChangeDBConnectionInfoWhileRunning;
    public static final CdcResourceKey EAController_NotYetConnectAS;
    public static final CdcResourceKey ConfigConstants_OracleHomeInvalid;
    public static final CdcResourceKey TsConfigurationToolCl_InstanceDeleted;
    public static final CdcResourceKey TsConfigurationToolCl_ChangeRequestDestination;
    public static final CdcResourceKey TsConfigurationToolCl_EnterJMSConnectionName;
    public static final CdcResourceKey TsImportExportConfig_PasswordDidNotMatch;
    public static final CdcResourceKey TsInstanceConfigurationDialog_LibraryInUseTitle;
    public static final CdcResourceKey TestConnection_TgtPlatform;
    public static final CdcResourceKey TsInstanceConfigurationDialog_SelectSybaseOCS;
    public static final CdcResourceKey EAController_InvalidSrcTableName;
    /**
     * ORACLEHOME and ASMORACLEHOME are two separate parameter-name keys, each with its own string,
     * not one key declared twice.
     */
    public static final CdcResourceKey TsConfigurationTool_ORACLEHOMEParameterName;
    public static final CdcResourceKey TsConfigurationTool_ASMORACLEHOMEParameterName;
    /**
     * The TsConfigurationToolCl_ group holds seven ChooseValidOracleHome keys. The
     * TsInstanceConfigurationDialog_ group further down holds five, with no LibFile or LibPath
     * entries. Adding a key to one group does not create the matching key in the other.
     */
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeNotSpecified;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotExist;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveBin;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveNetworkAdmin;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibFile;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibPath;
    /**
     * This TsInstanceConfigurationDialog_ group pairs with the TsConfigurationToolCl_ group above:
     * NotSpecified, DoesNotExist, DoesNotHaveBin, DoesNotHaveNetworkAdmin and
     * DoesNotHaveTNSNAMESFILE. It has no LibFile or LibPath keys.
     */
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeNotSpecified;
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotExist;
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveBin;
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveNetworkAdmin;
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE;

    /**
     * This block runs once, when the class is first initialized, and reading any of these fields
     * triggers that. After it completes, every field refers to its own key object. No assignment
     * reads another field, so the order of the lines has no effect. They follow the declaration
     * order so that a missing assignment is easy to spot.
     */
    static 
    {
        // Each string is the field's own name, character for character, as the class comment
        // requires. Here TsAdvancedConfiguration_ASM_ORACLEHOME is built from
        // "TsAdvancedConfiguration_ASM_ORACLEHOME". A rename must change the field and its string
        // together. Changing only one side leaves a field whose name no longer matches the key it
        // carries.
        TsAdvancedConfiguration_ASM_ORACLEHOME = new CdcResourceKey("TsAdvancedConfiguration_ASM_ORACLEHOME");
        TsAdvancedConfiguration_ASM_Browse = new CdcResourceKey("TsAdvancedConfiguration_ASM_Browse");
        TsAdvancedConfiguration_ASM_UserName = new CdcResourceKey("TsAdvancedConfiguration_ASM_UserName");
        TsAdvancedConfiguration_ASM_Password = new CdcResourceKey("TsAdvancedConfiguration_ASM_Password");
        TsAdvancedConfiguration_ASM_ORCLPath = new CdcResourceKey("TsAdvancedConfiguration_ASM_ORCLPath");
        TsAdvancedConfiguration_MountPoint_Label = new CdcResourceKey("TsAdvancedConfiguration_MountPoint_Label");
        TsAdvancedConfiguration_MountPointOverrides_Header = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Header");
        TsAdvancedConfiguration_MountPointOverrides_Label = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Label");
        TsAdvancedConfiguration_MountPointOverrides_MountPoint = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_MountPoint");
        TsAdvancedConfiguration_MountPointOverrides_MountPointOverride = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_MountPointOverride");
        TsAdvancedConfiguration_MountPointOverrides_Add = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Add");
        TsAdvancedConfiguration_MountPointOverrides_Remove = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Remove");
        TsAdvancedConfiguration_MountPointOverrides_Test = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Test");
        TsAdvancedConfiguration_MountPointOverrides_NotMatch = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_NotMatch");
        TsAdvancedConfiguration_MountPointOverrides_Missing = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Missing");
        TsAdvancedConfiguration_MountPointOverrides_Success = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Success");
        TsAdvancedConfiguration_LogShippingMode_Title = new CdcResourceKey("TsAdvancedConfiguration_LogShippingMode_Title");
        TsAdvancedConfiguration_DataGuard_Title = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_Title");
        TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryTitle = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryTitle");
        TsAdvancedConfiguration_DataGuard_ArchiveLogDirectory = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogDirectory");
        TsAdvancedConfiguration_DataGuard_LogNamePattern = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePattern");
        TsAdvancedConfiguration_DataGuard_LogNamePatternDescription = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePatternDescription");
        TsAdvancedConfiguration_DataGuard_TransportDestination = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_TransportDestination");
        TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryNeeded = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryNeeded");
        TsAdvancedConfiguration_DataGuard_LogNamePatternNeeded = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePatternNeeded");
        TsAdvancedConfiguration_PhysicalStandby_Title = new CdcResourceKey("TsAdvancedConfiguration_PhysicalStandby_Title");
        TsAdvancedConfiguration_PhysicalStandbyRetypeDBPassword = new CdcResourceKey("TsAdvancedConfiguration_PhysicalStandbyRetypeDBPassword");
        TsAdvancedConfiguration_ValidatingAdvancedConfiguration = new CdcResourceKey("TsAdvancedConfiguration_ValidatingAdvancedConfiguration");
        TsAdvancedConfiguration_ASM_LoginInvalid = new CdcResourceKey("TsAdvancedConfiguration_ASM_LoginInvalid");
        TsAdvancedConfiguration_ASM_ORCLPathInvalid = new CdcResourceKey("TsAdvancedConfiguration_ASM_ORCLPathInvalid");
        TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid");
        TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid");
        // The field name and its string are spelled identically here, as everywhere in this class.
        // Any change to either must be made to both, character for character.
        TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid");
        TsAdvancedConfiguration_DataGuard_PhysicalStandby = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_PhysicalStandby");
        TsAdvancedConfiguration_MissingMountPoints = new CdcResourceKey("TsAdvancedConfiguration_MissingMountPoints");
        TsAdvancedConfigurationCL_LocalMode = new CdcResourceKey("TsAdvancedConfigurationCL_LocalMode");
        TsAdvancedConfigurationCL_RemoteLogReadingMode = new CdcResourceKey("TsAdvancedConfigurationCL_RemoteLogReadingMode");
        TsAdvancedConfigurationCL_LogShippingMode_Manual = new CdcResourceKey("TsAdvancedConfigurationCL_LogShippingMode_Manual");
        TsAdvancedConfigurationCL_LogShippingMode_DataGuard = new CdcResourceKey("TsAdvancedConfigurationCL_LogShippingMode_DataGuard");
        TsAdvancedConfigurationCL_EditConfigurationMode = new CdcResourceKey("TsAdvancedConfigurationCL_EditConfigurationMode");
        TsAdvancedConfigurationCL_NewConfigurationMode = new CdcResourceKey("TsAdvancedConfigurationCL_NewConfigurationMode");
        TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory");
        TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern");
        TsAdvancedConfigurationCL_EnterDataGuardTransportId = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardTransportId");
        TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice");
        TsAdvancedConfigurationCL_SelectDataGuardTransportId = new CdcResourceKey("TsAdvancedConfigurationCL_SelectDataGuardTransportId");
        TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError");
        TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable = new CdcResourceKey("TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable");
        TsAdvancedConfigurationCL_MountPointOverridesTitle = new CdcResourceKey("TsAdvancedConfigurationCL_MountPointOverridesTitle");
        TsAdvancedConfigurationCL_MountPointOverridesSuccess = new CdcResourceKey("TsAdvancedConfigurationCL_MountPointOverridesSuccess");
        TsAdvancedConfigurationCL_ListMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_ListMountPointOverrides");
        TsAdvancedConfigurationCL_AddMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_AddMountPointOverrides");
        TsAdvancedConfigurationCL_DeleteMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_DeleteMountPointOverrides");
        TsAdvancedConfigurationCL_TestMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_TestMountPointOverrides");
        TsAdvancedConfigurationCL_CompletedMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_CompletedMountPointOverrides");
        TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu = new CdcResourceKey("TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu");
        TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList = new CdcResourceKey("TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList");
        TsAdvancedConfigurationCL_NoMountPointOverridesInInstance = new CdcResourceKey("TsAdvancedConfigurationCL_NoMountPointOverridesInInstance");
        TsAdvancedConfigurationCL_ListOfMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_ListOfMountPointOverrides");
        TsAdvancedConfigurationCL_EnterMountPointPath = new CdcResourceKey("TsAdvancedConfigurationCL_EnterMountPointPath");
        TsAdvancedConfigurationCL_EnterMountPointOverridePath = new CdcResourceKey("TsAdvancedConfigurationCL_EnterMountPointOverridePath");
        TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete = new CdcResourceKey("TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete");
        TsAdvancedConfigurationCL_MountPointOverrideNotFound = new CdcResourceKey("TsAdvancedConfigurationCL_MountPointOverrideNotFound");
        TsAdvancedConfigurationCL_ConfigurationMode = new CdcResourceKey("TsAdvancedConfigurationCL_ConfigurationMode");
        TsConfigurationToolCl_NoJMSDestinationsInInstance = new CdcResourceKey("TsConfigurationToolCl_NoJMSDestinationsInInstance");
        ConfigConstants_CancelWithoutSaving = new CdcResourceKey("ConfigConstants_CancelWithoutSaving");
        TsConfigurationToolCl_ChangeMaxMemory = new CdcResourceKey("TsConfigurationToolCl_ChangeMaxMemory");
        TsConfigurationToolCl_ChangeMaxDisk = new CdcResourceKey("TsConfigurationToolCl_ChangeMaxDisk");
        // Every field name in the class is unique, and each string equals its field name, so no
        // two fields carry the same string. A new key must follow the same rule: a string already
        // in use would require a field name that is already taken.
        EAConstantHelper_Error = new CdcResourceKey("EAConstantHelper_Error");
        EAController_ErrorGetSrcEvent = new CdcResourceKey("EAController_ErrorGetSrcEvent");
        TsInstanceConfigurationDialog_HelpTextLabel = new CdcResourceKey("TsInstanceConfigurationDialog_HelpTextLabel");
        TsJmsConnectionDialog_DestinationTypeLabel = new CdcResourceKey("TsJmsConnectionDialog_DestinationTypeLabel");
        EAConstantHelper_Constant = new CdcResourceKey("EAConstantHelper_Constant");
        TsInstanceConfigurationDialog_HostLabel = new CdcResourceKey("TsInstanceConfigurationDialog_HostLabel");
        RemoteLogReaderListPanel_HostColumn = new CdcResourceKey("RemoteLogReaderListPanel_HostColumn");
        RemoteLogReaderListPanel_NameColumn = new CdcResourceKey("RemoteLogReaderListPanel_NameColumn");
        RemoteLogReaderListPanel_PortColumn = new CdcResourceKey("RemoteLogReaderListPanel_PortColumn");
        TsInstanceConfigurationDialog_NameLabel = new CdcResourceKey("TsInstanceConfigurationDialog_NameLabel");
        TsInstanceConfigurationDialog_dbNameLabel = new CdcResourceKey("TsInstanceConfigurationDialog_dbNameLabel");
        TsInstanceConfigurationDialog_TNSNameLabel = new CdcResourceKey("TsInstanceConfigurationDialog_TNSNameLabel");
        // This string starts with TsAdvanceInstanceConfigurationDialog_, unlike the
        // TsInstanceConfigurationDialog_ key just before it. The two keys stay distinct only as
        // long as the prefixes differ.
        TsAdvanceInstanceConfigurationDialog_TNSNameLabel = new CdcResourceKey("TsAdvanceInstanceConfigurationDialog_TNSNameLabel");
        TsInstanceConfigurationDialog_udbInstanceLabel = new CdcResourceKey("TsInstanceConfigurationDialog_udbInstanceLabel");
        TsConfigurationToolCl_EnterJMSProviderPath = new CdcResourceKey("TsConfigurationToolCl_EnterJMSProviderPath");
        DeleteSubscription_DeselectTable = new CdcResourceKey("DeleteSubscription_DeselectTable");
        TsInstanceConfigurationDialog_BrowseButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_BrowseButtonText");
        TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText");
        TsInstanceConfigurationDialog_UDBBrowseButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_UDBBrowseButtonText");
        TsInstanceConfigurationDialog_AsmOraBrowseButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_AsmOraBrowseButtonText");
        EAConstantHelper_Diagnostic = new CdcResourceKey("EAConstantHelper_Diagnostic");
        TsConfigurationTool_ProblemStopped = new CdcResourceKey("TsConfigurationTool_ProblemStopped");
        TsConfigurationTool_ProblemPermissions = new CdcResourceKey("TsConfigurationTool_ProblemPermissions");
        TsConfigurationToolCl_InvalidSelection = new CdcResourceKey("TsConfigurationToolCl_InvalidSelection");
        CollectTSData_ErrorOpeningWindows = new CdcResourceKey("CollectTSData_ErrorOpeningWindows");
        TsJmsConnectionDialog_JMSServerPanel = new CdcResourceKey("TsJmsConnectionDialog_JMSServerPanel");
        TsInstanceConfig_CannotChangeDBConnectionInfoWhileRunning = new CdcResourceKey("TsInstanceConfig_CannotChangeDBConnectionInfoWhileRunning");
        EAController_NotYetConnectAS = new CdcResourceKey("EAController_NotYetConnectAS");
        ConfigConstants_OracleHomeInvalid = new CdcResourceKey("ConfigConstants_OracleHomeInvalid");
        TsConfigurationToolCl_InstanceDeleted = new CdcResourceKey("TsConfigurationToolCl_InstanceDeleted");
        TsConfigurationToolCl_ChangeRequestDestination = new CdcResourceKey("TsConfigurationToolCl_ChangeRequestDestination");
        TsConfigurationToolCl_EnterJMSConnectionName = new CdcResourceKey("TsConfigurationToolCl_EnterJMSConnectionName");
        TsImportExportConfig_PasswordDidNotMatch = new CdcResourceKey("TsImportExportConfig_PasswordDidNotMatch");
        TsInstanceConfigurationDialog_LibraryInUseTitle = new CdcResourceKey("TsInstanceConfigurationDialog_LibraryInUseTitle");
        TestConnection_TgtPlatform = new CdcResourceKey("TestConnection_TgtPlatform");
        TsInstanceConfigurationDialog_SelectSybaseOCS = new CdcResourceKey("TsInstanceConfigurationDialog_SelectSybaseOCS");
        EAController_InvalidSrcTableName = new CdcResourceKey("EAController_InvalidSrcTableName");
        TsConfigurationTool_ORACLEHOMEParameterName = new CdcResourceKey("TsConfigurationTool_ORACLEHOMEParameterName");
        TsConfigurationTool_ASMORACLEHOMEParameterName = new CdcResourceKey("TsConfigurationTool_ASMORACLEHOMEParameterName");
        TsConfigurationToolCl_ChooseValidOracleHomeNotSpecified = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeNotSpecified");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotExist = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotExist");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveBin = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveBin");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveNetworkAdmin = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveNetworkAdmin");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibFile = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibFile");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibPath = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibPath");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeNotSpecified = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeNotSpecified");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotExist = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotExist");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveBin = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveBin");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveNetworkAdmin = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveNetworkAdmin");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE");
    }
}

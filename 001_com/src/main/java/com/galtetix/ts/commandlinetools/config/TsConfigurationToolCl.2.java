package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.Parser;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.TsUdbConfig;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

public class TsConfigurationToolCl {

  // I/O stuff
  private static BufferedReader stdinReader;

  /**
   * Character widths of the mount point and mount point override columns in the overrides listing.
   */
  private static int MOUNTPOINT_LOCATION_SIZE = 20;
  private static int MOUNTPOINTOVERRIDE_LOCATION_SIZE = 20;

  /**
   * A column header and its display width. A width of 0 hides the column.
   */
  static class TableColumn {
    private final String header;
    private int size;

    public TableColumn(String header, int size) {
      this.header = header;
      this.size = size;
    }

    int getSize() {
      return size;
    }

    /**
     * The header is kept. Only the width drops to 0, so the column is not shown.
     */
    void hide() {
      size = 0;
    }

    String getHeader() {
      return header;
    }
  }

  ;

  //--------------------
  // Classpath menu
  //--------------------
  private static final int CLASSPATH_MENU_DELETE = 2;
  private static final int CLASSPATH_MENU_EXIT = 4;

  //--------------------
  // JMS Provider menu
  //--------------------
  private static final String[] JMSProviderPathMenu = {

          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListCurrentJMSProviders),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AddJMSProvider),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DeleteJMSProvider),
          "",
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedJMSProviderPath),
  };

  //------------------------------------------------
  //------------------------------------------------
  // EDIT MENU
  //------------------------------------------------
  //------------------------------------------------

  //--------------------
  // Engine Communication Connection menu
  //--------------------
  private static String[] engineConnectionMenu = {
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListEngineCommunicationConnection),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AddJMSConnection),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditEngineConnectionJMSServer),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditEngineConnectionJNDIServer),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DeleteEngineCommunicationConnection),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestEngineCommunicationConnection),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToJMSProviderPathMenu),
          "",
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedEngineCommunicationConnection)
  };

  /**
   * These indexes follow the order of engineConnectionMenu, so reordering that array means
   * renumbering them.
   */
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_LIST = 0;
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_ADD = 1;
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_EDIT_JMS = 2;
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_EDIT_JNDI = 3;
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_DELETE = 4;
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_TEST = 5;
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_RETURN_TO_JMS_PROVIDER = 6;
  /**
   * Index 7 of engineConnectionMenu is the blank separator line, so the apply entry is index 8
   * rather than 7. The other menu constants skip their blank entry the same way.
   */
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_APPLY = 8;

  // Edit JMS parameters
  private static String[] engineCommunicationConnectionJmsMenu = {
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChangeRemoteFactoryName),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChangeJMSServerUserName),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChangeJMSServerPassword),
          "",
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEngineCommunicationConnectionMenu)
  };

  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_JMS_REMOTE_FACTORY_NAME = 0;
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_JMS_USER = 1;
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_JMS_PASSWORD = 2;
  private static final int ENGINE_COMMUNICATION_CONNECTION_MENU_JMS_APPLY = 3;

  // Edit JNDI parameters
  private static String[] engineCommunicationConnectionJndiMenu = {
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChangeJNDIInitialContext),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChangeJNDIURL),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChangeJNDIPrincipal),
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChangeJNDICredentials),
          "",
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEngineCommunicationConnectionMenu)
  };

  // File stuff
  private static final String PATH_SEPARATOR = System.getProperty("path.separator");

  //-------------
  //  Product dependant strings
  //-------------
  private static String schemaSelectionHeader;
  private static String schemaSelectionPrompt;
  private static String schemaEnterPrompt;
  private static String schemaEnterError;

  /**
   * Evaluated once when the class loads. It selects both the welcome text and the menu tree for
   * the whole run.
   */
  private static final boolean isReaderOnly = TSUtils.isRemoteReader();

  //-----------------------
  // Configuration mode menu
  //-----------------------
  private static String[] configurationModeMenu = {
          TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_LocalMode),
          TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_RemoteLogReadingMode),
          TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_LogShippingMode_Manual),
          TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_LogShippingMode_DataGuard),
          "",
          TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu)
  };

  private static final int CONFIGURATION_MODE_MENU_LOCAL_LOG_READING = 0;
  private static final int CONFIGURATION_MODE_MENU_REMOTE_LOG_READING = 1;
  private static final int CONFIGURATION_MODE_MENU_MANUAL_LOG_SHIPPING = 2;
  private static final int CONFIGURATION_MODE_MENU_DATAGUARD_LOG_SHIPPING = 3;
  /**
   * Index 4 of configurationModeMenu is the blank separator, so the return entry is 5.
   */
  private static final int CONFIGURATION_MODE_MENU_RETURN = 5;

  private static MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS asmRequirement;
  private static String systemAsmORCLPath;
  private static boolean isAsmORCLPathNeeded;
  private static boolean isExaDataSource;
  private static int[] transportIds;
  private static String[] transportNames;
  private static String systemLogNamePattern;

  //--- Mount Point overrides
  private static String[] mountPointOverridesMenu = {
          TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_ListMountPointOverrides),
          TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_AddMountPointOverrides),
          TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_TestMountPointOverrides),
          TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_DeleteMountPointOverrides),
          "",
          TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_CompletedMountPointOverrides)
  };

  private static final int MOUNT_POINT_OVERRIDES_LIST = 0;
  private static final int MOUNT_POINT_OVERRIDES_ADD = 1;
  private static final int MOUNT_POINT_OVERRIDES_TEST = 2;
  private static final int MOUNT_POINT_OVERRIDES_DELETE = 3;
  /**
   * Index 4 of mountPointOverridesMenu is the blank separator, so the completion entry is 5.
   */
  private static final int MOUNT_POINT_OVERRIDES_APPLY = 5;

  /**
   * Built during static initialization, which runs in textual order, so the two width fields above
   * must stay declared before this array. Both columns start visible at 20 characters each.
   */
  private static TableColumn[] listMountPointOverridesColumns = {
          new TableColumn(
                  TSUtils.getLocalizedString(
                          ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPoint),
                  MOUNTPOINT_LOCATION_SIZE),
          new TableColumn(
                  TSUtils.getLocalizedString(
                          ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPointOverride),
                  MOUNTPOINTOVERRIDE_LOCATION_SIZE)};

  private static boolean addFillerSpace = false;

  public static void main(String[] args) {
    try {
      TsTraceControl.initTracing(null, false);
      // Reject MSSQL before any console or stdin setup is done.
      if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsMssql) {
        throw new AssertionError("No command-line tool for TSMSSQL product.");
      }

      initClsBytes();

      // This must be set before the first printPause, which waits for input.
      stdinReader = new BufferedReader(new InputStreamReader(System.in, Charsets.JVM_DEFAULT_ENCODING));

      // The result is used twice: to show a welcome screen now, and to force creation of a first
      // instance after argument parsing.
      boolean instancesDetected = TsInstallConfig.detectInstances();

      if (!instancesDetected) {
        if (isReaderOnly) {
          displayReaderWelcome();
        } else {
          displayWelcome();
        }

        TSUtils.stdoutPrintln();
        printPause(ConfigConstants.TO_CONTINUE);
      }

      clearScreen();
      TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InitializingPleaseWiat));

      setFeatureApplicability();

      setProductSpecificText();

      // An invalid UDB configuration ends the tool with status 0 after its message is printed, not
      // with the failure status used below.
      if (!initProductConfig()) {
        System.exit(0);
      }

      initMenus();

      AllCmdTagOptions allCmdTagOptions = TsInstallConfig.specifyOptions();

      Parser parser = new Parser();
      // A parse failure is thrown as a RuntimeException so that the generic handler prints it and
      // exits with status 1.
      ReturnValues retValues = parser.parseArgs(args, allCmdTagOptions, null);
      if (retValues.returnCode != 0) {
        throw new RuntimeException(retValues.textMessages);
      }
      TsInstallConfig.init(null, (Map) retValues.data);

      if (!instancesDetected) {
        // When no instances exist, the user goes straight into creating one before any menu
        // appears.
        addInstance(ConfigConstants.TITLE_CREATING_INSTANCE_CL);
      }

      if (isReaderOnly) {
        mainMenuReaderOnly();
      } else {
        topMenu();
      }

      // This is the normal exit. The exit below is reached only after one of the catch blocks.
      System.exit(0);

    } catch (EnvironmentUserException ex) {
      String environmentMsg =
              TSUtils.getRecursiveLocalizedString(ex.getLocalizableMessage());
      TSUtils.stderrPrintln(environmentMsg);
      Trace.traceAlways(ex);

    } catch (Throwable th) {
      th.printStackTrace();

      TSUtils.stderrPrintln(TSUtils.getLocalizedString(ResourceKey.ConfigConstants_UnexpectedError,
              new Object[]{th}));

      Trace.traceAlways(th);
    }

    System.exit(1);
  }


  private static void mainMenuReaderOnly() {
    while (true) {
      clearScreen();
      printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MainMenuTitle));
      printMenu(ReaderMenu.TopMenu.ITEMS);
      int functionNumber = readUserSelection(ReaderMenu.TopMenu.ITEMS);

      switch (functionNumber) {
        case 0:
          listInstances();
          break;
        case 1:
          addInstance(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AddingNewInstance));
          break;
        case 2:
          editInstance();
          break;
        case 3:
          deleteInstance();
          break;
        // Index 4 has no case here and falls through to the invalid-input branch, the same as any
        // other unhandled number.
        case 5:
          exitReaderOnly();
          // Reached only if exitReaderOnly stops terminating the JVM, which would otherwise leave
          // this loop running.
          throw new AssertionError("exitReaderOnly() method should never return");
        default:
          TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
          printPause(ConfigConstants.TO_CONTINUE);
      }
    }
  }

  /**
   * Always terminates the JVM with status 0, so callers never get control back.
   */
  private static final void exitReaderOnly() {
    TSUtils.stdoutPrintln(ConfigConstants.EXITING);
    System.exit(0);
  }

  private static void setProductSpecificText() {

    switch (TransformationServerProduct.getProductId()) {
      case TsDb2udb:
      case TsDb2z:
      case TsMySql:
      case TsTeradata:
      case TsOracleTrigger:
      case TsOracleRedo:
      case TsES:
      case TsPointbase:
      case TsDataStage:
      case TsKafka:
      case TsSybase:
      case TsPostgreSQL:
      case TsInformix:
        schemaSelectionHeader = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaHeader);
        schemaSelectionPrompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaSelect);
        schemaEnterPrompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaEnterChoice);
        schemaEnterError = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaEnterChoiceError);
        break;
      // Netezza sets only the header and the selection prompt, so schemaEnterPrompt and
      // schemaEnterError stay null for these products.
      case NetezzaCDC:
      case NetezzaDR:
        schemaSelectionHeader = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaHeader);
        schemaSelectionPrompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaSelect);
        break;
      case TsMssql:
        throw new AssertionError("No command-line config tool for MSSQL");
      // TsSql92 leaves all four schema strings null.
      case TsSql92:
        break;
      case TSNEWPRODUCT:
        throw new AssertionError();
      // Any product not listed throws. The error is caught in main, which exits with status 1.
      default:
        throw new AssertionError();
    }
  }

  /**
   * On UDB, checks that the product configuration is valid; prints the error and returns false if not.
   */
  private static boolean initProductConfig() {
    // Only UDB has a configuration check. Every other product passes.
    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsDb2udb) {
      TsUdbConfig udbConfig = TsUdbConfig.getInstance();
      if (!udbConfig.isValid()) {
        TSUtils.stdoutPrintln(udbConfig.getErrorMsg());
        return false;
      }
    }
    return true;
  }

}

package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.util.TSUtils;

import java.io.BufferedReader;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.Parser;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgValidateMountPointsInfo;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.TsUdbConfig;
import com.galtetix.ts.util.trace.Trace;
import java.io.InputStreamReader;
import java.util.Map;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.ConsoleMaskInput;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import static com.galtetix.ts.util.TSUtils.getLocalizedString;
import static com.galtetix.ts.util.TSUtils.stdoutPrint;
import static com.galtetix.ts.util.TSUtils.stdoutPrintln;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsOracleConfig.TnsEntry;
import java.util.ArrayList;
import java.util.List;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.statistics.database.DashboardConstants;
import java.util.Arrays;
import java.util.Iterator;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import java.util.HashSet;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.util.TsSybaseConfig;
import com.galtetix.ts.util.TsSybaseConfig.ServerEntry;
import com.galtetix.ts.util.zos.ZosNameValidator;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.CdcProcessBuilder;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import java.util.Vector;
import java.util.Collections;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Holds the command-line configuration tool's feature flags as static state, so all callers in one
 * JVM share a single set. Each call of setFeatureApplicability overwrites only the flags assigned
 * by the matching branch and by the remote reader override.
 *
 * Presents the Transformation Server configuration program as command
 * line user interface.
 *
 * Interactive command-line configuration of an instance.
 *
 * Main Configuration Tool Command Line class
 *
 * Command-line tool for administering Transformation Server
 * installations.
 *
 * Command-line configuration tool.
 *
 * Interactive console configuration logic. Results of server queries are kept in static fields, so
 * each query must run before the steps that read its results.
 */
public class TsConfigurationToolCl
{

	/**
	 * This is a header plus a display width for one column of a text table. The header is fixed,
	 * but the width can change after construction.
	 */
	static class TableColumn
	{
		private final String header;

		private int size;

		public TableColumn (String header, int size)
		{
			super ();
			this.header = header;
			this.size = size;
		}

		int getSize()
        {
            return this.size;
        }

        /**
         * A size of 0 is how a hidden column is recorded. Each call of setFeatureApplicability
         * builds new column arrays, so hiding a column affects only the array currently stored.
         */
		void hide() {
            // A size of 0 hides the column; the header is kept.
            this.size = 0;
        }

		String getHeader ()
		{
			return header;
		}
	}

	private static final boolean DEFAULT_VALUE_OPTIONAL_ASM = true;

	private static final boolean DEFAULT_VALUE_SWITCH_TO_SQLNET_CONNECTION = false;

	private static final int LINES_PER_PAGE = 15;

	private static final String SPACE = " ";

	private static final String DASH = "-";

    
    /**
     * Shared by masked password input so that all console reads go through one reader.
     */
	private static BufferedReader stdinReader;

	/**
	 * This is a checked exception with no message or fields. Only its type carries meaning. The
	 * serialVersionUID is pinned because Exception is Serializable.
	 */
	public static class AbortException extends Exception
	{

		private static final long serialVersionUID = 1L;
	}

	/**
	 * This is a checked exception with no message or fields, so callers tell it apart from
	 * AbortException by type alone.
	 */
	public static class RetryException extends Exception
	{

		private static final long serialVersionUID = 1L;
	}

	/**
	 * This and the other localized strings are looked up once, when the class is initialized. A
	 * locale change after that is not reflected.
	 */
	private static final String FEATURE_DISABLED = TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_FeatureDisabled);

	private static final String PARAM_NONE = TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ParameterNone);

	private static final String PARAM_ALL = TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ParameterAll);

    /**
     * Raw bytes written to standard output to clear the console. They must be set before any
     * screen is drawn.
     */
	private static byte[] clsBytes = null;

	/**
	 * Item order here is the selection index, and the TOP_MENU_* constants below index into it.
	 * The empty entry at index 6 is a separator, so any item added or moved here means renumbering
	 * those constants.
	 */
	private static final String[] topMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ListCurrentInstances),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddAnInstance),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_EditAnInstance),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DeleteAnInstance),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ConsolidateInstances),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ConfigureRemoteReaders),
			"", TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_Exit) };

	private static final int TOP_MENU_LIST = 0;

	private static final int TOP_MENU_ADD = 1;

	private static final int TOP_MENU_EDIT = 2;

	private static final int TOP_MENU_DELETE = 3;

	private static final int TOP_MENU_CONSOLIDATE = 4;

	private static final int TOP_MENU_CONFIGURE_READER = 5;

	/**
	 * This is 7, not 6, because index 6 of topMenu is the blank separator line.
	 */
	private static final int TOP_MENU_EXIT = 7;

	/**
	 * This is matched index for index by the INSTANCE_MENU_* constants. The authentication
	 * password item is formatted with the product name once, when the class is initialized.
	 */
	private static final String[] instanceMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_RenameInstance),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangePortNumber),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeMaxDisk),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeMaxMemory),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_SpecifyDBParameters),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeRefreshLoaderPath),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeArchiveDirectory),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_SpecifyDriver),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeTSAuthenticationPassword, new Object[] { TransformationServerProduct.getProductName () }),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_SpecifyThirdPartyLibraries),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ConfigureJMSConnections),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ConfigureJMSDestinations),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ConfigureJDBCConnections),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_EngineCommunicationConnection),
			TSUtils.getLocalizedString (ResourceKey.TsAdvancedConfigurationCL_ConfigurationMode), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_SaveChangesAndReturn),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DiscardChangesAndReturn) };

	private static final int INSTANCE_MENU_RENAME = 0;

	private static final int INSTANCE_MENU_PORTS = 1;

	private static final int INSTANCE_MENU_MAX_DISK = 2;

	private static final int INSTANCE_MENU_MAX_MEMORY = 3;

	private static final int INSTANCE_MENU_DATABASE = 4;

	private static final int INSTANCE_MENU_REFRESHLOADER = 5;

	private static final int INSTANCE_MENU_ARCHIVE_DIR = 6;

	private static final int INSTANCE_MENU_CLASSPATH = 7;

	private static final int INSTANCE_MENU_DS_PASSWORD = 8;

	private static final int INSTANCE_MENU_CONFIGURE_THIRD_PARTY_LIBRARY = 9;

	private static final int INSTANCE_MENU_CONFIGURE_JMS_CONNECTION = 10;

	private static final int INSTANCE_MENU_CONFIGURE_JMS_DESTINATION = 11;

	private static final int INSTANCE_MENU_CONFIGURE_JDBC = 12;

	private static final int INSTANCE_MENU_ENGINE_COMMUNICATION_CONNECTION = 13;

	private static final int INSTANCE_MENU_CONFIGURATION_MODE = 14;

	/**
	 * Index 15 of instanceMenu is the blank separator, so save is 16 and discard is 17. Inserting
	 * an item before the separator shifts both.
	 */
	private static final int INSTANCE_MENU_APPLY = 16;

	private static final int INSTANCE_MENU_DISCARD = 17;

	private static String[] jmsConnectionMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ListJMSConnections),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddJMSConnection),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_EditJMSServer),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_EditJNDIServer),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DeleteJMSConnection), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_CompletedJMSConnections) };

	private static final int JMS_CONNECTION_MENU_LIST = 0;

	private static final int JMS_CONNECTION_MENU_ADD = 1;

	private static final int JMS_CONNECTION_MENU_EDIT_JMS = 2;

	private static final int JMS_CONNECTION_MENU_EDIT_JNDI = 3;

	private static final int JMS_CONNECTION_MENU_DELETE = 4;

	/**
	 * This skips index 5, the blank separator in jmsConnectionMenu.
	 */
	private static final int JMS_CONNECTION_MENU_APPLY = 6;

	private static String[] jmsConnectionJmsMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_RenameConnection),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeDestinationType),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeDescription),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeRemoteFactoryName),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeJMSServerUserName),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeJMSServerPassword), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ReturnToJMSConnectionsMenu) };

	private static final int JMS_CONNECTION_MENU_JMS_RENAME = 0;

	private static final int JMS_CONNECTION_MENU_JMS_TYPE = 1;

	private static final int JMS_CONNECTION_MENU_JMS_DESCRIPTION = 2;

	private static final int JMS_CONNECTION_MENU_JMS_REMOTE_FACTORY_NAME = 3;

	private static final int JMS_CONNECTION_MENU_JMS_USER = 4;

	private static final int JMS_CONNECTION_MENU_JMS_PASSWORD = 5;

	/**
	 * This skips index 6, the blank separator in jmsConnectionJmsMenu.
	 */
	private static final int JMS_CONNECTION_MENU_JMS_APPLY = 7;

	private static String[] jmsConnectionJndiMenu = {
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeJNDIInitialContext),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeJNDIURL),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeJNDIPrincipal),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeJNDICredentials), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ReturnToJMSConnectionsMenu) };

	private static final int JMS_CONNECTION_MENU_JNDI_INITIAL_CONTEXT = 0;

	private static final int JMS_CONNECTION_MENU_JNDI_URL = 1;

	private static final int JMS_CONNECITON_MENU_JNDI_PRINCIPAL = 2;

	private static final int JMS_CONNECTION_MENU_JNDI_CREDENTIALS = 3;

	/**
	 * This skips index 4, the blank separator in jmsConnectionJndiMenu.
	 */
	private static final int JMS_CONNECTION_MENU_JNDI_APPLY = 5;

	private static String[] jmsDestinationMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ListJMSDestinations),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddJMSDestination),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_EditJMSDestination),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_TestJMSDestination),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DeleteJMSDestination), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_CompletedJMSDestinations) };

	private static final int JMS_DESTINATION_MENU_LIST = 0;

	private static final int JMS_DESTINATION_MENU_ADD = 1;

	private static final int JMS_DESTINATION_MENU_EDIT = 2;

	private static final int JMS_DESTINATION_MENU_TEST = 3;

	private static final int JMS_DESTINATION_MENU_DELETE = 4;

	/**
	 * This skips index 5, the blank separator in jmsDestinationMenu.
	 */
	private static final int JMS_DESTINATION_MENU_APPLY = 6;

	private static String[] jmsDestinationSubMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_RenameDestination),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeDestinationDescription),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeRequestDestination),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeDeliveryModePersistent),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeTransactedSession), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ReturnToJMSDestinationMenu) };

	private static final int JMS_DESTINATION_SUB_MENU_RENAME = 0;

	private static final int JMS_DESTINATION_SUB_MENU_DESCRIPTION = 1;

	private static final int JMS_DESTINATION_SUB_MENU_REQUEST_DESTINATION = 2;

	private static final int JMS_DESTINATION_SUB_MENU_PERSISTENT = 3;

	private static final int JMS_DESTINATION_SUB_MENU_TRANSACTED = 4;

	/**
	 * This skips index 5, the blank separator in jmsDestinationSubMenu.
	 */
	private static final int JMS_DESTINATION_SUB_MENU_APPLY = 6;

	private static String[] jdbcMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ListJDBCConnections),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddJDBCConnection),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_EditJDBCConnection),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_TestJDBCConnection),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DeleteJDBCConnection), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_CompletedJDBCConnections) };

	private static final int JDBC_MENU_LIST = 0;

	private static final int JDBC_MENU_ADD = 1;

	private static final int JDBC_MENU_EDIT = 2;

	private static final int JDBC_MENU_TEST = 3;

	private static final int JDBC_MENU_DELETE = 4;

	/**
	 * This skips index 5, the blank separator in jdbcMenu.
	 */
	private static final int JDBC_MENU_APPLY = 6;

	private static String[] jdbcConnectionMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_RenameConnection),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeJDBCDriver),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeURL),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeUsername),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangePassword),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeDescription),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeSchemas), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ReturnToJDBCConnectionsMenu) };

	private static final int JDBC_CONNECTION_RENAME = 0;

	private static final int JDBC_CONNECTION_DRIVER = 1;

	private static final int JDBC_CONNECTION_URL = 2;

	private static final int JDBC_CONNECTION_USERNAME = 3;

	private static final int JDBC_CONNECTION_PASSWORD = 4;

	private static final int JDBC_CONNECTION_DESCRIPTION = 5;

	private static final int JDBC_CONNECTION_SCHEMAS = 6;

	/**
	 * This skips index 7, the blank separator in jdbcConnectionMenu.
	 */
	private static final int JDBC_CONNECTION_APPLY = 8;

	private static String[] thirdPartyLibraryMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ListThirdPartyLibraries),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ChangeOrderOfThirdPartyLibraries),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddJMSProvider),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddJDBCDriver),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddOtherJar),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DeleteThirdPartyLibrary), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_CompletedThirdPartyLibraries) };

	private static final int THIRD_PARTY_LIBRARY_LIST = 0;

	private static final int THIRD_PARTY_LIBRARY_CHANGE_ORDER = 1;

	private static final int THIRD_PARTY_LIBRARY_ADD_JMS = 2;

	private static final int THIRD_PARTY_LIBRARY_ADD_JDBC = 3;

	private static final int THIRD_PARTY_LIBRARY_ADD_OTHER = 4;

	private static final int THIRD_PARTY_LIBRARY_DELETE = 5;

	/**
	 * This skips index 6, the blank separator in thirdPartyLibraryMenu.
	 */
	private static final int THIRD_PARTY_LIBRARY_APPLY = 7;

	/**
	 * These applicability flags are static and start false, as Java defaults require. They hold
	 * one state for the whole class, not one per instance being edited.
	 */
	private static boolean dbHostApplicable;

	private static boolean dbPortApplicable; // port applicable to target DB

	private static boolean instanceClasspathApplicable;

	private static boolean engineCommunicationConnectionApplicable;

	private static boolean maxMemoryApplicable;

	private static boolean customerDatabaseApplicable;

	private static boolean recoveryApplicable;

	private static boolean connectionInformationApplicable;

    /** flag indicating whether db name parameter is applicable for db type */
	private static boolean dbNameApplicable; // name applicable to target DB

    /** flag indicating whether db name parameter is selectable for db type */
	private static boolean dbNameSelectable;

    /**
     * The switch sets dbInstanceApplicable true for TsDb2udb, TsDb2z, TsMySql, TsPostgreSQL and
     * NetezzaDR. Neither the switch nor the remote reader override ever sets it false.
     */
	private static boolean dbInstanceApplicable;

	private static boolean dbInstanceSelectable;

    
    /**
     * These flags decide which prompts run for the current database type; when a flag is false,
     * its change method returns without prompting.
     */
	private static boolean dbAuthenticationApplicable;

	private static boolean dsAuthenticationApplicable;

	private static boolean refreshLoaderPathApplicable;

	private static boolean archiveDirectoryApplicable;

	private static boolean esParamsApplicable;

    /**
     * These flags choose which columns the encoding table prints.
     */
	private static boolean oracleParamsApplicable;

	private static boolean mySqlParamsApplicable;

	private static boolean informixParamsApplicable;

	private static boolean neteezaParamsApplicable;

	private static boolean schemaApplicable;

	private static boolean sybaseParamsApplicable;

	private static boolean udbParamsApplicable;

    /**
     * Only the TsDb2z branch assigns db2zParamsApplicable, and only TsPostgreSQL assigns
     * postgreSQLParamsApplicable. Every other product leaves them as they were.
     */
	private static boolean db2zParamsApplicable;

	private static boolean postgreSQLParamsApplicable;

    /** flag indicating whether SQL92 parameters are applicable for db type */
	private static boolean sql92ParamsApplicable;

	private static boolean tnsNameEditable;

	private static boolean consolidateApplicable;

    /**
     * remoteReaderApplicable is false in every branch, and the remote reader override does not
     * assign it.
     */
	private static boolean remoteReaderApplicable;

	private static boolean readonlyDbApplicable;

	private static boolean archiveOnlyApplicable;

	private static boolean modeConfigurationApplicable;

	private static boolean replicationKeyApplicable;

	private static boolean dsJobPathApplicable;

	private static boolean stagingstoreApplicable;

    /**
     * Set by selectJmsDestination to the connection owning the destination last chosen; a
     * cancelled selection leaves it unchanged.
     */
	private static TsJmsConnection selectedJmsConnection = null;

	private static final int INSTANCE_NAME_DEFAULT_SIZE = 9;

	private static final int SERVER_PORT_DEFAULT_SIZE = 11;

	private static final int DATABASE_DEFAULT_SIZE = 13;

	private static final int SCHEMA_DEFAULT_SIZE = 11;

	private static final int STATUS_DEFAULT_SIZE = 12;

	/**
	 * This is mutable and starts at the default. listInstancesColumns was built from the constant,
	 * so changing this later does not resize that column.
	 */
	private static int INSTANCE_NAME_SIZE = INSTANCE_NAME_DEFAULT_SIZE;

	/**
	 * Each width is the larger of a fixed default and calculateStringLength of the localized
	 * header, so a translated header is never cut short. For example, a header measuring 14
	 * against a default of 11 gives a width of 14. The name column is the exception: it takes
	 * INSTANCE_NAME_DEFAULT_SIZE as is, whatever the header length.
	 */
	private static final TableColumn[] listInstancesColumns = {
			new TableColumn (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_Name), INSTANCE_NAME_DEFAULT_SIZE),
			new TableColumn (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ServerPort),
					Math.max (SERVER_PORT_DEFAULT_SIZE, calculateStringLength (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ServerPort)))),
			new TableColumn (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_Database),
					Math.max (DATABASE_DEFAULT_SIZE, calculateStringLength (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_Database)))),
			new TableColumn (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_Schema),
					Math.max (SCHEMA_DEFAULT_SIZE, calculateStringLength (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_Schema)))),
			new TableColumn (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_Status),
					Math.max (STATUS_DEFAULT_SIZE, calculateStringLength (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_Status)))) };

    /**
     * Only TsDb2udb, TsDb2z, TsMySql, TsOracleTrigger, TsOracleRedo, TsSybase, NetezzaCDC and
     * NetezzaDR assign this. For any other product it keeps its earlier value, which is null on a
     * first call.
     */
	private static TsConfigurationToolCl.TableColumn[] listEncodingsColumns;

	private static final int DRIVER_LOCATION_DEFAULT_SIZE = 20;

	/**
	 * This starts at the default width and can be reassigned. Only its value at class
	 * initialization reaches listThirdPartyLibraryColumns.
	 */
	private static int DRIVER_LOCATION_SIZE = DRIVER_LOCATION_DEFAULT_SIZE;

  /**
   * Character widths of the mount point and mount point override columns in the overrides listing.
   */
	private static int MOUNTPOINT_LOCATION_SIZE = 20;

	private static int MOUNTPOINTOVERRIDE_LOCATION_SIZE = 20;

	/**
	 * The driver location width is copied from DRIVER_LOCATION_SIZE during class initialization.
	 * Later assignments to that field do not change this column. The field must stay declared
	 * above this one, because a forward reference in a static initializer does not compile.
	 */
	private static TableColumn[] listThirdPartyLibraryColumns = {
			new TableColumn (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DriverLocationColumnName), DRIVER_LOCATION_SIZE),
			new TableColumn (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_TypeColumnName), 5) };

    /**
     * Set only by the Sybase server selection above, and starts false.
     */
	private static boolean skipDbPortQuestion = false;

	/**
	 * Both columns use a fixed width of 20, without the header-length adjustment used for
	 * listInstancesColumns.
	 */
	private static final TableColumn[] listJmsDestinations = { new TableColumn (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DestinationsColumnName), 20),
			new TableColumn (TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ConnectionsColumnName), 20) };

	/** Menu definitions */
	private static final String[] classpathMenu = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ListCurrentDrivers),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddDriver),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DeleteDriver), "",
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ReturnToEditMenu) };

	private static final String[] newClasspathMenuTeradata = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ListCurrentDrivers),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddDriver),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DeleteDriver), "",
			TSUtils.getLocalizedFormatString (ResourceKey.TsConfigurationToolCl_CompletedTeradataDrivers) };

	private static final String[] newClasspathMenuNetezza = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ListCurrentDrivers),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddDriver),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DeleteDriver), "",
			TSUtils.getLocalizedFormatString (ResourceKey.TsConfigurationToolCl_CompletedNetezzaDrivers) };

	private static final String[] newClasspathMenuSQL92 = { TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_ListCurrentDrivers),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_AddDriver),
			TSUtils.getLocalizedString (ResourceKey.TsConfigurationToolCl_DeleteDriver), "",
			TSUtils.getLocalizedFormatString (ResourceKey.TsConfigurationToolCl_CompletedSQL92JDBCDrivers) };

	/**
	 * classpathMenu and the three newClasspathMenu* arrays share their first three items, so these
	 * indexes serve all four menus. Only the last entry differs between them.
	 */
	private static final int CLASSPATH_MENU_LIST = 0;

	private static final int CLASSPATH_MENU_ADD = 1;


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

    /**
     * Read once when the class loads. On Windows this is ';' and on Unix it is ':'.
     */
  private static final String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$

  //-------------
  //  Product dependant strings
  //-------------
  private static String schemaSelectionHeader;

  private static String schemaSelectionPrompt;

  private static String schemaEnterPrompt;

  private static String schemaEnterError;

    /**
     * Read once, when the class is initialized. A later change in what TSUtils.isRemoteReader
     * returns is not seen here.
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

    /**
     * Set only by a successful retrieveASMInfo. A failed or cancelled query leaves these holding
     * the values from the previous query.
     */
  private static MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS asmRequirement;

  private static String systemAsmORCLPath; // path to be used

    /**
     * Is the ASM Oracle path needed?
     */
  private static boolean isAsmORCLPathNeeded;

    /**
     * Is the source database an Exadata?
     */
  private static boolean isExaDataSource;

    // DataGuard fields
  private static int[] transportIds; // Ids of destinations

    /**
     * Parallel to transportIds: the name at index i belongs to the id at index i. Both arrays are
     * replaced together.
     */
  private static String[] transportNames; // names of destinations

    /**
     * Used as the suggested pattern when the instance has none of its own.
     */
  private static String systemLogNamePattern; // log name pattern of source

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

    /**
     * Sets the flags for the product returned by TransformationServerProduct.getProductId, then
     * applies the remote reader override.
     */
    private static void setFeatureApplicability() {

        // Switching on a null enum value throws NullPointerException, which happens before any
        // flag is changed.
        TransformationServerProduct.ProductId product = TransformationServerProduct.getProductId();


        switch (product) {
            case TsDb2udb:

                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = true;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                udbParamsApplicable = true;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                // Among the shown products, consolidateApplicable is true only for TsDb2udb.
                consolidateApplicable = true;

                // Derived from customerDatabaseApplicable, so it must stay after that assignment.
                // Each branch repeats this line, and the override repeats it once more after
                // clearing customerDatabaseApplicable.
                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                // The headers are localized here, so they follow the locale in effect when this
                // method runs. TsDb2z, TsMySql, NetezzaCDC and NetezzaDR use the same pair: IANA
                // name with size 12 and CCSID with size 12.
                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsDb2z:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                udbParamsApplicable = false;
                db2zParamsApplicable = true;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsMySql:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = true;
                udbParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = false;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // Teradata assigns no dbInstance flags, no udbParamsApplicable and no
            // listEncodingsColumns, so all of these keep their earlier values.
            case TsTeradata:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                // instanceClasspathApplicable is true only here and in NetezzaCDC.
                instanceClasspathApplicable = true;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = true;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsOracleTrigger:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = true;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                // Both Oracle products list three columns: IANA name with size 12, Oracle charset
                // name with size 28 and Oracle charset id with size 26.
                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {

                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetName), 28),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetId), 26)};
                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // This branch assigns neither dbNameApplicable nor dbNameSelectable, so both keep
            // whatever an earlier call left. It also leaves the dbInstance flags untouched.
            case TsOracleRedo:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = true;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                // tnsNameEditable, readonlyDbApplicable, archiveOnlyApplicable and
                // modeConfigurationApplicable are true only for TsOracleRedo.
                tnsNameEditable = true;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = true;
                archiveOnlyApplicable = true;
                modeConfigurationApplicable = true;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetName), 28),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetId), 26)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // TsES does not assign dsJobPathApplicable or listEncodingsColumns. Its
            // customerDatabaseApplicable is false, so connectionInformationApplicable is false
            // too.
            case TsES:
                recoveryApplicable = false;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = false;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = true;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;
                // Set later in this branch than in the others. Order does not matter here, since
                // nothing in the branch reads it.
                maxMemoryApplicable = true;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                stagingstoreApplicable = false;
                sql92ParamsApplicable = false;
                replicationKeyApplicable = false;
                break;

            case TsPointbase:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;
                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // TsDataStage and TsKafka are the only products with dsAuthenticationApplicable and
            // dsJobPathApplicable true. Their branches differ only in replicationKeyApplicable,
            // which is false here and true for TsKafka.
            case TsDataStage:
                recoveryApplicable = false;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = false;
                dsAuthenticationApplicable = true;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = true;
                stagingstoreApplicable = false;

                sql92ParamsApplicable = false;
                replicationKeyApplicable = false;
                break;

            case TsKafka:
                recoveryApplicable = false;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = false;
                dsAuthenticationApplicable = true;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = true;
                stagingstoreApplicable = false;

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsSybase:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                // dbNameSelectable is true only for TsSybase.
                dbNameSelectable = true;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = true;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                // archiveDirectoryApplicable is true only for TsSybase.
                archiveDirectoryApplicable = true;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                // Sybase lists two columns: IANA name with size 12 and Sybase charset name with
                // size 28.
                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {

                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_SybaseCharsetName), 28)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // PostgreSQL assigns neither mySqlParamsApplicable nor listEncodingsColumns, so both
            // keep their earlier values.
            case TsPostgreSQL:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;
                sql92ParamsApplicable = false;
                postgreSQLParamsApplicable = true;
                replicationKeyApplicable = true;
                break;

            case TsInformix:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = true;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;
                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // NetezzaCDC and NetezzaDR both set neteezaParamsApplicable. CDC has recovery,
            // instance classpath and refresh loader path on and schema off, while DR has the
            // reverse. DR also sets the dbInstance flags, which CDC does not touch.
            case NetezzaCDC:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = true;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = true;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = true;
                schemaApplicable = false;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case NetezzaDR:
                recoveryApplicable = false;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                udbParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = true;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // Throws before any flag is assigned, so all flags keep their previous values. An
            // explicit throw of AssertionError happens whether or not assertions are enabled.
            case TsMssql:
                throw new AssertionError("No command-line config tool for MSSQL");

            case TsSql92:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = false;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                // sql92ParamsApplicable is true only for TsSql92.
                sql92ParamsApplicable = true;
                replicationKeyApplicable = true;
                break;

            // TSNEWPRODUCT, and any enum constant without its own case, ends here with an
            // AssertionError that has no message.
            case TSNEWPRODUCT:
            default:
                throw new AssertionError();
        }

        // A remote reader overrides the database-related settings of the product
        if (isReaderOnly) {
            // The override runs after the switch, so it wins over any product value. It leaves
            // some flags alone: engineCommunicationConnection, schema, stagingstore,
            // modeConfiguration, readonlyDb, archiveOnly, dsJobPath, remoteReader, the udb, db2z,
            // postgreSQL, sql92 and neteeza params flags, the dbInstance flags and
            // listEncodingsColumns all keep what the product branch set.
            recoveryApplicable = false;
            // Every shown branch already sets maxMemoryApplicable true, so the override keeps the
            // same value rather than clearing it.
            maxMemoryApplicable = true;
            instanceClasspathApplicable = false;
            dbHostApplicable = false;
            dbPortApplicable = false;
            customerDatabaseApplicable = false;
            dbNameApplicable = false;
            dbNameSelectable = false;
            dbAuthenticationApplicable = false;
            dsAuthenticationApplicable = false;
            refreshLoaderPathApplicable = false;

            mySqlParamsApplicable = false;
            esParamsApplicable = false;
            oracleParamsApplicable = false;
            informixParamsApplicable = false;
            sybaseParamsApplicable = false;
            tnsNameEditable = false;
            consolidateApplicable = false;
            // Re-derived after customerDatabaseApplicable is cleared, so for a remote reader it is
            // always false. Moving it above the clear would leave the product's value in place.
            connectionInformationApplicable = customerDatabaseApplicable;
            archiveDirectoryApplicable = false;
            // A remote reader has no replication key setting, the same as TsES and TsDataStage.
            replicationKeyApplicable = false;
        }
    }

    private static void clearScreen()
    {
        try
        {
            System.out.write(clsBytes);
        }
        catch (IOException e)
        {
            // Only traced, so a failed write just leaves the previous screen content visible.
            Trace.trace(e);
        }
    }

    private static void displayWelcome()
    {
        clearScreen();
        String intro = null;

        intro = ConfigConstants.WELCOME_INTRO_TransformationServerProduct;
        TSUtils.stdoutPrintln(intro);
    }

    private static void displayReaderWelcome()
    {
        clearScreen();
        String intro = null;

        intro = ConfigConstants.WELCOME_INTRO_TransformationServerProduct_Remote_Reader;
        TSUtils.stdoutPrintln(intro);
    }

    private static void buildTitle(TsInstanceConfig instance, boolean newInstance, String title)
    {
        if (newInstance)
        {
            printTitle(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstanceTitle), new Object[]
            { instance.getName(), title }));
        }
        else
        {
            printTitle(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_EditingInstanceTitle), new Object[]
            { instance.getName(), title }));
        }
    }

    private static void printTitle(String title)
    {
        TSUtils.stdoutPrintln(title);
        // The underline length comes from calculateStringLength, not String.length, so it matches
        // whatever that method measures.
        int titleLength = calculateStringLength(title);
        String underline = buildString("-", titleLength);
        TSUtils.stdoutPrintln(underline);
        TSUtils.stdoutPrintln();
    }

    /**
     * Repeats s repeatCount times, so ("-", 3) gives "---". A count of zero or less gives "".
     */
    private static String buildString(String s, int repeatCount)
    {
        String result = "";

        for (int i = 0; i < repeatCount; i++)
        {
            result = result + s;
        }

        return result;
    }

    private static void printPause(String message)
    {
        ConsoleMaskInput.promptInput(stdinReader, message);
    }

    /**
     * Entries that do not apply are nulled rather than removed, so the remaining entries keep
     * their indexes. The switch cases in topMenu and editInstance rely on those fixed positions.
     * Some slots are nulled by more than one condition, for example instanceMenu[12] and
     * listInstancesColumns[2]. Nulling twice is harmless, so the order of the checks does not
     * matter.
     */
    private static void initMenus()
    {

        // Indexes here must match the case numbers in topMenu.
        if (!remoteReaderApplicable)
        {
            topMenu[5] = null;
        }

        // Indexes here must match the case numbers in editInstance.
        if (!refreshLoaderPathApplicable)
            instanceMenu[5] = null;
        if (!archiveDirectoryApplicable)
            instanceMenu[6] = null;
        if (!maxMemoryApplicable)
            instanceMenu[3] = null;
        if (!stagingstoreApplicable)
            instanceMenu[2] = null;
        if (!instanceClasspathApplicable)
            instanceMenu[7] = null;
        if (!dsAuthenticationApplicable)
            instanceMenu[8] = null;
        if (!esParamsApplicable)
        {
            instanceMenu[10] = null;
            instanceMenu[11] = null;
            instanceMenu[12] = null;
            instanceMenu[9] = null;
        }
        if (!customerDatabaseApplicable)
        {
            instanceMenu[4] = null;
            listInstancesColumns[2].hide();
            listInstancesColumns[3].hide();
        }
        if (sql92ParamsApplicable)
        {
            listInstancesColumns[2].hide();
        }
        if (!consolidateApplicable)
        {
            topMenu[4] = null;
        }
        // On IBM i these entries are hidden whatever the capability flags say.
        if (TSUtils.isOS400())
        {
            instanceMenu[12] = null;
            thirdPartyLibraryMenu[3] = null;
            jmsConnectionJmsMenu[4] = null;
            jmsConnectionJmsMenu[5] = null;
            jmsConnectionJndiMenu[2] = null;
            jmsConnectionJndiMenu[3] = null;
        }
        if (!engineCommunicationConnectionApplicable)
        {
            instanceMenu[13] = null;
        }
        if (!modeConfigurationApplicable)
        {
            instanceMenu[14] = null;
        }
    }

    private static void topMenu()
    {
        while (true)
        {
            clearScreen();
            printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MainMenuTitle));
            printMenu(topMenu);

            int functionNumber = readUserSelection(topMenu);
            switch (functionNumber)
            {
                case TOP_MENU_LIST:
                	listInstances();
                	continue;
                case TOP_MENU_ADD:
                	addInstance(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AddingNewInstance));
                	continue;
                case TOP_MENU_EDIT:
                	editInstance();
                    continue;
                case TOP_MENU_DELETE:
                	deleteInstance();
                	continue;
                case TOP_MENU_CONSOLIDATE:
                	consolidateInstance();
                	continue;
                case TOP_MENU_CONFIGURE_READER:
                	configureRemoteReaders();
                	continue;
                // exitApplication ends the JVM through System.exit. The throw keeps this case from
                // falling through to the invalid input branch if that ever changed.
                case TOP_MENU_EXIT:
                	exitApplication();
                    throw new AssertionError("exitApplication() method should never return");
                default:
                	TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                    printPause(ConfigConstants.TO_CONTINUE);
            }
        }
    }

	private static void configureRemoteReaders()
    {

    }

    private static void consolidateInstance()
    {
        while (true)
        {
            clearScreen();
            printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConsolidateInstancesTitle));
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(
                    ResourceKey.TsConfigurationToolCl_EnterExistingInstallationDirectory, new Object[]
                    { TransformationServerProduct.getProductName() }));
            String input = readLine();
            // An empty line ends consolidation and returns to the main menu.
            if (input.equals(""))
                break;
            File dir = new File(input);
            TsInstanceConfig instance;
            try
            {
                // A null result means the directory is not a valid installation. An IOException is
                // reported, and the user goes back to the menu rather than being asked again.
                instance = TsInstallConfig.consolidate(dir);
            }
            catch (IOException e)
            {
                TSUtils.stdoutPrint(MessageFormat.format(
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ErrorConsolidating), new Object[]
                        { e.getMessage() }));
                printPause(ConfigConstants.TO_CONTINUE);
                break;
            }
            catch (TsConfigServicesException e)
            {
                // Service exceptions are treated as impossible here.
                throw new AssertionError(e);
            }

            if (instance == null)
            {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(
                        ResourceKey.TsConfigurationToolCl_InvalidTSDirectory, new Object[]
                        { TransformationServerProduct.getProductName() }));
                printPause(ConfigConstants.TO_CONTINUE);
                break;
            }

            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(
                    ResourceKey.TsConfigurationToolCl_ConsolidateAnotherInstance));
            if (!isYesAnswer())
                break;
        }
    }

    private static void exitApplication()
    {
        TSUtils.stdoutPrintln();
        TSUtils.stdoutPrintln(ConfigConstants.EXITING);
        System.exit(0);
    }

    private static void deleteInstance()
    {
        TsInstanceConfig instance = selectInstance(TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_DeletingAnInstance), TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNumberOfInstanceToDelete), TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_NoInstancesAvailableToDelete));
        // Null means nothing was selected or there were no instances, so nothing is deleted.
        if (instance == null)
            return;
        String instanceName = instance.getName();
        // A running instance gets a differently worded confirmation. Deletion goes ahead only
        // after a yes.
        if (instance.isActive())
        {
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_SureToDeleteRunningInstance),
                    new Object[]
                    { instanceName }));
        }
        else
        {
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_SureToDeleteInstance), new Object[]
                    { instanceName }));
        }
        if (!isYesAnswer())
            return;
        try
        {
            instance.deleteInstance();
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_InstanceDeleted), new Object[]
            { instanceName }));
            printPause(ConfigConstants.TO_MAIN_MENU);
        }
        catch (TsConfigUserException e)
        {
            Trace.traceAlways(e);
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotDeleteInstance), new Object[]
            { instanceName, e.getMessage() }));
            printPause(ConfigConstants.TO_MAIN_MENU);
        }
        catch (TsConfigServerException e)
        {
            Trace.traceAlways(e);
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotDeleteInstance), new Object[]
            { instanceName, TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()) }));
            printPause(ConfigConstants.TO_MAIN_MENU);
        }
        catch (EnvironmentUserException e)
        {
            Trace.traceAlways(e);
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotDeleteInstance), new Object[]
            { instanceName, TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()) }));
            printPause(ConfigConstants.TO_MAIN_MENU);
        }
    }

    private static void editInstance()
    {
        TsInstanceConfig instance = selectInstance(TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_EditInstance), TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNumberOfInstanceToEdit), TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_NoInstancesAvailableToEdit));
        if (instance == null)
            return;
        editInstance(instance);
    }

    private static void editInstance(TsInstanceConfig instance)
    {
        if (instance.isBroken())
        {
            String name = instance.getName();
            String error = TSUtils.getLocalizableExceptionMessage(instance.getError()).getLocalizedString();
            String eol = System.getProperty("line.separator");
            // Strips every trailing platform line separator, so "err\n\n" becomes "err". This
            // keeps the formatted prompt from showing blank lines.
            while (error.endsWith(eol))
            {
                error = error.substring(0, error.length() - eol.length()); // Get rid of trailing end-of-line
            }

            clearScreen();
            printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditingInstance)
                    + instance.getName());

            // Recovery is offered only when it is supported and the database parameters are known.
            // Otherwise the error is shown as non-recoverable. In both cases the edit menu is
            // never shown for a broken instance.
            if (recoveryApplicable && instance.isCustomerDatabaseParamsKnown())
            {
                TSUtils.stdoutPrint(MessageFormat.format(ConfigConstants.PROMPT_RUN_RECOVERY_CL, new Object[]
                { name, error }));
                if (isYesAnswer())
                {
                    recoverInstance(instance);
                }
            }
            else
            {
                TSUtils.stdoutPrintln(MessageFormat.format(ConfigConstants.NON_RECOVERABLE_ERROR, new Object[]
                { name, error }));
                printPause(ConfigConstants.TO_MAIN_MENU);
            }
            return;
        }

        boolean changeMade = false;
        // changeMade is set whenever an editor returns normally, even if the value entered equals
        // the old one. Save therefore reports "no change" only when no editor finished.
        INSTANCE: while (true)
        {
            clearScreen();
            printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditingInstance)
                    + instance.getName());
            printMenu(instanceMenu);
            int functionNumber = readUserSelection(instanceMenu);
            TSUtils.stdoutPrintln();
            try
            {
                switch (functionNumber)
                {
                    case INSTANCE_MENU_RENAME:
                        renameInstance(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_PORTS:
                        changePorts(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_MAX_DISK:
                        changeDiskQuota(instance, false, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_MAX_MEMORY:
                    	changeMaxMemory(instance, false, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_DATABASE:
                        // Repeats the database step for as long as it signals RetryException. An
                        // AbortException still reaches the outer handler and rolls back.
                        ASK_USER: while (true)
                        {
                            try
                            {
                                changeCustomerDatabase(instance, false, false);
                                changeMade = true;
                                break ASK_USER;
                            }
                            catch (RetryException e)
                            {
                                // User wants to retry
                            }
                        }
                        break;
                    case INSTANCE_MENU_REFRESHLOADER:
                        changeRefreshLoaderPath(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_ARCHIVE_DIR:
                        changeArchiveDirectory(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_CLASSPATH:
                        changeInstanceClasspath(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_DS_PASSWORD:
                        changeDsPassword(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_CONFIGURE_THIRD_PARTY_LIBRARY:
                    	configureThirdPartyLibrary(instance, false);
                    	changeMade = true;
                    	break;
                    case INSTANCE_MENU_CONFIGURE_JMS_CONNECTION:
                        configureJmsConnections(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_CONFIGURE_JMS_DESTINATION:
                        configureJmsDestinations(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_CONFIGURE_JDBC:
                        configureJdbcConnections(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_ENGINE_COMMUNICATION_CONNECTION:
                        changeEngineCommunicationConnection(instance, false);
                        changeMade = true;
                        break;
                    case INSTANCE_MENU_CONFIGURATION_MODE:
                        setConfigurationMode(instance, false);
                        changeMade = true;
                        break;
                    // The save branch. makePermanentOnCommit is called before applyChanges. A
                    // RetryException only breaks out of the switch, so the user stays in the edit
                    // menu with the changes still pending.
                    case INSTANCE_MENU_APPLY:
                        if (changeMade)
                        {
                            instance.makePermanentOnCommit();
                            TSUtils.stdoutPrint(TSUtils
                                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_SavingChangesPleaseWait));
                            try
                            {
                                applyChanges(instance, false);
                            }
                            catch (RetryException e)
                            {
                                Trace.traceAlways(e);
                                printPause(ConfigConstants.TO_CONTINUE);
                                TSUtils.stdoutPrintln();
                                break;
                            }
                            TSUtils.stdoutPrint(TSUtils
                                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_ChangedSaved));

                        }
                        else
                        {
                            TSUtils.stdoutPrint(TSUtils
                                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_NoChangeDetected));
                        }
                        printPause(ConfigConstants.TO_MAIN_MENU);
                        break INSTANCE;
                    // When values changed, answering no leaves the user in the menu. Answering yes
                    // rolls back and exits even if the rollback fails. With nothing changed, the
                    // menu closes at once.
                    case INSTANCE_MENU_DISCARD:
                        if (instance.isValuesChanged())
                        {
                            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_NewChangesToInstance),
                                    new Object[]
                                    { instance.getName() }));
                            if (isYesAnswer())
                            {
                                try
                                {
                                    instance.rollback();
                                }
                                catch (EnvironmentUserException e)
                                {
                                    LocalizableString ls = new LocalizableString(
                                            ResourceKey.TsInstanceConfiguration_FailedToRollBackChanges);
                                    ls.setCause(TSUtils.getLocalizableExceptionMessage(e));
                                    Trace.traceAlways(e);
                                    TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(ls));
                                }
                                break INSTANCE;
                            }
                        }
                        else
                        {
                            break INSTANCE;
                        }
                        break;
                    default:
                        TSUtils.stdoutPrint(TSUtils
                                .getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                        printPause(ConfigConstants.TO_CONTINUE);
                }
            }
            catch (AbortException e)
            {
                // User wants to abort
                try
                {
                    instance.rollback();
                }
                catch (EnvironmentUserException e1)
                {
                    LocalizableString ls = new LocalizableString(
                            ResourceKey.TsInstanceConfiguration_FailedToRollBackChanges);
                    ls.setCause(TSUtils.getLocalizableExceptionMessage(e));
                    Trace.traceAlways(e);
                    TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(ls));
                }
                break INSTANCE;
            }
        }
    }

    private static void changeDsPassword(TsInstanceConfig instance, boolean firstTime)
            throws AbortException
    {
        String errorPrompt = getErrorPrompt(firstTime, false);
        if (firstTime)
        {
            TSUtils.stdoutPrintln();
        }
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(
                ResourceKey.TsConfigurationToolCl_TSAuthentication, new Object[]
                { TransformationServerProduct.getProductName(),
                        TransformationServerProduct.getProductNameWithDatabase() }));
        String password;
        String confirmPassword;
        while (true)
        {
            password = ConsoleMaskInput.promptPassword(stdinReader, TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTSAuthenticationPassword,
                            new Object[]
                            { TransformationServerProduct.getProductName() }));
            // An empty password is rejected. After a mismatch both entries are asked for again.
            // The password is stored only once the two entries match, and declining a retry aborts
            // the edit.
            if (password.length() < 1)
            {
                boolean retry = reportError(
                        TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SpecifyAuthenticationPassword),
                        errorPrompt);
                if (retry)
                {
                    continue;
                }
                else
                {
                    throw new AbortException();
                }
            }
            confirmPassword = ConsoleMaskInput.promptPassword(stdinReader, TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfirmTSAuthenticationPassword,
                            new Object[]
                            { TransformationServerProduct.getProductName() }));
            if (password.equals(confirmPassword))
            {
                break;
            }
            else
            {
                boolean retry = reportError(
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PasswordsDontMatch),
                        errorPrompt);
                if (retry)
                {
                    continue;
                }
                else
                {
                    throw new AbortException();
                }
            }
        }
        instance.setDsPassword(password);

    }

    /**
     * Reads a maximum memory value until it is accepted or the user gives up. Codes -2 and -3 from
     * setMaxMemory are only warnings, so the value is kept. Codes -1 and -4 ask whether to retry.
     * Any other code, or a value that does not parse, falls through to the invalid input report.
     */
    private static void changeMaxMemory(TsInstanceConfig instance, boolean firstTime, boolean isRecovering)
    		throws AbortException
    {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterMaxMemory);
        while (true)
        {
            String input;
            if (firstTime)
            {
                // First setup suggests the platform default memory size. Later edits suggest the
                // current setting.
                input = promptStringParameter(prompt, String.valueOf(TSUtils.getDefaultMemorySize()));
            }
            else
            {
            	input = promptStringParameter(prompt, instance.getMaxMemory());
            }

                try
                {
                    // Integer.parseInt does not trim, so " 512" is rejected, and anything above
                    // 2147483647 overflows into the invalid input path. The parsed number is
                    // turned back into text, so "0512" is stored as "512".
                    int inputMem = Integer.parseInt(input);
                    int returnValue = instance.setMaxMemory(inputMem + "");

                    if (returnValue == 0)
                    {
                        break;
                    }
                    else if (returnValue == -2
                    		|| returnValue == -3)
                    {
                        reportWarning(instance.getMaxMemoryErrorMessage(returnValue));
                        break;
                    }
                    else if (returnValue == -1
                    		|| returnValue == -4)
                    {
                        boolean retry = reportError(instance.getMaxMemoryErrorMessage(returnValue), errorPrompt);
                        if (retry)
                            continue;
                        else
                            throw new AbortException();
                    }
                }
                catch (Exception e)
                {
                    // Any failure falls through to the invalid input report below
                }
                boolean retry = reportError(ConfigConstants.INVALID_INPUT_MAX_MEMORY, errorPrompt);
                if (!retry)
                {
                    throw new AbortException();
                }
        }
    }

    private static void changeDiskQuota(TsInstanceConfig instance, boolean firstTime, boolean isRecovering)
            throws AbortException
    {
        int returnValue;
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);

        String promptForStagingStore = TSUtils.getLocalizedString(
                ResourceKey.TsConfigurationToolCl_EnterStagingStoreDiskQuotaInGB, new String[]
                { TransformationServerProduct.getProductName() });
        // Always replaced by the prompt before it is used.
        String inputForStagingStore = String.valueOf(100);
        // Read once before the loop, so each re-prompt after an error offers the stored value, not
        // the rejected one.
        String stagingStoreDiskQuota = instance.getStagingStoreDiskSpaceGB();
        while (true)
        {
            if (firstTime)
            {
                // On first setup the suggested quota is 100 GB.
                inputForStagingStore = promptStringParameter(promptForStagingStore, "100");
            }
            else
            {
            	inputForStagingStore = promptStringParameter(promptForStagingStore, stagingStoreDiskQuota);
            }

            // The staging store flag is passed along so the instance can apply the matching
            // validation. Any non-zero result is an error, and its message includes the rejected
            // input.
            returnValue = instance.checkAndSetMaxDisk(inputForStagingStore + "", stagingstoreApplicable);
            if (returnValue == 0)
            {
                break;
            }
            else
            {
                boolean retry = reportError(
                        instance.getStagingStoreErrorMessage(returnValue, inputForStagingStore), errorPrompt);
                if (retry)
                    continue;
                else
                    throw new AbortException();
            }
        }

    }

    private static void renameInstance(TsInstanceConfig instance, boolean firstTime) throws AbortException
    {
        String errorPrompt = getErrorPrompt(firstTime, false);
        String prompt;
        String name;
        if (firstTime)
        {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewInstanceName);
            name = "";
        }
        else
        {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewName);
            name = instance.getName();
        }
        while (true)
        {
            String input = promptStringParameter(prompt, name);
            // On first setup an empty name goes through validation and is rejected. When editing,
            // an empty input keeps the current name unchanged.
            if (firstTime || !"".equals(input))
            {
                if (isNameValid(input))
                {
                    // The name is set before the uniqueness check. A duplicate name prints the
                    // reason and prompts again without the retry question.
                    instance.setName(input);
                    try
                    {
                        instance.ensureUniqueName();
                        break;
                    }
                    catch (TsConfigServicesException e)
                    {
                        // Service exceptions are treated as impossible on the platforms this tool
                        // runs on.
                        throw new AssertionError("Configuration Tool command line is not for Windows.");
                    }
                    catch (TsConfigUserException e)
                    {
                        TSUtils.stdoutPrintln(e.getLocalizedMessage());
                        TSUtils.stdoutPrintln();
                    }
                }
                else
                {
                    boolean retry = false;
                    if ("".equals(input))
                    {
                        retry = reportError(
                                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InstanceNameNeeded),
                                errorPrompt);
                    }
                    else
                    {
                        retry = reportError(
                                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InstanceNameCanOnlyContainAlphanumericCharsAndUnderscore),
                                errorPrompt);
                    }
                    if (retry)
                        continue;
                    else
                        throw new AbortException();
                }
            }
            else
            {
                break;
            }
        }
    }

    /**
     * Accepts only characters Java allows in an identifier part, except '$'. An empty string is
     * rejected. For example, "inst_1" passes, while "inst-1" and "a$b" fail.
     */
    private static boolean isNameValid(String input)
    {
        if (input.length() == 0)
        {
            return false;
        }
        for (int i = 0; i < input.length(); i++)
        {
            if (!Character.isJavaIdentifierPart(input.charAt(i)) || input.charAt(i) == '$')
            {
                return false;
            }
        }
        return true;
    }

	/**
	 * Lets the user correct the settings of a broken instance and commits them again.
	 * Returns true if the instance was recovered.
	 */
	private static boolean recoverInstance(TsInstanceConfig instance) {
		// Restarts the whole recovery from scratch when a prompt throws RetryException.
		for (;;) {
			try {
				// Repeats the prompts and the commit for as long as the commit fails and the user
				// asks to try again.
				for (;;) {
					clearScreen();
					printRecoveryTitle(instance);
					stdoutPrintln(ConfigConstants.RECOVERY_INTRO_CL);
					stdoutPrintln(TSUtils.getLocalizableExceptionMessage(instance.getError())
							.getLocalizedString());
					stdoutPrintln();
					if (instanceClasspathApplicable) {
						changeInstanceClasspath(instance, false);
					}
					if (engineCommunicationConnectionApplicable) {
						changeEngineCommunicationConnection(instance, false);
					}
					// The customer database is offered only when its parameters are already known
					// for this instance.
					if (customerDatabaseApplicable && instance.isCustomerDatabaseParamsKnown()) {
						changeCustomerDatabase(instance, false, true);
					}
					clearScreen();
					printRecoveryTitle(instance);
					stdoutPrint(MessageFormat.format(ConfigConstants.RECOVERING_INSTANCE, instance.getName()));
					try {
						instance.commit(new ArrayList<>(), new CommitInteractionsImpl());
						clearScreen();
						printRecoveryTitle(instance);
						stdoutPrintln(MessageFormat.format(ConfigConstants.INSTANCE_RECOVERY_SUCCESSFUL,
								instance.getName()));
						printPause(ConfigConstants.TO_CONTINUE);
						return true;
					} catch (TsConfigUserException e) {
						Trace.traceAlways(e);
						String error = e.getMessage();
						String eol = System.getProperty("line.separator"); //$NON-NLS-1$
						// strip trailing line separators from the error message
						while (error.endsWith(eol)) {
							error = error.substring(0, error.length() - eol.length());
						}
						String errMsg = MessageFormat.format(ConfigConstants.PROMPT_INSTANCE_RECOVERY_FAILED_CL,
								instance.getName(), error);
						clearScreen();
						printRecoveryTitle(instance);
						stdoutPrint(errMsg);
						if (!isYesAnswer()) {
							return false;
						}
					} catch (TsConfigUserCancelException e) {
						Trace.traceAlways(e);
						// Recovery offers no cancel, so a cancel here can only be an internal
						// error.
						throw new AssertionError("User cannot cancel recovery."); //$NON-NLS-1$
					}
				}
			} catch (AbortException e) {
				// On abort the edited settings are rolled back; a failed rollback is reported, but
				// the method still returns false.
				try {
					instance.rollback();
				} catch (EnvironmentUserException e1) {
					LocalizableString ls = new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToRollBackChanges);
					ls.setCause(TSUtils.getLocalizableExceptionMessage(e1));
					Trace.traceAlways(e1);
					stdoutPrint(TSUtils.getRecursiveLocalizedString(ls));
				}
				return false;
			} catch (RetryException e) {
				// start the recovery over
			}
		}
	}

	private static void printRecoveryTitle(TsInstanceConfig instance) {
		printTitle(getLocalizedString(ResourceKey.TsConfigurationToolCl_RecoveringInstanceTitle) + instance.getName());
	}

	/**
	 * Lets the user select one of the inactive instances for interactive cl version.
	 */
	private static TsInstanceConfig selectInstance(
			String title, String prompt, String noInstancesPropmt) {
		while (true) {
			clearScreen();
			printTitle(title);
			stdoutPrint(getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfInstances));
			int instanceCount = TsInstallConfig.getInstanceCount();
			int editableInstanceCount = 0;
			ArrayList<TsInstanceConfig> editableInstances = new ArrayList<TsInstanceConfig>();
			// Only inactive instances are listed. Numbers start at 1 and count only the listed
			// instances, not positions in the full instance list.
			for (int i = 0; i < instanceCount; i++) {
				TsInstanceConfig instance = TsInstallConfig.getInstance(i);
				if (instance.isActive()) {
					continue;
				}
				editableInstanceCount++;
				editableInstances.add(instance);
				stdoutPrint(editableInstanceCount);
				stdoutPrint(". ");
				stdoutPrintln(instance.getName());
				pauseIfPageFull(editableInstanceCount);
			}
			stdoutPrintln();

			// With nothing to choose, the method waits for Enter and returns null.
			if (editableInstanceCount == 0) {
				stdoutPrint(noInstancesPropmt);
				readLine();
				return null;
			}

			stdoutPrint(prompt);
			String input = readLine();
			// Empty input means no selection.
			if (input.equals("")) {
				return null;
			}
			int selection;
			try {
				selection = Integer.parseInt(input);
			} catch (NumberFormatException e) {
				Trace.trace(e);
				// Non-numeric input becomes 0, which the range check below rejects.
				selection = 0;
			}
			if (selection <= 0 || selection > editableInstanceCount) {
				stdoutPrint(getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidEntry));
				printPause(ConfigConstants.TO_CONTINUE);
				continue;
			}
			return editableInstances.get(selection - 1);
		}
	}

	/**
	 * Presents wizard for creating a new instance to interactive cl version.
	 */
	private static void addInstance(String title) {
		// The most recently listed instance, if any, supplies the defaults for the new one.
		int instanceCount = TsInstallConfig.getInstanceCount();
		TsInstanceConfig sampleInstance = null;
		if (instanceCount > 0) {
			sampleInstance = TsInstallConfig.getInstance(instanceCount - 1);
		}
		TsInstanceConfig instance = createTempInstance();
		if (sampleInstance != null) {
			instance.copyValuesFrom(sampleInstance);
		}
		boolean afterFail = false;
		while (true) {
			try {
				clearScreen();
				printTitle(title);
				// After a retry, the name, ports, DS password and ES settings are not asked again,
				// and their earlier values are kept.
				if (!afterFail) {
					renameInstance(instance, true);
					changePorts(instance, true);
				}
				if (stagingstoreApplicable) {
					changeDiskQuota(instance, true, false);
				}
				if (maxMemoryApplicable) {
					changeMaxMemory(instance, true, false);
				}
				if (readonlyDbApplicable) {
					setReadOnlyAccessToDb(instance);
				}
				if (archiveOnlyApplicable) {
					setArchiveOnlyModeToDb(instance);
				}
				if (dsJobPathApplicable) {
					confirmDsJobPath(instance);
				}
				if (instanceClasspathApplicable) {
					changeInstanceClasspath(instance, true);
				}
				if (engineCommunicationConnectionApplicable) {
					changeEngineCommunicationConnection(instance, true);
				}
				if (customerDatabaseApplicable) {
					changeCustomerDatabase(instance, true, false);
				}
				if (refreshLoaderPathApplicable) {
					changeRefreshLoaderPath(instance, true);
				}
				if (archiveDirectoryApplicable) {
					changeArchiveDirectory(instance, true);
				}
				if (dsAuthenticationApplicable) {
					if (!afterFail) {
						changeDsPassword(instance, true);
					}
				}
				if (esParamsApplicable) {
					if (!afterFail) {
						configureThirdPartyLibrary(instance, true);
						configureJmsConnections(instance, true);
						configureJmsDestinations(instance, true);
						// JDBC connections are not configured on IBM i.
						if (!TSUtils.isOS400()) {
							configureJdbcConnections(instance, true);
						}
					}
				}
				if (modeConfigurationApplicable) {
					setConfigurationMode(instance, true);
				}
				// Must come before applyChanges so that the commit keeps the temporary instance.
				instance.makePermanentOnCommit();
				stdoutPrint(
						getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingNewInstancePleaseWait)
								+ System.getProperty("line.separator"));
				applyChanges(instance, true);
				stdoutPrintln(MessageFormat.format(
						getLocalizedString(ResourceKey.TsConfigurationToolCl_InstanceCreated),
						instance.getName()));
				stdoutPrint(MessageFormat.format(
						getLocalizedString(ResourceKey.TsConfigurationToolCl_StartInstanceNow),
						instance.getName()));
				if (isYesAnswer()) {
					stdoutPrint(MessageFormat.format(
							getLocalizedString(ResourceKey.TsConfigurationToolCl_StartingInstance),
							instance.getName()));
					LocalizableString error = instance.startTs();
					// startTs returns null on success, or the error to show.
					if (error == null) {
						stdoutPrint("\n\n");
						printPause(MessageFormat.format(
								getLocalizedString(ResourceKey.TsConfigurationToolCl_InstanceStarted),
								instance.getName()));
					} else {
						stdoutPrint(getLocalizedString(
								ResourceKey.TsConfigurationToolCl_InstanceFailedToStart,
								new Object []{instance.getName()}));
						stdoutPrint(" ");
						stdoutPrint(error);
						stdoutPrint("\n\n");
						printPause(getLocalizedString(
								ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
					}
				}
				return;
			} catch (AbortException e) {
				// An aborted wizard removes the temporary instance.
				instance.deleteInstanceIfPossible();
				return;
			} catch (RetryException e) {
				afterFail = true;
			}
		}
	}

	/**
	 * Changes asm password
	 */
	private static void changeAsmPassword(TsInstanceConfig instance) {
		String asmPassword = ConsoleMaskInput.promptPassword(stdinReader, 
				getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMPassword));
		instance.setAsmPassword(asmPassword);
	}

	/**
	 * Changes asm user
	 */
	private static void changeAsmUser(TsInstanceConfig instance) {
		String asmUser = promptStringParameter(
				getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMUserName),
				instance.getAsmUser());
		instance.setAsmUser(asmUser);
	}

	/**
	 * Prompts for the ASM Oracle home until a valid one is entered.
	 * 
	 * @return asm oracle config of the entered home
	 */
	private static TsOracleConfig changeAsmHome(TsInstanceConfig instance) {
		TsOracleConfig ASMOraConfig = null;
		while (true) {
			String asmOraHome = promptStringParameter(
					getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMOracleHome),
					instance.getAsmHome());
			// Loops until the entered home is valid; the instance is updated only with a valid
			// home.
			ASMOraConfig = new TsOracleConfig(asmOraHome, true);
			if (ASMOraConfig.isValid()) {
				instance.setAsmHome(asmOraHome);
				return ASMOraConfig;
			}
			stdoutPrintln(ASMOraConfig.getOracleConfigNotValidMessageCl());
		}
	}

	/**
	 * Changes ASM SID
	 */
	private static void changeAsmSID(TsInstanceConfig instance, boolean firstTime,
			TsOracleConfig ASMOracleConfig) throws AbortException {
		String errorPrompt = getErrorPrompt(firstTime, false);
		// The caller must pass the config returned by changeAsmHome.
		if (ASMOracleConfig == null) {
			throw new AssertionError("Ensure that ASMOracleConfig is not null."); //$NON-NLS-1$
		}
		for (;;) {
			@SuppressWarnings("unchecked")
			List<TnsEntry> tnsList = ASMOracleConfig.getTnsList();
			if (ASMOracleConfig.hasError()) {
				stdoutPrint(ASMOracleConfig.getError());
				stdoutPrintln();
			}
			int tnsListSize = tnsList.size();
			String[] list = new String[tnsListSize];
			for (int i = 0; i < tnsListSize; i++) {
				TnsEntry entry = tnsList.get(i);
				list[i] = entry.getName();
			}
			int choice = promptListChoiceAdvanced(
					getLocalizedString(ResourceKey.TsConfigurationToolCl_ASMTNSName),
					list,
					getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMTNSName),
					getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectASMTNSName),
					getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMTNSNameError),
					errorPrompt, instance.getAsmSID());
			// A choice beyond the listed entries counts as an error, and the user may retry or
			// abort.
			if (choice > tnsListSize) {
				if (reportError(null, errorPrompt)) {
					continue;
				}
				throw new AbortException();
			}
			TnsEntry tns = tnsList.get(choice);
			instance.setAsmSID(tns.getName());
			return;
		}
	}

	/**
	 * Changes ASM ORCL path
	 */
	private static void changeAsmORCLPath(TsInstanceConfig instance) {
		String existingAsmORCLPath = instance.getAsmORCLPath();
		// An unset or empty stored path falls back to the system-wide ASM ORCL path.
		if (existingAsmORCLPath == null || existingAsmORCLPath.length() == 0) {
			existingAsmORCLPath = systemAsmORCLPath;
		}
		String asmORCLPath = promptStringParameter(
				getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMORCLPath),
				existingAsmORCLPath);
		instance.setAsmORCLPath(asmORCLPath);
	}

	/**
	 * Changes ASM TNS name file location
	 */
	private static boolean changeAsmTnsNameFileLocation(TsInstanceConfig instance,
			boolean firstTime, TsOracleConfig asmOracleConfig) throws AbortException {
		String existingAsmTnsNameFileLocation = instance.getAsmTnsNameFileLocation();
		// Bequeath is assumed only when editing an existing LOCAL-mode instance whose stored
		// location is not a tnsnames.ora file.
		boolean usingBequeathConnection = !firstTime &&
		 (existingAsmTnsNameFileLocation == null || !existingAsmTnsNameFileLocation.endsWith("tnsnames.ora")) //$NON-NLS-1$
		 && (instance.getConfigurationMode().equals(InstanceInfo.ConfigurationMode.LOCAL));
		
		boolean switchToSQLNetConnection = true;
		if (usingBequeathConnection) {
			stdoutPrintln(getLocalizedString(
					ResourceKey.TsConfigurationToolCl_SwitchToSQLNetConnection));
			// Defaults to No, so Enter keeps the bequeath connection and the method returns false.
			switchToSQLNetConnection = promptBooleanParameter(
					getLocalizedString(ResourceKey.TsConfigurationToolCl_PleaseEnterYesOrNo),
					false);
		}
		
		if (!switchToSQLNetConnection) {
			return false;
		}
		
		for (;;) {
			// The stored value is the full file path, but the prompt asks for its directory, so
			// the file name is stripped.
			if (existingAsmTnsNameFileLocation != null && existingAsmTnsNameFileLocation.endsWith("tnsnames.ora")) { //$NON-NLS-1$
				File tempPath = new File(existingAsmTnsNameFileLocation);
				existingAsmTnsNameFileLocation = tempPath.getParent();
			}

			// With no stored directory, the Oracle home's tnsnames location is offered if that
			// file exists.
			if ((existingAsmTnsNameFileLocation == null || existingAsmTnsNameFileLocation.length() == 0)
					&& asmOracleConfig.oracleHomeHasTnsNamesFile()) {
				existingAsmTnsNameFileLocation = asmOracleConfig.getOracleHomeTnsNamesLocation();
			}

			String asmTnsNameFileLocation = promptStringParameter(
					getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMTNSNameFileLocation),
					existingAsmTnsNameFileLocation);
			if (asmOracleConfig.validateTNSNamesFileLocation(asmTnsNameFileLocation)) {
				asmOracleConfig.setTnsNameFileLocation(asmTnsNameFileLocation);
				// Stores the file path again, e.g. a directory "d" becomes "d/tnsnames.ora" on a
				// system whose separator is "/".
				instance.setAsmTnsNameFileLocation(asmTnsNameFileLocation + File.separator + "tnsnames.ora"); //$NON-NLS-1$
				return true;
			} else if (!reportError(
					asmOracleConfig.getTnsNamesFileLocationNotValidMessageCl(),
					getErrorPrompt(firstTime, false))) {
				throw new AbortException();
			}
		}
	}

	
	/**
	 * Prompts string parameter
	 */
	private static String promptStringParameter(String prompt, String defaultValue) {
		// A null default is treated as no default.
		if (defaultValue == null) {
			defaultValue = ""; //$NON-NLS-1$
		}
		if (!defaultValue.equals("")) { //$NON-NLS-1$
			// Example: prompt "Name" with default "x" is shown as "Name [x]: ", and without a
			// default as "Name: ".
			prompt += " [" + defaultValue + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		prompt += ": "; //$NON-NLS-1$
		stdoutPrint(prompt);
		// Input is trimmed, so blank or whitespace-only input returns the default.
		String line = readLine().trim();
		if (line.equals("")) { //$NON-NLS-1$
			return defaultValue;
		}
		return line;
	}

	/**
	 * Prints list of instances to the screen for interactive cl version.
	 */
	private static void listInstances() {
		clearScreen();
		resizeInstances();
		printTitle(getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfInstancesTitle));
		printTableHeader(listInstancesColumns, false);
		for (int i = 0; i < TsInstallConfig.getInstanceCount(); i++) {
			TsInstanceConfig instance = TsInstallConfig.getInstance(i);
			// The status is refreshed before each row so that getStatus reports the current state.
			instance.updateTsStatus();
			printTableRow(listInstancesColumns, new String[] { instance.getName(),
					instance.getTcpPort(), instance.getDbName(),
					instance.getSchema(), getStatus(instance), });
			pauseIfPageFull(i);
		}
		if (problemsDetected()) {
			stdoutPrint("\n\n");
			stdoutPrint(getLocalizedString(ResourceKey.TsConfigurationToolCl_ProblemStatus));
		}
		stdoutPrint("\n\n");
		printPause(ConfigConstants.TO_MAIN_MENU);
	}

	/**
	 * Pauses if current screen is full
	 */
	private static void pauseIfPageFull(int line) {
		// line is taken as zero-based, so the pause comes after indexes 14, 29, 44 and so on, once
		// every 15 lines.
		if ((line + 1) % LINES_PER_PAGE == 0) {
			stdoutPrint("\n\n");
			printPause(ConfigConstants.TO_CONTINUE);
		}
	}

	/**
	 * Prints table row for interactive cl version.
	 */
	private static void printTableRow(TableColumn[] columns, String[] values) {
		// Values and columns are matched by index, so both arrays must be the same length.
		assert columns != null && values != null;
		assert columns.length == values.length;
		// Columns the previous value overflowed by; the next column's padding is cut by this much
		// so later columns line up again.
		int caretAhead = 0;
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columns[i];
			String value = values[i];
			if (value == null) {
				value = getLocalizedString(ResourceKey.TsConfigurationToolGui_ProblemUnknown);
			}
			int size = column.getSize();
			if (size > 0) {
				stdoutPrint(value);
				// Width is measured in display columns, not chars, so double-width text pads
				// correctly.
				int charsLeft = size - calculateStringLength(value);
				charsLeft -= caretAhead;
				// Example: size 10 with a 13-column value gives -3, so no padding and caretAhead
				// 3; a next column of size 8 holding 4 columns then gets 8-4-3 = 1 space.
				if (charsLeft >= 0) {
					stdoutPrint(buildString(" ", charsLeft)); //$NON-NLS-1$
					caretAhead = 0;
				} else {
					caretAhead = -charsLeft;
				}
				// The separator space is printed even after an overflowing value, so adjacent
				// values never run together.
				stdoutPrint(" "); //$NON-NLS-1$
			}
		}
		stdoutPrintln();
	}

	
	/**
	 * Calculates a string length for double-byte character languages
	 * such as Japanese, Korean etc.
	 */
	private static int calculateStringLength(String string) {
		// Example: three Hangul syllables give 6, and "abc" gives 3.
		int length = 0;
		char[] chars = string.toCharArray();
		for (char ch : chars) {
			length += checkCharacterWidth(ch);
		}
		return length;
	}

	
	/**
	 * Checks character's width and returns 1 for normal one and 2 for double-byte ones.
	 */
	private static int checkCharacterWidth(char ch) {
		// Characters below 0x1100, and those outside every listed range, count as one column;
		// 0x1100 to 0x115F and the listed ranges count as two.
		if (ch < 0x1100 ||
				ch > 0x115F &&	// Hangul Jamo init. consonants
				ch != 0x2329 &&
				ch != 0x232A &&
				!(ch >= 0x2E80 && ch <= 0xA4CF && ch != 0x303F) && // Misc 3 lang, Yi, etc.
				!(ch >= 0xAC00 && ch <= 0xD7A3) &&	// Hangul syllables
				!(ch >= 0xF900 && ch <= 0xFAFF) &&	// CJK Comp. Ideographs
				!(ch >= 0xFE10 && ch <= 0xFE19) &&	// Vertical forms
				!(ch >= 0xFE30 && ch <= 0xFE6F) &&	// CJK comp. forms, FE50-FE6F is treated as w=2
				!(ch >= 0xFF00 && ch <= 0xFF60) &&	// Fullwidth forms, FF61-FFDF is treated as w=1
				!(ch >= 0xFFE0 && ch <= 0xFFE6) &&	// Fullwidth forms
				!(ch >= 0x2_0000 && ch <= 0x2_FFFD) &&	// CJK Plane 2
				!(ch >= 0x3_0000 && ch <= 0x3_FFFD))	// CJK Plane 3
		{
			return 1;
		}
		return 2;
	}

	/**
	 * Prints table header for interactive cl version.
	 */
	private static void printTableHeader(TableColumn[] columns, boolean numbered) {
		if (numbered) {
			// Three spaces line the header up with rows that start with a number prefix.
			stdoutPrint("   "); //$NON-NLS-1$
		}
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columns[i];
			int size = column.getSize();
			// Columns of size 0 are hidden and are skipped both here and in rows.
			if (size > 0) {
				String header = column.getHeader();
				int headerLength = calculateStringLength(header);
				stdoutPrint(header);
				stdoutPrint(buildString(" ", size - headerLength)); //$NON-NLS-1$
				stdoutPrint(" "); //$NON-NLS-1$
			}
		}
		stdoutPrintln();
		if (numbered) {
			stdoutPrint("   "); //$NON-NLS-1$
		}
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columns[i];
			int size = column.getSize();
			if (size > 0) {
				stdoutPrint(buildString("-", size)); //$NON-NLS-1$
				stdoutPrint(" "); //$NON-NLS-1$
			}
		}
		stdoutPrintln();
	}

	/**
	 * Returns status of given instance: running, stopped or a problem status.
	 */
	private static String getStatus(TsInstanceConfig instance) {
		// A broken instance is checked first. The permission problem is reported only for a broken
		// instance that is not running.
		if (!instance.isBroken()) {
			if (instance.isLastSeenActive()) {
				return getLocalizedString(ResourceKey.TsConfigurationToolCl_Running);
			} else {
				return getLocalizedString(ResourceKey.TsConfigurationToolCl_Stopped);
			}
		}
		if (instance.isLastSeenActive()) {
			return getLocalizedString(ResourceKey.TsConfigurationTool_ProblemRunning);
		} else if (instance.hasPermissionProblem()) {
			return getLocalizedString(ResourceKey.TsConfigurationTool_ProblemPermissions);
		} else {
			return getLocalizedString(ResourceKey.TsConfigurationTool_ProblemStopped);
		}
	}

	
	/**
	 * Returns true if the user has entered yes at the prompt, false if no;
	 * asks again on any other input.
	 */
	private static boolean isYesAnswer() {
		while (true) {
			String input = readLine();
			// Matches the localized yes and no words regardless of case, and asks again on
			// anything else, including empty input.
			if (getLocalizedString(ResourceKey.TsConfigurationToolCl_YesAnswer).equalsIgnoreCase(input)) {
				return true;
			} else if (getLocalizedString(ResourceKey.TsConfigurationToolCl_NoAnswer).equalsIgnoreCase(input)) {
				return false;
			} else {
				stdoutPrint(getLocalizedString(
						ResourceKey.TsConfigurationToolCl_PleaseEnterYesOrNo));
			}
		}
	}

    private static boolean promptBooleanParameter(String prompt, boolean defaultValue) {
        String input;
        while (true) {
            input = promptStringParameter(prompt, defaultValue ? TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IsYesAnswer) : TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IsNoAnswer));
            if ("".equalsIgnoreCase(input))
                return defaultValue;
            if (TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_YesAnswer).equalsIgnoreCase(input))
                return true;
            if (TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoAnswer).equalsIgnoreCase(input))
                return false;
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PleaseEnterYesOrNo));
        }
    }

    private static int readUserSelection(String[] menu) {
        String input = readLine();
        int functionNumber = -1;
        try {
            int itemChosen = Integer.parseInt(input.trim());
            int itemNumber = 1;
            for (int i = 0; i < menu.length; i++) {
                String menuItem = menu[i];
                if (menuItem == null || menuItem.equals(""))
                    continue;
                if (itemNumber == itemChosen) {
                    functionNumber = i;
                }
                itemNumber++;
            }
        } catch (NumberFormatException e) {
            Trace.trace(e);
            // functionNumber is already -1
        }

        return functionNumber;
    }

    /**
     * Applies all the changes in the running _instance object to the instance folder. Handles all
     * significant user interaction in the process.
     * @param _instance 
     * @param firstTime True iff this is the initial creation (not edit).
     * @throws RetryException There was a problem, and the user wants to go back to the menu..
     * @throws AbortException There was a problem, and the user wants to abort the whole dialog.
     */
    private static void applyChanges(TsInstanceConfig _instance, boolean firstTime) throws RetryException, AbortException {
        if (dbAuthenticationApplicable) {
            String dbPassword = _instance.getDbPassword();
            if ("\u0001===========".equals(dbPassword)) {
                TSUtils.stdoutPrintln();
                changeDbPassword(_instance, false, true);
            }
        }
        List warnings = new ArrayList();
        CommitInteractionsImpl commitInteractions = new CommitInteractionsImpl();
        try {
            _instance.commit(warnings, commitInteractions);
        } catch (TsConfigUserException e) {
            Trace.traceAlways(e);
            if (!commitInteractions.questionsAsked)
                TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln();
            if (firstTime) {
                boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotCreateChanges) + e.getMessage(), TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortCreation));
                if (retry)
                    throw new RetryException();
                else
                    throw new AbortException();
            } else {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotSaveInstance) + e.getMessage());
                throw new RetryException();
            }
        } catch (TsConfigUserCancelException e) {
            Trace.trace(e);
            TSUtils.stdoutPrintln();
            if (firstTime) {
                boolean retry = reportError(null, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortCreation));
                if (retry)
                    throw new RetryException();
                else
                    throw new AbortException();
            } else
                throw new AssertionError("User can cancel only when creating a new instance (by refusing to overwrite metadata tables)");
        }
        if (!commitInteractions.questionsAsked)
            TSUtils.stdoutPrintln();
        if (warnings.isEmpty())
            TSUtils.stdoutPrintln();
        else {
            TSUtils.stdoutPrintln();
            Iterator it = warnings.iterator();
            while (it.hasNext()) {
                String warningMessage = (String) it.next();
                TSUtils.stdoutPrintln(warningMessage);
            }
            TSUtils.stdoutPrintln();
        }
    }

    /**
     * Prints the error message and asks the user whether to abort or retry.
     * @param errorMsg Error message to print, or null
     * @param retryAbortPrompt Prompt before abort/retry choice
     * @return true for retry mode (go back to edit menu), false for abort mode (quit the dialog)
     */
    private static boolean reportError(String errorMsg, String retryAbortPrompt) {
        if (errorMsg != null)
            TSUtils.stdoutPrintln(errorMsg);
        TSUtils.stdoutPrintln();
        boolean abort = promptBooleanParameter(retryAbortPrompt, false);
        return !abort;
    }

    /**
     * Prints the warning message, and waits for the user to continue.
     */
    private static void reportWarning(String warningMsg) {
        if (warningMsg != null) {
            TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln(warningMsg);
        }
        TSUtils.stdoutPrintln();
        printPause(ConfigConstants.TO_CONTINUE);
    }

    /**
     * Edits the instance classpath: a single driver jar for Netezza, an ordered list of entries
     * for other products.
     */
    private static void changeInstanceClasspath(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.NetezzaCDC)
            changeInstanceClasspathSingle(instance, firstTime);
        else
            changeInstanceClasspathMultiple(instance, firstTime);
    }

    private static void changeInstanceClasspathSingle(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        assert instanceClasspathApplicable;
        // Loop over user inputs until they're acceptable (so they don't have to start from scratch).

        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNetezzaDriverPath);
        while (true) {
            String netezzaDriverPath = promptStringParameter(prompt, instance.getInstanceClasspath().trim());
            boolean retry;
            String errorPrompt;
            if (!netezzaDriverPath.isEmpty() && netezzaDriverPath.endsWith(".jar")) {
                File f = new File(netezzaDriverPath);
                if (!f.exists()) {
                    errorPrompt = getErrorPrompt(firstTime, false);
                    retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NetezzaDriverDoesNotExist), errorPrompt);
                    if (retry)
                        continue;
                    throw new AbortException();
                }
            } else {
                errorPrompt = getErrorPrompt(firstTime, false);
                retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NetezzaDriverPathProblem), errorPrompt);
                if (retry)
                    continue;
                throw new AbortException();
            }

            instance.setInstanceClasspath(netezzaDriverPath);
            return;
        }
    }

    
    /**
     * Allow the editing of the classpath as an ordered list.
     */
    private static void changeInstanceClasspathMultiple(TsInstanceConfig instance, boolean firstTime) {
        // Break into a list, according to path separator.
        String classpath = instance.getInstanceClasspath();
        assert classpath != null;
        List classpathList = new ArrayList(Arrays.asList(classpath.split(PATH_SEPARATOR)));
        while (classpathList.remove(""))
            ;
        String title;

        while (true) {
            clearScreen();
            String[] menu;

            if (firstTime) {
                title = ConfigConstants.TD_ADD_CLASSPATH_TITLE;
                menu = newClasspathMenuTeradata.clone();
                menu[4] = MessageFormat.format(menu[4], instance.getName());
            } else {
                title = ConfigConstants.TD_EDIT_CLASSPATH_TITLE;
                menu = classpathMenu;
            }

            title = MessageFormat.format(title, instance.getName());
            printTitle(title);
            printMenu(menu);
            int functionNumber = readUserSelection(menu);
            TSUtils.stdoutPrintln();
            switch (functionNumber) {
            // print list
            case CLASSPATH_MENU_LIST:
                listClasspath(classpathList, title, ConfigConstants.TD_CLASSPATH_LIST_PROMPT, ConfigConstants.TD_CLASSPATH_LIST_HEADER);
                break;
            // add
            case CLASSPATH_MENU_ADD:
                addClasspath(classpathList, ConfigConstants.TD_ADD_CLASSPATH_PROMPT);
                break;
            // delete
            case CLASSPATH_MENU_DELETE:
                deleteClasspath(classpathList, title, ConfigConstants.TD_DELETE_CLASSPATH_PROMPT, ConfigConstants.TD_CLASSPATH_LIST_HEADER);
                break;
            // done
            case CLASSPATH_MENU_EXIT:
                instance.setInstanceClasspath(formatClasspath(classpathList));
                return;
            // invalid choice
            default:
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                printPause(ConfigConstants.TO_CONTINUE);
                break;
            }
        }
    }

    /**
     * Use "printClasspathList()" to print the list, and then ask the user to press enter to
     * continue.
     */
    private static void listClasspath(List classpathList, String title, String pauseLine, String listHeader) {
        printClasspathList(classpathList, title, listHeader);
        printPause(pauseLine);
    }

    private static void printClasspathList(List classpathList, String title, String header) {
        clearScreen();
        printTitle(title);
        TSUtils.stdoutPrint(header);
        TSUtils.stdoutPrint("\n\n");
        for (int i = 0; i < classpathList.size(); i++) {
            String classpathEntry = (String) classpathList.get(i);
            TSUtils.stdoutPrint(i + 1);
            TSUtils.stdoutPrint(". ");
            TSUtils.stdoutPrintln(classpathEntry);
            pauseIfPageFull(i);
        }
        TSUtils.stdoutPrint("\n\n");
    }

    private static String makeOrderList(int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0)
                sb.append(",");
            sb.append(i + 1);
        }
        return sb.toString();
    }

   
    /**
     * Adds the specified jar files or directories to the classpath list.
     * @param classpathList In/out: List of current classpath. Will be changed.
     * @param startLine Prompt to print when asking for the new entry.
     */
    private static void addClasspath(List classpathList, String startLine) {
        while (true) {
            TSUtils.stdoutPrint(startLine);
            String input = readLine();
            if (input.equals("")) {
                break;
            } else if (input.indexOf(PATH_SEPARATOR) != -1) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IllegalCharacter) + PATH_SEPARATOR);
            } else if (classpathList.contains(input)) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.ConfigConstants_DuplicateNewDriverPath));
            } else {
                classpathList.add(input);
                break;
            }
        }
    }

   
    /**
     * Deletes classpath entries selected by the user.
     * @param classpathList In/out: List of current classpath. Will be changed.
     * @param title Title to print above the list
     * @param startLine Prompt to print when asking user which entries to delete
     * @param header Line to print before the list of classpath entries
     */
    private static void deleteClasspath(List classpathList, String title, String startLine, String header) {
        printClasspathList(classpathList, title, header);
        while (true) {
            TSUtils.stdoutPrint(startLine);
            String input = readLine();
            if (input.equals("")) {
                break;
            }
            int item;
            try {
                item = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EntryNotNumeric) + input);
                continue;
            }
            if (item < 1 || item > classpathList.size()) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EntryOutOfRange) + item);
                continue;
            }
            classpathList.remove(item - 1);
            break;
        }
    }

    /**
     * Creates a path-separator-separated String from the classpath components.
     */
    private static String formatClasspath(List _classpathList) {
        StringBuilder sb = new StringBuilder();
        int size = _classpathList.size();
        for (int i = 0; i < size; i++) {
            sb.append(_classpathList.get(i));
            if (i < size - 1)
                sb.append(PATH_SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Creates a String from the locations of the third party libraries, each followed by the path
     * separator.
     */
    private static String formatThirdPartyLibraries(ArrayList thirdPartyLibraries) {
        StringBuilder sb = new StringBuilder();
        int size = thirdPartyLibraries.size();
        for (int i = 0; i < size; i++) {
            sb.append(((TsThirdPartyLibrary) thirdPartyLibraries.get(i)).getLocation());
            sb.append(PATH_SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Gets and sets the refresh loader path instance property.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     * @throws AbortException The user has chosen to abort the refresh loader path input.
     */
    private static void changeRefreshLoaderPath(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        assert refreshLoaderPathApplicable;
        boolean collectFastLoadPath = true;
        if (udbParamsApplicable) {
            collectFastLoadPath = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OptionalEnterRefreshLoaderPath), true);
        }
        if (!collectFastLoadPath) {
            instance.setFastloadPath("");
            return;
        }
        String prompt;
        if (firstTime) {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterRefreshLoaderPath);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewRefreshLoaderPath);
        }

        // Loop over user inputs until they're acceptable (so they don't have to start
        // from scratch).
        while (true) {
            String fastloadPath = promptStringParameter(prompt, instance.getFastloadPath()).trim();
            boolean retry;
            String errorPrompt;
            if (!fastloadPath.equals("")) {
                File f = new File(fastloadPath);
                if (!f.canRead() || !f.canWrite()) {
                    errorPrompt = getErrorPrompt(firstTime, false);
                    retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_RefreshLoaderPathDoesNotHaveReadWritePermission), errorPrompt);
                    if (retry)
                        continue;
                    throw new AbortException();
                }
            } else {
                errorPrompt = getErrorPrompt(firstTime, false);
                retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_RefreshLoaderPathCantBeEmpty), errorPrompt);
                if (retry)
                    continue;
                throw new AbortException();
            }

            instance.setFastloadPath(fastloadPath);
            break;
        }
    }

    /**
     * Gets and sets the archive directory instance property.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     */
    private static void changeArchiveDirectory(TsInstanceConfig instance, boolean firstTime) {
        String prompt;
        if (firstTime) {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterArchiveDirectory);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewArchiveDirectory);
        }
        String archiveDirectory = promptStringParameter(prompt, instance.getArchiveDirectory());
        instance.setArchiveDirectory(archiveDirectory);
    }

    /**
     * Gets and sets the server and derby ports in the _instance object.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     * @throws AbortException The user has chosen to abort the port input.
     */
    private static void changePorts(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        changeServerPort(instance, firstTime);
        if (!isReaderOnly)
            changeDerbyPort(instance, firstTime);
    }

    /**
     * Gets the server port from the user and stores it in the _instance object.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     * @throws AbortException The user has chosen to abort the server port input.
     */
    private static void changeServerPort(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        String prompt;

        // Loop over user inputs until they're acceptable (so they don't have to start from scratch).
        String portStr;
        while (true) {
            if (firstTime) {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterServerPort);
            } else {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewServerPort);
            }
            portStr = promptStringParameter(prompt, instance.getTcpPort());
            int port = instance.parsePort(portStr);
            if (port != -1)
                break;
            boolean retry;
            String errorPrompt;
            errorPrompt = getErrorPrompt(firstTime, false);
            retry = reportError(ConfigConstants.INVALID_PORT, errorPrompt);
            if (retry)
                continue;
            throw new AbortException();
        }

        instance.setTcpPort(portStr);
    }

    /**
     * Gets the derby port from the user and stores it in the _instance object.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     * @throws AbortException The user has chosen to abort the derby port input.
     */
    private static void changeDerbyPort(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        String prompt;

        if (!DashboardConstants.ENABLED)
            return;

        // Loop over user inputs until they're acceptable (so they don't have to start from scratch).
        String portStr;
        while (true) {
            if (firstTime) {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDerbyPort);
            } else {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewDerbyPort);
            }
            portStr = promptStringParameter(prompt, instance.getDerbyPort());
            int port = instance.parsePort(portStr);
            if (port != -1)
                break;
            boolean retry;
            String errorPrompt;
            errorPrompt = getErrorPrompt(firstTime, false);
            retry = reportError(ConfigConstants.INVALID_PORT, errorPrompt);
            if (retry)
                continue;
            throw new AbortException();
        }

        instance.setDerbyPort(portStr);
    }

    /**
     * Allow the editing of third party libraries as an ordered list. This configures third party
     * libraries and then returns when the user is finished.
     */
    private static void configureThirdPartyLibrary(TsInstanceConfig instance, boolean newInstance) {
        while (true) {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibrariesTitle));

            if (!newInstance) {
                thirdPartyLibraryMenu[7] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            } else {
                thirdPartyLibraryMenu[7] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedThirdPartyLibraries);
            }
            printMenu(thirdPartyLibraryMenu);
            int functionNumber = readUserSelection(thirdPartyLibraryMenu);
            switch (functionNumber) {
            // print list
            case THIRD_PARTY_LIBRARY_LIST:
                listThirdPartyLibraries(instance, newInstance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // change order
            case THIRD_PARTY_LIBRARY_CHANGE_ORDER:
                changeOrderThirdPartyLibraries(instance, newInstance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // add JMS library
            case THIRD_PARTY_LIBRARY_ADD_JMS:
                addThirdPartyLibraryJms(instance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // add JDBC library
            case THIRD_PARTY_LIBRARY_ADD_JDBC:
                addThirdPartyLibraryJdbc(instance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // add other library
            case THIRD_PARTY_LIBRARY_ADD_OTHER:
                addThirdPartyLibraryOther(instance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // delete third party library
            case THIRD_PARTY_LIBRARY_DELETE:
                deleteThirdPartyLibrary(instance, newInstance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // done
            case THIRD_PARTY_LIBRARY_APPLY:
                // Need to update the _instance classpath !
                instance.setInstanceClasspath(formatThirdPartyLibraries(instance.getThirdPartyLibraries()));
                break;
            // invalid choice
            default:
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                break;
            }

            if (functionNumber == THIRD_PARTY_LIBRARY_APPLY) {

                if (checkForJMSThirdPartyLibrary(instance))
                    break;
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_ThirdPartyLibrariesMustHaveJMS));
                printPause(ConfigConstants.TO_CONTINUE);
            }
        }
    }

    /*
     * Check to see if the "other" jar files have any JMS components
     */
    private static boolean checkForJMSThirdPartyLibrary(TsInstanceConfig instance) {
        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();
        TsThirdPartyLibrary currentLibrary;
        for (int i = 0; i < thirdPartyLibraries.size(); i++) {
            currentLibrary = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
            if (currentLibrary.getType().equalsIgnoreCase("JMS")) {
                return true;
            }
        }

        // no jms type in third party libraries but was there a jmsconnection defined in _instance?
        if (instance.getJMSProviderPath() != null && instance.getJMSProviderPath().length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Allow the editing of the JMS connections through a menu, until the user chooses to finish.
     */
    private static void configureJmsConnections(TsInstanceConfig instance, boolean newInstance) {

        int functionNumber;
        do {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle));

            if (!newInstance) {
                jmsConnectionMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            } else {
                jmsConnectionMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedJMSConnections);
            }
            printMenu(jmsConnectionMenu);
            functionNumber = readUserSelection(jmsConnectionMenu);
            switch (functionNumber) {
            // print list
            case JMS_CONNECTION_MENU_LIST:
                listConnections(instance, newInstance);
                break;
            // add JMS connection
            case JMS_CONNECTION_MENU_ADD:
                addJmsConnection(instance);
                break;
            // edit "jms" type JMS connection
            case JMS_CONNECTION_MENU_EDIT_JMS:
                editJmsConnectionJms(instance, newInstance);
                break;
            // edit "jndi" type JMS connection
            case JMS_CONNECTION_MENU_EDIT_JNDI:
                editJmsConnectionJndi(instance, newInstance);
                break;
            // delete JMS connection
            case JMS_CONNECTION_MENU_DELETE:
                deleteJmsConnection(instance, newInstance);
                break;
            // done
            case JMS_CONNECTION_MENU_APPLY:
                break;
            // invalid choice
            default:
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                break;
            }
        } while (functionNumber != JMS_CONNECTION_MENU_APPLY);
    }

    /** Display the JMS Destinations menu */
    private static void configureJmsDestinations(TsInstanceConfig instance, boolean newInstance)
    {
        int functionNumber;
        
        do
        {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinationsTitle));
            
            // The menu array is shared and static, and entry 6 is relabelled on each pass. It is
            // the exit entry, because the loop ends when 6 is chosen.
            if(!newInstance)
                jmsDestinationMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            else
            {
              if (TSUtils.isOS400())
                jmsDestinationMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedJMSDestinations400);
              else
                jmsDestinationMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedJMSDestinations);
            }
            
            printMenu(jmsDestinationMenu);

            functionNumber = readUserSelection(jmsDestinationMenu);

            // Selection 5 and any other number not listed fall through with no action, and the
            // menu is redrawn.
            switch (functionNumber)
            {
                case JMS_DESTINATION_MENU_LIST:
                    listDestinations(instance, newInstance);
                    break;
                case JMS_DESTINATION_MENU_ADD:
                    addJmsDestination(instance, newInstance);
                    break;
                case JMS_DESTINATION_MENU_EDIT:
                    editJmsDestination(instance, newInstance);
                    break;
                case JMS_DESTINATION_MENU_TEST:
                    testJmsDestination(instance, newInstance);
                    break;
                case JMS_DESTINATION_MENU_DELETE:
                    deleteJmsDestination(instance, newInstance);
                    break;
            }
        }
        while (functionNumber != JMS_DESTINATION_MENU_APPLY);
    }

    /** Display the JDBC Connections menu */
    private static void configureJdbcConnections(TsInstanceConfig instance, boolean newInstance)
    {
        int functionNumber;

        do
        {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnections));
            
            // Entry 6 is the exit for this loop. Its label depends on whether this is a new
            // instance, and the new-instance text includes the instance name.
            if(!newInstance)
                jdbcMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            else
                jdbcMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedJDBCConnectionsConfiguration, new Object[] { instance.getName() } );
            
            printMenu(jdbcMenu);

            functionNumber = readUserSelection(jdbcMenu);

            // Unlisted selections, including 5, do nothing and the menu is redrawn.
            switch (functionNumber)
            {
                case JDBC_MENU_LIST:
                    listJdbcConnections(instance, newInstance);
                    break;
                case JDBC_MENU_ADD:
                    addJdbcConnection(instance);
                    break;
                case JDBC_MENU_EDIT:
                    editJdbcConnection(instance, newInstance);
                    break;
                case JDBC_MENU_TEST:
                    testJdbc(instance,newInstance);  
                    break; 
                case JDBC_MENU_DELETE:
                    deleteJdbcConnection(instance, newInstance);
                    break;
            }
        }
        while (functionNumber != JDBC_MENU_APPLY);
    }

    private static void addJmsConnection(TsInstanceConfig instance)
    {
        // The destination type starts as the localized queue option, and every other field starts
        // empty. Fields skipped below keep these initial values.
        TsJmsConnection newConnection = new TsJmsConnection(instance.getCurrentMQConnID(),"",TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_QueueOption),"","","","","","","","",new ArrayList());

        TSUtils.stdoutPrintln("");
                
        configureConnectionName(newConnection, instance);
        configureConnectionType(newConnection);
        configureConnectionDescription(newConnection);
        configureConnectionRemoteFactoryName(newConnection);
        // On OS/400 the username and password are never prompted, so they stay as the empty
        // strings set by the constructor. The same applies to principal and credentials below.
        if (!TSUtils.isOS400())
        {
          configureConnectionUsername(newConnection);
          configureConnectionPassword(newConnection);
        }          
        configureConnectionInitialContext(newConnection);
        configureConnectionUrl(newConnection);
        if (!TSUtils.isOS400())
        {
          configureConnectionPrincipal(newConnection);
          configureConnectionCredentials(newConnection);
        }

        // No test is offered for JMS connections, and the connection is stored as entered.
        instance.getJmsConnections().add(newConnection);

        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingJMSConnectionPleaseWait));
        TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionCreated), newConnection.getName()));

        TSUtils.stdoutPrintln();
        printPause(ConfigConstants.TO_JMS_CONNECTION_MENU);
    }

    private static void addJmsDestination(TsInstanceConfig instance,
            boolean newInstance)
    {
        TsJmsConnection connection =
            selectJmsConnection(
                    instance,
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestination),
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNumberOfDestination),
                    newInstance);
        // Stored in the static field before the null check because configureDestinationName checks
        // name uniqueness through isDestinationUnique, which reads selectedJmsConnection. A
        // cancelled selection leaves the field null.
        selectedJmsConnection = connection;

        if (connection == null)
            return;

        // persistent delivery (2), non-transacted sessions (0)
        TsJmsDestination newDestination =
            new TsJmsDestination(
                    instance.getCurrentMQID(),
                    "",
                    "",
                    "",
                    2,
                    0);

        TSUtils.stdoutPrintln("");

        configureDestinationName(newDestination, instance);
        configureDestinationDescription(newDestination);
        configureDestinationRequestDestination(newDestination);
        configureDestinationPersistent(newDestination);
        configureDestinationTransacted(newDestination);

        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_WantToTestJMSDestination));

        if (isYesAnswer())
        {
            TSUtils.stdoutPrintln("");
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestingJMSDestinationPleaseWait));
            TSUtils.stdoutPrintln("");

            // Tested before the destination is attached to the connection, so a failed test still
            // leaves the user at the add step with nothing stored yet.
            boolean testResult = connection.testConnection(instance, newDestination.getRequestDestination());
            if (testResult)
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestSuccessful));
            else
                TSUtils.stdoutPrintln(connection.getConnectionErrorMessages());

            TSUtils.stdoutPrintln("");
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
        }

        // The destination is added whether or not the optional test ran or succeeded. The test
        // uses only the request destination, so the connection's list is unchanged until this
        // point.
        connection.addDestination(newDestination);

        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingJMSDestinationPleaseWait));
        TSUtils.stdoutPrintln(
            MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinationCreated),
                newDestination.getName()));

        TSUtils.stdoutPrintln();
        printPause(ConfigConstants.TO_JMS_DESTINATION_MENU);
    }

    private static void addJdbcConnection(TsInstanceConfig instance)
    {
        // The ID is taken from the instance, and the remaining fields start empty until the
        // prompts below fill them.
        TsJdbcConnection newConnection = new TsJdbcConnection(instance.getUniqueJDBCID(),"","","","","","","","");

        TSUtils.stdoutPrintln("");

        configureJdbcName(newConnection, instance);
        configureJdbcDriver(newConnection);
        configureJdbcUrl(newConnection);
        configureJdbcUser(newConnection);
        configureJdbcPassword(newConnection);
        configureJdbcDescription(newConnection);
        configureJdbcSchemas(newConnection);

        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_WantToTestJDBCConnection));

        // Testing is optional, and the connection is added afterwards whatever the outcome.
        if (isYesAnswer()) testJdbc(instance,newConnection, false);

        // The connection is stored even if the optional test failed, so a broken connection can be
        // saved.
        instance.getJdbcConnections().add(newConnection);

        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingNewJDBCConnectionPleaseWait));
        TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnectionCreated), newConnection.getName()));

        TSUtils.stdoutPrintln();

        printPause(ConfigConstants.TO_JDBC_CONNECTION_MENU);
    }

    private static void addThirdPartyLibraryJms(TsInstanceConfig instance)
    {
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSProviderPath));

        String path = readLine();

        // An empty path cancels silently, with no message or pause.
        if (path.equals("")) return;

        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();

        // The duplicate test is an exact, case-sensitive string match on the location. Different
        // spellings of the same file are both accepted.
        if (!isDuplicateLib(thirdPartyLibraries, path)) {

            // The list size before adding becomes the new entry's index. For example, with 3
            // libraries present the new one gets 3.
            thirdPartyLibraries.add(new TsThirdPartyLibrary(path, "JMS", thirdPartyLibraries.size()));

        }
        else {

            TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln(path + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList));

        }

    }

    private static void addThirdPartyLibraryJdbc(TsInstanceConfig instance)
    {
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCDriverPath));

        String path = readLine();

        if (path.equals("")) return;

        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();

        if (!isDuplicateLib(thirdPartyLibraries, path)) {

            // The list size before adding becomes the index, as for JMS libraries, and the type is
            // tagged "JDBC".
            thirdPartyLibraries.add(new TsThirdPartyLibrary(path, "JDBC", thirdPartyLibraries.size()));

        }

        else {

            TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln(path + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList));

        }

    }

    private static void addThirdPartyLibraryOther(TsInstanceConfig instance)
    {
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterOtherJarPath));

        String path = readLine();

        if (path.equals("")) return;

        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();

        if (!isDuplicateLib(thirdPartyLibraries, path)) {

            // The list size before adding becomes the index, and the type is tagged "Other".
            thirdPartyLibraries.add(new TsThirdPartyLibrary(path, "Other", thirdPartyLibraries.size()));

        }

        else {

            TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln(path + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList));

        }

    }

    private static boolean isDuplicateLib(ArrayList thirdPartyLibraries, String lib)
    {
        // A null or empty list means no duplicate, so the first library is always accepted.
        if ((thirdPartyLibraries != null) && (thirdPartyLibraries.size() > 0)) {

            for (int i = 0; i < thirdPartyLibraries.size(); i++) {

                TsThirdPartyLibrary existLib = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);

                // Every entry is cast to TsThirdPartyLibrary, so the list must hold only that
                // type.
                if (existLib.getLocation().equals(lib)) return true;

            }

        }

        return false;

    }

    private static void configureConnectionName(TsJmsConnection connection, TsInstanceConfig instance)
    {
        // The loop repeats until the name is unique among this instance's JMS connections. There
        // is no way to cancel.
        while (true)
        {
            String connectionName = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSConnectionName), connection.getName());

            if (isJmsConnectionUnique(connection, instance, connectionName))
            {
                connection.setName(connectionName);
                return;
            }
            else TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionNameAlreadyExists));
        }
    }

    private static boolean isJmsConnectionUnique(TsJmsConnection connection,  TsInstanceConfig instance, String connectionName)
    {
        ArrayList connections = instance.getJmsConnections();

        for (int i=0; i<connections.size(); i++)
        {
            TsJmsConnection tempConnection = (TsJmsConnection)connections.get(i);

            // The comparison is by identity, so the connection being edited is skipped and keeping
            // its own name passes. A new connection is not yet in the list, so it is checked
            // against all of them.
            if (connection != tempConnection)
            {
                if(connectionName.equals(tempConnection.getName())) return false;
            }
        }

        return true;    
    }

    private static void configureConnectionType(TsJmsConnection connection)
    {      
        String connectionType;

        while (true)
        {
            connectionType = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSDestinationType), 
                             connection.getDestinationType()).toUpperCase();

            if (connectionType.equals(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_QueueJMSDestinationType)) || 
                connectionType.equals(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TopicJMSDestinationType))) 
               break;
            else TSUtils.stdoutPrintln(ConfigConstants.INVALID_DESTINATION_TYPE);
        }

        connection.setDestinationType(connectionType);
    }

    private static void configureConnectionRemoteFactoryName(TsJmsConnection connection)
    {
        String remoteFactoryName = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSRemoteConnectionFactoryName), connection.getRemoteFactoryName());
        connection.setRemoteFactoryName(remoteFactoryName);
    }

    private static void configureConnectionDescription(TsJmsConnection connection)
    {
        String description = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSConnectionDescription), connection.getDescription());   
        connection.setDescription(description);
    }

    private static void configureConnectionUsername(TsJmsConnection connection)
    {
        String username = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSServerUsername), connection.getUserName());   
         connection.setUserName(username);
    }

    private static void configureConnectionPassword(TsJmsConnection connection)
    {
        while (true)
        {
            String password = ConsoleMaskInput.promptPassword(stdinReader,TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSServerPassword));
            
            String confirmPassword = ConsoleMaskInput.promptPassword(stdinReader,TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfirmJMSServerPassword));   

            // The loop runs until both entries match, and there is no way to cancel. Two empty
            // entries match and store an empty password.
            if (password.equals(confirmPassword))
            {
                TSUtils.stdoutPrintln("");
                connection.setPassword(password);
                return;
            }
            
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PasswordsDidntMatch));
        }
    }

    private static void configureConnectionInitialContext(TsJmsConnection connection)
    {
        String initialContext = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJNDIInitialContext), connection.getInitialContext());
        connection.setInitialContext(initialContext);
    }

    private static void configureConnectionUrl(TsJmsConnection connection)
    {
        String url = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJNDIURL), connection.getUrl());
        connection.setUrl(url);
    }

    private static void configureConnectionPrincipal(TsJmsConnection connection)
    {
        String principal = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJNDIPrincipal), connection.getPrincipal());
        connection.setPrincipal(principal);
    }

    private static void configureConnectionCredentials(TsJmsConnection connection)
    {
        while (true)
        {
            String credentials = ConsoleMaskInput.promptPassword(stdinReader,TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJNDICredentials));
            
            String confirmCredentials = ConsoleMaskInput.promptPassword(stdinReader,TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfirmJNDICredentials));   

            // As with the password, this repeats until both entries are equal, and empty
            // credentials are accepted.
            if (credentials.equals(confirmCredentials))
            {
                TSUtils.stdoutPrintln("");
                connection.setCredentials(credentials);
                return;
            }

            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PasswordsDidntMatch));
        }
    }

    /** Display the JMS Destinations sub menu */
    private static void configureJmsDestinationsJms(TsInstanceConfig instance, TsJmsDestination destination, boolean newInstance)
    {
        int functionNumber;

        do
        {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JSMDestinations) + destination.getName());
            printMenu(jmsDestinationSubMenu);

            functionNumber = readUserSelection(jmsDestinationSubMenu);

            switch (functionNumber)
            {
                case JMS_DESTINATION_SUB_MENU_RENAME: 
                    TSUtils.stdoutPrintln("");
                    configureDestinationName(destination, instance); 
                    break;
                case JMS_DESTINATION_SUB_MENU_DESCRIPTION:
                    TSUtils.stdoutPrintln("");
                    configureDestinationDescription(destination); 
                    break;
                case JMS_DESTINATION_SUB_MENU_REQUEST_DESTINATION: 
                    TSUtils.stdoutPrintln("");
                    configureDestinationRequestDestination(destination); 
                    break;
                case JMS_DESTINATION_SUB_MENU_PERSISTENT:
                    TSUtils.stdoutPrintln("");
                    configureDestinationPersistent(destination); 
                    break;
                case JMS_DESTINATION_SUB_MENU_TRANSACTED:
                    TSUtils.stdoutPrintln("");
                    configureDestinationTransacted(destination); 
                    break;
                // Listed so that the exit choice does not print the invalid-input message. Unlike
                // the top-level menus, 5 and other unlisted numbers do print it here.
                case JMS_DESTINATION_SUB_MENU_APPLY:      
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
            }
        }
        while (functionNumber != JMS_DESTINATION_SUB_MENU_APPLY);
    }

    private static void configureDestinationName(TsJmsDestination destination, TsInstanceConfig instance)
    {
        // The loop repeats until the name is unique within the selected connection, with no way to
        // cancel.
        while (true)
        {
            String destinationName = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSDestinationName), destination.getName());           

            if (isDestinationUnique(destination, destinationName))
            {
                destination.setName(destinationName);
                return;
            }

            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinationNameAlreadyExists));
        }
    }

    private static boolean isDestinationUnique(TsJmsDestination destination, String destinationName)
    {
        // Uniqueness is checked only among the destinations of the connection last chosen in
        // addJmsDestination, not across the whole instance. That connection must be set before any
        // call, or this line throws a NullPointerException.
        ArrayList destinations = selectedJmsConnection.getDestinations();

        for (int i=0; i<destinations.size(); i++)
        {
            TsJmsDestination tempDestination = (TsJmsDestination)destinations.get(i);

            // The comparison is by identity, so the destination being edited is skipped and
            // keeping its current name is accepted. A new destination is not yet in the list, so
            // it is compared against every existing one.
            if (destination != tempDestination)
            {
                if(destinationName.equals(tempDestination.getName()))  return false;
            }
        }

        return true;    
    }

    private static void configureDestinationDescription(TsJmsDestination destination)
    {
        String description = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSDestinationDescription), destination.getDescription());   
        destination.setDescription(description);
    }

    private static void configureDestinationRequestDestination(TsJmsDestination destination)
    {
        String requestDestination = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSRequestDestination), destination.getRequestDestination());   
        destination.setRequestDestination(requestDestination);
    }

    private static void configureDestinationPersistent(TsJmsDestination destination)
    {
        // 2 = persistent delivery, 1 = non-persistent delivery
        boolean isPersistent = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_UsePersistentDelivery), destination.getPersistent() == 2);

        int persistent = isPersistent ? 2 : 1;
        destination.setPersistent(persistent);
    }

    private static void configureDestinationTransacted(TsJmsDestination destination)
    {
        // 1 = transacted sessions, 0 = non-transacted sessions
        boolean isTransacted = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_UseTransactedSessions), destination.getTransacted() == 1);

        int transacted = isTransacted ? 1 : 0;
        destination.setTransacted(transacted);
    }

    private static void listJdbcConnections(TsInstanceConfig instance, boolean newInstance)
    {
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnections));

        ArrayList jdbcConnections = instance.getJdbcConnections();

        // A null list is treated the same as an empty one.
        if (jdbcConnections != null && jdbcConnections.size() > 0)
        {
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJDBCConnections));

            for (int i=0; i<jdbcConnections.size(); i++) 
            {
                TsJdbcConnection tempConnection = (TsJdbcConnection)jdbcConnections.get(i);

                // Entries are numbered from 1 for display. For example, list index 0 is shown as
                // "1. name".
                TSUtils.stdoutPrintln((i+1) + ". " + tempConnection.getName());
            }

            TSUtils.stdoutPrint("\n\n");
            printPause(ConfigConstants.TO_JDBC_CONNECTION_MENU);
        }
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJDBCConnectionsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJDBCConnectionsMenu));
        }
    }

    /**
     * Lists all JMS Connections for editing/ modifying
     * 
     * @param instance
     * @param newInstance
     */
    private static void listConnections(TsInstanceConfig instance, boolean newInstance)
    {
        ArrayList jmsConnections;
        TsJmsConnection tempConnection;
        // Clears the screen and rebuilds the title
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle));

        jmsConnections = instance.getJmsConnections();
        // A null list and an empty list both take the "no connections" branch.
        if ( (jmsConnections != null) && (jmsConnections.size() > 0))
        {
            // for temp connection in jmsConnections list connections in format #. ConnectionName
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSConnections));
            // Listed in stored order, which is also the order used for selection by number.
            for (int i = 0; i < jmsConnections.size(); i++)
            {
                tempConnection = (TsJmsConnection) jmsConnections.get(i);
                // The numbering starts at 1, matching the "number - 1" index used in
                // selectJmsConnection.
                TSUtils.stdoutPrintln( (i + 1) + ". " + tempConnection.getName());

            }
            // pause for user input of some sort to return to the appropriate window
            TSUtils.stdoutPrint("\n\n");
            printPause(ConfigConstants.TO_JMS_CONNECTION_MENU);
        }
        // no connections in the instance!!!

        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSConnectionsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu));
        }

    }

    /**
     * lists all destinations of the JMS connections in the instance
     * 
     * @param instance
     * @param newInstance
     */
    private static void listDestinations(TsInstanceConfig instance, boolean newInstance)
    {
        ArrayList jmsConnections, jmsDestinations;
        TsJmsDestination tempDestination;
        TsJmsConnection tempConnection;
        int tempDestinationCount = 0;

        // Clears the screen and rebuilds the title
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinationsTitle));

        jmsConnections = instance.getJmsConnections();
        // A null or empty connection list means there are no destinations to show.
        if ( (jmsConnections != null) && (jmsConnections.size() > 0))
        {
            for (int i = 0; i < jmsConnections.size(); i++)
            {
                tempConnection = (TsJmsConnection) jmsConnections.get(i);
                jmsDestinations = tempConnection.getDestinations();
                for (int y = 0; y < jmsDestinations.size(); y++)
                {

                    // The count is shared by all connections, so numbering continues from one
                    // connection to the next.
                    tempDestinationCount++;
                    // The header is delayed until the first destination so that an instance whose
                    // connections are all empty prints only the message below.
                    if (tempDestinationCount == 1)
                    {
                        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSDestinations));
                        printTableHeader(listJmsDestinations, true);
                    }
                    tempDestination = (TsJmsDestination) jmsDestinations.get(y);
                    TSUtils.stdoutPrint(tempDestinationCount + ". ");
                    printTableRow(listJmsDestinations, new String[] { tempDestination.getName(), tempConnection.getName() });

                }
            }
            // Connections exist, but none holds a destination.
            if (tempDestinationCount == 0)
            {
                // print no jms destinations message
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSDestinationsInInstance));
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu));
            }
            else
            {
                // pause for user input of some sort to return to the appropriate window
                TSUtils.stdoutPrint("\n\n");
                printPause(ConfigConstants.TO_JMS_DESTINATION_MENU);
            }
        }
        // no connections in the instance!!!

        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSDestinationsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu));
        }

    }

    /**
     * lists all third party libraries of the instance
     * 
     * @param instance
     * @param newInstance
     */
    private static void listThirdPartyLibraries(TsInstanceConfig instance, boolean newInstance)
    {
        ArrayList libraries;
        TsThirdPartyLibrary currentLibrary;
        // Clears the screen and rebuilds the title
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibrariesTitle));

        libraries = instance.getThirdPartyLibraries();
        // A null or empty library list falls through to the "no libraries" message.
        if ( (libraries != null) && (libraries.size() != 0))
        {
            // This must run before the header is printed, so that the header and the rows use the
            // widened location column.
            resizeThirdPartyLibraries(libraries);
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfThirdPartyLibraries));
            printTableHeader(listThirdPartyLibraryColumns, true);
            for (int i = 0; i < libraries.size(); i++)
            {
                currentLibrary = (TsThirdPartyLibrary) libraries.get(i);
                TSUtils.stdoutPrint( (i + 1) + ". ");
                printTableRow(listThirdPartyLibraryColumns, new String[] { currentLibrary.getLocation(), currentLibrary.getType() });
            }

            // pause for user input of some sort to return to the appropriate window
            TSUtils.stdoutPrint("\n\n");
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries));
        }
        // no drivers in the instance!!!
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoThirdPartyLibrariesInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries));
        }

    }

    /**
     * Resizes the third party library list to fit the library locations
     * 
     * @param libraries
     */
    private static void resizeThirdPartyLibraries(ArrayList libraries)
    {
        TsThirdPartyLibrary tempLibrary;
        for (int i = 0; i < libraries.size(); i++)
        {
            tempLibrary = (TsThirdPartyLibrary) libraries.get(i);
            // DRIVER_LOCATION_SIZE is static and only ever grows. Once a long location has widened
            // column 0, the column stays at least that wide for later listings.
            if (tempLibrary.getLocation().length() > DRIVER_LOCATION_SIZE)
            {
                DRIVER_LOCATION_SIZE = tempLibrary.getLocation().length();
                // Column 0 is replaced, not resized, with a fresh TableColumn of the new width.
                listThirdPartyLibraryColumns[0] = new TableColumn(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DriverLocation), DRIVER_LOCATION_SIZE);
            }
        }
    }

    /**
     * Resizes INSTANCE_NAME_SIZE to fit instance names longer than 9 characters
     */
    private static void resizeInstances()
    {
        String tempName;
        for (int i = 0; i < TsInstallConfig.getInstanceCount(); i++)
        {
            tempName = TsInstallConfig.getInstance(i).getName();
            // A name longer than 9 characters replaces column 0 with a column as wide as that
            // name.
            if (tempName.length() > 9)
            {
                INSTANCE_NAME_SIZE = tempName.length();
                listInstancesColumns[0] = new TableColumn(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NameColumn), INSTANCE_NAME_SIZE);
            }
        }
    }

    /**
     * Function changes the order of the libraries in the instance passed in.
     * 
     * @param instance
     * @param newInstance
     */
    private static void changeOrderThirdPartyLibraries(TsInstanceConfig instance, boolean newInstance)
    {
        boolean loop = true;
        String prompt;
        while (loop)
        {
            try
            {

                clearScreen();
                if (newInstance)
                {
                    printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName()
                            + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibraries));
                }
                else
                    printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditingInstance) + instance.getName()
                            + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibraries));
                String input;
                ArrayList libraries = instance.getThirdPartyLibraries();
                // With no libraries there is nothing to reorder; the user sees a message and the
                // method returns after one pass.
                if (libraries != null && libraries.size() > 0)
                {
                    // The column is widened before the header so the location column fits the
                    // longest path.
                    resizeThirdPartyLibraries(libraries);
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CurrentThirdPartyLibrariesOrder));
                    printTableHeader(listThirdPartyLibraryColumns, true);

                    for (int i = 0; i < libraries.size(); i++)
                    {
                        TsThirdPartyLibrary currentLibrary = (TsThirdPartyLibrary) libraries.get(i);
                        TSUtils.stdoutPrint( (i + 1) + ". ");
                        printTableRow(listThirdPartyLibraryColumns, new String[] { currentLibrary.getLocation(), currentLibrary.getType() });
                    }
                    TSUtils.stdoutPrint("\n\n");
                    prompt = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewThirdPartyLibrariesOrder),
                            makeOrderList(instance.getThirdPartyLibraries().size()));
                    input = prompt;
                    String[] order = input.split(",");
                    // The set is used only to count distinct entries in the typed order.
                    HashSet<String> set = new HashSet<String>(Arrays.asList(order));
                    // every library must appear exactly once in the new order
                    if (order.length != libraries.size() || set.size() != libraries.size())
                        continue;
                    else
                    {
                        ArrayList newLibraries = new ArrayList();
                        for (int i = 0; i < order.length; i++)
                        {
                            // Each entry must be a plain 1-based number. Something like " 2" or
                            // "x" makes parseInt throw, and an entry of 0 or one above the list
                            // size makes get throw. Either case drops to the catch below and the
                            // screen is shown again. With three libraries, "3,1,2" builds [third,
                            // first, second] with orders 0, 1 and 2.
                            int orderNumber = Integer.parseInt(order[i]);
                            TsThirdPartyLibrary temp = (TsThirdPartyLibrary) libraries.get(orderNumber - 1);
                            // The order written is the new 0-based position, not the number the
                            // user typed.
                            temp.setOrder(i);
                            newLibraries.add(temp);
                        }
                        // The instance gets the rebuilt list only after every entry has been
                        // resolved.
                        instance.setThirdPartyLibraries(newLibraries);
                    }
                }
                else
                {
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoThirdPartyLibrariesInInstance));
                    printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries));
                }
                // This is reached after a successful reorder, or after the pause when there is
                // nothing to reorder.
                loop = false;
            }
            catch (Exception e)
            {
                // Any exception raised while prompting, parsing or indexing restarts the whole
                // screen, not just the prompt.
                loop = true;
            }
        }

    }

    /**
     * Function for allowing user to select JMS Connections for renaming and editing
     * 
     * @param instance
     * @param title
     * @param message
     * @param newInstance
     * @return
     */
    private static TsJmsConnection selectJmsConnection(TsInstanceConfig instance, String title, String message, boolean newInstance)
    {
        // clear screen retry again and again until user enters a valid number in the range
        ArrayList connections;
        TsJmsConnection currentConnection;
        String input;
        clearScreen();

        buildTitle(instance, newInstance, title);
        connections = instance.getJmsConnections();

        // With no connections nothing can be chosen, so the method pauses and returns null.
        if ( (connections != null) && (connections.size() > 0))
        {
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSConnections));
            for (int i = 0; i < connections.size(); i++)
            {
                currentConnection = (TsJmsConnection) connections.get(i);
                TSUtils.stdoutPrintln( (i + 1) + ". " + currentConnection.getName());
            }
            while (true)
            {
                TSUtils.stdoutPrint(message);
                input = readLine();
                // An empty line cancels the selection and the caller gets null.
                if ("".equals(input))
                    return null;

                try
                {
                    // The list is shown numbered from 1, so subtract one. Input 0, a number past
                    // the end, or a non-number throws into the catch below, and the user is asked
                    // again.
                    int select = Integer.parseInt(input) - 1;
                    currentConnection = (TsJmsConnection) connections.get(select);
                    return currentConnection;
                }
                catch (Exception e)
                {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConnectionNotFound));
                }
            }
        }
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSConnectionsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu));
            return null;
        }
    }

    /**
     * this function brings up print destination and allows user to select a destination to edit or view
     * 
     * @param instance
     * @param message
     * @param newInstance
     * @return
     */
    private static TsJmsDestination selectJmsDestination(TsInstanceConfig instance, String message, boolean newInstance)
    {
        ArrayList jmsConnections, jmsDestinations, availableDestinations, availableConnections;
        TsJmsDestination destination, tempDestination;
        TsJmsConnection tempConnection;
        String input;
        int tempDestinationCount = 0;
        int selectedIndex = 0;

        // Clears the screen and rebuilds the title
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinations));

        // These two lists grow in step, one entry per destination, so index i in one pairs with
        // index i in the other.
        availableDestinations = new ArrayList();
        availableConnections = new ArrayList();
        jmsConnections = instance.getJmsConnections();
        // With no connections nothing can be chosen, so the method pauses and returns null.
        if ( (jmsConnections != null) && (jmsConnections.size() > 0))
        {
            for (int i = 0; i < jmsConnections.size(); i++)
            {
                tempConnection = (TsJmsConnection) jmsConnections.get(i);
                jmsDestinations = tempConnection.getDestinations();
                for (int y = 0; y < jmsDestinations.size(); y++)
                {
                    // The count runs across all connections, giving a single numbering over every
                    // destination.
                    tempDestinationCount++;
                    // The heading and table header are printed only once the first destination is
                    // found. Connections that have no destinations then lead to the message below
                    // instead of an empty table.
                    if (tempDestinationCount == 1)
                    {
                        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSDestinations));
                        printTableHeader(listJmsDestinations, true);
                    }
                    tempDestination = (TsJmsDestination) jmsDestinations.get(y);
                    availableDestinations.add(tempDestination);
                    availableConnections.add(tempConnection);
                    TSUtils.stdoutPrint(tempDestinationCount + ". ");
                    printTableRow(listJmsDestinations, new String[] { tempDestination.getName(), tempConnection.getName() });
                }
            }
            // Connections exist, but none of them has a destination.
            if (tempDestinationCount == 0)
            {
                // print no jms destinations message
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSDestinationsInInstance));
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu));
                // The caller gets null, as it does on a cancel.
                return null;
            }
            while (true)
            {
                try
                {
                    TSUtils.stdoutPrint("\n" + message);
                    input = readLine();
                    // cancel out
                    if ("".equals(input))
                        return null;
                    selectedIndex = Integer.parseInt(input);
                    // The number shown is 1-based, so 1 selects element 0. Input 0, a number past
                    // the list, or a non-number throws, and the user is prompted again.
                    destination = (TsJmsDestination) availableDestinations.get(selectedIndex - 1);
                    // This also records, in the static selectedJmsConnection, the connection that
                    // owns the chosen destination. Both lists were filled together, so the same
                    // index finds the matching pair. It is only set on a successful pick, so a
                    // cancel leaves the previous value in place.
                    selectedJmsConnection = (TsJmsConnection) availableConnections.get(selectedIndex - 1);
                    return destination;
                }
                catch (Exception e)
                {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DestinationNotFound));
                }
            }
        }
        // no connections in the instance!!!
        else

        {
            // print no jms destinations message
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSDestinationsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu));
            return null;
        }

    }

    /**
     * prints all third party libraries in the instance and lets the user select one
     * 
     * @param instance
     * @return
     */
    private static TsThirdPartyLibrary selectThirdPartyLibrary(TsInstanceConfig instance)
    {
        ArrayList libraries;
        TsThirdPartyLibrary tempLibrary;

        libraries = instance.getThirdPartyLibraries();
        // With no libraries the method pauses and returns null, as on a cancel.
        if ( (libraries != null) && (libraries.size() > 0))
        {

            resizeThirdPartyLibraries(libraries);
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfThirdPartyLibraries));
            printTableHeader(listThirdPartyLibraryColumns, true);
            for (int i = 0; i < libraries.size(); i++)
            {
                tempLibrary = (TsThirdPartyLibrary) libraries.get(i);
                TSUtils.stdoutPrint( (i + 1) + ". ");
                printTableRow(listThirdPartyLibraryColumns, new String[] { tempLibrary.getLocation(), tempLibrary.getType() });
            }
            while (true)
            {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNumberOfDriverToDelete));
                String input = readLine();
                // An empty line cancels and returns null without selecting anything.
                if ("".equals(input))
                    return null;
                else
                {
                    try
                    {
                        int selectedIndex = Integer.parseInt(input);
                        // The list is numbered from 1 for the user. 0, a number past the end, or a
                        // non-number is reported as not found and prompted again.
                        return (TsThirdPartyLibrary) libraries.get(selectedIndex - 1);
                    }
                    catch (Exception ex)
                    {
                        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibraryNotFound));
                    }

                }
            }
        }
        // no drivers in the instance!!!
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoThirdPartyLibrariesInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries));
            return null;
        }
    }

    /**
     * function to select a individual jdbc connection
     * 
     * @param instance
     * @param message
     * @param newInstance
     * @return
     */
    private static TsJdbcConnection selectJdbcConnection(TsInstanceConfig instance, String message, boolean newInstance)
    {

        // clear screen retry again and again until user enters a valid number in the range
        ArrayList connections;
        TsJdbcConnection currentConnection;
        String input;
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnections));
        connections = instance.getJdbcConnections();
        // With no connections the method pauses and returns null, the same result as a cancel.
        if ( (connections != null) && (connections.size() > 0))
        {
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJDBCConnections));
            for (int i = 0; i < connections.size(); i++)
            {
                currentConnection = (TsJdbcConnection) connections.get(i);
                TSUtils.stdoutPrintln( (i + 1) + ". " + currentConnection.getName());
            }
            while (true)
            {
                TSUtils.stdoutPrint(message);
                input = readLine();
                // An empty line cancels the selection and returns null.
                if ("".equals(input))
                    return null;

                // A non-number, or a number outside 1..size, throws, which is reported as not
                // found before prompting again.
                try
                {
                    int select = Integer.parseInt(input) - 1;
                    currentConnection = (TsJdbcConnection) connections.get(select);
                    return currentConnection;
                }
                catch (Exception e)
                {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConnectionNotFound));
                }
            }
        } // no connections in the instance!!!
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJDBCConnectionsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJDBCConnections));
            return null;
        }

    }

    /**
     * 
     * Prompts for the name of a JDBC connection until a name unique in the instance is entered
     * 
     * @param connection The TsJdbcConnection being modified
     * @param instance The instance holding the connection
     */
    private static void configureJdbcName(TsJdbcConnection connection, TsInstanceConfig instance)
    {
        boolean invalid = true;
        String connectionName;
        while (invalid)
        {
            connectionName = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnectionName),
                    connection.getName());
            // Keeps prompting until the name is unique in the instance. The current name is
            // offered as the default.
            if (isJdbcConnectionUnique(connection, instance, connectionName))
            {
                invalid = false;
                connection.setName(connectionName);
            }
            else
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnectionAlreadyExists));
        }

    }

    /**
     * @param connection
     * @param instance
     * @param connectionName
     * @return
     */
    private static boolean isJdbcConnectionUnique(TsJdbcConnection connection, TsInstanceConfig instance, String connectionName)
    {
        // Returns true when no other JDBC connection in the instance already uses connectionName.
        ArrayList connections = instance.getJdbcConnections();
        TsJdbcConnection tempConnection;
        for (int i = 0; i < connections.size(); i++)
        {
            tempConnection = (TsJdbcConnection) connections.get(i);
            // The check compares by reference, so the connection being edited does not clash with
            // its own current name. Names are compared case-sensitively with String.equals.
            if (connection != tempConnection && connectionName.equals(tempConnection.getName()))
                return false;
        }
        return true;
    }

    /**
     * prompts user for jdbc driver
     * 
     * @param connection
     */
    private static void configureJdbcDriver(TsJdbcConnection connection)
    {
        String driver = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCDriverName), connection.getJdbcDriver());
        connection.setJdbcDriver(driver);
    }

    /**
     * prompts for the jdbc url
     * 
     * @param connection
     */
    private static void configureJdbcUrl(TsJdbcConnection connection)
    {
        String url = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCConnectionURL), connection.getUrl());
        connection.setUrl(url);
    }

    /**
     * jdbc user
     * 
     * @param connection
     */
    private static void configureJdbcUser(TsJdbcConnection connection)
    {
        String user = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCConnectionUserName), connection.getUser());
        connection.setUser(user);
    }

    /**
     * jdbc password
     * 
     * @param connection
     */
    private static void configureJdbcPassword(TsJdbcConnection connection)
    {
        String prompt1, prompt2, password, confirmPassword;

        while (true)
        {
            prompt1 = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCConnectionPassword);
            prompt2 = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfirmJDBCConnectionPassword);
            // Masked input reads through the shared stdinReader.
            password = ConsoleMaskInput.promptPassword(stdinReader, prompt1);
            confirmPassword = ConsoleMaskInput.promptPassword(stdinReader, prompt2);

            // Both masked entries must match exactly. There is no retry limit, so the loop runs
            // until they agree.
            if (password.equals(confirmPassword))
                break;
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PasswordsDidntMatchNoNewline));
        }
        TSUtils.stdoutPrintln("");
        // The password is stored only after a matching confirmation.
        connection.setPassword(password);
    }

    /**
     * schemas jdbc
     * 
     * @param connection
     */
    private static void configureJdbcSchemas(TsJdbcConnection connection)
    {
        String schema = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterCommaDelimitedSchemas), connection.getSchemas());
        connection.setSchemas(schema);
    }

    /**
     * jdbc description
     * 
     * @param connection
     */
    private static void configureJdbcDescription(TsJdbcConnection connection)
    {
        String description = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDescription), connection.getDescription());
        connection.setDescription(description);
    }

    /**
     * Helper function for editing JMS Connection
     * 
     * @param instance
     * @param newInstance
     */
    private static void editJmsConnectionJms(TsInstanceConfig instance, boolean newInstance)
    {
        // Null means the instance has no JMS connections or the user cancelled.
        TsJmsConnection connection = selectJmsConnection(instance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSConnectionNumberToEdit),
                newInstance);
        // if there was no connection to edit or they canceled, return
        if (connection == null)
            return;

        // Now the user will fill out all of the parameters
        configureJmsConnectionJms(instance, connection, newInstance);
    }

    /**
     * Helper function for editing JMS JNDI Connection
     * 
     * @param instance
     * @param newInstance
     */
    private static void editJmsConnectionJndi(TsInstanceConfig instance, boolean newInstance)
    {
        // Null means the instance has no JMS connections or the user cancelled.
        TsJmsConnection connection = selectJmsConnection(instance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSConnectionNumberToEdit),
                newInstance);
        // if there was no connection to edit or they canceled, return
        if (connection == null)
            return;

        // Now the user will fill out all of the parameters
        configureJmsConnectionJndi(instance, connection, newInstance);
    }

    /**
     * Function to aid in editing a jdbc connection
     * 
     * @param instance
     * @param newInstance
     */
    private static void editJdbcConnection(TsInstanceConfig instance, boolean newInstance)
    {
        // Null means the instance has no JDBC connections or the user cancelled.
        TsJdbcConnection connection = selectJdbcConnection(instance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBConnectionNumberToEdit),
                newInstance);
        // if there was no connection to edit or they canceled, return
        if (connection == null)
            return;
        // Now the user will fill out all of the parameters
        configureJdbcConnectionJdbc(instance, connection, newInstance);

    }

    /**
     * The menu repeats until the user picks 7. Any other value not handled below, including unused
     * numbers, prints the invalid-input message and shows the menu again.
     */
    private static void configureJmsConnectionJms(TsInstanceConfig instance, TsJmsConnection connection, boolean newInstance) {
        int functionNumber;
        do {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionsColonTitle) + connection.getName());
            printMenu(jmsConnectionJmsMenu);
            functionNumber = readUserSelection(jmsConnectionJmsMenu);
            switch (functionNumber) {
                case JMS_CONNECTION_MENU_JMS_RENAME:
                    TSUtils.stdoutPrintln("");
                    configureConnectionName(connection, instance);
                    break;
                case JMS_CONNECTION_MENU_JMS_TYPE:
                    TSUtils.stdoutPrintln("");
                    configureConnectionType(connection);
                    break;
                case JMS_CONNECTION_MENU_JMS_DESCRIPTION:
                    TSUtils.stdoutPrintln("");
                    configureConnectionDescription(connection);
                    break;
                case JMS_CONNECTION_MENU_JMS_REMOTE_FACTORY_NAME:
                    TSUtils.stdoutPrintln("");
                    configureConnectionRemoteFactoryName(connection);
                    break;
                case JMS_CONNECTION_MENU_JMS_USER:
                    TSUtils.stdoutPrintln("");
                    configureConnectionUsername(connection);
                    break;
                case JMS_CONNECTION_MENU_JMS_PASSWORD:
                    TSUtils.stdoutPrintln("");
                    configureConnectionPassword(connection);
                    break;
                case JMS_CONNECTION_MENU_JMS_APPLY:
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        } while (functionNumber != JMS_CONNECTION_MENU_JMS_APPLY);
    }

    /**
     * Exit value is 5 here. Every other unhandled number re-displays the menu after the error
     * message.
     */
    private static void configureJmsConnectionJndi(TsInstanceConfig instance, TsJmsConnection connection, boolean newInstance) {
        int functionNumber;
        do {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionsColonTitle) + connection.getName());
            printMenu(jmsConnectionJndiMenu);
            functionNumber = readUserSelection(jmsConnectionJndiMenu);
            switch (functionNumber) {
                case JMS_CONNECTION_MENU_JNDI_INITIAL_CONTEXT:
                    TSUtils.stdoutPrintln("");
                    configureConnectionInitialContext(connection);
                    break;
                case JMS_CONNECTION_MENU_JNDI_URL:
                    TSUtils.stdoutPrintln("");
                    configureConnectionUrl(connection);
                    break;
                case JMS_CONNECITON_MENU_JNDI_PRINCIPAL:
                    TSUtils.stdoutPrintln("");
                    configureConnectionPrincipal(connection);
                    break;
                case JMS_CONNECTION_MENU_JNDI_CREDENTIALS:
                    TSUtils.stdoutPrintln("");
                    configureConnectionCredentials(connection);
                    break;
                case JMS_CONNECTION_MENU_JNDI_APPLY:
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        } while (functionNumber != JMS_CONNECTION_MENU_JNDI_APPLY);
    }

    /**
     * Exit value is 8. Each handled case prints a blank line before its prompt so the prompt is
     * set apart from the menu.
     */
    private static void configureJdbcConnectionJdbc(TsInstanceConfig instance, TsJdbcConnection connection, boolean newInstance) {
        int functionNumber;
        do {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JDBCConnectionsColonTitle) + connection.getName());
            printMenu(jdbcConnectionMenu);
            functionNumber = readUserSelection(jdbcConnectionMenu);
            switch (functionNumber) {
                case JDBC_CONNECTION_RENAME:
                    TSUtils.stdoutPrintln("");
                    configureJdbcName(connection, instance);
                    break;
                case JDBC_CONNECTION_DRIVER:
                    TSUtils.stdoutPrintln("");
                    configureJdbcDriver(connection);
                    break;
                case JDBC_CONNECTION_URL:
                    TSUtils.stdoutPrintln("");
                    configureJdbcUrl(connection);
                    break;
                case JDBC_CONNECTION_USERNAME:
                    TSUtils.stdoutPrintln("");
                    configureJdbcUser(connection);
                    break;
                case JDBC_CONNECTION_PASSWORD:
                    TSUtils.stdoutPrintln("");
                    configureJdbcPassword(connection);
                    break;
                case JDBC_CONNECTION_DESCRIPTION:
                    TSUtils.stdoutPrintln("");
                    configureJdbcDescription(connection);
                    break;
                case JDBC_CONNECTION_SCHEMAS:
                    TSUtils.stdoutPrintln("");
                    configureJdbcSchemas(connection);
                    break;
                case JDBC_CONNECTION_APPLY:
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        } while (functionNumber != JDBC_CONNECTION_APPLY);
    }

    private static void editJmsDestination(TsInstanceConfig instance, boolean newInstance) {
        TsJmsDestination destination = selectJmsDestination(instance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterJMSDestinationNumberToEdit), newInstance);
        if (destination == null) {
            return;
        }
        configureJmsDestinationsJms(instance, destination, newInstance);
    }

    /**
     * Deletion is refused while the connection's ID appears in the in-use list. The ID is boxed so
     * indexOf compares it against the Integer IDs held in that list. A null in-use list means
     * nothing is in use.
     */
    private static void deleteJmsConnection(TsInstanceConfig instance, boolean newInstance) {
        TsJmsConnection connection = selectJmsConnection(instance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterJMSConnectionNumberToDelete), newInstance);
        if (connection == null) {
            return;
        }
        int connectionID = connection.getID();
        Integer temp = connectionID;
        ArrayList connectionsInUse = instance.getJmsConnectionsInUse();
        if (connectionsInUse != null && connectionsInUse.indexOf(temp) >= 0) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionToDeleteInUse));
        } else {
            instance.getJmsConnections().remove(connection);
        }
    }

    /**
     * Same in-use rule as for connections, but keyed on the destination ID.
     */
    private static void deleteJmsDestination(TsInstanceConfig instance, boolean newInstance) {
        TsJmsDestination destination = selectJmsDestination(instance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterJMSDestinationNumberToDelete), newInstance);
        if (destination == null) {
            return;
        }
        int destinationID = destination.getID();
        Integer temp = destinationID;
        ArrayList connectionsInUse = instance.getJmsDestinationsInUse();
        if (connectionsInUse != null && connectionsInUse.indexOf(temp) >= 0) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSDestinationToDeleteInUse));
        } else {
            // Detach the destination from every connection that refers to it
            ArrayList tempConnections = instance.getJmsConnections();
            // Destinations are matched by identity (==), not equals, against each connection's own
            // destination list.
            for (int i = 0; i < tempConnections.size(); i++) {
                TsJmsConnection tempConnection = (TsJmsConnection) tempConnections.get(i);
                ArrayList tempDestinations = tempConnection.getDestinations();
                for (int j = 0; j < tempDestinations.size(); j++) {
                    TsJmsDestination tempDestination = (TsJmsDestination) tempDestinations.get(j);
                    if (tempDestination == destination) {
                        tempDestinations.remove(j);
                    }
                }
            }
        }
    }

    private static void deleteJdbcConnection(TsInstanceConfig instance, boolean newInstance) {
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle));
        TsJdbcConnection tempConnection = selectJdbcConnection(instance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterJDBConnectionNumberToDelete), newInstance);
        if (tempConnection == null) {
            return;
        }
        ArrayList jdbcConnections = instance.getJdbcConnections();
        int connectionID = tempConnection.getID();
        Integer tempInteger = connectionID;
        ArrayList connectionsInUse = instance.getJdbcConnectionsInUse();
        // A JDBC connection still referenced by ID is kept, and the user is told why before
        // returning.
        if (connectionsInUse != null && connectionsInUse.indexOf(tempInteger) >= 0) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JDBCConnectionToDeleteInUse));
        } else {
            jdbcConnections.remove(tempConnection);
        }
    }

    private static void deleteThirdPartyLibrary(TsInstanceConfig instance, boolean newInstance) {
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_ThirdPartyLibrariesTitle));
        TsThirdPartyLibrary temp = selectThirdPartyLibrary(instance);
        ArrayList libraries = instance.getThirdPartyLibraries();
        libraries.remove(temp);
    }

    /**
     * Reads one answer from stdinReader, which must be assigned before any prompt runs. It never
     * returns null: closed input throws, and rejected input comes back as "".
     */
    private static String readLine() {
        String line;
        try {
            line = stdinReader.readLine();
        } catch (IOException e) {
            Trace.traceAlways(e);
            // An I/O failure is traced first and then rethrown as an unchecked error, because no
            // caller can continue the dialogue without input.
            throw new AssertionError("Unexpected I/O error while reading STDIN");
        }
        // A null line means STDIN reached end of stream. Throwing here stops the menus instead of
        // letting them loop forever on empty answers.
        if (line == null) {
            throw new RuntimeException("STDIN got closed unexpectedly");
        }
        // Reject input containing control characters
        char[] chs = line.toCharArray();
        for (char ch : chs) {
            // Type 15 is Character.CONTROL. Control characters have no numeric value, so
            // getNumericValue returns -1 for them. One such character rejects the whole line, and
            // the caller gets "" back, exactly as if nothing had been typed.
            if (Character.getType(ch) == 15 && Character.getNumericValue(ch) == -1) {
                TSUtils.stdoutPrintln("");
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_InvalidInputError));
                return "";
            }
        }
        return line;
    }

    /**
     * The per-database steps run first because they set the instance, host and port that later
     * steps use. The Sybase step also sets skipDbPortQuestion before the generic port question.
     * UDB, Informix and MySQL ask for their own name and port, so the generic questions are
     * skipped for them. A failed database or schema lookup becomes a RetryException or an
     * AbortException, depending on the user's answer, and the caller must handle both.
     */
    private static void changeCustomerDatabase(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (!connectionInformationApplicable) {
            return;
        }
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        changeSybaseParams(instance, firstTime, isRecovering);
        changeInformixParams(instance, firstTime, isRecovering);
        changeNeteezaParams(instance, firstTime, isRecovering);
        changeOraParams(instance, firstTime, isRecovering);
        changeUdbParams(instance, firstTime, isRecovering);
        changeSQL92Params(instance, firstTime, isRecovering);
        changeDb2zParams(instance, firstTime, isRecovering);
        changePostgreSQLParams(instance, firstTime, isRecovering);
        changeMySqlParams(instance, firstTime, isRecovering);
        if (!udbParamsApplicable && !informixParamsApplicable && !mySqlParamsApplicable) {
            changeDbName(instance, firstTime);
            changeDbPort(instance, firstTime, isRecovering);
        }
        if (!sql92ParamsApplicable) {
            changeAdvancedParams(instance, firstTime, isRecovering);
        }
        changeDbAuthentication(instance, firstTime, isRecovering);
        boolean success = selectDbName(instance, firstTime, isRecovering);
        // Schema selection needs write access and does not apply to MySQL, so it only runs after a
        // successful database selection.
        if (success && !instance.getReadOnlyAccessToDb() && !mySqlParamsApplicable) {
            success = selectDbSchema(instance, firstTime, isRecovering);
        }
        if (!success) {
            boolean retry = reportError(null, errorPrompt);
            if (retry) {
                throw new RetryException();
            }
            throw new AbortException();
        }
        // The z/OS remote settings are asked only after the database connection has been
        // confirmed.
        changeDb2zRemoteParams(instance, firstTime, isRecovering);
        if (PrereleaseInfo.isOracleTdeSupportEnabled()) {
            if (oracleParamsApplicable) {
                changeOracleMasterKey(instance, firstTime, isRecovering);
            }
            // The replication key is asked only while it is empty, so reconfiguring keeps an
            // existing key.
            if (replicationKeyApplicable && instance.getReplicationKey().equals("")) {
                changeReplicationKey(instance, firstTime, isRecovering);
            }
        }
    }

    private static void changeMySqlParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (mySqlParamsApplicable) {
            changeMySqlHost(instance, firstTime, isRecovering);
            changeDbPort(instance, firstTime, isRecovering);
            configureMySqlDbName(instance, firstTime);
            changeMySqlBinaryLogLocation(instance);
        }
    }

    private static void changeUdbParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (udbParamsApplicable) {
            TsUdbConfig udbConfig = TsUdbConfig.getInstance();
            // A type 4 connection needs a host and port. Otherwise, on a reconfiguration, any
            // previous host and port are cleared to null. On the first run they are left as they
            // are.
            if (isDb2DatabaseConnectionType4(instance)) {
                changeUdbHost(instance, firstTime, isRecovering);
                changeDbPort(instance, firstTime, isRecovering);
            } else if (!firstTime) {
                instance.setDbHost(null);
                instance.setDbPort(null);
            }
            changeUdbInstance(instance, firstTime, udbConfig);
            changeDbName(instance, firstTime, udbConfig);
        }
    }

    private static void changeDb2zParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (db2zParamsApplicable) {
            changeUdbHost(instance, firstTime, isRecovering);
        }
    }

    private static void changeDb2zRemoteParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (db2zParamsApplicable) {
            changeZosSshPort(instance, firstTime, isRecovering);
            changeZosWlmEnvironment(instance, firstTime, isRecovering);
            changeZosLoadLibrary(instance, firstTime, isRecovering);
        }
    }

    /**
     * Repeats until parsePort accepts the answer (anything but -1) or the user declines to retry,
     * which aborts the configuration.
     */
    private static void changeZosSshPort(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterZosSshPort);
        boolean retry;
        do {
            String port = promptStringParameter(prompt, instance.getZosSshPort());
            if (instance.parsePort(port) != -1) {
                instance.setZosSshPort(port);
                return;
            }
            retry = reportError(ConfigConstants.INVALID_PORT, errorPrompt);
        } while (retry);
        throw new AbortException();
    }

    /**
     * An empty name gets its own message. Any other invalid name is reported with the rejected
     * value inserted into the message.
     */
    private static void changeZosWlmEnvironment(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        ZosNameValidator nameValidator = new ZosNameValidator();
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterZosWlmEnvironment);
        boolean retry;
        do {
            String environment = promptStringParameter(prompt, instance.getZosWlmEnvironment());
            if (nameValidator.isValidWlmEnvironmentName(environment)) {
                instance.setZosWlmEnvironment(environment);
                return;
            }
            String errorMessage;
            if (environment.isEmpty()) {
                errorMessage = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsInstanceConfigurationDialog_ZosWlmEnvironmentCantBeEmpty);
            } else {
                errorMessage = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.ZosDeployer_invalidWlmEnvironmentName, new Object[]{environment});
            }
            retry = reportError(errorMessage, errorPrompt);
        } while (retry);
        throw new AbortException();
    }

    /**
     * Same loop as the WLM environment: a valid library name is stored, and the error message
     * depends on whether the answer was empty.
     */
    private static void changeZosLoadLibrary(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        ZosNameValidator nameValidator = new ZosNameValidator();
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterZosLoadLibrary);
        boolean retry;
        do {
            String library = promptStringParameter(prompt, instance.getZosLoadLibrary());
            if (nameValidator.isValidLibraryName(library)) {
                instance.setZosLoadLibrary(library);
                return;
            }
            String errorMessage;
            if (library.isEmpty()) {
                errorMessage = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsInstanceConfigurationDialog_ZosLoadLibraryCantBeEmpty);
            } else {
                errorMessage = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.ZosDeployer_invalidLibraryName, new Object[]{library});
            }
            retry = reportError(errorMessage, errorPrompt);
        } while (retry);
        throw new AbortException();
    }

    /**
     * Returns a new array with the localized "Other" entry added at the end. An empty list, or one
     * whose first element is null, is treated as empty. For example, ["a","b"] becomes
     * ["a","b","Other"] and [null] becomes ["Other"].
     */
    private static String[] addOther(String[] list) {
        if (list.length == 0 || list[0] == null) {
            list = new String[0];
        }
        String[] temp = new String[list.length + 1];
        System.arraycopy(list, 0, temp, 0, list.length);
        temp[list.length] = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_Other);
        return temp;
    }

    private static void changeSybaseParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (sybaseParamsApplicable) {
            TsSybaseConfig sybaseConfig = changeSybaseDirectory(instance, firstTime, isRecovering);
            changeSybaseOcs(instance, firstTime, sybaseConfig);
            changeSybaseServer(instance, firstTime, sybaseConfig);
        }
    }

    /**
     * The choice list holds one entry per configured server plus "Other" at the last index. With 2
     * servers, indices 0 and 1 pick a server and index 2 means "Other".
     */
    private static void changeSybaseServer(TsInstanceConfig instance, boolean firstTime, TsSybaseConfig sybaseConfig) throws AbortException {
        List serverList = sybaseConfig.getServerList();
        int serverListSize = serverList.size();
        String[] list = new String[serverListSize + 1];

        for (int i = 0; i < serverListSize; i++) {
            final ServerEntry entry = (ServerEntry)serverList.get(i);
            list[i] = entry.getName();
        }

        // Hardcode this one as it's treated differently below
        list[serverListSize] = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_Other);

        int item = promptListChoiceAdvanced(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_ServerName), list, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_ServerNameEnterChoice), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SelectServerName), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_ServerNameEnterChoiceError), getErrorPrompt(firstTime, false), instance.getDbInstance());

        // Any index below the server count maps straight onto serverList. The single index left
        // over is "Other", which switches to manual entry.
        if (item < serverListSize) {
            // Found list based server name
            final ServerEntry server = (ServerEntry)serverList.get(item);
            populateInstanceFromServerEntry(instance, server);
        } else {
            changeSybaseServerAdvanced(instance, firstTime);
        }
    }

    /**
     * A hand-typed server name has no known host or port. The host defaults to localhost and the
     * port question is enabled again.
     */
    private static void changeSybaseServerAdvanced(TsInstanceConfig instance, boolean firstTime) {
        // Ask server name
        String sybaseServer = promptStringParameter(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterServerName), instance.getDbInstance());
        instance.setDbInstance(sybaseServer);

        // default to localhost for this new server name
        instance.setDbHost("localhost");

        // Must be reset here, because an earlier list-based selection may have left it true.
        skipDbPortQuestion = false;
    }

    /**
     * Copies a configured server into the instance. The host is trimmed, and a missing host
     * becomes localhost. skipDbPortQuestion is true only when the entry supplies its own port.
     */
    private static void populateInstanceFromServerEntry(TsInstanceConfig instance, ServerEntry server) {
        instance.setDbInstance(server.getName());

        if (server.getHost() != null) {
            instance.setDbHost(server.getHost().trim());
        } else {
            // configuration missing host. Default this to localhost
            instance.setDbHost("localhost");
        }

        if (server.getPort() != null) {
            // configuration provides a port number.
            instance.setDbPort(server.getPort());
            // A port taken from the server configuration is stored now, and the flag records that
            // the port question is not needed.
            skipDbPortQuestion = true;
        } else {
            // configuration doesn't provide a port number
            skipDbPortQuestion = false;
        }
    }

    private static void changeSybaseOcs(TsInstanceConfig instance, boolean firstTime, TsSybaseConfig sybaseConfig) throws AbortException {
        List ocsVersions = sybaseConfig.getOcsVersions();
        // The returned choice is used directly as an index into ocsVersions, in the same order as
        // the displayed array.
        int choice = promptListChoiceAdvanced(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SybaseOCS), (String[])ocsVersions.toArray(new String[ocsVersions.size()]), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SybaseOCSEnterChoice), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SelectSybaseOCS), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SybaseOCSEnterChoiceError), getErrorPrompt(firstTime, false), instance.getSybaseOcs());
        String ocs = (String)ocsVersions.get(choice);
        instance.setSybaseOcs(ocs);
    }

    private static void changeNeteezaParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (neteezaParamsApplicable) {
            changeNeteezaHost(instance, firstTime, isRecovering);
        }
    }

    private static void changePostgreSQLParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (postgreSQLParamsApplicable) {
            changePostgreSQLHost(instance, firstTime, isRecovering);
        }
    }

    // Ask PostgreSQL Host
    private static void changePostgreSQLHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        // Uses the same host prompt text as UDB. An empty answer stores localhost and asks again,
        // now showing localhost as the default. The loop ends only on a non-empty answer.
        String prompt = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterUdbHost);
        while (true) {
            String postgreSQLHost = promptStringParameter(prompt, instance.getDbHost());
            if (!"".equals(postgreSQLHost)) {
                instance.setDbHost(postgreSQLHost);
                break;
            }
            // An empty answer falls back to localhost
            instance.setDbHost("localhost");
        }
    }

    
    /**
     * Callbacks given to the commit of the temporary schema-listing instance; none of them should
     * be reached for a newly created instance.
     */
    private static class CommitUserInteractions implements TsInstanceConfig.UserInteractions
    {
        public boolean overrideTargetTables(CustomerDbMetadataInfo mdinfo) {
            throw new AssertionError(); // Should never get called - instance was created from scratch (via createTempInstance)
        }
        public boolean addDebugPrivilege() {
            throw new AssertionError(); // Should never get called - instance was created from scratch (via createTempInstance)
        }
        public boolean addServiceLogonPrivilege() {
            throw new AssertionError(); // Should never get called - instance was created from scratch (via createTempInstance)
        }
        public OverriddenEncoding getOverriddenEncoding(
                UnsupportedCharset unsupportedDefaultDatabaseCharset,
                UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
            throw new AssertionError(); // Should never get called - instance was created from scratch (via createTempInstance)
        }
        @Override
        public boolean createSchema(String dowhat) {
            // Like the other callbacks, this one must not be reached for a newly created instance.
            throw new AssertionError();
        }
        @Override
        public boolean migrateV5() {
            throw new AssertionError();
        }
    }

    
    
    /**
     * Unlike the other host prompts, the input is trimmed and not checked for being empty.
     */
    private static void changeNeteezaHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) {
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNeteezaHost);
        String input = promptStringParameter(prompt, null);
        instance.setDbHost(input.trim());
    }

    private static void changeInformixParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (informixParamsApplicable) {
            // A direct connection needs server, host, database and port. The alternative needs the
            // sqlhosts file and CM group name, then the database.
            if (promptInformixDirectConnectionType(instance, firstTime, isRecovering)) {
                changeInformixServer(instance, firstTime, isRecovering);
                changeInformixHost(instance, firstTime, isRecovering);            
                changeDbName(instance, firstTime);
                changeDbPort(instance, firstTime, isRecovering);            
            }
            else {
                changeInformixSQLHostsFile(instance, firstTime, isRecovering);            
                changeInformixCMGroupName(instance, firstTime, isRecovering);        
                changeDbName(instance, firstTime);
            }
        }
    }

    private static boolean promptInformixDirectConnectionType(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) {

        boolean useDirectConnection = true;
        String informixCMGroupName = instance.getInformixCMGroupName();
        String informixSQLHostsFile = instance.getInformixSQLHostsFile();
         
        // Direct connection is the default unless both CM group and sqlhosts values are set and at
        // least one of them is non-empty.
        if ( informixCMGroupName != null && informixSQLHostsFile != null) {
            if ( informixCMGroupName.length() > 0 || informixSQLHostsFile.length() > 0) {
                useDirectConnection = false;
            }
        }
        
        return promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InformixUseDirectConnection),
                useDirectConnection);
               
    }

    private static void changeInformixServer(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        
        if(firstTime) { 
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterInformixServerName);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewInformixServerName);
        }
        
        // Empty input is rejected. Declining the retry aborts the whole configuration with
        // AbortException.
        while(true) {
            String informixServer = promptStringParameter(prompt, instance.getIfmxSvrName());
            if(!"".equals(informixServer)) {
                instance.setIfmxSvrName(informixServer);
                return;
            }
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_IfmxServerNameCantBeEmpty), errorPrompt);
            if (!retry) throw new AbortException();
        } 
    }

    private static void changeInformixHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        
        if(firstTime) { 
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterInformixHost);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewInformixHost);
        }
        
        while(true) {
            String informixHost = promptStringParameter(prompt, instance.getDbHost());
            if(!"".equals(informixHost)) {
                instance.setDbHost(informixHost);
                return;
            }
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_IfmxHostCantBeEmpty), errorPrompt);
            if (!retry) throw new AbortException();
        } 
    }

    private static void changeInformixCMGroupName(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        
        if(firstTime) { 
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterCMGroupName);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewCMGroupName);
        }
        
        while(true) {
            String cmGroupName = promptStringParameter(prompt, instance.getInformixCMGroupName());
            if(!"".equals(cmGroupName)) {
                instance.setInformixCMGroupName(cmGroupName);
                return;
            }
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixCMGroupNameCantBeEmpty), errorPrompt);
            if (!retry) throw new AbortException();
        } 
    }

    private static void changeInformixSQLHostsFile(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        
        if(firstTime) { 
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterSQLHostsFile);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewSQLHostsFile);
        }
        
        while(true) {
            
            String sqlHostsFile = promptStringParameter(prompt, instance.getInformixSQLHostsFile());
            if ("".equals(sqlHostsFile)) {
                boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixSQLHostsFileCantBeEmpty), errorPrompt);
                if (!retry) throw new AbortException();
            }
            else if (new File(sqlHostsFile).exists()) {
                instance.setInformixSQLHostsFile(sqlHostsFile);
                return;
            }
            else {
                boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixSQLHostsFileDoesNotExist), errorPrompt);
                if (!retry) throw new AbortException();
            }
                
        } 
    }

    private static TsSybaseConfig changeSybaseDirectory(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        while(true) {
            String sybaseDir =
                promptStringParameter(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterSybaseDirectory),
                    instance.getDbInstallDir());
            // The directory is stored only after it validates; the returned config lets callers
            // use the validated install.
            TsSybaseConfig sybaseConfig = new TsSybaseConfig(sybaseDir);
            if (sybaseConfig.isValid()) {
                instance.setDbInstallDir(sybaseDir);
                return sybaseConfig;
            }
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SybaseDirectoryInvalid), errorPrompt);
            if (!retry) throw new AbortException();
        }
    }

    private static void changeOraParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (oracleParamsApplicable) {
            TsOracleConfig oracleConfig = null;
            // The Oracle home must come first because the config it returns is needed by both
            // later steps. The file location step runs before the TNS name step so that the name
            // list is read from the location just chosen.
            oracleConfig = changeOraHome(instance, firstTime, isRecovering);
            
            changeTnsNameFileLocation(instance, firstTime, oracleConfig, isRecovering);
            changeTnsName(instance, firstTime, oracleConfig, isRecovering);
        }
    }

    private static void changeTnsName(TsInstanceConfig instance, boolean firstTime, TsOracleConfig oracleConfig, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        if(oracleConfig == null) {
            throw new AssertionError("Ensure that OracleConfig is not null.");
        }
        while(true) {
            // The list is fetched again on every pass, so each retry uses the current state of
            // oracleConfig.
            List tnsList = oracleConfig.getTnsList();
            if (oracleConfig.hasError()) {
                TSUtils.stdoutPrint(oracleConfig.getError());
                TSUtils.stdoutPrintln();
            }
            int tnsListSize = tnsList.size();
            
            // One slot more than the TNS list so that the localized "Other" entry is always the
            // last item, at index tnsListSize.
            String[] list = new String[tnsListSize + 1];
            TsOracleConfig.TnsEntry entry = null;
            for(int i = 0; i < tnsListSize; i++) { 
                entry = (TsOracleConfig.TnsEntry) tnsList.get(i);
                list[i] = entry.getName();
            }
            list[tnsListSize] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Other); 
            int choice = promptListChoiceAdvanced(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TNSName),
                    list,
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTNSName),
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectTNSName),
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTNSNameError),
                    errorPrompt,
                    instance.getOraTnsName()
                    );
        
            TsOracleConfig.TnsEntry tns;
            // Any index below tnsListSize is a real entry. The extra "Other" slot leads to manual
            // entry, and a failed manual entry asks whether to retry.
            if(choice < tnsListSize) {
                tns = (TsOracleConfig.TnsEntry) tnsList.get(choice);
                populateInstanceFromTnsEntry(instance, tns);
                return;
            }
            boolean success = changeTnsAdvanced(instance, firstTime);
            if (success) {
                return;
            } else {
                boolean retry = reportError(null, errorPrompt);
                if (!retry) throw new AbortException();
            }
        }
    }

    private static boolean changeTnsAdvanced(TsInstanceConfig instance, boolean firstTime) {
        String name = instance.getOraTnsName();
        String description = instance.getOraTnsDescription();
        String defaultValue;
        // The stored description is offered as the default in preference to the stored name.
        if(!description.equals("")) {
            defaultValue = description;
        } else if(!name.equals("")) {
            defaultValue = name;
        } else {
            defaultValue = "";
        }
        
        String errorMessage;
        if(tnsNameEditable) {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTNSNameOrDescription));
            errorMessage = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TSNameOrDescriptionInvalid);
        } else {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTNSDescription));
            errorMessage = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TNSDescriptionInvalid);
        }
        
        String input = readLine();
        if(input.equals("")) {
            input = defaultValue;
        }
            
        if (!input.equals("")) {
            // Input containing "(" is parsed as a full TNS description. If it cannot be parsed,
            // the method falls through to the error message and returns false.
            if (input.indexOf("(") >= 0) {
                // Probably an entry rather than just a name
                TsOracleConfig.TnsEntry tns = TsOracleConfig.parseTnsDescription(input);
                if (tns != null) {
                    populateInstanceFromTnsEntry(instance, tns);
                    return true;
                }
            } else if (tnsNameEditable) {
                instance.setOraTnsName(input);
                // The database name is the part before the first dot, so "ORCL.WORLD" gives "ORCL"
                // and "ORCL" stays "ORCL".
                instance.setDbName(input.split("\\.", 2)[0]);
                instance.setOraTnsDescription("");
                return true;
            }
        }
        
        TSUtils.stdoutPrintln(errorMessage);
        return false;
    }

    private static void populateInstanceFromTnsEntry(TsInstanceConfig instance, TsOracleConfig.TnsEntry tns) {
        instance.setOraTnsName(tns.getName());
        // The database name is cleared whenever a TNS entry supplies the connection; only a typed
        // name sets it.
        instance.setDbName(null);
    }

    
    /**
     * Bounds are inclusive. -1 means "not a valid choice" for both non-numeric and out-of-range
     * input, so callers must keep from at 0 or above.
     */
    private static int parseInput(String input, int from, int to) {
        int item;
        try {
            item = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return -1;
        }
        
        if (item < from || item > to)
            return -1;
        else
            return item;
    }

    private static TsOracleConfig changeOraHome(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        while(true) {
            String oraHome = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterOracleHome), instance.getDbInstallDir());
            // The home is stored only when it validates, and the validated config is returned for
            // the TNS steps.
            TsOracleConfig oracleConfig = new TsOracleConfig(oraHome);        
            if(oracleConfig.isValid()) { 
                instance.setDbInstallDir(oraHome);
                return oracleConfig;
            }
            boolean retry = reportError(oracleConfig.getOracleConfigNotValidMessageCl(), errorPrompt);
            if (!retry) throw new AbortException();
        }
    }

    private static void changeTnsNameFileLocation(TsInstanceConfig instance, boolean firstTime, TsOracleConfig oracleConfig, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        if(oracleConfig == null) {
            throw new AssertionError("Ensure that OracleConfig is not null.");
        }
        while(true) {
            String existingTnsNameFileLocation = instance.getTnsNameFileLocation();   
            // With no stored file, the default comes from the Oracle home's tnsnames file if it
            // has one, otherwise there is no default.
            if(existingTnsNameFileLocation == null
                    || existingTnsNameFileLocation.length() < 1) {
                if(oracleConfig.oracleHomeHasTnsNamesFile()){
                    existingTnsNameFileLocation = oracleConfig.getOracleHomeTnsNamesLocation();                
                }
                else {
                    existingTnsNameFileLocation = null;
                }
            }
            else{
                File tempPath = new File(existingTnsNameFileLocation);
                // The stored value is a file path, but the prompt asks for its directory, so the
                // parent directory is offered as the default.
                existingTnsNameFileLocation = tempPath.getParent();
            }
            String tnsNameFileLocation = promptStringParameter(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTnsNameFileLocation),
                    existingTnsNameFileLocation);
            if(oracleConfig.validateTNSNamesFileLocation(tnsNameFileLocation)) { 
                oracleConfig.setTnsNameFileLocation(tnsNameFileLocation);
                // The absolute path of the resolved file is stored, not the directory that was
                // typed.
                instance.setTnsNameFileLocation(oracleConfig.getTnsNameFile().getAbsolutePath());
                return;
            }
            boolean retry = reportError(oracleConfig.getTnsNamesFileLocationNotValidMessageCl(), errorPrompt);
            if (!retry) throw new AbortException();
        }
    }

    private static boolean selectDbSchema(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if(!schemaApplicable) {
            // When schemas do not apply, the schema becomes the database user in upper case,
            // except for SQL92 databases, which keep their current schema.
            if (!sql92ParamsApplicable) instance.setSchema(instance.getDbUser().toUpperCase());
            return true;
        }
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_RetrievingSchemaList));
        // Schemas are listed through a throwaway instance that gets the current connection values,
        // so the instance being edited is not committed.
        TsInstanceConfig tempInstance = createTempInstance();
        try {
            copyDbConnectionRelatedValues(instance, tempInstance);
            tempInstance.skipSaveServerValues();
            tempInstance.requestSchemas();
            try {
                // The temporary instance is new, so the user-interaction callbacks must never be
                // reached; they throw AssertionError if they are.
                tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                TSUtils.stdoutPrintln();
            }
            catch(TsConfigUserException e) {
                Trace.traceAlways(e);
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                TSUtils.stdoutPrintln(e.getMessage());
                // Returning false lets the caller decide whether to re-enter connection details;
                // the finally block still deletes the temporary instance.
                return false;
            }
            catch(TsConfigUserCancelException e) {
                Trace.trace(e);
                return false;
            }
            String[] schemaList = tempInstance.getSchemas();
            if (udbParamsApplicable)
                schemaList = addOther(schemaList);
            int choice = promptListChoiceAdvanced(
                    schemaSelectionHeader,
                    schemaList,
                    schemaEnterPrompt,
                    schemaSelectionPrompt,
                    schemaEnterError,
                    getErrorPrompt(firstTime,isRecovering),
                    instance.getSchema() );
            String schema;
            // Without UDB every index is a real schema. With UDB, choosing the last item asks for
            // free text instead.
            if ( choice < schemaList.length-1 || !udbParamsApplicable) {
                schema = schemaList[choice];
            }
            else {
                schema = promptStringParameter( 
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaEnter),
                        instance.getSchema()
                );
            }
            instance.setSchema(schema);
        } finally {
            tempInstance.deleteInstanceIfPossible();
        }
        return true;
    }

    private static void setReadOnlyAccessToDb(TsInstanceConfig instance) {
        // The default is always "no", whatever the instance currently holds.
        boolean readOnly = promptBooleanParameter(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReadOnlyAccess),
                false);
        instance.setReadOnlyAccessToDb(readOnly);
    }

    private static void setArchiveOnlyModeToDb(TsInstanceConfig instance) {
        boolean yes = promptBooleanParameter(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ArchiveOnlyMode),
                instance.getArchiveOnlyMode());
        instance.setArchiveOnlyMode(yes);
    }

    private static void confirmDsJobPath(TsInstanceConfig instance) {
        // Only asked for DataStage when a new instance already carries a non-empty job path.
        // Declining clears the path.
        if(TransformationServerProduct.ProductId.TsDataStage==TransformationServerProduct.getProductId()
                && !instance.isInstanceDefined()
                && instance.getInstanceInfo()!=null
                && instance.getInstanceInfo().getDsJobPath()!=null
                && instance.getInstanceInfo().getDsJobPath().length()>0) {
            boolean yes = promptBooleanParameter(TSUtils.getLocalizedString(
                ResourceKey.TsConfigurationToolCl_DSJobPathConfirmation,
                new Object[]{instance.getInstanceInfo().getDsJobPath(),TransformationServerProduct.getProductName()}),
                false);
            if(!yes) {
                instance.setDsJobPath(null);
            }
        }
    }

    private static int promptListChoiceAdvanced(
            String header,
            String[] list,
            String promptEnter,
            String promptList,
            String errorText,
            String errorPrompt,
            String defaultValue)
            throws AbortException
    {
        TSUtils.stdoutPrint(header);
        TSUtils.stdoutPrint("\n\n");      //$NON-NLS-1$
        // Lists of up to 15 items go straight to the numbered menu. Longer lists first ask for the
        // exact name, and an empty answer falls back to the menu.
        if (list.length <= 15) {
            return promptListChoice(null, list, promptList, defaultValue);
        }
        while (true) {
            TSUtils.stdoutPrint(promptEnter);
            String input = readLine();
            if ("".equals(input)) {
                return promptListChoice(null, list, promptList, defaultValue);
            }
            for (int i=0; i < list.length; ++i) {
                // Names must match exactly, including case; the first match wins if the list has
                // duplicates.
                if (input.equals( list[i])) {
                    return i;
                }
            }
            boolean retry = reportError(errorText, errorPrompt);
            if (!retry) throw new AbortException();
        }        
    }

    
    
    /**
     * Loops until a valid item is picked and never aborts. The default is matched by exact item
     * text and may be null, in which case there is no default.
     */
    private static int promptListChoice(String header, String[] list, String prompt, String defaultValue) {
        while(true) {
            if(header!=null) {
                TSUtils.stdoutPrint(header);
                TSUtils.stdoutPrint("\n\n");      //$NON-NLS-1$
            }
            int defaultChoice = -1;
            for(int i=0; i<list.length; ++i) {
                pauseIfPageFull(i);
                String item = list[i];
                TSUtils.stdoutPrint(i+1);
                TSUtils.stdoutPrint(". ");        //$NON-NLS-1$
                TSUtils.stdoutPrintln(item);
                if(item.equals(defaultValue)) defaultChoice = i;
            }
            TSUtils.stdoutPrintln();
            // If the default is not in the list, the prompt shows no default at all, so an empty
            // answer fails parseInput and the menu is shown again.
            if(defaultChoice==-1) defaultValue = ""; //$NON-NLS-1$
            String input = promptStringParameter(prompt, defaultValue).trim();
            // Typing the default's own text counts the same as pressing Enter, so the default item
            // is chosen even though it is not a number.
            if(defaultChoice!=-1 && (input.equals("") || input.equals(defaultValue)) ) //$NON-NLS-1$
                return defaultChoice;
            // The input must be a whole number from 1 to the list length; it is turned into a
            // 0-based index, so typing "3" in a five-item list returns 2.
            int itemChosen = parseInput(input, 1, list.length);
            if(itemChosen!=-1) return itemChosen-1;   
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidSelection));
            TSUtils.stdoutPrintln();
        }
    }

    private static void changeDbAuthentication(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (dbAuthenticationApplicable) {
            changeDbUser(instance, firstTime, isRecovering);
            changeDbPassword(instance, firstTime);    
        }
    }

    private static void changeDbPassword(TsInstanceConfig instance, boolean firstTime) {
        changeDbPassword(instance,firstTime,false);
    }

    private static void changeDbPassword(TsInstanceConfig instance, boolean firstTime, boolean retry) {
        // The retry form only changes the prompt text. Input is masked and read through the shared
        // stdin reader.
        if(retry) {
            String password = ConsoleMaskInput.promptPassword(stdinReader,
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReTypePassword));
            instance.setDbPassword(password);
            return;
        }
        
        String password;
        if(firstTime){
                password = ConsoleMaskInput.promptPassword(stdinReader,
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPassword));
        } else {
                password = ConsoleMaskInput.promptPassword(stdinReader,
                         TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewPassword));
        }    
        instance.setDbPassword(password);
    }

    private static void changeDbUser(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        if (firstTime) {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUsername) ;
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewUsername) ;
        }
        while (true) {
            String user = promptStringParameter(prompt, instance.getDbUser());
            if (!"".equals(user)) { //$NON-NLS-1$
                instance.setDbUser(user);
                return;
            }
            if (!reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DBUserCannotBeEmpty),
                    errorPrompt)) {
                break; // cancel
            }
        }
        throw new AbortException();
    }

    private static void changeAdvancedParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        boolean yes = promptBooleanParameter(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfigureAdvancedParameters), false);
        if (!yes) {
            return;
        }

        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        while (true) {
            String params = promptStringParameter(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterExtraJDBCParametersOrNone),
                    PARAM_NONE), propToString(instance.getDbParams()));

            Properties props = strToProp(params);
            if (props != null) {
                instance.setDbParams(props);
                return;
            }
            if (!reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_FormatInvalid),
                    errorPrompt)) {
                break; // cancel
            }
        }
        throw new AbortException();
    }

    private static void changeDbPort(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (dbPortApplicable && !skipDbPortQuestion) {
            String errorPrompt = getErrorPrompt(firstTime, isRecovering);
            String prompt;
            if (firstTime) {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBPort) ;
            } else {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewDBPort) ;
            }
            while (true) {
                String port = promptStringParameter(prompt, instance.getDbPort());
                if (instance.parsePort(port) != -1) {
                    instance.setDbPort(port);
                    return;
                }

                if (!reportError(ConfigConstants.INVALID_PORT, errorPrompt)) {
                    break; // cancel
                }
            }
            throw new AbortException();
        }
    }

    private static void changeDbName(TsInstanceConfig instance, boolean firstTime) {
        if (dbNameApplicable && !dbNameSelectable) {
            String prompt;
            if (firstTime) {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBName) ;
            } else {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewDBName) ;
            }
            String name = promptStringParameter(prompt, instance.getDbName());
            instance.setDbName(name);
        }
    }

    private static void changeUdbInstance(TsInstanceConfig instance, boolean firstTime, TsUdbConfig config) throws AbortException {
        List<String> list = config.getInstances();
        String[] dbList = addOther(list.toArray(new String[1]));

        String defInstance = instance.getDbInstance();
        if (defInstance == null || defInstance.length() == 0) {
            defInstance = System.getenv("DB2INSTANCE"); //$NON-NLS-1$
        }

        int item = promptListChoiceAdvanced(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectUdbInstance), dbList,
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUdbInstanceChoice),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectUdbInstance),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUdbInstanceChoiceError),
                getErrorPrompt(firstTime, false), defInstance);

        String dbInstance;
        if (item < dbList.length - 1) { // last item = "other"
            dbInstance = list.get(item);
        } else {
            dbInstance = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUdbInstance),
                    instance.getDbInstance());
        }

        instance.setDbInstance(dbInstance);

    }

    private static boolean isDb2DatabaseConnectionType4(TsInstanceConfig instance) {
        boolean isDb2ConnectionType4 = false;
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IsDb2ConnectionType4);

        if(udbParamsApplicable) {
            isDb2ConnectionType4 = promptBooleanParameter(prompt, false);
        }
        instance.setDb2DatabaseConnectionType4(isDb2ConnectionType4);
        return isDb2ConnectionType4;
    }

    private static void changeUdbHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUdbHost);
        while (true) {
            String udbHost = promptStringParameter(prompt, instance.getDbHost());
            if (!"".equals(udbHost)) { //$NON-NLS-1$
                instance.setDbHost(udbHost);
                return;
            }
            if (!reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UdbHostCantBeEmpty),
                    errorPrompt)) {
                break; // cancel
            }
        }
        throw new AbortException();
    }

    private static void changeDbName(TsInstanceConfig instance, boolean firstTime, TsUdbConfig config) throws AbortException,
    RetryException {
        List<String> list = config.getDatabases(instance.getDbInstance());
        String[] DbList = null;

        if (list == null) {
            list = new ArrayList<String>();
        }
        DbList = addOther(list.toArray(new String[1]));

        String name = null;
        int item = promptListChoiceAdvanced(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectDBName),
                DbList, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBNameChoice),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectDBName),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBNameChoiceError),
                getErrorPrompt(firstTime, false), instance.getDbInstance());

        if (item < DbList.length - 1) { // last item = "other"
            name = list.get(item);
        } else {
            name = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBName),
                    instance.getDbName());
        }
        instance.setDbName(name);
    }

    /**
     * List the db names available on the server.
     *
     * @param instance
     *            to list DB for
     * @param firstTime
     *            flag to indicate first time this prompt is displayed (or last
     *            time prompt was completed successfully)
     * @param isRecovering
     *            flag to indicate recovering from error
     * @return true to continue, false if the list could not be retrieved or was cancelled
     * @throws AbortException
     *             if user canceled
     */
    private static boolean selectDbName(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (dbNameApplicable && dbNameSelectable) {
            assert sybaseParamsApplicable;

            TsInstanceConfig tempInstance = createTempInstance();
            try {
                copyDbConnectionRelatedValues(instance, tempInstance);
                tempInstance.setDbName(""); //$NON-NLS-1$
                tempInstance.skipSaveServerValues();
                tempInstance.requestDatabases();
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_RetrievingDBList));
                try {
                    tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    TSUtils.stdoutPrintln();
                } catch (TsConfigUserException e) {
                    Trace.traceAlways(e);
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                    TSUtils.stdoutPrintln(e.getMessage());
                    return false;
                } catch (TsConfigUserCancelException e) {
                    Trace.trace(e);
                    return false;
                }
                String[] databaseList = TsConfigUtils.removeSystemDatabases(tempInstance.getDatabases());
                int choice = promptListChoiceAdvanced(
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DBName), databaseList,
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBNameChoice),
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectDBName),
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBNameChoiceError),
                        getErrorPrompt(firstTime, isRecovering), instance.getDbName());
                instance.setDbName(databaseList[choice]);
            } finally {
                tempInstance.deleteInstanceIfPossible();
            }
            return true;
        } else {
            return true; // assume success
        }
    }

    /**
     * Create a temporary instance and return it.
     *
     * @return instance
     */
    private static TsInstanceConfig createTempInstance() {
        try {
            return TsInstallConfig.createTempInstance();
        } catch (TsConfigServicesException e) {
            throw new AssertionError(e);
        } catch (IOException e) {
            throw new TsConfigError(e);
        }
    }

    /**
     * The temp instance cannot be validated against the server without setting
     * this
     *
     */
    private static void copyDbConnectionRelatedValues(TsInstanceConfig fromInstance, TsInstanceConfig toInstance) {
        toInstance.setInstanceClasspath(fromInstance.getInstanceClasspath());
        toInstance.setDbInstallDir(fromInstance.getDbInstallDir());

        toInstance.setOraTnsName(fromInstance.getOraTnsName());
        toInstance.setOraTnsDescription(fromInstance.getOraTnsDescription());
        toInstance.setTnsNameFileLocation(fromInstance.getTnsNameFileLocation());
        toInstance.setOraSid(fromInstance.isOraSid());
        toInstance.setAsmTnsNameFileLocation(fromInstance.getAsmTnsNameFileLocation());

        toInstance.setSybaseOcs(fromInstance.getSybaseOcs());

        toInstance.setDbInstance(fromInstance.getDbInstance());
        toInstance.setDbName(fromInstance.getDbName());
        toInstance.setDbPort(fromInstance.getDbPort());
        /*
		 * set DB2 database Connection type
		 */
        if (TransformationServerProduct.isUDB()) {
            toInstance.setDb2DatabaseConnectionType4(fromInstance.isDb2DatabaseConnectionType4());
        }
        toInstance.setDbParams(fromInstance.getDbParams());
        toInstance.setDbUser(fromInstance.getDbUser());
        String dbPassword = fromInstance.getDbPassword();
        // placeholder value meaning the password still has to be prompted for
        if ("\u0001===========".equals(dbPassword)) {
            TSUtils.stdoutPrintln();
            changeDbPassword(fromInstance, false, true);
            dbPassword = fromInstance.getDbPassword();
        }
        toInstance.setDbPassword(dbPassword);

        toInstance.setDbHost(fromInstance.getDbHost());
        toInstance.setIfmxSvrName(fromInstance.getIfmxSvrName());
        toInstance.setInformixCMGroupName(fromInstance.getInformixCMGroupName());
        toInstance.setInformixSQLHostsFile(fromInstance.getInformixSQLHostsFile());

        toInstance.setReadOnlyAccessToDb(fromInstance.getReadOnlyAccessToDb());
        toInstance.setArchiveOnlyMode(fromInstance.getArchiveOnlyMode());

        toInstance.setDsJobPath(fromInstance.getDsJobPath());
    }

    private static Properties strToProp(String str) {
        Properties result = new Properties();

        if(PARAM_NONE.equals(str)) {
            return result;
        }
        String[] params = str.split(";");
        for ( int i = 0 ; i < params.length ; i++) {
            String param = params[i];
            String[] split = param.split("=", 2);
            if(split.length != 2) {
                return null;
            }
            result.setProperty(split[0], split[1]);
        }
        return result;

    }

    private static String propToString(Properties params) {
        if(params.size() == 0) {
            return PARAM_NONE;
        }

        StringBuilder sb = new StringBuilder();
        for (Iterator it=params.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append(";");
        }
        return sb.substring(0,sb.length()-1);
    }

    private static void printMenu(String[] menu) {
        int itemNumber = 1;
        String menuItem;
        for (int i = 0; i < menu.length; i++) {
            menuItem = menu[i];
            if (menuItem != null) {
                if (menuItem.equals("")) {
                    TSUtils.stdoutPrintln();
                } else {
                    TSUtils.stdoutPrint(itemNumber++);
                    TSUtils.stdoutPrint(". "); //$NON-NLS-1$
                    TSUtils.stdoutPrintln(menuItem);
                }
            }
        }
        TSUtils.stdoutPrintln();
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterSelection));
    }

    private static void printMenu(String[] menu, int currentSelection) {
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterSelectionDefault);
        if (currentSelection >= 0) {
            prompt += " [" + currentSelection + "]"; //$NON-NLS-1$//$NON-NLS-2$
        }
        prompt += ": "; //$NON-NLS-1$

        int itemNumber = 1;
        String menuItem;
        for (int i = 0; i < menu.length; i++) {
            menuItem = menu[i];
            if (menuItem != null) {
                if (menuItem.equals("")) { //$NON-NLS-1$
                    TSUtils.stdoutPrintln();
                } else {
                    TSUtils.stdoutPrint(itemNumber++);
                    TSUtils.stdoutPrint(". "); //$NON-NLS-1$
                    TSUtils.stdoutPrintln(menuItem);
                }
            }
        }
        TSUtils.stdoutPrintln();
        TSUtils.stdoutPrint(prompt);
    }

    private static void initClsBytes() {
        if (TSUtils.isOS400()) {
            clsBytes = "\f".getBytes(Charsets.IBM037); //$NON-NLS-1$
        } else if (TSUtils.isRunningInEclipse()) {
            // Inside Eclipse a page marker is printed instead of clearing the screen.
            clsBytes = ("\n<<PAGE>>\n").getBytes(Charsets.UTF8); //$NON-NLS-1$
        } else {
            OutputStreamWriter writer = null;
            try {
                // Capture the clear-screen byte sequence that the shell's "clear" command prints.
                CdcProcessBuilder processBuilder = new CdcProcessBuilder("sh"); //$NON-NLS-1$
                processBuilder.setAutoConsumeProcessOutputStream(false);
                Process process = processBuilder.start();
                writer = new OutputStreamWriter(process.getOutputStream(), Charsets.JVM_DEFAULT_ENCODING);
                writer.write("clear\nexit\n"); //$NON-NLS-1$
                writer.flush();
                InputStream is = process.getInputStream();
                int b;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                while (true) {
                    b = is.read();
                    if (b == -1) {
                        break;
                    }
                    os.write(b);
                }
                clsBytes = os.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Trace.trace(e);
                    }
                }
            }
        }
    }

    private static void testJmsDestination(TsInstanceConfig instance, boolean newInstance) {
        TsJmsDestination destination = selectJmsDestination(instance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDestinationNumberToTest),
                newInstance);

        TsJmsConnection connection = null;
        ArrayList tempConnections = instance.getJmsConnections();

        for (int i = 0; i < tempConnections.size(); i ++) {
            TsJmsConnection tempConnection = (TsJmsConnection) tempConnections.get(i);
            ArrayList tempDestinations = tempConnection.getDestinations();
            for (int j = 0; j < tempDestinations.size(); j++) {
                TsJmsDestination tempDestination = (TsJmsDestination) tempDestinations.get(j);
                if (tempDestination == destination) {
                    connection = tempConnection;
                    break;
                }
            }
        }
        if (connection != null) {
            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestingJMSDestination));
            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
            boolean testResult = connection.testConnection(instance, destination.getRequestDestination());
            if (testResult) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestSuccessful));
            } else {
                TSUtils.stdoutPrintln(connection.getConnectionErrorMessages());
            }
            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
        }
    }

    private static void testJdbc(TsInstanceConfig instance, boolean newInstance) {
        TsJdbcConnection tempConnection = selectJdbcConnection(instance,
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterConnectionNumberToTest), newInstance);
        if (tempConnection == null) {
            return;
        }
        testJdbc(instance, tempConnection, true);
    }

    private static void testJdbc(TsInstanceConfig instance, TsJdbcConnection connection, boolean isPureTest) {
        TSUtils.stdoutPrintln(""); //$NON-NLS-1$
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestingJDBCConnection));
        TSUtils.stdoutPrintln(""); //$NON-NLS-1$

        String instanceClasspath = ""; //$NON-NLS-1$
        String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$
        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();
        for (int i = 0; i < thirdPartyLibraries.size(); i++) {
            TsThirdPartyLibrary tempLib = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
            instanceClasspath = instanceClasspath + tempLib.getLocation() + PATH_SEPARATOR;
        }

        TsInstanceConfig tempInstance = createTempInstance();

        tempInstance.setJmsConnections(instance.getJmsConnections());
        tempInstance.setJdbcConnections(instance.getJdbcConnections());
        tempInstance.setThirdPartyLibraries(instance.getThirdPartyLibraries());
        tempInstance.skipSaveServerValues();
        tempInstance.setJdbcConnectionTest(connection.getJdbcDriver(), connection.getUrl(), connection.getUser(), connection
                .getPassword(), instanceClasspath);

        try {
            tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
        } catch (TsConfigUserCancelException e) {
            TSUtils.stdoutPrintln(e.getMessage());
            Trace.trace(e);
            if (isPureTest) {
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
            }
            tempInstance.deleteInstanceIfPossible();
            return;
        } catch (TsConfigUserException e) {
            TSUtils.stdoutPrintln(e.getMessage());
            Trace.traceAlways(e);
            if (isPureTest) {
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
            }
            try {
                tempInstance.deleteInstance();
            } catch (TsConfigUserException ex) {
                Trace.trace(ex);
            } catch (TsConfigServerException ex) {
                Trace.trace(ex);
            } catch (EnvironmentUserException ex) {
                Trace.trace(ex);
            }
            return;
        }
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestSuccessful));
        TSUtils.stdoutPrintln(""); //$NON-NLS-1$
        printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));

        tempInstance.disconnectFromTs();
        try {
            tempInstance.deleteInstance();
        } catch (TsConfigUserException e) {
            Trace.trace(e);
        } catch (TsConfigServerException e) {
            Trace.trace(e);
        } catch (EnvironmentUserException e) {
            Trace.trace(e);
        }
    }

    private static class CommitInteractionsImpl implements TsInstanceConfig.UserInteractions {
        private boolean questionsAsked = false;

        private void printEol() {
            // The first question gets one extra blank line before it. Later questions get only the
            // single line below.
            if (!questionsAsked){
                TSUtils.stdoutPrintln();
                questionsAsked = true;
            }
            TSUtils.stdoutPrintln();
        }
        @Override
        public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo) {
            printEol();

            final String question;
            // Metadata without a recorded directory gets the previous-install wording.
            if(customerDbMetadataInfo.getDir() == null){
                question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwritePreviousInstallMetadata,new Object[]{TransformationServerProduct.getProductName()});
            } else {
                final String instance = customerDbMetadataInfo.getInstance();

                final String  mInstallDir = TSUtils.getInstallDirForMetadata();
                // Same install directory: without an instance name, the metadata has no owning
                // instance here, so the phantom wording is used.
                if (mInstallDir.equals(customerDbMetadataInfo.getDir())){
                    if (instance == null) {
                        question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwritePhantomPreviousInstallMetadata,new Object[]{TransformationServerProduct.getProductName()});
                    } else {
                        // check if this instance is already defined on this system
                        TsInstanceConfig instanceAlready = TsInstallConfig.getInstanceByGuid(customerDbMetadataInfo.getId());
                        // An instance on this system already owns this metadata by GUID. The user
                        // is told so and the overwrite is refused without a question.
                        if (instanceAlready != null) {

                            String errorMessage;
                            if ( TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.NetezzaCDC){
	                            errorMessage = MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SchemaAlreadyContainsMetadataNetezza),
	                                                                instanceAlready.getName(), TransformationServerProduct.getProductName(), instanceAlready.getDbHost() );
                            } else {
                            	errorMessage = MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SchemaAlreadyContainsMetadata),
                            										instanceAlready.getName(), TransformationServerProduct.getProductName());

                            }
                            TSUtils.stdoutPrintln(errorMessage);
                            return false;
                        }
                        question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwritePreviousInstanceMetadata,new Object[]{TransformationServerProduct.getProductName()});
                    }
                } else {
                    // Metadata from another install shows its directory, version, user and time. A
                    // missing instance is passed as "" so the message never prints "null".
                    if ( TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.NetezzaCDC) {
                        question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadataNetezza,
                            new Object[] {customerDbMetadataInfo.getDir(),
                                          customerDbMetadataInfo.getVersion(),
                                          customerDbMetadataInfo.getUser(),
                                          instance != null ? instance : "",
                                          customerDbMetadataInfo.getTime(),
                                          TransformationServerProduct.getProductName()});
                    } else {
                        question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadata,
						                                  new Object[] {customerDbMetadataInfo.getDir(),
						                                                customerDbMetadataInfo.getVersion(),
						                                                customerDbMetadataInfo.getUser(),
						                                                instance != null ? instance : "",
						                                                customerDbMetadataInfo.getTime(),
						                                                TransformationServerProduct.getProductName()});
                    }
                }

            }
            TSUtils.stdoutPrint(question);
            return isYesAnswer();

        }

        @Override
        public boolean migrateV5() {
            printEol();
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ImportOldMetadata,new Object[]{TransformationServerProduct.getProductName()}));
            return isYesAnswer();
        }

        @Override
        public boolean addServiceLogonPrivilege() {
            // This console implementation is never expected to be asked this. The question applies
            // only on Windows.
            throw new AssertionError("Applicable to Windows only");
        }

        @Override
        public boolean addDebugPrivilege() {
            throw new AssertionError("Applicable to Windows only");
        }

        @Override
        public boolean createSchema(String schema){
            String message = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationCl_OkayToCreateSchema, new Object[]{schema});
            TSUtils.stdoutPrint(message);
            return isYesAnswer();
        }

        @Override
        public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset, UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
            return getOverriddenEncoding(unsupportedDefaultDatabaseCharset, unsupportedDefaultNationalDatabaseCharset, true);
        }

        /**
         * Get the user to override the encoding of the source database charset and
         * national charset.
         *
         * @param unsupportedDefaultDatabaseCharset the default database charset information
         * @param unsupportedDefaultNationalDatabaseCharset the national database charset information
         * @param firstTime true to show the warning and ask for confirmation first
         *
         * @return <code>OverriddenEncoding</code> an object containing the overridden
         *                                         encoding information; both encodings
         *                                         are null if the user declines.
         */
        private OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset, UnsupportedCharset unsupportedDefaultNationalDatabaseCharset,
                                                         boolean firstTime) {
            // Starts with both encodings null, so declining at the confirmation returns this
            // object unchanged.
            OverriddenEncoding overriddenEncoding = new OverriddenEncoding(null, null);
            String warningMessage = null;
            String encodingTitle = null;

            // A null database charset always takes the national-only wording. The dual wording
            // needs both charsets to be unsupported.
            if (unsupportedDefaultDatabaseCharset != null) {
                if (unsupportedDefaultNationalDatabaseCharset != null) {
                    warningMessage = TSUtils.getLocalizedString(ResourceKey.TsEncoding_WarningMessageDual);
                    encodingTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitle);
                } else {
                    warningMessage = TSUtils.getLocalizedString(ResourceKey.TsEncoding_WarningMessageDefault);
                    encodingTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefault);
                }
            } else {
                warningMessage = TSUtils.getLocalizedString(ResourceKey.TsEncoding_WarningMessageNational);
                encodingTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefaultNational);
            }

            if (firstTime) {
                TSUtils.stdoutPrint("\n\n");
                TSUtils.stdoutPrint(encodingTitle);

                TSUtils.stdoutPrint("\n\n");
                TSUtils.stdoutPrint(warningMessage);

                // Defaults to yes, so pressing Enter goes on to choose substitutes.
                boolean proceedConfirmation = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsEncoding_ProceedCL), true);

                if (!proceedConfirmation) {
                    return overriddenEncoding;
                }
            }

            // The database charset is asked first, then the national charset. Each is asked only
            // if it is unsupported.
            if (unsupportedDefaultDatabaseCharset != null) {
                overriddenEncoding.setDatabaseEncoding(promptEncoding(unsupportedDefaultDatabaseCharset, true));
            }

            if (unsupportedDefaultNationalDatabaseCharset != null) {
                overriddenEncoding.setNationalDatabaseEncoding(promptEncoding(unsupportedDefaultNationalDatabaseCharset, true));
            }

            return overriddenEncoding;
        }

        /**
         * firstTime false skips the charset details. It is used when re-asking after an empty
         * category.
         */
        private String promptEncoding(UnsupportedCharset unsupportedCharset, boolean firstTime) {
            int answer;

            if (firstTime) {
                TSUtils.stdoutPrint("\n\n");
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(unsupportedCharset.getErrorMessage()));
                TSUtils.stdoutPrint("\n\n");

                String unsupportedEncodingColumnTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncoding);

                if (unsupportedCharset.getCharsetRegion() == UnsupportedCharset.CharsetRegion.DEFAULT_DATABASE_ENCODING) {
                    unsupportedEncodingColumnTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefault);
                } else if (unsupportedCharset.getCharsetRegion() == UnsupportedCharset.CharsetRegion.NATIONAL_DATABASE_ENCODING) {
                    unsupportedEncodingColumnTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefaultNational);
                }

                TSUtils.stdoutPrintln(unsupportedEncodingColumnTitle);

                // An empty name or an id of -1 means that property is unknown, and its line is
                // omitted.
                if (!unsupportedCharset.getNativeCharsetName().equals("")) {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingName) + " " + unsupportedCharset.getNativeCharsetName());
                }

                if (unsupportedCharset.getNativeCharsetId() != -1) {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingId) + " " + unsupportedCharset.getNativeCharsetId());
                }

                if (!unsupportedCharset.getIANAName().equals("")) {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncondingIANAName) + " " + unsupportedCharset.getIANAName());
                }
            }

            TSUtils.stdoutPrint("\n\n");

            List<CharsetOption> substituteOptions = unsupportedCharset.getSubstituteOptions();
            List<CharsetOption> filteredOptions = new Vector<CharsetOption>();

            while (true) {
                // Defaults to category 1. A result of -1 from parseInput counts as an invalid
                // choice, and the question repeats until it gets 1, 2 or 3.
                String userAnswer = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OptionSelection), "1").trim();
                answer = parseInput(userAnswer, 1, 3);
                if (answer != -1)
                    break;
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidSelection));
                TSUtils.stdoutPrintln();
            }

            // 1 keeps best substitutes and 2 keeps encodings of similar length. 3 uses the whole
            // substitute list itself rather than a copy.
            if (answer == 1) {
                for (CharsetOption co : substituteOptions) {
                    if (co.getOptionLevel() == CharsetOption.OptionLevel.BEST_SUBSTITUTE) {
                        filteredOptions.add(co);
                    }
                }
            } else if (answer == 2) {
                for (CharsetOption co : substituteOptions) {
                    if (co.getOptionLevel() == CharsetOption.OptionLevel.SIMILAR_ENCODING_LENGTH) {
                        filteredOptions.add(co);
                    }
                }
            } else if (answer == 3)
                filteredOptions = substituteOptions;

            int size = filteredOptions.size();

            TSUtils.stdoutPrint("\n\n");

            if (size == 0) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsEncoding_NoOptionsInSelectedCategory));
                TSUtils.stdoutPrint("\n\n");

                // An empty category goes back to the category question without repeating the
                // charset details, so the user can pick another category.
                return promptEncoding(unsupportedCharset, false);
            } else if (size <= 15) {
                return promptEncodingTable(filteredOptions);
            } else {
                String substitute = null;
                boolean retry;
                do {
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingEnterChoice));
                    String input = readLine();

                    if ("".equals(input)) {
                        return promptEncodingTable(filteredOptions);
                    }

                    boolean found = false;
                    // The typed name is matched against every substitute option, not only the
                    // filtered list, so any listed substitute is accepted whichever category was
                    // chosen. The match ignores case, and the name is returned as the option
                    // spells it.
                    for (CharsetOption co : substituteOptions) {
                        if (input.equalsIgnoreCase(co.getIanaName())) {
                            substitute = co.getIanaName();
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        return substitute;
                    }

                    // The editing wording is used here regardless of how the configuration was
                    // started.
                    retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingEnterChoiceError), getErrorPrompt(false, false));
                } while (retry);
            }

            // Reached only after the user declines to retry an unmatched name. The caller then
            // receives a null encoding.
            return null;
        }

        private String promptEncodingTable(List<CharsetOption> filteredOptions) {
            printTableHeader(listEncodingsColumns, true);

            for (int i = 0; i < filteredOptions.size(); i++) {
                CharsetOption co = filteredOptions.get(i);
                String nativeId = null;

                // A native id of -1 is shown as "Unknown".
                if (co.getNativeId() == -1)
                    nativeId = TSUtils.getLocalizedString(ResourceKey.EAConstantHelper_Unknown);
                else
                    nativeId = String.valueOf(co.getNativeId());

                // Rows are numbered from 1. The selection below subtracts 1 to index the list.
                TSUtils.stdoutPrint((i + 1) + ". ");

                // The columns depend on which database flag is set. Sybase shows the native name,
                // Oracle shows the name and the id, and the others show the id.
                if (udbParamsApplicable) {
                    printTableRow(listEncodingsColumns, new String[] {
                                  co.getIanaName(), nativeId});
                } else if (neteezaParamsApplicable) {
                        printTableRow(listEncodingsColumns, new String[] {
                              co.getIanaName(), nativeId});
                } else if (sybaseParamsApplicable) {
                    printTableRow(listEncodingsColumns, new String[] {
                                  co.getIanaName(), co.getNativeName()});
                } else if (oracleParamsApplicable) {
                    printTableRow(listEncodingsColumns, new String[] {
                                  co.getIanaName(), co.getNativeName(), nativeId});
                }

                pauseIfPageFull(i);
            }

            // Repeats until a number from 1 to the option count is entered. There is no default,
            // and no way out other than a valid number.
            while (true) {
                TSUtils.stdoutPrint("\n\n");
                String userAnswer = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingSelect), null).trim();
                int itemChosen = parseInput(userAnswer, 1, filteredOptions.size());
                if (itemChosen != -1)
                    return filteredOptions.get(itemChosen - 1).getIanaName();
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidSelection));
                TSUtils.stdoutPrintln();
            }
        }
    }

    /**
     * Generate a string describing the repeated attempt which will happen if
     * the operation which the user is attempting fails
     * @param firstTime true if we're asking something the user typically is
     * only asked once in a new installation
     * @param isRecovering true if we're prompting for a master key for recovery
     * @return the error prompt string
     */
    private static String getErrorPrompt(boolean firstTime,
                                         boolean isRecovering) {
        // firstTime takes precedence: a new installation gets the creation wording even while
        // recovering.
        String errorPrompt ;
        if (firstTime) {
            errorPrompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortCreation);
        } else if (isRecovering) {
            errorPrompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortRecovery);
        } else {
            errorPrompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortEditing);
        }
        return errorPrompt;
    }

    /**
     * Check whether any configured instance is broken.
     * @return true if a problem is detected
     */
    private static boolean problemsDetected() {
        // Stops at the first broken instance. The result is true if any instance is broken.
        boolean problems = false;
        for (int rowNumber=0; rowNumber<TsInstallConfig.getInstanceCount();
            rowNumber++) {
            TsInstanceConfig instance = TsInstallConfig.getInstance(rowNumber);
            if (instance.isBroken()) {
                problems = true;
                break;
            }
        }
        return problems;
    }

    private static void changeEngineCommunicationConnection(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        boolean useJMSEngineCommunicationConnection;
        // An existing connection means JMS stays in use without asking. The prompt below only runs
        // when there is no connection, so its default is always false.
        if (instance.getEngineCommunicationConnection() != null){
            useJMSEngineCommunicationConnection = true;
        } else {
            useJMSEngineCommunicationConnection = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_UseJMSEngineConnection), instance.getEngineCommunicationConnection() != null);
        }

        // Declining clears the connection and sets the provider path to "" so no stale path
        // remains.
        if (!useJMSEngineCommunicationConnection) {
            instance.setEngineCommunicationConnection(null);
            instance.setJMSProviderPath("");
            return;
        }

        // The provider path is set before the engine connection.
        changeJMSProviderPath(instance, firstTime);
        changeEngineConnection(instance, firstTime);
    }

    private static void changeOracleMasterKey(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        // Defaults to yes when a master key is already stored.
        boolean useOracleTdeEnabled = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OracleTdeConfigured), instance.getOracleMasterKey() != null);

        if (!useOracleTdeEnabled) {
            // Declining TDE clears both the master key and the replication key. They are cleared
            // with "", not null.
            instance.setOracleMasterKey("");
            instance.setReplicationKey("");
            return;
        }

        // With TDE enabled, both keys are asked for. The replication key is required, not
        // optional.
        changeMasterKey(instance, firstTime, isRecovering);
        changeReplKey(instance, firstTime, isRecovering);
    }

    private static void changeMasterKey(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OracleMasterKey);
        boolean retry;
        do{
            // Masked input. An empty key is rejected and the user may retry or abort.
            String masterKey = ConsoleMaskInput.promptPassword(stdinReader,prompt);
            if ( !"".equals(masterKey) ){
                instance.setOracleMasterKey( masterKey );
                return;
            }
            retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OracleMasterKeyCannotBeEmpty), errorPrompt);
        } while (retry);
        // Thrown only after the user declines to retry. The instance keeps whatever master key it
        // had before.
        throw new AbortException();
    }

    private static void changeReplicationKey(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        // Defaults to yes when a replication key is already stored. Unlike the TDE path, this key
        // can be declined here.
        boolean useReplicationKey = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReplicationKeyConfigured), instance.getReplicationKey() != null);

        if (!useReplicationKey){
            instance.setReplicationKey("");
            return;
        }

        changeReplKey(instance, firstTime, isRecovering);
    }

    private static void changeReplKey(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt =  TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReplicationKey);
        boolean retry;
        do{
            String replicationKey = ConsoleMaskInput.promptPassword(stdinReader,prompt);
            if ( !"".equals(replicationKey) ){
                instance.setReplicationKey( replicationKey );
                return;
            }
            retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReplicationKeyCannotBeEmpty), errorPrompt);
        } while (retry);
        // Thrown only after the user declines to retry an empty replication key.
        throw new AbortException();
    }

    private static void changeJMSProviderPath(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        // A missing path is treated as empty.
        String jmsProviderPath = instance.getJMSProviderPath();
        if (jmsProviderPath == null) {
            jmsProviderPath = "";
        }

        // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow remove. For
        // example, with ":" as separator, ":a.jar::b.jar" splits to ["", "a.jar", "", "b.jar"],
        // and this leaves ["a.jar", "b.jar"]. A null or empty path ends up as an empty list.
        List jmsProviderList = new ArrayList(Arrays.asList(jmsProviderPath.split(PATH_SEPARATOR)));

        // drop empty entries left by leading, trailing or doubled separators
        while (jmsProviderList.remove("")) {}

        while (true) {
            clearScreen();
            String title;
            if (firstTime) {
                title = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewJMSProviderPath);
            } else {
                title = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditJMSProviderPath);
            }

            title = MessageFormat.format(title, new Object[] { instance.getName() });
            printTitle(title);

            printMenu(JMSProviderPathMenu);
            int functionNumber = readUserSelection(JMSProviderPathMenu);

            TSUtils.stdoutPrintln();

            switch (functionNumber) {

            case (0):
                listJMSProviderPath(jmsProviderList, title);
                break;

            case (1):
                addJMSProviderPath(jmsProviderList);
                break;

            case (2):
                deleteJMSProviderPath(jmsProviderList, title);
                break;

            case (4):
                // An empty provider list cannot be saved. Retrying returns to the menu, and
                // declining aborts the whole edit.
                if (jmsProviderList.isEmpty())
                {
                    boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSProviderNotSpecified), getErrorPrompt(firstTime, false));
                    if (retry) {
                        break;
                    }
                    throw new AbortException();
                }
                // The path is stored only on save. Cancelling through an abort leaves the
                // instance's path untouched.
                instance.setJMSProviderPath(formatClasspath(jmsProviderList));
                return;

            default:
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                printPause(ConfigConstants.TO_CONTINUE);
            }
        }
    }

    private static void listJMSProviderPath( List jmsProviderPathList, String title )
    {
         printJMSProviderPathList(jmsProviderPathList, title);
         printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterForJMSProviderPathMenu));
    }

    // ***************************************************************************
    // Functions for handling the JMS provider path menu.
    // ***************************************************************************

    /**
     * This function displays the list of third-party libraries (JMS Provider).
     */
    @SuppressWarnings("rawtypes")
    private static void printJMSProviderPathList(List jmsProviderPathList, String title) {
        clearScreen();
        printTitle(title);

        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSProviders));
        TSUtils.stdoutPrint("\n\n"); //$NON-NLS-1$

        // Entries are shown numbered from 1, the same numbers deleteJMSProviderPath expects.
        // pauseIfPageFull receives the 0-based index.
        for (int i = 0; i < jmsProviderPathList.size(); i++) {
            String jmsProviderPathEntry = (String) jmsProviderPathList.get(i);
            TSUtils.stdoutPrint(i + 1);
            TSUtils.stdoutPrint(". "); //$NON-NLS-1$
            TSUtils.stdoutPrintln(jmsProviderPathEntry);
            pauseIfPageFull(i);
        }
        TSUtils.stdoutPrint("\n\n"); //$NON-NLS-1$
    }

    /**
     * This function adds a user-specified path to the third-party library list.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void addJMSProviderPath(List jmsProviderPathList) {
        while (true) {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewJMSProviderPath));
            String input = readLine();

            // if user just wanted to leave.
            if (input.equals("")) { //$NON-NLS-1$
                return;
            }

            // An entry may not contain the platform path separator (':' on Unix, ';' on Windows).
            // Each list entry must be a single path.
            if (input.indexOf(PATH_SEPARATOR) != -1) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IllegalCharacter) + PATH_SEPARATOR);
                continue;
            }

            File newProvider = new File(input);
            // File.exists accepts both files and directories. A relative path is resolved against
            // the working directory.
            if (!newProvider.exists()) {
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSProviderPathDoesNotExist));
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                continue;
            }

            // Duplicates are matched by exact string, so "/opt/lib" and "/opt/lib/" are both
            // accepted. Adding one path ends the prompt.
            if (!jmsProviderPathList.contains(input)) {
                jmsProviderPathList.add(input);
                return;
            }

            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DuplicateNewJMSProviderPath));
            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
        }
    }

    /**
     * This function deletes a user-specified path from the third-party library
     * list.
     */
    @SuppressWarnings("rawtypes")
    private static void deleteJMSProviderPath(List jmsProviderPathList, String title) {
        printClasspathList(jmsProviderPathList, title, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSProviders));

        while (true) {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSProviderNumber));
            String input = readLine();

            // If the user just wants to leave.
            if (input.equals("")) { //$NON-NLS-1$
                return;
            }

            int item;

            try {
                // Integer.parseInt rejects surrounding spaces and decimals, so " 2" or "2.0" is
                // reported as not numeric.
                item = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EntryNotNumeric) + input);
                continue;
            }

            // Valid numbers run from 1 to size. On an empty list every number is out of range, so
            // only an empty line leaves the prompt.
            if (item < 1 || item > jmsProviderPathList.size()) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EntryOutOfRange) + item);
                continue;
            }

            // This converts to a 0-based index; for example, entry 3 removes index 2. Later
            // entries shift down by one, so numbers shown earlier no longer match.
            jmsProviderPathList.remove(item - 1);
            return;
        }
    }

    // ***************************************************************************
    // Functions for handling the engine connection menu.
    // ***************************************************************************

    /**
     * This function displays a menu which allows the user to change the engine
     * connection.
     */
    private static void changeEngineConnection(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        while (true) {
            clearScreen();
            buildTitle(instance, firstTime, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationConnectionTitle));

            // Work on a copy so that hiding entries and relabelling entry 8 never change the
            // shared menu template. Each pass of the loop starts again from the full set of
            // entries.
            String[] menu = engineConnectionMenu.clone();

            // Make sure edit menu option is displayed correctly.
            if (!firstTime) {
                menu[8] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            } else {
                menu[8] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedEngineCommunicationConnection);
            }

            // Disable irrelevant items from the menu.
            if (instance.getEngineCommunicationConnection() == null) {
                menu[0] = null;
                menu[2] = null;
                menu[3] = null;
                menu[4] = null;
                menu[5] = null;
            } else {
                menu[1] = null;
            }

            printMenu(menu);

            int functionNumber = readUserSelection(menu);
            switch (functionNumber) {
                case ENGINE_COMMUNICATION_CONNECTION_MENU_LIST:
                    listEngineCommunicationConnection(instance, firstTime);
                    break;
                case ENGINE_COMMUNICATION_CONNECTION_MENU_ADD:
                    addEngineCommunicationConnection(instance);
                    break;
                case ENGINE_COMMUNICATION_CONNECTION_MENU_EDIT_JMS:
                    editEngineCommunicationConnectionJMS(instance, firstTime);
                    break;
                case ENGINE_COMMUNICATION_CONNECTION_MENU_EDIT_JNDI:
                    editEngineCommunicationConnectionJndi(instance, firstTime);
                    break;
                case ENGINE_COMMUNICATION_CONNECTION_MENU_DELETE:
                    deleteEngineCommunicationConnection(instance);
                    break;
                case ENGINE_COMMUNICATION_CONNECTION_MENU_TEST: {
                    testEngineCommunicationConnection(instance, firstTime, true);
                    break;
                }

                case ENGINE_COMMUNICATION_CONNECTION_MENU_RETURN_TO_JMS_PROVIDER:
                    changeJMSProviderPath(instance, firstTime);
                    break;
                case ENGINE_COMMUNICATION_CONNECTION_MENU_APPLY:
                    // Leaving this menu needs a connection that passes a test run with
                    // reportSuccess false. If the test fails and the user retries, the menu is
                    // shown again. If the user aborts, AbortException propagates to the caller.
                    if (instance.getEngineCommunicationConnection() == null) {
                        boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoEngineCommunicationConnetionSpecified), getErrorPrompt(firstTime, false));
                        if (retry) {
                            break;
                        } else {
                            throw new AbortException();
                        }
                    } else if (testEngineCommunicationConnection(instance, firstTime, false)) {
                        return;
                    } else {
                        break;
                    }

                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        }
    }

    /**
     * This function displays information about the current engine connection.
     */
    private static void listEngineCommunicationConnection(TsInstanceConfig instance, boolean newInstance) {
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationConnectionTitle));

        TsJmsConnection engineCommunicationConnection = instance.getEngineCommunicationConnection();
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationDetail));
        // The connection is not null-checked here. This handler is only reached from menu entry 0,
        // which is hidden when no connection exists.
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationDetail_RemoteFactoryName, new Object[] { engineCommunicationConnection.getRemoteFactoryName() }));
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationDetail_JNDIInitialContext, new Object[] { engineCommunicationConnection.getInitialContext() }));
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationDetail_JNDIURL, new Object[] { engineCommunicationConnection.getUrl() }));

        TSUtils.stdoutPrint("\n\n"); //$NON-NLS-1$
        printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterForEngineCommunicationConnectionMenu));
    }

    /**
     * This function adds an engine communication connection.
     */
    private static void addEngineCommunicationConnection(TsInstanceConfig instance) {
        // The connection id becomes the name and the localized queue option label fills its slot.
        // Every other field starts as an empty string with an empty list, and the prompts below
        // fill them in.
        TsJmsConnection newConnection = new TsJmsConnection(instance.getCurrentMQConnID(), "", TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_QueueOption), "", "", "", "", "", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
                new ArrayList<>());

        TSUtils.stdoutPrintln(""); //$NON-NLS-1$
        configureConnectionRemoteFactoryName(newConnection);
        // On OS/400 the username, password, principal and credentials prompts are skipped, so
        // those fields stay empty strings.
        if (!TSUtils.isOS400()) {
            configureConnectionUsername(newConnection);
            configureConnectionPassword(newConnection);
        }
        configureConnectionInitialContext(newConnection);
        configureConnectionUrl(newConnection);
        if (!TSUtils.isOS400()) {
            configureConnectionPrincipal(newConnection);
            configureConnectionCredentials(newConnection);
        }
        instance.setEngineCommunicationConnection(newConnection);
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingJMSConnectionPleaseWait));
        // The connection name is substituted for the {0} placeholder in the localized message.
        TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionCreated), newConnection.getName()));
        TSUtils.stdoutPrintln();
        printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterForEngineCommunicationConnectionMenu));
    }

    /**
     * This function edits an engine communication connection (JMS).
     */
    private static void editEngineCommunicationConnectionJMS(TsInstanceConfig instance, boolean newInstance) {
        while (true) {
            TsJmsConnection connection = instance.getEngineCommunicationConnection();

            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationConnectionColonTitle, new Object[] { connection.getRemoteFactoryName() }));

            printMenu(engineCommunicationConnectionJmsMenu);

            // The choice is read against a different menu array from the one printed above. The
            // case numbers must match the positions in that array.
            int functionNumber = readUserSelection(jmsConnectionJmsMenu);
            switch (functionNumber) {
                case ENGINE_COMMUNICATION_CONNECTION_MENU_JMS_REMOTE_FACTORY_NAME:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionRemoteFactoryName(connection);
                    break;
                case ENGINE_COMMUNICATION_CONNECTION_MENU_JMS_USER:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionUsername(connection);
                    break;
                case ENGINE_COMMUNICATION_CONNECTION_MENU_JMS_PASSWORD:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionPassword(connection);
                    break;
                case ENGINE_COMMUNICATION_CONNECTION_MENU_JMS_APPLY:
                    // Return back out to the menu.
                    return;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        }
    }

    /**
     * This function edits an engine communication connection (JNDI).
     */
    private static void editEngineCommunicationConnectionJndi(TsInstanceConfig instance, boolean newInstance) {
        while (true) {
            TsJmsConnection connection = instance.getEngineCommunicationConnection();

            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationConnectionColonTitle, new Object[] { connection.getRemoteFactoryName() }));

            printMenu(engineCommunicationConnectionJndiMenu);

            // Case 4 is not handled and falls through to the invalid-input message. Case 5
            // returns.
            int functionNumber = readUserSelection(engineCommunicationConnectionJndiMenu);
            switch (functionNumber) {
                case 0:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionInitialContext(connection);
                    break;
                case 1:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionUrl(connection);
                    break;
                case 2:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionPrincipal(connection);
                    break;
                case 3:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionCredentials(connection);
                    break;

                case 5:
                    // Return back out to the menu.
                    return;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        }
    }

    /**
     * This function deletes an engine communication connection.
     */
    private static void deleteEngineCommunicationConnection(TsInstanceConfig instance) {
        // Removing the connection brings back the add entry and hides the others the next time the
        // menu is drawn.
        instance.setEngineCommunicationConnection(null);
    }

    /**
     * This function tests the engine communication connection.
     * 
     * @return true if the test succeeded, false if it failed and the user
     *         chose to retry
     * @throws AbortException if the test failed and the user chose to abort
     */
    private static boolean testEngineCommunicationConnection(TsInstanceConfig instance, boolean firstTime, boolean reportSuccess) throws AbortException {
        TSUtils.stdoutPrintln(""); //$NON-NLS-1$

        // Callers must ensure a connection exists. Case 8 checks for null first, and case 5 is
        // hidden when there is none.
        boolean success = instance.getEngineCommunicationConnection().testConnection(instance);
        if (success) {
            if (reportSuccess) {
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestSuccess));
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
            }
            return true;
        }

        TSUtils.stdoutPrintln(""); //$NON-NLS-1$

        // Display errors.
        String errorPrompt = getErrorPrompt(firstTime, false);
        String conectionErrorMessages = instance.getEngineCommunicationConnection().getConnectionErrorMessages();
        boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestFailed, new Object[] { conectionErrorMessages }), errorPrompt);

        // The caller treats false as "stay in the menu". An abort never returns normally.
        if (retry) {
            return false;
        } else {
            throw new AbortException();
        }
    }

    // ***************************************************************************
    // Functions for handling the configuration mode menu.
    // ***************************************************************************

    /**
     * This function displays a menu which allows the user to set the
     * configuration mode.
     */
    private static void setConfigurationMode(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        while (true) {
            clearScreen();

            String[] menu = configurationModeMenu.clone();

            String title;

            if (firstTime) {
                title = TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_NewConfigurationMode);
                // Entries 4 and 5 exist only when editing, so case 5 (leave without changing mode)
                // can only be chosen for an existing instance.
                menu[4] = null;
                menu[5] = null;
            } else {
                title = TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EditConfigurationMode);
            }

            title = MessageFormat.format(title, new Object[] { instance.getName() });
            printTitle(title);

            // Default for the menu: local (and any unrecognised mode) is 0, remote is 1, manual
            // shipping is 2 and Data Guard is 3. A new instance keeps 0, so an empty selection
            // picks local log reading.
            int currentValue = CONFIGURATION_MODE_MENU_LOCAL_LOG_READING;

            if (firstTime) {
                printMenu(menu);
            } else {
                InstanceInfo.ConfigurationMode cm = instance.getConfigurationMode();

                if (cm.equals(InstanceInfo.ConfigurationMode.REMOTE_LOG_READING)) {
                    currentValue = CONFIGURATION_MODE_MENU_REMOTE_LOG_READING;
                } else if (cm.equals(InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING)) {
                    currentValue = CONFIGURATION_MODE_MENU_DATAGUARD_LOG_SHIPPING;
                } else if (cm.equals(InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING)) {
                    currentValue = CONFIGURATION_MODE_MENU_MANUAL_LOG_SHIPPING;
                } else {
                    currentValue = CONFIGURATION_MODE_MENU_LOCAL_LOG_READING;
                }

                // printMenu takes a 1-based position. For example, an instance in Data Guard mode
                // has currentValue 3, and entry 4 is marked as the current one.
                printMenu(menu, currentValue + 1);
            }

            int functionNumber = readUserSelection(menu);

            // No selection keeps the current mode.
            if (functionNumber == -1) {
                functionNumber = currentValue;
            }

            TSUtils.stdoutPrintln();
            switch (functionNumber) {
                case CONFIGURATION_MODE_MENU_LOCAL_LOG_READING:
                    localLogReadingMode(instance, firstTime);
                    return;
                case CONFIGURATION_MODE_MENU_REMOTE_LOG_READING:
                    remoteLogReadingMode(instance, firstTime);
                    return;
                case CONFIGURATION_MODE_MENU_MANUAL_LOG_SHIPPING:
                    manualLogShippingMode(instance);
                    return;
                case CONFIGURATION_MODE_MENU_DATAGUARD_LOG_SHIPPING:
                    dataGuardLogShippingMode(instance, firstTime);
                    return;
                case CONFIGURATION_MODE_MENU_RETURN:
                    return;
                default:
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                    printPause(ConfigConstants.TO_CONTINUE);
                    break;
            }
        }
    }

    /**
     * This function configures the instance for local log reading.
     */
    private static void localLogReadingMode(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        instance.setConfigurationMode(InstanceInfo.ConfigurationMode.LOCAL);

        // The archive-only setting is written to the database only when editing, not during
        // first-time setup.
        if (!firstTime) {
            setArchiveOnlyModeToDb(instance);
        }

        // Checks Oracle version, ensure it's a supported version.
        if (!validateDBSupportedVersion(instance, firstTime)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }

        if (!retrieveASMInfo(instance)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }

        changeASM(instance, firstTime, false);
    }

    /**
     * This function configures the instance for remote log reading.
     */
    private static void remoteLogReadingMode(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        instance.setConfigurationMode(InstanceInfo.ConfigurationMode.REMOTE_LOG_READING);

        if (!firstTime) {
            setArchiveOnlyModeToDb(instance);
        }

        // Checks Oracle version, ensure it's a supported version.
        if (!validateDBSupportedVersion(instance, firstTime)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }

        if (!retrieveASMInfo(instance)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }

        changeASM(instance, firstTime, true);
        changeMountPointOverrides(instance, firstTime);
    }

    /**
     * This function collects the ASM settings when they are required or when
     * the user chooses to provide optional ones; otherwise it clears them.
     */
    private static void changeASM(TsInstanceConfig instance, boolean firstTime, boolean remote) throws AbortException {
        boolean collectASM = false;

        // An Exadata source that requires ASM cannot use remote log reading.
        if (asmRequirement.equals(MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED) && instance.getConfigurationMode().equals(InstanceInfo.ConfigurationMode.REMOTE_LOG_READING) && isExaDataSource) {
            reportWarning(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError));
            throw new AbortException();
        }

        if (asmRequirement.equals(MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED)) {
            collectASM = true;
        } else if (asmRequirement.equals(MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS.ASM_INFO_OPTIONAL)) {
            collectASM = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OptionalASMPrompt), true);
        }

        // ASM settings are collected when ASM is required, or when it is optional and the user
        // answers yes (default yes). In every other case they are cleared.
        if (collectASM) {
            TsOracleConfig asmOracleConfig = changeAsmHome(instance);
            // The ASM SID is asked for only when the tnsnames location step returns true.
            if (changeAsmTnsNameFileLocation(instance, firstTime, asmOracleConfig)) {
                changeAsmSID(instance, firstTime, asmOracleConfig);
            }
            changeAsmUser(instance);
            changeAsmPassword(instance);
            if (isAsmORCLPathNeeded) {
                changeAsmORCLPath(instance);
            }

            // Ask again until the ASM settings are valid.
            if (!validateASMParameters(instance, firstTime)) {
                changeASM(instance, firstTime, remote);
            }
        } else {
            // Clearing stops ASM values from an earlier configuration staying on an instance that
            // no longer uses ASM.
            instance.setAsmHome(""); //$NON-NLS-1$
            instance.setAsmUser(""); //$NON-NLS-1$
            instance.setAsmPassword(""); //$NON-NLS-1$
            instance.setAsmSID(""); //$NON-NLS-1$
            instance.setAsmORCLPath(""); //$NON-NLS-1$
        }
    }

    // ***************************************************************************
    // Functions for handling the mount point overrides menu.
    // ***************************************************************************

    private static void changeMountPointOverrides(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        while (true) {
            clearScreen();
            buildTitle(instance, firstTime, TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverridesTitle));

            // Make sure edit menu option is displayed correctly.
            if (!firstTime) {
                thirdPartyLibraryMenu[7] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            } else {
                thirdPartyLibraryMenu[7] = TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_CompletedMountPointOverrides);
            }

            // Case 4 has no handler, so it goes to the invalid-input message like any other
            // unlisted number.
            printMenu(mountPointOverridesMenu);

            int functionNumber = readUserSelection(mountPointOverridesMenu);
            switch (functionNumber) {
                case MOUNT_POINT_OVERRIDES_LIST:
                    listMountPointOverrides(instance, firstTime);
                    clearScreen();
                    break;
                case MOUNT_POINT_OVERRIDES_ADD:
                    addMountPointOverride(instance);
                    clearScreen();
                    break;
                case MOUNT_POINT_OVERRIDES_TEST:
                    testMountPointOverrides(instance, firstTime);
                    clearScreen();
                    break;
                case MOUNT_POINT_OVERRIDES_DELETE:
                    deleteMountPointOverride(instance, firstTime);
                    clearScreen();
                    break;
                case MOUNT_POINT_OVERRIDES_APPLY:
                    // Leaving needs the overrides to pass validation. Otherwise the menu is shown
                    // again.
                    if (validateMountPointOverrides(instance, firstTime)) {
                        return;
                    }
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        }
    }

    private static void listMountPointOverrides(TsInstanceConfig instance, boolean firstTime) {
        clearScreen();
        buildTitle(instance, firstTime, TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverridesTitle));

        String[] mountPoints = instance.getMountPoints();
        String[] mountPointOverrides = instance.getMountPointOverrides();

        // If either array is null or empty, nothing is listed, even when the other array has
        // entries.
        if (mountPoints == null || mountPoints.length == 0 || mountPointOverrides == null || mountPointOverrides.length == 0) {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_NoMountPointOverridesInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList));
            return;
        }

        // The loop below indexes mountPointOverrides up to mountPoints.length. The overrides array
        // therefore must be at least as long as the mount point array by the time rows are
        // printed.
        resizeMountPointOverrides(mountPoints, mountPointOverrides);

        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_ListOfMountPointOverrides));
        printTableHeader(listMountPointOverridesColumns, true);

        for (int i = 0; i < mountPoints.length; i++) {
            TSUtils.stdoutPrint((i + 1) + ". "); //$NON-NLS-1$
            // Each row pairs a mount point with the override at the same position, numbered from
            // 1.
            printTableRow(listMountPointOverridesColumns, new String[] { mountPoints[i], mountPointOverrides[i] });
        }
        TSUtils.stdoutPrint("\n\n"); //$NON-NLS-1$

        printPause(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList));
    }

    /**
     * Widens the mount point override table columns to fit the longest
     * values.
     */
    private static void resizeMountPointOverrides(String[] mountPoints, String[] mountPointOverrides) {
        // for each mount point, set the table size to the max length
        for (String mp : mountPoints) {
            // Widths only grow and are held in static fields, so a long path widens the column for
            // every later listing in the session. The column object is replaced rather than
            // resized because TableColumn only allows hiding. Index 0 is the mount point column
            // and index 1 the override column.
            if (mp.length() > MOUNTPOINT_LOCATION_SIZE) {
                MOUNTPOINT_LOCATION_SIZE = mp.length();
                listMountPointOverridesColumns[0] = new TableColumn(
                        TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPoint),
                        MOUNTPOINT_LOCATION_SIZE);
            }
        }
        for (String mpo : mountPointOverrides) {
            if (mpo.length() > MOUNTPOINTOVERRIDE_LOCATION_SIZE) {
                MOUNTPOINTOVERRIDE_LOCATION_SIZE = mpo.length();
                listMountPointOverridesColumns[1] = new TableColumn(
                        TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPointOverride),
                        MOUNTPOINTOVERRIDE_LOCATION_SIZE);
            }
        }
    }

    /**
     * Add mount point override by prompting the user for parameters
     */
    private static void addMountPointOverride(TsInstanceConfig instance) {
        String mountPoint = promptStringParameter(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterMountPointPath), null);
        // An empty answer to either prompt cancels the add and leaves the instance unchanged. The
        // second prompt is skipped if the first is empty.
        if (mountPoint.equals("")) {
            return;
        }
        String mountPointOverride = promptStringParameter(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterMountPointOverridePath), null);
        if (mountPointOverride.equals("")) {
            return;
        }

        String[] instanceMountPoints = instance.getMountPoints();
        String[] instanceMountPointOverrides = instance.getMountPointOverrides();
        // If either array is null, both are reset to empty so the two stay the same length. A
        // non-null half is dropped in that case.
        if (instanceMountPoints == null || instanceMountPointOverrides == null) {
            instanceMountPoints = new String[0];
            instanceMountPointOverrides = new String[0];
        }

        // The new pair is appended to both lists so the mount point and its override share an
        // index. setMountPointOverrides receives the two arrays as parallel arrays.
        ArrayList<String> instanceMountPointsList = new ArrayList<>();
        Collections.addAll(instanceMountPointsList, instanceMountPoints);
        ArrayList<String> instanceMountPointOverridesList = new ArrayList<>();
        Collections.addAll(instanceMountPointOverridesList, instanceMountPointOverrides);
        instanceMountPointsList.add(mountPoint);
        instanceMountPointOverridesList.add(mountPointOverride);
        instanceMountPoints = instanceMountPointsList.toArray(new String[0]);
        instanceMountPointOverrides = instanceMountPointOverridesList.toArray(new String[0]);
        instance.setMountPointOverrides(instanceMountPoints, instanceMountPointOverrides);
    }

    /**
     * Test the existing mount point overrides
     */
    private static void testMountPointOverrides(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        boolean result = validateMountPointOverrides(instance, firstTime);
        if (result) {
            printPause(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverridesSuccess));
        }
    }

    private static void deleteMountPointOverride(TsInstanceConfig instance, boolean firstTime) {
        clearScreen();
        buildTitle(instance, firstTime,
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverridesTitle));
        selectMountPointOverrideToDelete(instance);
    }

    private static void selectMountPointOverrideToDelete(TsInstanceConfig instance) {
        String[] mountPoints = instance.getMountPoints();
        String[] mountPointOverrides = instance.getMountPointOverrides();
        // If either array is missing or empty, there is nothing to list or delete.
        if ((mountPoints == null) || (mountPoints.length == 0) || (mountPointOverrides == null)
                || (mountPointOverrides.length == 0)) {
            TSUtils.stdoutPrint(
                    TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_NoMountPointOverridesInInstance));
            printPause(TSUtils
                    .getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList));
            return;
        }
        // Must run before the header is printed so that the header and rows use the widened
        // columns.
        resizeMountPointOverrides(mountPoints, mountPointOverrides);

        // list out all mount points & mount point overrides
        TSUtils.stdoutPrintln(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_ListOfMountPointOverrides));
        printTableHeader(listMountPointOverridesColumns, true);
        for (int i = 0; i < mountPoints.length; i++) {
            // The list is numbered from 1, so entry n is at index n - 1. For example, entering 2
            // selects mountPoints[1].
            TSUtils.stdoutPrint((i + 1) + ". ");
            printTableRow(listMountPointOverridesColumns, new String[] { mountPoints[i], mountPointOverrides[i] });
        }

        while (true) {
            TSUtils.stdoutPrint(TSUtils
                    .getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete));
            String input = readLine();
            if ("".equals(input)) { // empty input cancels the deletion
                return;
            }
            try { // delete mount point override of choice
                // Non-numeric input throws NumberFormatException and an out-of-range number throws
                // ArrayIndexOutOfBoundsException. Both are caught below, reported as not found,
                // and the user is prompted again.
                int order = Integer.parseInt(input);
                String mountPoint = mountPoints[order - 1];
                String mountPointOverride = mountPointOverrides[order - 1];

                // delete in ArrayList
                ArrayList<String> instanceMountPointsList = new ArrayList<>();
                Collections.addAll(instanceMountPointsList, mountPoints);
                ArrayList<String> instanceMountPointOverridesList = new ArrayList<>();
                Collections.addAll(instanceMountPointOverridesList, mountPointOverrides);
                instanceMountPointsList.remove(mountPoint);
                instanceMountPointOverridesList.remove(mountPointOverride);
                mountPoints = instanceMountPointsList.toArray(new String[0]);
                mountPointOverrides = instanceMountPointOverridesList.toArray(new String[0]);
                // The shortened arrays replace the instance's pairs in one call. Returning ends
                // the loop after a single deletion.
                instance.setMountPointOverrides(mountPoints, mountPointOverrides);
                return;
            } catch (Exception e) {
                TSUtils.stdoutPrintln(
                        TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverrideNotFound));
            }
        }
    }

    /*
     * Manual log shipping mode functions
     */

    private static void manualLogShippingMode(TsInstanceConfig instance) throws AbortException {
        // The mode stays set on the instance even if the version check fails and the method
        // aborts.
        instance.setConfigurationMode(InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING);
        // A false result means the query failed or was cancelled. An unsupported version throws
        // AbortException from inside the check and does not reach this branch.
        if (!validateDBSupportedVersion(instance, false)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }
        // archive only mode is always on, hence, no need to prompt user
        instance.setArchiveOnlyMode(true);
        // Manual shipping uses no archive log directory, so any directory left from another mode
        // is cleared.
        instance.setArchiveLogDirectory("");
    }

    /*
     * DataGuard log shipping mode functions
     */

    private static void dataGuardLogShippingMode(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        instance.setConfigurationMode(InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING);
        if (!validateDBSupportedVersion(instance, firstTime)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }
        // Fills transportIds, transportNames and systemLogNamePattern. These must be set before
        // the log name pattern and transport id prompts below.
        if (!retrieveDataGuardTransportIds(instance)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }
        // check that transport Ids are available.
        if ((transportIds == null) || (transportIds.length == 0)) {
            TSUtils.stdoutPrint(TSUtils
                    .getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable));
            printPause(TSUtils
                    .getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu));
            setConfigurationMode(instance, firstTime);
            return;
        }
        // Order matters. The log name pattern prompt falls back to the pattern just retrieved, and
        // the transport prompt indexes into the arrays just retrieved.
        changeDataGuardArchiveLogDirectory(instance);
        changeDataGuardLogNamePattern(instance);
        changeDataGuardTransportId(instance, firstTime);
        // physical standby
        changePhysicalStandby(instance, firstTime);
        // If validation fails and the user retries, the whole DataGuard flow reruns, including a
        // fresh transport id query. Each retry adds a stack frame. Declining a retry throws
        // AbortException.
        if (!validateDataGuardParameters(instance, firstTime)) {
            dataGuardLogShippingMode(instance, firstTime);
        }
        // archive only mode is always on, hence, no need to prompt user
        instance.setArchiveOnlyMode(true);
    }

    /**
     * Retrieves ASM info from the server, skipping the save of server values.
     *
     * @return true if asm info retrieved - false if an abort occurred.
     */
    private static boolean retrieveASMInfo(TsInstanceConfig instance) {
        TSUtils.stdoutPrint(
                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingASMInfo));
        // The query runs on a throwaway instance so that the user's instance is not changed by it.
        // The finally block deletes the throwaway instance on every path, including returns and
        // exceptions.
        TsInstanceConfig tempInstance = createTempInstance();
        try {

            copyDbConnectionRelatedValues(instance, tempInstance);
            // Only the ASM query copies the instance's configuration mode onto the temporary
            // instance.
            tempInstance.setConfigurationMode(instance.getConfigurationMode());
            tempInstance.skipSaveServerValues();
            tempInstance.requestASMInfo();
            try {
                // An AssertionError from CommitUserInteractions is not caught here. It propagates
                // after the finally block runs.
                tempInstance.commit(new ArrayList<String>(), new CommitUserInteractions());
                TSUtils.stdoutPrintln();
            } catch (TsConfigUserException e) {
                // User errors are always traced and shown. A cancel is traced at normal level and
                // shown to nobody.
                Trace.traceAlways(e);
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                // Failure related to ASM info should always be shown to user
                TSUtils.stdoutPrintln(e.getMessage());
                return false;
            } catch (TsConfigUserCancelException e) {
                Trace.trace(e);
                return false;
            }
            // Static ASM state is replaced only after a successful commit.
            asmRequirement = tempInstance.getASMUsageRequirements();
            systemAsmORCLPath = tempInstance.getSystemAsmORCLPath();
            isAsmORCLPathNeeded = tempInstance.isAsmORCLPathNeeded();
            isExaDataSource = tempInstance.isExaDataSource();
            return true;
        } finally {
            tempInstance.deleteInstanceIfPossible();
        }
    }

    /**
     * Attempt to retrieve values from server and put them in the instance
     *
     * @return true, if successful, else false (i.e. the system cannot continue
     *         executing)
     */
    private static boolean retrieveDataGuardTransportIds(TsInstanceConfig instance) {
        TSUtils.stdoutPrint(
                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingTransportIds));
        TsInstanceConfig tempInstance = createTempInstance();
        try {

            copyDbConnectionRelatedValues(instance, tempInstance);
            tempInstance.skipSaveServerValues();
            tempInstance.requestTransportIds();
            try {
                tempInstance.commit(new ArrayList<String>(), new CommitUserInteractions());
                TSUtils.stdoutPrintln();
            } catch (TsConfigUserException e) {
                Trace.traceAlways(e);
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                // Failure related to DataGuard transport Ids should always be
                // shown to user
                TSUtils.stdoutPrintln(e.getMessage());
                return false;
            } catch (TsConfigUserCancelException e) {
                Trace.trace(e);
                return false;
            }
            // Replaced only after a successful commit; a failure keeps the previous arrays.
            transportIds = tempInstance.getTransportIds();
            transportNames = tempInstance.getTransportNames();
            systemLogNamePattern = tempInstance.getSystemLogNamePattern();
            return true;
        } finally {
            tempInstance.deleteInstanceIfPossible();
        }
    }

    /**
     * Checks with the server that the database version is supported.
     *
     * @return true if the check ran, false if it failed or was cancelled
     * @throws AbortException if the database version is not supported
     */
    private static boolean validateDBSupportedVersion(TsInstanceConfig instance, boolean firstTime)
            throws AbortException { // NOSONAR
        TSUtils.stdoutPrint(TSUtils
                .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingSupportedDBVersion));
        TsInstanceConfig tempInstance = createTempInstance();
        try {
            copyDbConnectionRelatedValues(instance, tempInstance);
            tempInstance.skipSaveServerValues();
            tempInstance.requestValidateSupportedDBVersion();
            try {
                tempInstance.commit(new ArrayList<String>(), new CommitUserInteractions());
                TSUtils.stdoutPrintln();
            } catch (TsConfigUserException e) {
                Trace.traceAlways(e);
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                // Failure related to DB Version should always be
                // shown to user
                TSUtils.stdoutPrintln(e.getMessage());
                return false;
            } catch (TsConfigUserCancelException e) {
                Trace.trace(e);
                return false;
            }
            // Check if the Database Version is supported.
            if (!tempInstance.isSupportedDBVersion()) {
                TSUtils.stdoutPrintln();
                TSUtils.stdoutPrintln(TSUtils.getRecursiveLocalizedString(tempInstance.getSupportedDBVersionErrorMessage()));
                TSUtils.stdoutPrintln();
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
                throw new AbortException();
            }
            return true;
        } finally {
            tempInstance.deleteInstanceIfPossible();
        }
    }

    private static void changeDataGuardArchiveLogDirectory(TsInstanceConfig instance) {
        String archiveLogDirectory = promptStringParameter(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory),
                instance.getArchiveLogDirectory());
        instance.setArchiveLogDirectory(archiveLogDirectory);
    }

    private static void changeDataGuardLogNamePattern(TsInstanceConfig instance) {
        String existingDataGuardLogNamePattern = instance.getLogNamePattern();
        // This value may be empty if this is a new instance, or if you
        // have chosen a different Archive Mode than DataGuard previously.
        if ((existingDataGuardLogNamePattern == null) || (existingDataGuardLogNamePattern.length() == 0)) {
            existingDataGuardLogNamePattern = systemLogNamePattern;
        }
        String logNamePattern = promptStringParameter(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern),
                existingDataGuardLogNamePattern);
        instance.setLogNamePattern(logNamePattern);
    }

    private static void changeDataGuardTransportId(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        // concatenate all transport ids and names and present in prompt
        String[] concatenatedTransportIds = new String[transportIds.length];
        for (int i = 0; i < transportIds.length; i++) {
            concatenatedTransportIds[i] = transportIds[i] + " " + transportNames[i];
        }
        // existing transport Id
        String defaultTransportId = instance.getTransportId() + " " + instance.getTransportName();
        int choice = promptListChoiceAdvanced(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardTransportId),
                concatenatedTransportIds, TSUtils.getLocalizedString(
                        ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice),
                TSUtils.getLocalizedString(
                        ResourceKey.TsAdvancedConfigurationCL_SelectDataGuardTransportId),
                TSUtils.getLocalizedString(
                        ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError),
                getErrorPrompt(firstTime, false), defaultTransportId);
        // store the transport ID and name
        instance.setTransportId(transportIds[choice]);
        instance.setTransportName(transportNames[choice]);
    }

    private static void changePhysicalStandby(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        // sets the physical standby parameters to the instance
        boolean connectToPhysicalStanby = promptBooleanParameter(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_UsePhysicalStandbyConnection),
                ((instance.getPhysicalStandbyDbInstallDir() != null) && (instance.getPhysicalStandbyDbInstallDir().length() > 0))
                );
        if (!connectToPhysicalStanby) {
            // Declining clears all four standby settings so that no partial standby connection is
            // left behind.
            instance.setPhysicalStandbyDbInstallDir(null);
            instance.setPhysicalStandbyOraTnsName(null);
            instance.setPhysicalStandbyDbUser(null);
            instance.setPhysicalStandbyDbPassword(null);
            return;
        }
        TsOracleConfig oracleConfig = null;
        // Returns only a valid config or throws, so the TNS step never receives null. The TNS step
        // needs this config to report install directory problems.
        oracleConfig = changePhysicalStandbyOraHome(instance, firstTime);
        changePhysicalStandbyTnsName(instance, firstTime, oracleConfig);
        changePhysicalStandbyDbUser(instance, firstTime);
        // Passing false selects the first-entry or new-password prompt; the retype prompt is used
        // only when retry is true. The password is stored as typed, including when it is empty.
        changePhysicalStandbyDbPassword(instance, firstTime, false);
    }

    private static TsOracleConfig changePhysicalStandbyOraHome(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        boolean retry = false;
        String errorPrompt = getErrorPrompt(firstTime, false);
        String suggestedValue = instance.getPhysicalStandbyDbInstallDir();
        // With no standby home set, the primary database install directory is suggested instead.
        if ((suggestedValue == null) || (suggestedValue.length() < 1)) {
            suggestedValue = instance.getDbInstallDir();
        }
        do {
            String physicalStandbyOraHome = promptStringParameter(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPhysicalStandbyOracleHome),
                    suggestedValue);
            // verify that the Oracle install dir is valid
            TsOracleConfig oracleConfig = new TsOracleConfig(physicalStandbyOraHome);
            // Only a directory that passes isValid is stored. Otherwise the user either retries or
            // the configuration aborts.
            if (oracleConfig.isValid()) {
                // Install directory is OK, store value
                instance.setPhysicalStandbyDbInstallDir(physicalStandbyOraHome);
                return oracleConfig;
            }
            retry = reportError(
                    TSUtils.getLocalizedString(
                            ResourceKey.TsConfigurationToolCl_ChooseValidPhysicalStandbyOracleHome),
                    errorPrompt);
            if (!retry) {
                throw new AbortException();
            }
        } while (true);
    }

    private static void changePhysicalStandbyTnsName(TsInstanceConfig instance, boolean firstTime,
            TsOracleConfig oracleConfig) throws AbortException {
        boolean retry = false;
        String errorPrompt = getErrorPrompt(firstTime, false);
        String suggestedValue = instance.getPhysicalStandbyOraTnsName();
        if (oracleConfig == null) {
            throw new AssertionError("Ensure that OracleConfig is not null.");
        }
        do {
            String physicalStandbyTnsName = promptStringParameter(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPhysicalStandbyTNSName),
                    suggestedValue);
            // The install directory error is only displayed. It does not stop the TNS name from
            // being stored.
            if (oracleConfig.hasError()) { // something was wrong finding the
                // install dir
                TSUtils.stdoutPrint(oracleConfig.getError());
                TSUtils.stdoutPrintln();
            }
            // Non-empty tns name entered, store it
            if (!"".equals(physicalStandbyTnsName)) {
                instance.setPhysicalStandbyOraTnsName(physicalStandbyTnsName);
                return;
            }
            retry = reportError(null, errorPrompt);
            if (!retry) {
                throw new AbortException();
            }
        } while (true);
    }

    private static void changePhysicalStandbyDbUser(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        boolean retry = false;
        String errorPrompt = getErrorPrompt(firstTime, false);
        String suggestedValue = instance.getPhysicalStandbyDbUser();
        // With no standby user set, the primary database user is suggested instead.
        if ((suggestedValue == null) || (suggestedValue.length() < 1)) {
            suggestedValue = instance.getDbUser();
        }
        String physicalStandbyDbUser = "";
        String prompt = "";
        if (firstTime) {
            prompt = TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPhysicalStandbyUsername);
        } else {
            prompt = TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewPhysicalStandbyUsername);
        }
        do {
            String user = promptStringParameter(prompt, suggestedValue);
            physicalStandbyDbUser = user;
            // If username is empty, show error message
            if (!"".equals(physicalStandbyDbUser)) {
                instance.setPhysicalStandbyDbUser(physicalStandbyDbUser);
                break;
            }
            retry = reportError(TSUtils.getLocalizedString(
                    ResourceKey.TsInstanceConfigurationDialog_PhysicalStandbyUserCannotBeEmpty),
                    errorPrompt);
            if (!retry) {
                throw new AbortException();
            }
        } while (true);
    }

    private static void changePhysicalStandbyDbPassword(TsInstanceConfig instance, boolean firstTime,
            boolean retry) {
        if (retry) {
            // ask for password again
            String password = ConsoleMaskInput.promptPassword(stdinReader,
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReTypePhysicalStandbyPassword));
            instance.setPhysicalStandbyDbPassword(password);
            return;
        } else {
            String password;
            if (firstTime) {
                password = ConsoleMaskInput.promptPassword(stdinReader, TSUtils.getLocalizedString(
                        ResourceKey.TsConfigurationToolCl_EnterPhysicalStandbyPassword));
            } else {
                password = ConsoleMaskInput.promptPassword(stdinReader, TSUtils.getLocalizedString(
                        ResourceKey.TsConfigurationToolCl_EnterNewPhysicalStandbyPassword));
            }
            instance.setPhysicalStandbyDbPassword(password);
            return;
        }
    }

    /**
     * Validates the ASM parameters of the instance.
     *
     * @return true is validation is successful, false if the user chose to retry
     */
    private static boolean validateASMParameters(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        // Returns false only when the user asked to retry; declining a retry throws AbortException
        // instead.
        boolean result = validate(instance, true, false, false);
        if (!result) {
            boolean retry = reportError(null, getErrorPrompt(firstTime, false));
            if (retry) {
                return false;
            }
            throw new AbortException();
        }
        return result;
    }

    /**
     * Validates the DataGuard parameters of the instance.
     *
     * @return true is validation is successful, false if the user chose to retry
     */
    private static boolean validateDataGuardParameters(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        // Returns false only when the user asked to retry; declining a retry throws AbortException
        // instead.
        boolean result = validate(instance, false, false, true);
        if (!result) {
            boolean retry = reportError(null, getErrorPrompt(firstTime, false));
            if (retry) {
                return false;
            }
            throw new AbortException();
        }
        return result;
    }

    
    /**
     * Validate the mount point overrides and, if the validation failed,
     * ask the user whether to retry or abort.
     * 
     * @param instance instance config [IN/OUT]
     * @param firstTime
     * @return true if the validation succeeded, false if it failed and the user chose to retry.
     * @throws AbortException
     */
    private static boolean validateMountPointOverrides(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        // check mount point overrides
        boolean result = validate(instance, false, true, false);
        if(result == false) {
            boolean retry = reportError(null, getErrorPrompt(firstTime, false));
            if(retry == true) {
                return false;
            } else {
                throw new AbortException();
            }
        } else {
            return result;
        }
    }

    /**
     * Validate ASM, mount point overrides and data guard parameters. 
     * Perform commit operation but skip the remote save step.
     * 
     * @param instance instance config [IN]
     * @param validateASM
     * @param validateMountPoints
     * @param validateDataGuard
     * @return boolean success or failure of validation
     */
    private static boolean validate(TsInstanceConfig instance, boolean validateASM, boolean validateMountPoints, boolean validateDataGuard) {
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ValidatingAdvancedConfiguration));
        {
            // validate against a temporary instance holding a copy of the values
            TsInstanceConfig tempInstance = createTempInstance();
            try {
                // copy common values
                copyDbConnectionRelatedValues(instance, tempInstance);        
                copyAdvancedConfigurationRelatedValues(instance, tempInstance);
                // skip saving values to the server
                tempInstance.skipSaveServerValues(); 
                if(validateASM == true) {
                    tempInstance.requestValidateASMParameters();
                }
                if(validateMountPoints == true) {
                    tempInstance.requestValidateMountPointOverrides();
                }
                if(validateDataGuard == true) {
                    tempInstance.requestValidateLogShippingParameters();
                }
                try {
                    tempInstance.commit(new ArrayList<>(), new CommitInteractionsImpl());                
                    TSUtils.stdoutPrintln();
                } catch(TsConfigUserException e) {
                    Trace.traceAlways(e);
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                    TSUtils.stdoutPrintln(e.getMessage()); 
                    return false; 
                } catch(TsConfigUserCancelException e) {
                    Trace.trace(e);
                    return false;
                }
                    
                // commit has been successful, parse the results
                return handleValidationResults(tempInstance, validateASM, validateMountPoints, validateDataGuard);
                
            } finally {
                tempInstance.deleteInstanceIfPossible();
            }
        }
    }

    /**
     * Copy the ASM, mount point override and data guard values from one instance to another.
     * 
     * @param fromInstance source instance config [IN/OUT]
     * @param toInstance target instance config [OUT]
     */
    private static void copyAdvancedConfigurationRelatedValues(TsInstanceConfig fromInstance, TsInstanceConfig toInstance) {
        // ASM
        toInstance.setAsmHome(fromInstance.getAsmHome());
        toInstance.setAsmUser(fromInstance.getAsmUser());
        toInstance.setAsmPassword(fromInstance.getAsmPassword());
        toInstance.setAsmSID(fromInstance.getAsmSID());
        toInstance.setAsmORCLPath(fromInstance.getAsmORCLPath());
        toInstance.setAsmTnsNameFileLocation(fromInstance.getAsmTnsNameFileLocation());
        // mounpoint overrides
        toInstance.setMountPointOverrides(fromInstance.getMountPoints(), fromInstance.getMountPointOverrides());
        // data guard log shipping properties
        String physicalStandbyDbPassword = fromInstance.getPhysicalStandbyDbPassword();
        if ("\u0001===========".equals(physicalStandbyDbPassword) &&
            (fromInstance.getConfigurationMode().equals(InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING))) { // in validation mode when user has left the dummy as is
            TSUtils.stdoutPrintln();
            changePhysicalStandbyDbPassword(fromInstance, false, true);
            physicalStandbyDbPassword = fromInstance.getPhysicalStandbyDbPassword();
        }
        toInstance.setArchiveLogDirectory(fromInstance.getArchiveLogDirectory());
        toInstance.setLogNamePattern(fromInstance.getLogNamePattern());
        toInstance.setTransportId(fromInstance.getTransportId());
        toInstance.setPhysicalStandbyDbInstallDir(fromInstance.getPhysicalStandbyDbInstallDir());
        toInstance.setPhysicalStandbyOraTnsName(fromInstance.getPhysicalStandbyOraTnsName());
        toInstance.setPhysicalStandbyDbUser(fromInstance.getPhysicalStandbyDbUser());
        toInstance.setPhysicalStandbyDbPassword(physicalStandbyDbPassword);
    }

    /**
     * Handle validation results after running commit in skip save step mode
     * 
     * @param instance instance config [IN] being validated
     * @param validateASM
     * @param validateMountPoints
     * @param validateDataGuard
     * @return true if validation was successful, false otherwise. 
     */
    private static boolean handleValidationResults(TsInstanceConfig instance, boolean validateASM,
            boolean validateMountPoints, boolean validateDataGuard) {
        boolean result = true;
        // check if there are any invalid ASM params
        if(validateASM == true && !instance.isAsmValidationSuccessful()) {
            boolean errorMsgRetrieved = false;
            if(!instance.isAsmLoginValid()) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_LoginInvalid));
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(instance.getAsmValidationErrorMessage()));
                errorMsgRetrieved = true;
                result = false;
            }
            if(!instance.isAsmORCLPathValid()) {
                if(errorMsgRetrieved == false) {
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_ORCLPathInvalid));
                    TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(instance.getAsmValidationErrorMessage()));
                }
                result = false;
            }
            if(instance.isAsmLoginValid() && instance.isAsmORCLPathValid()) {
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(instance.getAsmValidationErrorMessage()));
                result = false;
            }
        }
        if(validateDataGuard == true && !instance.isLogShippingValidationSuccessful()) {
            LocalizableString errorMsg = instance.getLogShippingErrorMessage();
            // just display all invalid params
            if(!instance.isLogShippingArchiveLogPathValid()) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid));
                result = false;
            }
            if(!instance.isLogShippingLogNamePatternValid()) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid));
                result = false;
            }
            if(!instance.isLogShippingPhysicalStandbyConnectionValid()) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid));
                if(errorMsg != null) {
                    TSUtils.stdoutPrintln();
                    TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(errorMsg));
                    TSUtils.stdoutPrintln();
                }
                result = false;
            }
            // fall back to a general error if no specific message is available
            if(errorMsg == null) {
                errorMsg = new LocalizableString(ResourceKey.TsConfigurationTool_UnknownError); 
            }
            if(result == true) {
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(errorMsg));
                result = false;
            }
        }

        if(validateMountPoints == true) {
            int mountPointOverrideStatus = instance.getMountPointOverrideStatus();
            if(mountPointOverrideStatus == MsgValidateMountPointsInfo.STATUS_ERROR) {
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(instance.getMountPointOverridesErrorMessage()));
                result = false;
            } else if (mountPointOverrideStatus == MsgValidateMountPointsInfo.STATUS_MISSING_MOUNTS_POINTS) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MissingMountPoints));
                ArrayList<String> missingMountPoints = instance.getMissingMountPointOverrides();
                for (String missingMountPoint : missingMountPoints) {
                    TSUtils.stdoutPrintln(missingMountPoint);
                }
            }
        }
        return result;
    }

    /**
	 * Change SQL92 parameters
	 * 
	 * @param instance instance configuration [IN/OUT]
	 * @param firstTime if it is the first time for creating the instance, or editing it
	 * @param isRecovering if it is recovering from a previously interrupted configuration
	 */
	private static void changeSQL92Params(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
		if (sql92ParamsApplicable == true) {
		    configureJDBCDrivers(instance, firstTime);
		    changeJDBCClassname(instance, firstTime); 
            configureJdbcUrl(instance, firstTime);
            configureJdbcSchema(instance, firstTime);
		}
	}

    /**
     * Menu loop for listing, adding and deleting the JDBC driver classpath entries.
     * 
     * @param instance instance configuration [IN/OUT]
     * @param firstTime if it is the first time for creating the instance, or editing it
     */
    private static void configureJDBCDrivers(TsInstanceConfig instance, boolean firstTime) {
        String classpath = instance.getInstanceClasspath();
        assert (classpath != null);
        List classpathList = new ArrayList(Arrays.asList(classpath.split(PATH_SEPARATOR))); // need to ensure it is modifiable
        while(classpathList.remove("")); //$NON-NLS-1$
        String[] menu;
        while(true) {
            clearScreen();
            String title;
            String classPathAddPrompt = ConfigConstants.SQL92_ADD_CLASSPATH_PROMPT;
            if(firstTime == true) {
                title = ConfigConstants.SQL92_ADD_CLASSPATH_TITLE;
                menu = newClasspathMenuSQL92.clone();
                menu[4] = MessageFormat.format(menu[4], instance.getName());
            } else {
                title = ConfigConstants.SQL92_EDIT_CLASSPATH_TITLE;
                menu = classpathMenu.clone();
                menu[4] = MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedSQL92JDBCDriversEdit), instance.getName());
            }
            if(classpathList.size() < 1) {
                menu[0] = null;
                menu[2] = null;
                menu[4] = null;
                classPathAddPrompt = ConfigConstants.SQL92_ADD_CLASSPATH_ONLY_PROMPT; 
            }
            title = MessageFormat.format(title, instance.getName());
            printTitle(title);        
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TDJDBCDriverInformationLabel));
            TSUtils.stdoutPrintln();
            printMenu(menu);
            int functionNumber = readUserSelection(menu);
            TSUtils.stdoutPrintln();
            switch(functionNumber) {
                case CLASSPATH_MENU_LIST:
                    listClasspath(classpathList, title, ConfigConstants.SQL92_CLASSPATH_LIST_PROMPT, ConfigConstants.CLASSPATH_LIST_HEADER);
                    break;
                case CLASSPATH_MENU_ADD:
                    addClasspath(classpathList, classPathAddPrompt);
                    break;
                case CLASSPATH_MENU_DELETE:
                    deleteClasspath(classpathList, title, ConfigConstants.SQL92_DELETE_CLASSPATH_PROMPT, ConfigConstants.CLASSPATH_LIST_HEADER);
                    break;
                case CLASSPATH_MENU_EXIT:
                    instance.setInstanceClasspath(formatClasspath(classpathList));
                    return;
                default:
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                    printPause(ConfigConstants.TO_CONTINUE);
            }
        }
    }

    /**
	 * Change classname param for sql92 db types.
	 * 
	 * @param instance instance configuration [IN/OUT]
	 * @param firstTime if it is the first time for creating the instance, or editing it
	 */
	private static void changeJDBCClassname(TsInstanceConfig instance, boolean firstTime) throws AbortException {
		String classpath = instance.getInstanceClasspath();
		assert (classpath != null);
		String[] classpathList = classpath.split(PATH_SEPARATOR);
        int choice = promptListChoice(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_JDBCDriverLabel), classpathList, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverSelect), null);
        String currentJarName = classpathList[choice];
        boolean showAllClasses = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverSelectFilter), false);
        ArrayList<String> classList = resolveJarClasses(currentJarName, !showAllClasses);
        if(classList.size() < 1) {
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverClassNoClassesFiltered), getErrorPrompt(firstTime, false));
            if(retry == true) {
                changeJDBCClassname(instance, firstTime);
                return;
            }
            throw new AbortException();
        }
        // select JDBC class name
        choice = promptListChoiceAdvanced(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverClass), classList.toArray(new String[classList.size()]), 
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverClassEnterChoice), TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectJDBCDriverClass), 
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverClassEnterChoiceError), getErrorPrompt(firstTime, false), instance.getJdbcClassname());
        String driverClass = classList.get(choice);
        instance.setJdbcClassname(driverClass);
	}

    /**
     * List the class names contained in a jar file, optionally only those implementing java.sql.Driver.
     * 
     * @param currentJarName path of the jar file
     * @param filterDriversOnly if true, only JDBC driver classes are returned
     * @return the class names found, empty if the file is not a jar or cannot be read
     */
    private static ArrayList<String> resolveJarClasses(String currentJarName, boolean filterDriversOnly) {
        ArrayList<String> currentJarFile = new ArrayList<String>();
        File myFile = new File(currentJarName);
        ClassLoader loader = null;

        if (myFile != null) {
            String filePath = myFile.getAbsolutePath();
            if (filePath.toLowerCase().endsWith("jar")) { //$NON-NLS-1$
                JarFile jarFile = null;
                try {
                	if(filterDriversOnly) {
                		File myJarFile = new File(filePath);
                		loader = new URLClassLoader(new URL[] { myJarFile.toURI().toURL() });
                	}
                    jarFile = new JarFile(filePath);
                    Enumeration en = jarFile.entries();
                    while (en.hasMoreElements()) {
                        JarEntry jarEntry = (JarEntry) en.nextElement();
                        String name = jarEntry.getName();
                        if (name.toLowerCase().endsWith(".class")) { //$NON-NLS-1$
                            String className = name.substring(0, name.length() - 6).replace('/', '.');

                            if (filterDriversOnly) {
                            	try {       
                                    Class c = loader.loadClass(className);
                                    if(Driver.class.isAssignableFrom(c)) {
                                        currentJarFile.add(className);
                                    }
                                } catch (ClassNotFoundException e) {
                                    // unable to load and determine instanceof
                                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e); //$NON-NLS-1$
                                } catch (NoClassDefFoundError e) {
                                    // unable to load and determine instanceof
                                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e); //$NON-NLS-1$
                                } catch (LinkageError e) {
                                    // unable to load the stub and determine instanceof
                                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e); //$NON-NLS-1$
                                } catch (Exception e) {  
                                    // unable to load the stub and determine instanceof
                                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e); //$NON-NLS-1$
                                }
                            } else {
                                currentJarFile.add(className);
                            }
                        }
                    }
                } catch (MalformedURLException e1) {
                    // unable to load and determine instanceof
                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e1); //$NON-NLS-1$
                } catch (IOException e2) {
                    // unable to load and determine instanceof
                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e2); //$NON-NLS-1$
                } finally {
                    if (jarFile != null) { 
                        try {
                            jarFile.close();
                        } catch (IOException ex) {
                            Trace.trace(ex);
                        }
                    }
                }
            }
        }
        return currentJarFile;
    }

    
    /**
     * Configure JDBC URL.
     * 
     * @param instance instance config [IN/OUT]
     * @param firstTime
     */
    private static void configureJdbcUrl(TsInstanceConfig instance, boolean firstTime) {
        String url = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCConnectionURL), instance.getJdbcURL());
        instance.setJdbcURL(url);
    }

    /**
     * Configure the metadata schema; only prompted when creating the instance.
     * 
     * @param instance instance config [IN/OUT]
     * @param firstTime
     */
    private static void configureJdbcSchema(TsInstanceConfig instance, boolean firstTime) {
        if(firstTime == true) {
            String schema = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaEnter), instance.getSchema());        
            instance.setSchema(schema);
        }
    }

	/**
	 * Change mysql host parameter
	 * 
	 * @param instance instance configuration [IN/OUT]
	 * @param firstTime if it is the first time for creating the instance, or editing it
	 * @param isRecovering if it is recovering from a previously interrupted configuration
	 */
	private static void changeMySqlHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
		String errorPrompt = getErrorPrompt(firstTime, isRecovering);
		String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterMySqlHost);
		while (true) {        
			String mySqlHost = promptStringParameter(prompt, instance.getDbHost());
			if (!"".equals(mySqlHost)) { //$NON-NLS-1$
				instance.setDbHost(mySqlHost);
				break;
			} else {
				// fall back to the default host before reporting the error
				instance.setDbHost("localhost"); //$NON-NLS-1$
				boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MySqlHostCantBeEmpty), errorPrompt);
				if (retry == false) {
				    throw new AbortException();
				} 			
			}
		}
	}

	/**
	 * Change dbname param
	 * 
	 * @param instance instance configuration [IN/OUT]
	 * @param firstTime if it is the first time for creating the instance, or editing it
	 */
	private static void configureMySqlDbName(TsInstanceConfig instance, boolean firstTime) {
		if((dbNameApplicable == true) && !dbNameSelectable) {
			// mysql prompt changes depending whether it is an initial configuration
			String prompt;
			if(firstTime == true) {
				prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBName);
			} else {
				prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewDBName);
			}
			String name = promptStringParameter(prompt, instance.getDbName());
			instance.setDbName(name);
			instance.setSchema(name);
		} 
	}

    private static void changeMySqlBinaryLogLocation(TsInstanceConfig instance) {
        String mySqlBinaryLogDirectory = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterMySqlBinarLogDirectory), instance.getMySqlBinaryLogDirectory());
        instance.setMySqlBinaryLogDirectory(mySqlBinaryLogDirectory);
    }
}

package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.util.TSUtils;

import java.io.BufferedReader;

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

		int getSize ()
		{
			return size;
		}

		/**
		 * A width of 0 marks the column as hidden. The header is kept, and this cannot be undone
		 * because there is no setter.
		 */
		void hide ()
		{
			size = 0;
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

	private static boolean dbPortApplicable;

	private static boolean instanceClasspathApplicable;

	private static boolean engineCommunicationConnectionApplicable;

	private static boolean maxMemoryApplicable;

	private static boolean customerDatabaseApplicable;

	private static boolean recoveryApplicable;

	private static boolean connectionInformationApplicable;

	private static boolean dbNameApplicable;

	private static boolean dbNameSelectable;

	private static boolean dbInstanceApplicable;

	private static boolean dbInstanceSelectable;

	private static boolean dbAuthenticationApplicable;

	private static boolean dsAuthenticationApplicable;

	private static boolean refreshLoaderPathApplicable;

	private static boolean archiveDirectoryApplicable;

	private static boolean esParamsApplicable;

	private static boolean oracleParamsApplicable;

	private static boolean mySqlParamsApplicable;

	private static boolean informixParamsApplicable;

	private static boolean neteezaParamsApplicable;

	private static boolean schemaApplicable;

	private static boolean sybaseParamsApplicable;

	private static boolean udbParamsApplicable;

	private static boolean db2zParamsApplicable;

	private static boolean postgreSQLParamsApplicable;

	private static boolean sql92ParamsApplicable;

	private static boolean tnsNameEditable;

	private static boolean consolidateApplicable;

	private static boolean remoteReaderApplicable;

	private static boolean readonlyDbApplicable;

	private static boolean archiveOnlyApplicable;

	private static boolean modeConfigurationApplicable;

	private static boolean replicationKeyApplicable;

	private static boolean dsJobPathApplicable;

	private static boolean stagingstoreApplicable;

	private static TsJmsConnection selectedJmsConnection;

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
	 * This has no initializer, so it is null until assigned. Any use before assignment throws
	 * NullPointerException.
	 */
	private static TableColumn[] listEncodingsColumns;

	private static final int DRIVER_LOCATION_DEFAULT_SIZE = 20;

	/**
	 * This starts at the default width and can be reassigned. Only its value at class
	 * initialization reaches listThirdPartyLibraryColumns.
	 */
	private static int DRIVER_LOCATION_SIZE = DRIVER_LOCATION_DEFAULT_SIZE;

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

	private static boolean skipDbPortQuestion;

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

}

/*
 * Applies an instance's configuration sent by a client through the agent, then replies with a
 * status. The client's Request carries ports, paths, credentials, property values, event filters,
 * connections, customer database parameters and product-specific settings. The Handler writes
 * these into TsProperties and the metadata model in a fixed order: properties first, then customer
 * database creation, change or verification, connections and class paths, the fastload check,
 * remote readers, mount points and z/OS deployment. It commits the model only after all of these
 * steps have passed. When the metadata layer needs a user decision, SetConfigInfoUserInteractions
 * sends an interim Response with a STATUS_NEED_* code over the same channel and blocks until the
 * client answers with another Request, whose flags carry the answer.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.InstanceEnvironment;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.event.EventFilter;
import com.galtetix.ts.event.Notification;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.util.EngineJmsUtils;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataManagerMultipleDb;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.metadata.migration.MigrationException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.properties.InvalidTsPropertyException;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.conversation.CommsConversationManager;
import com.galtetix.ts.reader.conversation.RemoteReaderConfigurationException;
import com.galtetix.ts.reader.dataobjects.ConversationInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogDirectoryValidator;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.target.apply.mssql.MssqlBcpApply;
import com.galtetix.ts.target.apply.netezza.fastload.NetezzaNzloadApply;
import com.galtetix.ts.target.apply.sybase.SybaseBcpApply;
import com.galtetix.ts.target.apply.teradata.fastload.TDFastloadApply;
import com.galtetix.ts.target.apply.udb.fastload.UDBFastloadApply;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.zos.ZosClientException;
import com.galtetix.ts.util.zos.ZosDeployerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sets the configuration information of the instance.
 */
public class MsgSetConfigInfo extends CustomMessage {

	/* Possible status codes */
	/** Everything ok. Reply only contains status*/
    public final static int STATUS_OK = 0;

    /** An error has occurred. Reply only contains status and error */
    public final static int STATUS_ERROR = 1;

    /**
     * We need more information to perform Metadata migration.
     */
    public final static int STATUS_NEED_MORE_INFO_MIGRATE = 2;

    /**
     * We need more information on whether to overwrite pre-existing target tables.
     * Reply contains status and the overwrite info.
     */
    public final static int STATUS_NEED_MORE_INFO_OVERWRITE = 3;

    /**
     * User cancelled the operation.
     * Reply only contains status.
     */
    public static final int STATUS_CANCELLED = 4;

    /**
     * We need more information on whether to create a new schema.
     * Reply contains status and the missing schema.
     */
    public final static int STATUS_NEED_CREATE_SCHEMA = 5;

    /**
     * We need user's prompt whether to override an unsupported default database encoding.
     */
    public final static int STATUS_NEED_OVERRIDDEN_ENCODING = 6;


    /**
     * Serialized payload from the client, whose private fields the Handler reads directly. The
     * same type also comes back as the client's answer to a prompt, and then only the field for
     * that prompt is read (migrateV5, overwriteTargetTables, createSchema or
     * overrriddenUserEncodings). Most null or empty fields leave the matching setting unchanged in
     * setProperties, but the z/OS fields are written even when null.
     */
    public static class Request extends CustomMessageRequest{

		/**
		 * Explicit so the client and the agent can exchange Java-serialized instances of this
		 * class; a field change that breaks compatibility on only one side makes deserialization
		 * fail.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Engine port as text; setProperties applies it whenever it is non-null, even when it is
		 * empty, unlike restPort.
		 */
		private String tcpPort;

		/**
		 * Applied only when non-null and non-empty.
		 */
		private String restPort;

		/**
		 * Passed through as a string; like liftDiskPath, it is applied only when non-null and
		 * non-empty.
		 */
		private String liftDiskQuota;

		private String liftDiskPath;

		/**
		 * Written to the statistics database port property only when DashboardConstants.ENABLED is
		 * true.
		 */
		private String derbyPort;
		/**
		 * Stored as the fast load property in setProperties; handleRequest also verifies it per
		 * product, but only when a customer database is defined.
		 */
		private String fastloadPath;
		/**
		 * Read only for UDB products, where it is written as the Db2 customer database type 4
		 * connection flag.
		 */
		private boolean isDb2DatabaseConnectionType4;
		private String archiveDirectory;
		private String as400Journal;
		private String as400JournalLibrary;
		private String as400JobQueueName;
		private String as400JobQueueLibrary;

		/**
		 * A non-null value is what makes handleRequest create or change the customer database.
		 * setProperties runs first and can modify this object (archive-only mode, Informix server
		 * name, DS job path), so database setup sees those edits.
		 */
		private CustomerDatabaseParams customerDatabaseParams;
		/**
		 * Null means no engine JMS connection: the instance JMS class path file is deleted and the
		 * CDCJM class path is cleared.
		 */
		private TsJmsConnection engineCommunicationConnection;
		/**
		 * For Oracle redo it is stored as a mode string and it selects log-shipping settings; it
		 * also gates the mount point save in remote log reading mode.
		 */
		private InstanceInfo.ConfigurationMode configurationMode;
		/**
		 * Untyped list passed to EsAgentUtils.setJmsConnections, and only for the TSES product.
		 */
		private ArrayList connections;
		private ArrayList jdbcConnections;
		private ArrayList<TsThirdPartyLibrary> thirdPartyLibraries;
		/**
		 * When non-null, this is taken as the complete set of user-visible property values: every
		 * non-internal property missing from it is reset to its default. An empty array therefore
		 * resets them all.
		 */
		private TsPropertyValue[] properties;
		/**
		 * Applied with the source flag true; tgtEventFilter uses false.
		 */
		private EventFilter srcEventFilter;
		private EventFilter tgtEventFilter;
		/**
		 * Replaces the global notifications as a whole rather than merging with the existing ones.
		 */
		private Notification[] globalNotifications;

		// these only come into effect under certain circumstances
		private boolean overwriteTargetTables;
		private boolean createSchema;
		private boolean migrateV5;
		/**
		 * Used only when customerDatabaseParams is null and a customer database already exists;
		 * the stored databases are then re-verified.
		 */
		private boolean validateExistingValues;


		//stored encrypted as the ds password
		private String dsPassword;

		//Oracle ASM settings
		private String asmHome;
		/**
		 * Encrypted with TsEncryptor before it is stored, as are asmPassword, the standby
		 * credentials, the master key and the replication key.
		 */
		private String asmUser;
		private String asmPassword;
		private String asmSID;
		private String asmORCLPath;
		private String asmTnsNameFile;
		private String oracleTnsNameFile;

		//Informix server name
		private String ifmxServerName;

		//remote reader configurations
		private List<InstanceInfo> remoteReadersConfig;

		// DS Job path
		private String dsJobPath;

		//staging store disk quota in GB
		private long stagingStoreDiskQuotaInGB;

		//this will be filled in by the user if prompted for in the UI
		private OverriddenEncoding overrriddenUserEncodings;

		//mount point overrides
		private String[] mountPoints;
		private String[] mountPointOverrides;

		//For Oracle log shipping
		private String archiveLogDirectory;
		/**
		 * Written as the redo file replace pattern, but only in Data Guard mode.
		 */
		private String logNamePattern;

		//archive destination for Data Guard log shipping
		private int transportId;
		private String transportName;

		/**
		 * A path-separator-delimited list, split into CDCJM third-party libraries numbered from 1
		 * and also written verbatim to the instance JMS class path file.
		 */
		private String jmsProviderClassPath;

		//dataguard parameters
		private String physicalStandbyDbInstallDir;
		private String physicalStandbyTnsName;
		private String physicalStandbyUserName;
		private String physicalStandbyPassword;

		//Oracle TDE master key
		private String oracleMasterKey;

		//MSSQL
		private MssqlArchiveLogHost[] mssqlArchiveLogHosts;

		// replication key
		private String replicationKey;


		/**
		 * The three z/OS fields are written for Db2 z products even when null, which overwrites
		 * earlier values.
		 */
		private String zosSshPort;
		private String zosWlmEnvironment;
		private String zosLoadLibrary;

		public void setMigrateV5(boolean choice){
			migrateV5 = choice;
		}

		public void setOverwriteTargetTables(boolean choice){
			overwriteTargetTables = choice;
		}

		public void setCreateSchema(boolean choice){
			createSchema = choice;
		}


		public void setFastloadPath(String fastloadPath){
			this.fastloadPath = fastloadPath;
		}

		/**
		 * Setter despite its is- name; it stores the flag that setProperties writes only for UDB
		 * products.
		 */
		public void isDb2DatabaseConnectionType4(boolean choice){
			this.isDb2DatabaseConnectionType4 = choice;
		}

		/**
		 * AS400 replication journal.
		 */
		public void setAs400Journal(String journalName){
			this.as400Journal = journalName;
		}

		/**
		 * AS400 replication journal library.
		 */
		public void setAs400JournalLibrary(String journalLibraryName){
			this.as400JournalLibrary = journalLibraryName;
		}

		/**
		 * AS400 job queue name.
		 */
		public void setAs400JobQueueName(String jobQueueName){
			this.as400JobQueueName = jobQueueName;
		}

		/**
		 * AS400 job queue library.
		 */
		public void setAs400JobQueueLibrary(String jobQueueLibrary){
			this.as400JobQueueLibrary = jobQueueLibrary;
		}

		public void setTcpPort(String p_tcpPort){
			tcpPort = p_tcpPort;
		}

		public void setRestPort(String p_restPort){
			restPort = p_restPort;
		}

		public void setLiftDiskQuota(String p_liftDiskQuota){
			liftDiskQuota = p_liftDiskQuota;
		}

		public void setLiftDiskPath(String p_liftDiskPath){
			liftDiskPath = p_liftDiskPath;
		}

		public void setDerbyPort(String p_derbyPort){
			derbyPort = p_derbyPort;
		}

		public void setCustomerDatabaseParams(
				CustomerDatabaseParams p_customerDatabaseParams) {
			customerDatabaseParams = p_customerDatabaseParams;
		}

		public void setValidateExistingValues(boolean validateExstingValues){
		    this.validateExistingValues = validateExstingValues;
		}
		/**
		 * Set the values of the Ts property values
		 *
		 * @param p_properties the array of property value elements
		 */
		public void setProperties(TsPropertyValue[] p_properties){
			properties = p_properties;
		}

		public void setSrcEventFilter(EventFilter p_eventFilter){
			srcEventFilter = p_eventFilter;
		}

		public void setTgtEventFilter(EventFilter p_eventFilter){
			tgtEventFilter = p_eventFilter;
		}

		public void setGlobalNotifications(Notification[] p_notifications){
			globalNotifications = p_notifications;
		}

		/**
		 * Untyped list assigned as given; its element types are checked only when EsAgentUtils
		 * uses it.
		 */
		public void setConnections(ArrayList p_connections){
			connections = p_connections;
		}

		public void setEngineCommunicationConnection(TsJmsConnection conn){
			this.engineCommunicationConnection = conn;
		}

		/**
		 * @param mode the mode for the installation to be configured in
		 */
		public void setConfigurationMode(InstanceInfo.ConfigurationMode mode){
			this.configurationMode = mode;
		}

		public void setJdbcConnections(ArrayList p_jdbcConnections){
			jdbcConnections = p_jdbcConnections;
		}

		/**
		 * Raw list assigned to a typed field without a check, so a wrong element type surfaces
		 * only when the libraries are iterated.
		 */
		public void setThirdPartyLibraries(ArrayList p_thirdPartyLibraries){
			thirdPartyLibraries = p_thirdPartyLibraries;
		}

		public void setDsPassword(String p_password){
			dsPassword = p_password;
		}

		public void setAsmHome(String p_asmHome){
			asmHome = p_asmHome;
		}

		public void setAsmPassword(String p_asmPassword){
			asmPassword = p_asmPassword;
		}

		public void setAsmUser(String p_asmUser){
			asmUser = p_asmUser;
		}

		public void setAsmSID(String p_asmSID){
			asmSID = p_asmSID;
		}

		public void setAsmORCLPath(String p_asmORCLPath){
			asmORCLPath = p_asmORCLPath;
		}

		public void setAsmTnsNameFile(String p_asmTnsNameFile){
			asmTnsNameFile = p_asmTnsNameFile;
		}

		public void setOracleTnsNameFile(String tnsNameFile){
			oracleTnsNameFile = tnsNameFile;
		}

		public void setArchiveDirectory(String archiveDir){
			this.archiveDirectory = archiveDir;
		}

		public void setIfmxServerName(String p_ifmxServerName){
			ifmxServerName = p_ifmxServerName;
		}

		public void setDsJobPath(String dsJobPath){
			this.dsJobPath = dsJobPath;
		}

		/**
		 * Returns the DS job path set in setDsJobPath
		 */
		public String getDsJobPath(){
			return dsJobPath;
		}

		public void setStagingStoreDiskQuota(long param){
			stagingStoreDiskQuotaInGB = param;
		}

		public void setOverrriddenUserEncoding(OverriddenEncoding encoding){
			this.overrriddenUserEncodings = encoding;
		}

		public void setRemoteReadersConfig(List<InstanceInfo> config){
			this.remoteReadersConfig = config;
		}

		/**
		 * Both arrays are stored and later passed together to saveMountPointOverrides, so they
		 * should be sent as a matching set.
		 */
		public void setMountPointOverrides(String[] mountPoints, String[] mountPointOverrides){
			this.mountPoints = mountPoints;
			this.mountPointOverrides = mountPointOverrides;
		}

		public void setArchiveLogDirectory(String archiveLogDirectory){
			this.archiveLogDirectory = archiveLogDirectory;

		}

		public void setLogNamePattern(String p_logNamePattern){
			this.logNamePattern = p_logNamePattern;
		}

		public void setTransportId(int tId){
			this.transportId = tId;
		}

		public void setTransportName(String tName){
			this.transportName = tName;
		}
		public void setJmsProviderClassPath(String p_value){
			jmsProviderClassPath = p_value;
		}

		public void setPhysicalStandbyDbInstallDir(String p_physicalStandbyDbInstallDir){
			physicalStandbyDbInstallDir = p_physicalStandbyDbInstallDir;
		}

		public void setPhysicalStandbyTnsName(String p_physicalStandbyTnsName){
			physicalStandbyTnsName = p_physicalStandbyTnsName;
		}

		public void setPhysicalStandbyUserName(String p_physicalStandbyUserName){
			physicalStandbyUserName = p_physicalStandbyUserName;
		}

		public void setPhysicalStandbyPassword(String p_physicalStandbyPassword){
			physicalStandbyPassword = p_physicalStandbyPassword;
		}

		public final void setMssqlArchiveLogHosts(
				MssqlArchiveLogHost[] mssqlArchiveLogHosts) {
			this.mssqlArchiveLogHosts = mssqlArchiveLogHosts;
		}

        public String getOracleMasterKey() {
            return oracleMasterKey;
        }

        public void setOracleMasterKey(String p_oracleMasterKey) {
            this.oracleMasterKey = p_oracleMasterKey;
        }

        /** get the replication key */
        public String getReplicationKey() {
            return replicationKey;
        }

        /** set the replication key */
        public void setReplicationKey(String p_replicationKey)
        {
            this.replicationKey = p_replicationKey;
        }

        public String getZosSshPort() {
        	return zosSshPort;
        }

        public String getZosWlmEnvironment() {
        	return zosWlmEnvironment;
        }

        public String getZosLoadLibrary() {
        	return zosLoadLibrary;
        }

        public void setZosSshPort(String p_zosSshPort){
            this.zosSshPort = p_zosSshPort;
        }

        public void setZosWlmEnvironment(String p_zosWlmEnvironment){
            this.zosWlmEnvironment = p_zosWlmEnvironment;
        }

        public void setZosLoadLibrary(String p_zosLoadLibrary){
            this.zosLoadLibrary = p_zosLoadLibrary;
        }

        @Override
		public CustomMessageHandler getHandler(){
			// Each call returns a new Handler, so the request that handleRequest stores in its
			// field is not shared between requests.
			return new Handler();
		}

        public CustomerDatabaseParams getCustomerDatabaseParams(){
            return customerDatabaseParams;
        }

	}

	/**
	 * Reply to the client. Which fields are filled depends on status: the error for STATUS_ERROR,
	 * overwriteInfo for an overwrite prompt, missingSchema for a schema prompt, both charsets for
	 * an encoding prompt, and warnings for STATUS_OK.
	 */
	public static class Response implements Serializable{
		private static final long serialVersionUID = 1L;

		/**
		 * One of the STATUS_* constants of the enclosing class.
		 */
		private int status;

		private String error;

		private CustomerDbMetadataInfo overwriteInfo;

		private String missingSchema;

		/**
		 * Already localized to the agent's locale; set only on the final STATUS_OK reply.
		 */
		private String[] warnings;

		/**
		 * Filled, together with the national charset, only for STATUS_NEED_OVERRIDDEN_ENCODING.
		 */
		private UnsupportedCharset unsupportedDefaultDatabaseCharset;
		private UnsupportedCharset unsupportedDefaultNationalDatabaseCharset;

		public String getError() {
			return error;
		}

		public void setError(String p_error) {
			error = p_error;
		}

		public CustomerDbMetadataInfo getOverwriteInfo() {
			return overwriteInfo;
		}

		public void setOverwriteInfo(CustomerDbMetadataInfo overwriteInfo) {
			this.overwriteInfo = overwriteInfo;
		}

		public String getMissingSchema() {
			return missingSchema;
		}

		public void setMissingSchema(String missingSchema) {
			this.missingSchema = missingSchema;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int p_status) {
			status = p_status;
		}

		public String[] getWarnings() {
			return warnings;
		}

		public void setWarnings(String[] p_warnings){
			this.warnings = p_warnings;
		}

		public UnsupportedCharset getUnsupportedDefaultDatabaseCharset() {
			return unsupportedDefaultDatabaseCharset;
		}

		public UnsupportedCharset getUnsupportedDefaultNationalDatabaseCharset() {
			return unsupportedDefaultNationalDatabaseCharset;
		}

		public void setUnsupportedDefaultDatabaseCharset(UnsupportedCharset p_unsupported){
			this.unsupportedDefaultDatabaseCharset = p_unsupported;
		}

		public void setUnsupportedDefaultNationalDatabaseCharset(UnsupportedCharset p_unsupported){
			this.unsupportedDefaultNationalDatabaseCharset = p_unsupported;
		}


	}

	public static class Handler extends CustomMessageHandler{
		/**
		 * Computed once at class load: true only when multiple database support is enabled and the
		 * product is NetezzaCDC. It selects between the single and the multiple database change
		 * paths.
		 */
		private static final boolean isMultiDb;
		static {
			isMultiDb = TSUtils.isMultipleDbSupportEnabled() && (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC);
		}
		/**
		 * Set at the start of each handleRequest; setProperties reads the Oracle redo fields
		 * through this field, which is the same object as its requestContent argument.
		 */
		private Request request;

		/**
		 * Callback handed to MetadataManager. Each question becomes one round trip to the client:
		 * an interim Response with a STATUS_NEED_* code, then a blocking read of the client's
		 * answering Request.
		 */
		private static final class SetConfigInfoUserInteractions implements MetadataManager.UserInteractions{
			private final MsgTsjavaTools message;
			private final AgentExecutive agentExecutive;

			private SetConfigInfoUserInteractions(final MsgTsjavaTools p_message, final AgentExecutive p_agentExecutive) {
				message = p_message;
				agentExecutive = p_agentExecutive;
			}

			/**
			 * The client's answer is the migrateV5 flag of the Request it sends back.
			 */
			@Override
            public boolean migrateV5() {
                Response response;

                response = new MsgSetConfigInfo.Response();
                response.setStatus(STATUS_NEED_MORE_INFO_MIGRATE);

				return requestUserConfirmation(agentExecutive, response).migrateV5;
            }

            /**
             * The client gets the conflicting metadata in overwriteInfo and answers with
             * overwriteTargetTables.
             */
            @Override
			public boolean overrideTargetTables(CustomerDbMetadataInfo info) {
				MsgSetConfigInfo.Response response;

				response = new MsgSetConfigInfo.Response();
				response.setStatus(STATUS_NEED_MORE_INFO_OVERWRITE);
				response.setOverwriteInfo(info);

				return requestUserConfirmation(agentExecutive, response).overwriteTargetTables;
			}

			/**
			 * The missing schema name goes to the client, which answers with createSchema.
			 */
			@Override
			public boolean createSchema(String missingSchema) {
				Response response;

				response = new Response();
				response.setStatus(MsgSetConfigInfo.STATUS_NEED_CREATE_SCHEMA);
				response.setMissingSchema(missingSchema);

				return requestUserConfirmation(agentExecutive, response).createSchema;
			}

			/**
			 * The interim reply is sent on the original message before anything is read, since the
			 * client answers only after it sees the prompt. The header id is checked against a
			 * MsgTsjavaTools id before the body is read, the body is deserialized under
			 * TSUtils.MESSAGE_CLASS_FILTER, and any object other than a Request is rejected. A
			 * shutdown request becomes "Client is shutting down". These callbacks declare no
			 * checked exceptions, so protocol and I/O failures are wrapped in RuntimeException.
			 */
			private Request requestUserConfirmation(final AgentExecutive agentExecutive, final Response response) {
				EaMessageHeader receivedMessageHeader;
				MsgTsjavaTools receivedMessage;
				byte[] requestBytes;
				Object object;

				try {
					agentExecutive.sendReply(message, response);
					receivedMessageHeader = agentExecutive.readMessageHeader();
					receivedMessage = new MsgTsjavaTools();

					// A header for any other message type means the client did not answer the
					// prompt, so the exchange stops before the body is read.
					if(receivedMessageHeader.getMessageId() != receivedMessage.getMessageId())
						throw new NecessityException(receivedMessageHeader.getMessageId());

					receivedMessage.readRequestBinary(agentExecutive.getRequestStream(), agentExecutive.getVersionAndFeatures());
					requestBytes = receivedMessage.getRequest().getSerializedObject();

					try{
						ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(requestBytes));
						// The filter is installed before readObject, so classes outside it are
						// refused during deserialization, not after it.
						ois.setObjectInputFilter(TSUtils.MESSAGE_CLASS_FILTER);
						object = ois.readObject();
					}catch(IOException ioe){
						throw new AgentException(ioe);
					}catch(ClassNotFoundException cnfe){
						throw new NecessityException(cnfe);
					}

					// A MsgShutdownTS request gets its own message so that a client quitting at
					// the prompt can be told apart from a protocol error.
					if(!(object instanceof Request)){
						if(object instanceof MsgShutdownTS.Request)
							throw new RuntimeException("Client is shutting down");
						else
							throw new NecessityException(object.getClass().getName());
					}

					return (Request)object;
				}catch(AgentException ae){
					throw new RuntimeException("Agent protocol failure", ae);
				}catch(IOException ioe){
					throw new RuntimeException("Agent protocol failure", ioe);
				}
			}

			/**
			 * Both unsupported charsets go to the client in one prompt; the answer is the client's
			 * overrriddenUserEncodings.
			 */
			@Override
			/**
			 * @return the overridden encoding sent back by the user
			 */
			public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset,
					UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
				Response response;

				response = new Response();
				response.setStatus(STATUS_NEED_OVERRIDDEN_ENCODING);
				response.setUnsupportedDefaultDatabaseCharset(unsupportedDefaultDatabaseCharset);
				response.setUnsupportedDefaultNationalDatabaseCharset(unsupportedDefaultNationalDatabaseCharset);
				return requestUserConfirmation(agentExecutive, response).overrriddenUserEncodings;
			}
		}

		/**
		 * The handler for the MsgSetConfigInfo message
		 * @throws AgentException
		 */
		@Override
        public void handleRequest(MsgTsjavaTools message, Object handle, AgentExecutive agentExecutive) throws AgentException
        {
            // Authentication is checked before the handle is cast or any setting is touched.
            agentExecutive.ensureAuthenticated();
            request = (Request)handle;
            Response response = new Response();

            Request requestContent = request;

            MetadataModel model = null;
            boolean isCustomerDatabaseDefined = false;

            List<LocalizableString> warnings = new ArrayList<LocalizableString>();

            //===> Start configuring products

            if (!TSUtils.isRemoteReader()){
	            model = agentExecutive.getMetadataModel();
	            isCustomerDatabaseDefined = MetadataManager.getMetadataManager().isCustomerDatabaseDefined();
            }
            try{
            	// Properties are set first because this step also edits customerDatabaseParams
            	// (archive-only mode, Informix server name, DS job path), and the database setup
            	// below depends on those edits.
            	setProperties(requestContent, model);
            }catch(TsPropertyException te){
            	throw new AgentException(te);
            }catch(EnvironmentUserException be){
            	throw new AgentException(be);
            }


            // Allow product specific disparate behavior.
            try{
	            // Sent parameters mean create or change; without them the existing databases are
	            // either re-verified on request or, for products with an implicit database, one is
	            // set up.
	            if (requestContent.customerDatabaseParams != null){
	                switch (TransformationServerProduct.getProduct()) {
	                case TransformationServerProduct.TSES:
	                case TransformationServerProduct.TSDS:
	                case TransformationServerProduct.TSKAFKA:
	                    // These products never expect customer database parameters from the
	                    // client.
	                    throw new AssertionError("Product does not allow the user to configure customer database");
	                default:
	                    // Are we migrating an existing database or creating a new one ?
	                    if (isCustomerDatabaseDefined){
	                    	changeCustomerDatabase(model, requestContent, warnings, message, agentExecutive);
	                    }
	                    else{
                    		// False means the user declined a prompt during setup.
                    		isCustomerDatabaseDefined = setNewCustomerDatabase(model, requestContent, warnings, message, agentExecutive);
        				    if (!isCustomerDatabaseDefined){
        					    // Cancel path: the client gets STATUS_CANCELLED, the model is
        					    // rolled back and the method returns before commit.
        					    response.setStatus(STATUS_CANCELLED);
        					    agentExecutive.sendReply(message, response);
        					    model.rollback();
        					    return;
        				    }
	                    }
	                }
	            }
	            else if(requestContent.validateExistingValues && isCustomerDatabaseDefined){
	                /** the customer database is sent again but nothing has changed in it - validate all the fields are valid */
	                verifyCustomerDatabase(model, requestContent, warnings, new SetConfigInfoUserInteractions(message, agentExecutive));
	            }
	            else if (!isCustomerDatabaseDefined && isProductWithImplicitCustomerDatabase()){
	                // Reached only when no database exists and the product is DataStage, Event
	                // Server or Kafka.
	                setNewImplicitCustomerDatabase(request);
	            }
            }catch(CustomerDatabaseException cde){
            	throw new AgentException(cde);
            }catch(MigrationException me){
            	// Migration failures are traced unconditionally before being wrapped.
            	Trace.traceAlways(me);
            	throw new AgentException(me);
            }

            /* Set the communication connections */
            if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSES){
            	try{
                	EsAgentUtils.setJmsConnections(requestContent.connections, model);
                	EsAgentUtils.setJdbcConnections(requestContent.jdbcConnections, model);
            	}catch(NoClassDefFoundError ncdfe){
            		// NoClassDefFoundError is an Error, not an Exception, so it needs its own
            		// catch; it is reported with the message about third-party libraries with
            		// incorrect JMS.
            		throw new AgentException(new LocalizableString(ResourceKey.TsInstanceConfiguration_ThirdPartyLibrariesHaveIncorrectJMS), ncdfe);
            	}catch (Exception e) {
            		throw new AgentException(e);
				}
            }

            /* Set the third party libraries */
            if(requestContent.thirdPartyLibraries != null && requestContent.thirdPartyLibraries.size() > 0){
				EsAgentUtils.setThirdPartyLibraries(requestContent.thirdPartyLibraries, model);
            }

            try {
        		TsJmsConnection conn = requestContent.engineCommunicationConnection;
        		// Per-instance file holding the JMS provider class path; it is deleted or
        		// rewritten below to match the connection setting.
        		File cdcJmsClassPathFile = InstanceEnvironment.getEnvironment().getInstanceJmsClasspathFile(TSUtils.getInstance());
        		// Without a connection the file is removed and the CDCJM class path is cleared, so
        		// no stale provider path is left behind.
        		if(conn == null){
        			if(cdcJmsClassPathFile.exists()){
        				FileAction fileAction = new FileAction(cdcJmsClassPathFile);
        				fileAction.delete();
        			}
        			String cdcJmsClassPath = null;
        			EngineJmsUtils.setClassPath(null, model, "CDCJM");

        		}
        		else{//jms connection given
        			// The remote factory name is registered under the connection's ID before the
        			// class path is set.
        			EngineJmsUtils.addConnectionName(conn.getRemoteFactoryName(), conn.getID());
        			String cdcJmsClassPath = requestContent.jmsProviderClassPath;
        			if (null != cdcJmsClassPath && cdcJmsClassPath.length() > 0) {
        				ArrayList<TsThirdPartyLibrary> libs = new ArrayList<TsThirdPartyLibrary>();

        				// For example, with ':' as separator, "a.jar:b.jar" gives two CDCJM
        				// libraries numbered 1 and 2. String.split treats the separator as a
        				// regular expression.
        				String[] indivClassPaths = cdcJmsClassPath.split(TSUtils.PATH_SEPARATOR);

        				if (null != indivClassPaths) {
        					for (int index = 0; index < indivClassPaths.length; index++) {
        						libs.add(new TsThirdPartyLibrary(indivClassPaths[index],
        								"CDCJM", index + 1));
        					}
        					try {
        						EngineJmsUtils.setClassPath(libs, model, "CDCJM");
        					} catch (Exception e) {
        						throw new AgentException(e);
        					}

        					//writes the files to the disk.
        					if (cdcJmsClassPathFile.exists()) {
        						FileAction fileAction = new FileAction(cdcJmsClassPathFile);
        						fileAction.delete();
        					}
        					InstanceEnvironment instEnv = InstanceEnvironment.getEnvironment();
        					instEnv.writeFile(cdcJmsClassPath, cdcJmsClassPathFile);
        				}
        			}
        		}

    			// Runs in both branches, so a null connection is also passed to the model.
    			EngineJmsUtils.setJmsConnection(conn, model);
            } catch (Exception e) {
            	throw new AgentException(e);
			}


            // The path was already stored by setProperties; here it is only checked, and only when
            // a customer database exists, because the check is per product and may need that
            // database.
            String fastloadPath = requestContent.fastloadPath;
            if(fastloadPath != null && !fastloadPath.equals("")){
                if(isCustomerDatabaseDefined){
                    // The returned string is a non-fatal problem; the MSSQL check may also add
                    // entries to warnings directly.
                    LocalizableString nonFatalError = verifyFastloadPath(fastloadPath, warnings);
                    //if there is a non fatal warning, add it to the list
                    if(nonFatalError != null){
                        warnings.add(nonFatalError);
                    }

                }
            }


            /* Set the remote reader configuration and test if it connects if it's defined */
            if(null != requestContent.remoteReadersConfig){
            	MetadataManager.getMetadataManager().saveRemoteReadersConfig(model, requestContent.remoteReadersConfig);
            	for(InstanceInfo aRemoteRdrConfig : requestContent.remoteReadersConfig){
            		try{
            			configureRemoteReader(aRemoteRdrConfig);
            		}catch (RemoteReaderConfigurationException rd_cfg_ex) {
            			throw new AgentException(rd_cfg_ex);
					}
        		}
            }

            //save mount points save the devices that map to mount points
            try{
            // Mount point overrides are saved for Oracle redo only in remote log reading mode, and
            // for MSSQL unconditionally.
            if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO){
	            InstanceInfo.ConfigurationMode mode = requestContent.configurationMode;
	            if(mode!=null && mode.equals(InstanceInfo.ConfigurationMode.REMOTE_LOG_READING))
	            	MetadataManager.getMetadataManager().saveMountPointOverrides(model, requestContent.mountPoints, requestContent.mountPointOverrides);
            }else if(TransformationServerProduct.isMssql()) {
            	MetadataManager.getMetadataManager().saveMountPointOverrides(model, requestContent.mountPoints, requestContent.mountPointOverrides);
            }
            }catch(Exception e){
            	throw new AgentException(e);
            }

            // For Db2 z, the stored procedure is deployed through a connection opened just for
            // this; try-with-resources closes it after deploy succeeds or fails.
            if (com.galtetix.ts.TransformationServerProduct.isDb2Z() && requestContent.customerDatabaseParams != null) {
                TsEnvironment env = TsEnvironment.getEnvironment();
                try(Connection conn = env.openCustomerDatabaseConnection(requestContent.customerDatabaseParams,
                    "Create external stored procedure")) {
                    new ZosDeployerFactory().createDeployer(conn, requestContent).deploy();
                }catch (EnvironmentUserException e) {
                    throw new AgentException(e.getLocalizableMessage(), e);
                } catch (ZosClientException | SQLException e) {
                    throw new AgentException(e);
                }
            }

            // Single commit point: any exception thrown above leaves the model uncommitted.
            if (model != null)
                model.commit();

            //Send this response message
            response.setStatus(STATUS_OK);
            // Warnings collected from every step are localized to the agent's locale in the order
            // they were added.
            String[] localizedWarnings = new String[warnings.size()];
            for(int i = 0; i < localizedWarnings.length; i++){
            	localizedWarnings[i] = TSUtils.getRecursiveLocalizedString(warnings.get(i), agentExecutive.getLocale());
            }
            response.setWarnings(localizedWarnings);
            agentExecutive.sendReply(message, response);
        }

        /**
         * The metadata manager derives the implicit database from the whole request.
         */
        private void setNewImplicitCustomerDatabase(Request p_request) throws CustomerDatabaseException {
        	MetadataManager.getMetadataManager().setImplicitCustomerDatabase(p_request);
        }

        /**
         * The products for which handleRequest sets up an implicit customer database when none is
         * defined.
         */
        private boolean isProductWithImplicitCustomerDatabase() {
            return TransformationServerProduct.isDataStage() || TransformationServerProduct.isEventServer()
                    || TransformationServerProduct.isKafka();
        }


        /**
         * Opens an agent conversation to the reader's host and port, sends MsgSetReaderConfig and
         * reads the reply. An unsuccessful reply, an unknown local host or a conversation error
         * each becomes a RemoteReaderConfigurationException with the reader's name, host, port and
         * product name. Integer.parseInt of the port runs before the try block, so a non-numeric
         * port throws NumberFormatException here.
         */
        private void configureRemoteReader(final InstanceInfo instanceInfo) throws RemoteReaderConfigurationException {
			CommsConversation conversation = null;

			com.galtetix.ts.reader.messages.custom.MsgSetReaderConfig.Request request;
			com.galtetix.ts.reader.messages.custom.MsgSetReaderConfig.Response response;

			TCPConnectInfo remoteConnectInfo = new TCPConnectInfo(instanceInfo.getReaderHost(), Integer.parseInt(instanceInfo.getTcpPort()));
			try{
				// Port 0 is passed for the local end of the conversation.
				TCPConnectInfo localConnectInfo = new TCPConnectInfo(InetAddress.getLocalHost().getHostName(), 0);
				conversation = CommsConversationManager.getInstance().createAgentConversation(new ConversationInfo("agent", localConnectInfo, remoteConnectInfo));
				request = new com.galtetix.ts.reader.messages.custom.MsgSetReaderConfig.Request();
				request.setReaderInfo(instanceInfo);
				conversation.sendCustomRequest(request, true);

				response = (com.galtetix.ts.reader.messages.custom.MsgSetReaderConfig.Response) conversation.readCustomResponse();

				// The reader's own error message is carried as the detail of the localized
				// failure.
				if(!response.isSuccessful())
					throw new RemoteReaderConfigurationException(new LocalizableString(ResourceKey.MsgSetConfigInfo_FailedConfigureRemoteReader,
							new String[]{instanceInfo.getName(), instanceInfo.getReaderHost(), instanceInfo.getTcpPort(), TransformationServerProduct.getProductName()}, response.getErrorMessage()));
			}catch(UnknownHostException uhe){
				throw new RemoteReaderConfigurationException(new LocalizableString(ResourceKey.MsgSetConfigInfo_FailedConfigureRemoteReader,
							new String[]{instanceInfo.getName(), instanceInfo.getReaderHost(), instanceInfo.getTcpPort(), TransformationServerProduct.getProductName()},
							TSUtils.getLocalizableExceptionMessage(uhe)), uhe);
			}catch(CommsConversationException cce){
				throw new RemoteReaderConfigurationException(new LocalizableString(ResourceKey.MsgSetConfigInfo_FailedConfigureRemoteReader,
							new String[]{instanceInfo.getName(), instanceInfo.getReaderHost(), instanceInfo.getTcpPort(), TransformationServerProduct.getProductName()},
							cce.getLocalizableMessage()), cce);
			}finally{
				// Runs after success or failure: the reader is sent MsgEndRemoteReader and the
				// conversation is closed. Nothing is sent if the conversation was never created.
				if(null != conversation){
					try{
					  com.galtetix.ts.reader.messages.custom.MsgEndRemoteReader.Request request2 = new com.galtetix.ts.reader.messages.custom.MsgEndRemoteReader.Request();
					  conversation.sendCustomRequest(request2, true);
					  conversation.close();
					}catch(CommsConversationException cce){
					   //failing to shut down the remote reader is only traced
				       Trace.traceAlways(cce);
					}
				}
			}
		}

        /**
		 * Sets any properties we want to set
		 * @param metadataModel the metadataModel to update
		 * @throws TsPropertyException
		 * @throws EnvironmentUserException
		 */
		private void setProperties(Request requestContent, MetadataModel metadataModel) throws TsPropertyException, EnvironmentUserException {
	        // Each setting is written only when present. Unlike the others here, the engine port
	        // also accepts an empty string.
	        if(requestContent.tcpPort != null) {
				TsProperties.setEnginePort(requestContent.tcpPort);
	        }

			if (requestContent.restPort != null && !requestContent.restPort.equals("")) {
				TsProperties.setRestPort(requestContent.restPort);
			}
			if (requestContent.liftDiskPath != null && !requestContent.liftDiskPath.equals("")) {
				TsProperties.setLiftDiskPath(requestContent.liftDiskPath);
			}

			if (requestContent.liftDiskQuota != null && !requestContent.liftDiskQuota.equals("")) {
				TsProperties.setLiftDiskQuota(requestContent.liftDiskQuota);
			}
			/* Set derby port if present and the dashboard is enabled */
	        if(DashboardConstants.ENABLED){
		        if(requestContent.derbyPort != null){
		        	TsProperties.setStatsDBServerPort(requestContent.derbyPort);
		        }
	        }

	        String fastLoad = requestContent.fastloadPath;
	        if(fastLoad != null && !fastLoad.equals("")){
		        TsProperties.setFastLoadPath(fastLoad);
	        }

	        /* whether the Db2 database connection is type 4 */
	        if(TransformationServerProduct.isUDB()){
	        	TsProperties.setIsDb2CustomerDatabaseConnectionType4(requestContent.isDb2DatabaseConnectionType4);
	        }

	        // Ensures an unset (0) quota does not overwrite the stored one.
	        if (requestContent.stagingStoreDiskQuotaInGB > 0){
	            TsProperties.setStagingStoreDiskQuotaInGB(requestContent.stagingStoreDiskQuotaInGB);
	        }

	        // Replaces every user-visible property: values not listed are reset to defaults in
	        // setAllTsProperties.
	        if(requestContent.properties != null){
	            setAllTsProperties(requestContent.properties, metadataModel);
	        }

	        if(requestContent.srcEventFilter != null){
	            // true marks the source-side filter; the target filter below passes false.
	            NotificationManager.setEventFilter(requestContent.srcEventFilter, true, metadataModel);
	        }

	        if(requestContent.tgtEventFilter != null){
	            NotificationManager.setEventFilter(requestContent.tgtEventFilter, false, metadataModel);
	        }

	        if(requestContent.globalNotifications != null){
	            NotificationManager.replaceGlobalNotifications(requestContent.globalNotifications, metadataModel);
	        }

	        //set the encrypted DS password
	        if(requestContent.dsPassword != null){
	            // Only the encrypted, encoded form is stored in the properties.
	            String encryptedPw = TsEncryptor.encryptAndEncode(requestContent.dsPassword);
	            TsProperties.setDsPassword(encryptedPw);
	        }

	        int tsid = TransformationServerProduct.getProduct();
	        if (tsid == TransformationServerProduct.TSORACLE_REDO) {
	        	// Holds Oracle redo settings that are set by numeric key instead of through
	        	// TsProperties setters.
	        	TsOracleRedoProperties props = TsOracleRedoProperties.parseProperties();

	            //set all the asm properties
	            if(request.asmHome != null && !request.asmHome.equals("")){
	                // Expects an ASM user whenever a non-empty ASM home is given; checked only
	                // when assertions are enabled.
	                assert request.asmUser != null;
	            }

	            if(request.asmHome != null){
	                TsProperties.setOracleAsmHome(request.asmHome);
	            }
	            if(request.asmUser != null){
	                TsProperties.setOracleAsmUser(TsEncryptor.encryptAndEncode(request.asmUser));
	            }
	            if(request.asmPassword != null){
	                String encryptedPwd = TsEncryptor.encryptAndEncode(request.asmPassword);
	                TsProperties.setOracleAsmPassword(encryptedPwd);
	            }
	            if(request.asmTnsNameFile != null){
	                TsProperties.setOracleAsmTnsnamesFile(request.asmTnsNameFile);
	            }

	            if(request.oracleTnsNameFile != null){
	            	TsProperties.setOracleTnsnamesFile(request.oracleTnsNameFile);
	            }


	            if(request.oracleTnsNameFile != null){
	            	TsProperties.setOracleTnsnamesFile(request.oracleTnsNameFile);
	            }

	            if(request.oracleMasterKey != null){
	                String encryptedPwd = TsEncryptor.encryptAndEncode(request.oracleMasterKey);
	                TsProperties.setOracleTdeMasterKey(encryptedPwd);
	            }

	            // save replication key
	            if(request.replicationKey != null){
	                String encryptedPwd = TsEncryptor.encryptAndEncode(request.replicationKey);
	                TsProperties.setReplicationKey(encryptedPwd);
	            }

	            if(request.asmSID != null){
	            	props.setStringValue(277,request.asmSID);
	            }

	            if(request.asmORCLPath != null){
	            	props.setStringValue(278,request.asmORCLPath);
	            }


	            // Stored as "LOCAL", "REMOTE", "DATAGUARD" or "MANUAL"; an unmatched mode is
	            // stored as the empty string.
	            if(request.configurationMode != null){
	            	String mode = convertConfigurationMode(requestContent.configurationMode);
	            	TsProperties.setOracleConfigMode(mode);

	                // Both log shipping modes switch the customer database to archive-only and
	                // store the archive directory; Data Guard adds the standby and destination
	                // settings.
	                if(request.configurationMode.equals(InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING) || request.configurationMode.equals(InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING)){
	                	String encryptedPhysicalSBUserName = null;
	                	String encryptedPhysicalSBPassword = null;
	                	//database connection is for archive only
	                	request.customerDatabaseParams.setArchiveOnlyMode(true);

	                	TsProperties.setOracleLogShipping(true);
		            	TsProperties.setOracleArchiveDirectory(request.archiveLogDirectory);

	                	if(request.configurationMode.equals(InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING)){
		            		TsProperties.setOraclePhysicalStandbyDbInstallDir(request.physicalStandbyDbInstallDir);
		            		TsProperties.setOraclePhysicalStandbyTnsName(request.physicalStandbyTnsName);

		            		// A null user name leaves the encrypted value null, and that null is
		            		// still written, so the stored value is replaced. The password below
		            		// is handled the same way.
		            		if(request.physicalStandbyUserName != null)
			            		encryptedPhysicalSBUserName = TsEncryptor.encryptAndEncode(request.physicalStandbyUserName);
		            		TsProperties.setOraclePhysicalStandbyUserName(encryptedPhysicalSBUserName);

		            		if(request.physicalStandbyPassword != null)
			            		encryptedPhysicalSBPassword = TsEncryptor.encryptAndEncode(request.physicalStandbyPassword);
		            		TsProperties.setOraclePhysicalStandbyPassword(encryptedPhysicalSBPassword);

		            		TsProperties.setOracleArchiveDestinationId(request.transportId);
		            		// The destination name is written only when given, while the id is
		            		// written unconditionally.
		            		if(request.transportName != null)
		            			TsProperties.setOracleArchiveDestinationName(request.transportName);

		            		TsProperties.setOracleRedoFileReplacePattern(request.logNamePattern);
		            	}
	            	}
	            	else{
	            		// Any other mode, including LOCAL and REMOTE, turns log shipping off.
	            		TsProperties.setOracleLogShipping(false);
	            	}
	            }

	        }

	        String archiveDirectory = requestContent.archiveDirectory;
	        // The directory is stored for every product, but for MSSQL it must first pass the
	        // basic validation.
	        if(archiveDirectory != null && !archiveDirectory.equals("")){
	        	if(TransformationServerProduct.isMssql()) {
	        		//validate the archive log directory entered by the user
	        		TransactionLogDirectoryValidator archiveDirValidator = new TransactionLogDirectoryValidator();
	        		List<LocalizableString> errors = new ArrayList<LocalizableString>();
	        		// Only the first collected error is reported, as an EnvironmentUserException.
	        		if(!archiveDirValidator.isBasicValid(errors, new File(archiveDirectory))){
	        			assert errors.size()>0;
	        			throw new EnvironmentUserException(errors.get(0));
	        		}
	        	}

	        	TsProperties.setArchiveDirectory(archiveDirectory);
	        }

	        if(requestContent.ifmxServerName != null){
	            requestContent.customerDatabaseParams.setIfmxSvrName(requestContent.ifmxServerName);
	        }

	        // DS job path goes to the properties when no database parameters were sent, otherwise
	        // into those parameters, which database setup then receives.
	        if(TransformationServerProduct.TSDS == TransformationServerProduct.getProduct() && requestContent.dsJobPath != null){
	        	if(null == requestContent.customerDatabaseParams)
	        	    TsProperties.setDsJobPath(requestContent.dsJobPath);
	        	else
	        		requestContent.customerDatabaseParams.setDsJobPath(requestContent.dsJobPath);
	        }

	        /* MSSQL transaction log hosts metadata */
	        if (metadataModel != null) {
	            metadataModel.getMssqlArchiveLogHostModel().deleteAll();
	            if (requestContent.mssqlArchiveLogHosts != null)
	                for (MssqlArchiveLogHost host : requestContent.mssqlArchiveLogHosts)
	                    metadataModel.getMssqlArchiveLogHostModel().insert(host);
	        }

	        if(TransformationServerProduct.isDb2Z()){
	        	TsProperties.setZosSshPort(requestContent.zosSshPort);
	        	TsProperties.setZosWlmEnvironment(requestContent.zosWlmEnvironment);
	        	TsProperties.setZosLoadLibrary(requestContent.zosLoadLibrary);
	        }
		}

		/**
		 * This set all the properties apart from the internal ones.
		 * i.e. the new values set, and a reset to default of any others.
		 *
		 * @param properties the new properties
		 * @param model the model to set the values in
		 * @throws InvalidTsPropertyException
		 */
		private void setAllTsProperties(final TsPropertyValue[] properties,
				final MetadataModel model) throws TsPropertyException {

			// Every key set from the request, later used to decide which properties go back to
			// default. For example, with A, B and C stored and a request of A and D, A and D are
			// set and B and C are reset, unless they are internal.
			Set<TsPropertyKey> changedProperties = new HashSet<TsPropertyKey>();
			//set the new values
			for(int i = 0; i < properties.length; i++){
				TsPropertyValue propertyValue = properties[i];
				TsPropertyKey key = propertyValue.getKey();
				TsPropertyDef propertyDef = TsProperties.getPropertyForName(key.getName());
				// An unknown or internal property name aborts the whole request; values set before
				// it stay only in the uncommitted model.
				if(propertyDef == null || propertyDef.isInternal()){
                    throw new InvalidTsPropertyException(new LocalizableString(
                        ResourceKey.Agentmsgresources_property_not_applicable,
                        new String[]{key.getName()}));
				}
	            MetadataManager.getMetadataManager().setPropertyValue(propertyDef, key.getSubscription(),
	                key.getTable(), propertyValue.getValue(), model);
	            changedProperties.add(key);
			}
			resetOldProperties(changedProperties, model);
		}

		/**
		 * This resets any old properties not set in the new values
		 *
		 * @param changedProperties the keys of the new values
		 */
		private void resetOldProperties(Set<TsPropertyKey> changedProperties, MetadataModel model) throws TsPropertyException {
			// Iterates over a copy of every stored property value, resetting each one not named in
			// the request.
			List<TsPropertyValue> properties = new ArrayList<TsPropertyValue>(TsProperties
					.getAllValues());
			Iterator<TsPropertyValue> iterator = properties.iterator();
			while (iterator.hasNext()) {
				TsPropertyValue propertyValue = iterator.next();
				TsPropertyKey key = propertyValue.getKey();
				//If did not change.
				if (!changedProperties.contains(key)) {
					TsPropertyDef propertyDef = TsProperties.getPropertyForName(key.getName());
					assert propertyDef != null;
					// Internal properties are never reset, matching the rule that the client may
					// not set them.
					if(!propertyDef.isInternal()){
					    MetadataManager.getMetadataManager().resetToDefault(propertyDef,
					        key.getSubscription(), key.getTable(), model);
					}
				}
			}
		}



		/**
		 * Sets the customer database for the first time
		 * @param model the model to make the changes in
		 * @return true if the new database was successfully set
		 * @throws AgentException
		 * @throws MigrationException
		 * @throws CustomerDatabaseException
		 */
		private boolean setNewCustomerDatabase(MetadataModel model, Request requestContent, List<LocalizableString> warnings, MsgTsjavaTools message, AgentExecutive agentExecutive)
				throws CustomerDatabaseException, MigrationException, AgentException {
			// Returns false when the user declines a migration, overwrite or schema prompt during
			// setup, which handleRequest turns into STATUS_CANCELLED.
			return MetadataManager.getMetadataManager().setNewCustomerDatabase(model, requestContent.customerDatabaseParams, warnings, new SetConfigInfoUserInteractions(message, agentExecutive));
		}

		private void changeCustomerDatabase(final MetadataModel p_model, final Request p_customerDbRequest,
				List<LocalizableString> p_warnings, MsgTsjavaTools message, AgentExecutive agentExecutive) throws AgentException, CustomerDatabaseException, MigrationException{
		    // The choice is fixed at class load by isMultiDb, so it cannot change between
		    // requests.
		    if(!isMultiDb) {
		        changeCustomerSingleDatabase(p_model, p_customerDbRequest, p_warnings, message, agentExecutive);
		    }
		    else {
		        changeCustomerMultiDatabase(p_model, p_customerDbRequest, p_warnings, message, agentExecutive);
		    }
		}

		private void changeCustomerSingleDatabase(final MetadataModel p_model, final Request p_customerDbRequest,
                List<LocalizableString> p_warnings,
                MsgTsjavaTools message, AgentExecutive agentExecutive) throws AgentException, CustomerDatabaseException, MigrationException{

		    // Verification works on a clone, and the manager's returned parameters, not the
		    // request's, are what get stored.
		    CustomerDatabaseParams newParam = p_customerDbRequest.customerDatabaseParams.clone();

		    newParam = MetadataManager.getMetadataManager().verifyOneCustomerDatabaseChange(p_model, newParam, p_warnings, new SetConfigInfoUserInteractions(message, agentExecutive));
		    // store the new customerDatabaseParams into TsProperties
		    MetadataManager.getMetadataManager().setCustomerDatabaseParameters(newParam);

		    final int tsId = TransformationServerProduct.getProduct();

	        // For both Oracle products the refresh-in-Unicode setting is derived from the install
	        // directory in the request's original parameters.
	        if (tsId == TransformationServerProduct.TSORACLE_TRIGGER || tsId == TransformationServerProduct.TSORACLE_REDO) {
	            MetadataManager.getMetadataManager().setRefreshInUnicodeParameter(p_customerDbRequest.customerDatabaseParams.getInstallDir());
	        }
		}

		/**
		 * True only when all four arrays have the same length; for example lengths 2, 2, 2, 1 give
		 * false.
		 */
		private boolean areDataLengthsEqual(String[] db1, String[] db2, String[] db3, String[] db4) {
		    return (db1.length == db2.length && db2.length == db3.length && db3.length == db4.length);
		}

		private void changeCustomerMultiDatabase(final MetadataModel p_model, final Request p_customerDbRequest, List<LocalizableString> p_warnings, MsgTsjavaTools message, AgentExecutive agentExecutive)
		        throws AgentException, CustomerDatabaseException, MigrationException {
		    // In multiple database mode the name, user, password and schema fields each hold
		    // delimited lists, where entry i of every list describes the same database.
		    String dbNames = p_customerDbRequest.customerDatabaseParams.getName();
		    String user = p_customerDbRequest.customerDatabaseParams.getUser();
		    String password = p_customerDbRequest.customerDatabaseParams.getPassword();
		    String schema = p_customerDbRequest.customerDatabaseParams.getSchema();

		    String[] dbname = dbNames.split(MetadataManagerMultipleDb.MULTI_DB_DELIMITER);
		    String[] users = user.split(MetadataManagerMultipleDb.MULTI_DB_DELIMITER);
            String[] passwords = password.split(MetadataManagerMultipleDb.MULTI_DB_DELIMITER);
            String[] schemas = schema.split(MetadataManagerMultipleDb.MULTI_DB_DELIMITER);

            // Unequal counts mean a database is missing one of its fields, so the change stops
            // before any database is touched. String.split drops trailing empty entries, so a
            // trailing empty entry in one field also lowers that field's count.
            if(!areDataLengthsEqual(dbname, users, passwords, schemas))
                throw new CustomerDatabaseException(new LocalizableString(ResourceKey.MultiDb_MultiDbDataIsMissing));

		    for(int i = 0; i < dbname.length; i++) {
		        String name = dbname[i];
		        if(name == null)
		            continue;
		        // Blank names are skipped, but the index still advances, so users, passwords and
		        // schemas stay aligned with their names.
		        name = name.trim();
		        if(name.length() <= 0)
                    continue;

		        CustomerDatabaseParams newParam = p_customerDbRequest.customerDatabaseParams.clone();
		        newParam.setDbName(name);
		        newParam.setUser(users[i].trim());
		        newParam.setPassword(passwords[i].trim());
		        newParam.setSchemaName(schemas[i].trim());

                // A name already known is re-verified and its stored parameters written out again;
                // an unknown name is added as a new database.
                if(MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap().containsKey(name)) {
                    //If customer database list already contained the database -> verify and update db params
                    MetadataManager.getMetadataManager().verifyOneCustomerDatabaseChange(p_model, newParam, p_warnings, new SetConfigInfoUserInteractions(message, agentExecutive));
                    // to write changes into TsProperties
                    MetadataManager.getMetadataManager().setCustomerDatabaseParameters(MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(name));
                }
                else {
                    //If customer database list didn't contain database -> add new customer database
                    MetadataManager p_handler = MetadataManager.getMetadataManager();
                    // The parameters are read back from slot 0 after opening, so whatever the open
                    // call leaves there is what gets handled.
                    CustomerDatabaseParams[] customerDatabaseParamsArray = new CustomerDatabaseParams[]{newParam};
                    Connection dbConnection = p_handler.openCustomerDbConnection(customerDatabaseParamsArray, "ConfigAccess");
                    CustomerDatabaseParams newCustomerDatabaseParams = customerDatabaseParamsArray[0];
                    try{
                        p_handler.handleNewCustomerDatabase(p_model, dbConnection, newCustomerDatabaseParams, p_warnings, new SetConfigInfoUserInteractions(message, agentExecutive));
                    }finally{
                        // The connection opened for the new database is closed even if handling it
                        // throws.
                        DbUtils.closeConnection(dbConnection);
                    }
                }
		    }

            final int tsId = TransformationServerProduct.getProduct();
            // Applied once after the loop, using the install directory from the request's shared
            // parameters.
            if (tsId == TransformationServerProduct.TSORACLE_TRIGGER || tsId == TransformationServerProduct.TSORACLE_REDO) {
                MetadataManager.getMetadataManager().setRefreshInUnicodeParameter(p_customerDbRequest.customerDatabaseParams.getInstallDir());
            }


		}

        /**
         * Finds the customer database, verifies their connection and asks for user prompts if any changes
         * were made.
         * @param model the model to make the changes in
         * @param requestContent
         * @param warnings the list to add additional warnings found during the process
         * @throws CustomerDatabaseException
         * @throws AgentException
         */
        private void verifyCustomerDatabase(final MetadataModel model, final Request requestContent, List<LocalizableString> warnings,
                MetadataManager.UserInteractions userInteractions) throws CustomerDatabaseException, AgentException
        {
            // when nothing in the customer database fields have changed, verify values still valid.
            Map<String, CustomerDatabaseParams> dbParamsMap = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();
            // Re-verifies every stored database against its current settings; prompts can still
            // come up through userInteractions.
            MetadataManager.getMetadataManager().verifyCustomerDatabaseChange(model, dbParamsMap, warnings,
                userInteractions);
        }

        /**
         * Verifies the Fastload utility, or bcp.exe, or whatever
         * @param p_fastloadPath the given path to it
         * @param p_warnings arraylist of warnings
         * @return a non-fatal error if any
         */
        private LocalizableString verifyFastloadPath(String p_fastloadPath, List<LocalizableString> p_warnings)
        {
			// Chooses the product's fastload checker. Products with no fastload utility throw
			// AssertionError, since a fastload path is not expected for them. The MSSQL checker
			// also gets the warnings list and may add to it besides returning a result.
			switch (TransformationServerProduct.getProduct()) {
			case TransformationServerProduct.TSNEWPRODUCT:
				throw new AssertionError();
			case TransformationServerProduct.TSUDB:
				/* UDB Fastload */
				return UDBFastloadApply.verifyFastloadPath(p_fastloadPath);
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSKAFKA:
				throw new AssertionError("These products do not have fastload utility");
			case TransformationServerProduct.TSTERADATA:
				return TDFastloadApply.verifyFastloadPath(p_fastloadPath);
			case TransformationServerProduct.TSMSSQL:
				return MssqlBcpApply.verifyFastloadPath(p_fastloadPath, p_warnings);
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSORACLE_REDO:
				throw new AssertionError("Oracle fastload (direct path) doesn't use files");
			case TransformationServerProduct.TSSYBASE:
				return SybaseBcpApply.verifyFastloadPath(p_fastloadPath);
			case TransformationServerProduct.TSDB2Z:
				throw new AssertionError("No fastload for Db2 z database");
			case TransformationServerProduct.NetezzaCDC:
				return NetezzaNzloadApply.verifyFastloadPath(p_fastloadPath);
			case TransformationServerProduct.TSSQL92:
				throw new AssertionError("No fastload for SQL-92 databases");
			case TransformationServerProduct.TSPOSTGRESQL:
				throw new AssertionError("No fastload for PostgreSQL database");
			case TransformationServerProduct.TSMYSQL:
				throw new AssertionError("No fastload for MYSQL database");
			default:
				throw new AssertionError();
			}
        }

		/**
		 * Converts configuration mode into a string suitable
		 * for saving in the ts properties
		 * @param configMode the configuration mode to use
		 * @return the converted configuration mode. The empty string if
		 * it does not match any of the others
		 */
		private String convertConfigurationMode(InstanceInfo.ConfigurationMode configMode){
			// Each check is independent and the last match wins; a mode matching none of them
			// returns "". For example, MANUAL_LOG_SHIPPING gives "MANUAL".
			String mode = "";

			 if (configMode.equals(InstanceInfo.ConfigurationMode.LOCAL)) {
				 mode = "LOCAL";
			 }

			 if (configMode.equals(InstanceInfo.ConfigurationMode.REMOTE_LOG_READING)) {
			     mode = "REMOTE";
			 }

			 if (configMode.equals(InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING)) {
			     mode = "DATAGUARD";
			 }

			 if(configMode.equals(InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING)){
				 mode = "MANUAL";
			 }

			 return mode;
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			Response response;

			response = new Response();
			// Error reply: the status plus the already-localized message, with every other field
			// left unset.
			response.setStatus(STATUS_ERROR);
			response.setError(localizedError);

			return response;
		}
	}
}

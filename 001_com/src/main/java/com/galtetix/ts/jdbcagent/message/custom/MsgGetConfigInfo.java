/*
 * Answers a custom agent request with a snapshot of the instance's configuration. Request only
 * supplies a Handler, and Handler.handleRequest checks authentication and reads values from
 * TsProperties, MetadataManager and the agent's MetadataModel. It copies them into a Response and
 * sends that back through agentExecutive.sendReply. Which fields are filled depends on
 * TransformationServerProduct.getProduct(). Fields that do not apply to the running product keep
 * Java defaults or the sentinels chosen here: null, false, 0 or -1. On error, getErrorReplyMessage
 * supplies a Response whose status is FAIL and whose other fields are all unset.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.InstanceInfo.ConfigurationMode;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.event.EventFilter;
import com.galtetix.ts.event.Notification;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.util.EngineJmsUtils;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups the request, reply and handler for one message type, so the three are found and versioned
 * together.
 */
public class MsgGetConfigInfo extends CustomMessage
{
    /**
     * The only non-zero status this code ever sets, and only in getErrorReplyMessage. A reply
     * built by handleRequest leaves status at its default 0, so callers can test status against
     * FAIL to tell the two apart.
     */
    public static final int FAIL = 1;

    /**
     * Carries no fields of its own. Its one job is to name the handler that builds the reply.
     */
    static public class Request extends CustomMessageRequest
    {
        /**
         * Java serialization compares this value on both ends. Changing it makes a stream written
         * with the old value fail to deserialize.
         */
        static final long serialVersionUID = 1;

        public CustomMessageHandler getHandler()
        {
            // A new Handler is made for every request. Handler holds no fields, so nothing is
            // carried from one request to the next.
            return new Handler();
        }
    }

    /**
     * Serializable carrier filled by Handler.handleRequest. Most setters are package-private, so
     * only code in this package can fill it. Any field the handler skips for the running product
     * keeps its Java default.
     */
    static public class Response implements Serializable
    {
        private static final long serialVersionUID = 1;
        /**
         * Stays 0 for a normal reply and is FAIL only in the error reply.
         */
        private int status;
        /**
         * Filled from TsProperties.getInstanceId().
         */
        private String id;
        /**
         * Holds the engine port as text: an int port of 10101 is sent as "10101".
         */
        private String tcpPort;
        /**
         * Filled only when DashboardConstants.ENABLED is true, otherwise null.
         */
        private String derbyPort;
        /**
         * A clone of the stored parameters, with the password erased and the user, database and
         * schema names replaced by the lists of all names. It is null for TSDS and TSES, and also
         * null when no customer database is defined.
         */
        private CustomerDatabaseParams customerDatabaseParams;
        /**
         * Set only when TransformationServerProduct.isUDB() is true, otherwise false.
         */
        private boolean isDb2ConnectionType4;
        /**
         * Non-null only for TSUDB, TSTERADATA, TSMSSQL and NetezzaCDC; see getFastloadPath.
         */
        private String fastloadPath;
        private String archiveDirectory;
        private String as400Journal;
        private String as400JournalLibrary;
        private String as400JobQueueName;
        private String as400JobQueueLibrary;
        /**
         * Every TsProperties value whose definition is not flagged internal.
         */
        private TsPropertyValue[] properties;
        /**
         * Built by NotificationManager.getEventFilter with true; the target filter below uses
         * false.
         */
        private EventFilter srcEventFilter;
        private EventFilter tgtEventFilter;
        /**
         * Holds only the notifications whose getSubscription() is null, in their original order.
         */
        private Notification[] globalNotifications;
        /**
         * false if there is no password for the data store defined, true otherwise. Note that this does not imply that
         * an empty password (or some other non-null, non-empty value) is used. You can use this property only if the
         * connection type is "DataStage".
         */
        private boolean dsPasswordDefined;
        /**
         * Comes from EngineJmsUtils.getJmsConnection, so it depends on the JMS provider that is
         * configured.
         */
        private TsJmsConnection engineCommunicationConnection;
        /**
         * Set only when EngineJmsUtils returns a non-empty path. Null and "" both leave it null.
         */
        private String jmsProviderClassPath;
        /**
         * Set only for TSORACLE_REDO. It is parsed from a text property, and any value that is not
         * recognised becomes LOCAL.
         */
        private ConfigurationMode configurationMode;
        /**
         * Filled only for TSES, through EsAgentUtils, and null for every other product.
         */
        private ArrayList connections;
        private ArrayList jmsConnectionsInUse;
        private ArrayList jmsDestinationsInUse;
        /**
         * The asm* and oracleTnsNameFile fields are filled only for TSORACLE_REDO; asmUser holds
         * the decoded value.
         */
        private String asmHome;
        private String asmUser;
        private String asmSID;
        private String asmORCLPath;
        private String asmTnsNameFile;
        private String oracleTnsNameFile;
        /**
         * Read through a separate MetadataModel that getSrcJournals opens and closes itself.
         */
        private List<SrcJournal> srcJournals;
        private ArrayList jdbcConnections;
        private ArrayList jdbcConnectionsInUse;
        /**
         * Holds TsThirdPartyLibrary entries for TSES and is null otherwise.
         */
        private ArrayList thirdPartyLibraries;
        /**
         * This and the two MQ id fields hold -1 for every product other than TSES.
         */
        private int jdbcCurrentJDBCId;
        private int jmsCurrentMQConnId;
        private int jmsCurrentMQId;
        /**
         * Set only for TSDS, taken from the stored customer database parameters.
         */
        private String dsJobPath;
        /**
         * Stays 0 unless shared scrape is supported.
         */
        private long stagingStoreDiskQuotaInGB;
        private List<InstanceInfo> remoteLogReadersConfig;
        /**
         * Parallel to mountPointOverrides: entry i of one array belongs to entry i of the other.
         * Both are filled only for products where isOracleRedo() or isMssql() is true.
         */
        private String[] mountPoints;
        private String[] mountPointOverrides;
        /**
         * This field and the fields through physicalStandbyPassword are filled only for
         * TSORACLE_REDO; the standby user name and password hold decoded values.
         */
        private String archiveLogDirectory;
        private String logNamePattern;
        private int transportId;
        private String transportName;
        private String physicalStandbyDbInstallDir;
        private String physicalStandbyTnsName;
        private String physicalStandbyUserName;
        private String physicalStandbyPassword;
        /**
         * The JDBC class name and URL are copied from TsProperties for every product.
         */
        private String jdbcClassname;
        private String jdbcURL;
		/**
		 * The three zos* fields are filled only when isDb2Z() is true; the port is sent as the
		 * text of an int.
		 */
		private String zosSshPort;
		private String zosWlmEnvironment;
		private String zosLoadLibrary;
		/**
		 * Never null after handleRequest: an empty host list becomes a zero-length array.
		 */
		private MssqlArchiveLogHost[] mssqlArchiveLogHosts;
		public final int getStatus()
        {
            return status;
        }

        public final void setStatus(int status)
        {
            this.status = status;
        }

        public boolean getIsDb2ConnectionType4()
        {
            return isDb2ConnectionType4;
        }

        public String getFastloadPath()
        {
            return fastloadPath;
        }

        public String getAs400JobQueueName()
        {
            return as400JobQueueName;
        }
       
        public String getAs400JobQueueLibrary()
        {
            return as400JobQueueLibrary;
        }
       
        public String getAs400Journal()
        {
            return as400Journal;
        }

        public String getAs400JournalLibrary()
        {
            return as400JournalLibrary;
        }

        public String getTcpPort()
        {
            return tcpPort;
        }

        public String getDerbyPort()
        {
            return derbyPort;
        }

        public String getId()
        {
            return id;
        }

        public TsPropertyValue[] getProperties()
        {
            return properties;
        }

        public EventFilter getSrcEventFilter()
        {
            return srcEventFilter;
        }

        public EventFilter getTgtEventFilter()
        {
            return tgtEventFilter;
        }

        public Notification[] getGlobalNotifications()
        {
            return globalNotifications;
        }

        public ArrayList getConnections() {
            return connections;
        }
        
        public TsJmsConnection getEngineCommunicationConnection()
        {
            return engineCommunicationConnection;
        }

        public ConfigurationMode getConfigurationMode()
        {
            return configurationMode;
        }

        public ArrayList getJdbcConnections() {
            return jdbcConnections;
        }
        
        public ArrayList getJdbcConnectionsInUse() {
            return jdbcConnectionsInUse;
        }
        
        public ArrayList getJmsConnectionsInUse() {
            return jmsConnectionsInUse;
        }
        
        public ArrayList getJmsDestinationsInUse() {
            return jmsDestinationsInUse;
        }
        
        public ArrayList getThirdPartyLibraries()
        {
            return thirdPartyLibraries;
        }        
        
        public int getCurrentJDBCID() {
            return jdbcCurrentJDBCId;
        }
        
        public int getCurrentMQConnID() {
            return jmsCurrentMQConnId;
        }
        
        public boolean isDsPasswordDefined()
        {
            return dsPasswordDefined;
        }
        
        public int getCurrentMQID() {
            return jmsCurrentMQId;
        }
        
        public CustomerDatabaseParams getCustomerDatabaseParams()
        {
            return customerDatabaseParams;
        }
        
        public String getAsmHome() {
            return asmHome;
        }
        
        public String getAsmUser() {
            return asmUser;
        }
        
        
        public String getAsmSID()
        {
            return asmSID;
        }

        public String getAsmORCLPath()
        {
            return asmORCLPath;
        }        
        
        public String getAsmTnsNameFile()
        {
            return asmTnsNameFile;
        }
        
        public String getOracleTnsNameFile()
        {
            return oracleTnsNameFile;
        }

        public long getStagingStoreDiskQuotaInGB()
        {
            return stagingStoreDiskQuotaInGB;
        }
       
        public String[] getMountPoints()
        {
            return mountPoints;
        }
        
        public String[] getMountPointOverrides()
        {
            return mountPointOverrides;
        }
       
        public String getArchiveLogDirectory()
        {
        	return this.archiveLogDirectory;
        }
        
        public String getLogNamePattern()
        {
        	return this.logNamePattern;
        }
        public int getTransportId()
        {
        	return transportId;
        }
        public String getTransportName()
        {
        	return transportName;
        }

        public String getPhysicalStandbyDbInstallDir()
        {
            return physicalStandbyDbInstallDir;
        }

        public String getPhysicalStandbyTnsName()
        {
            return physicalStandbyTnsName;
        }

        public String getPhysicalStandbyUserName()
        {
            return physicalStandbyUserName;
        }

        public String getPhysicalStandbyPassword()
        {
            return physicalStandbyPassword;
        }
   
        public String getJdbcClassname()
        {
            return jdbcClassname;
        }
        
        public String getJdbcURL()
        {
            return jdbcURL;
        }        
        
        void setStagingStoreDiskQuotaInGB(long stagingStoreDiskQuotaInGB)
        {
            this.stagingStoreDiskQuotaInGB = stagingStoreDiskQuotaInGB;
        }
        
        void setIsDb2ConnectionType4(boolean isDb2ConnectionType4)
        {
            this.isDb2ConnectionType4 = isDb2ConnectionType4;
        }

        void setFastloadPath(String fastloadPath)
        {
            this.fastloadPath = fastloadPath;
        }

        void setAs400Journal(String as400Journal)
        {
            this.as400Journal = as400Journal;
        }

        void setAs400JournalLibrary(String as400JournalLibrary)
        {
            this.as400JournalLibrary = as400JournalLibrary;
        }

        void setAs400JobQueueName(String as400JobQueueName)
        {
            this.as400JobQueueName = as400JobQueueName;
        }

        void setAs400JobQueueLibrary(String setAs400JobQueueLibrary)
        {
            this.as400JobQueueLibrary = setAs400JobQueueLibrary;
        }

        void setTcpPort(String tcpPort)
        {
            this.tcpPort = tcpPort;
        }

        void setDerbyPort(String derbyPort)
        {
            this.derbyPort = derbyPort;
        }

        void setId(String id)
        {
            this.id = id;
        }

        void setProperties(TsPropertyValue[] properties)
        {
            this.properties = properties;
        }

        void setSrcEventFilter(EventFilter srcEventFilter)
        {
            this.srcEventFilter = srcEventFilter;
        }

        void setTgtEventFilter(EventFilter tgtEventFilter)
        {
            this.tgtEventFilter = tgtEventFilter;
        }

        void setGlobalNotifications(Notification[] globalNotifications)
        {
            this.globalNotifications = globalNotifications;
        }

        void setEngineCommunicationConnection(TsJmsConnection connection)
        {
            engineCommunicationConnection = connection;
        }

        void setConfigurationMode(ConfigurationMode mode)
        {
            configurationMode = mode;
        }

        void setConnections(ArrayList p_connections) {
            this.connections = p_connections;
        }
        
        void setJdbcConnections(ArrayList p_connections) {
            this.jdbcConnections = p_connections;
        }        
        
        void setJdbcConnectionsInUse(ArrayList p_connections) {
            this.jdbcConnectionsInUse = p_connections;
        }
        
        void setJmsConnectionsInUse(ArrayList p_connections) {
            this.jmsConnectionsInUse = p_connections;
        }
        
        void setJmsDestinationsInUse(ArrayList p_destinations) {
            this.jmsDestinationsInUse = p_destinations;
        }
        
        void setThirdPartyLibraries(ArrayList p_thirdPartyLibraries) {
            this.thirdPartyLibraries = p_thirdPartyLibraries;
        }
        
        void setCurrentJDBCID(int id) {
            this.jdbcCurrentJDBCId = id;
        }
        
        void setCurrentMQConnID(int id) {
            this.jmsCurrentMQConnId = id;
        }
        
        void setCurrentMQID(int id) {
            this.jmsCurrentMQId = id;
        }
        
        public void setDsPasswordDefined(boolean dsPasswordDefined)
        {
            this.dsPasswordDefined = dsPasswordDefined;
        }
        
        void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabase) {
            this.customerDatabaseParams = customerDatabase;
        }

        void setAsmHome(String asmHome) {
            this.asmHome = asmHome;
        }

        void setAsmUser(String asmUser) {
            this.asmUser = asmUser;
        }

        void setAsmSID(String asmSID)
        {
            this.asmSID = asmSID;
        }

        void setAsmORCLPath(String asmORCLPath)
        {
            this.asmORCLPath = asmORCLPath;
        }

        void setAsmTnsNameFile(String asmTnsNameFile)
        {
            this.asmTnsNameFile = asmTnsNameFile;           
        }
        
        void setOracleTnsNameFile(String tnsNameFile)
        {
            this.oracleTnsNameFile = tnsNameFile;  
        }
        
        
        public String getArchiveDirectory()
        {
            return archiveDirectory;
        }
        
        void setArchiveDirectory(String archiveDirectory)
        {
            this.archiveDirectory = archiveDirectory;
        }

        public List<SrcJournal> getSrcJournals()
        {
            return srcJournals;
        }

        public void setSrcJournals(List<SrcJournal> srcJournals)
        {
            this.srcJournals = srcJournals;
        }        
        
        /**
         * Sets both arrays in one call so they stay paired by index. The caller must pass arrays
         * of equal length built from the same rows.
         */
        public void setMountPointOverrides(String[] mountPoints, String[] mountPointOverrides)
        {
            this.mountPoints = mountPoints;
            this.mountPointOverrides = mountPointOverrides;
        }

		public void setArchiveLogDirectory(String archiveLogDirectory) {
			this.archiveLogDirectory = archiveLogDirectory;
		}
		public void setLogNamePattern(String logNamePattern)
		{
			this.logNamePattern = logNamePattern;
		}
		public void setTransportId(int transportId)
		{
			this.transportId = transportId;
		}
		public void setTransportName(String transportName)
		{
			this.transportName = transportName;
		}

        public void setPhysicalStandbyDbInstallDir(String physicalStandbyDbInstallDir)
        {
            this.physicalStandbyDbInstallDir = physicalStandbyDbInstallDir;
        }

        public void setPhysicalStandbyTnsName(String physicalStandbyTnsName)
        {
            this.physicalStandbyTnsName = physicalStandbyTnsName;
        }

        public void setPhysicalStandbyUserName(String physicalStandbyUserName)
        {
            this.physicalStandbyUserName = physicalStandbyUserName;
        }

        public void setPhysicalStandbyPassword(String physicalStandbyPassword)
        {
            this.physicalStandbyPassword = physicalStandbyPassword;
        }
        
        public void setJdbcClassname(String jdbcClassname)
        {
            this.jdbcClassname = jdbcClassname;
        }
        
        public void setJdbcURL(String jdbcURL)
        {
            this.jdbcURL = jdbcURL;
        }
        public void setRemoteLogReadersConfig(List<InstanceInfo> remoteLogReadersConfig)
        {
            this.remoteLogReadersConfig = remoteLogReadersConfig;
        }

        public List<InstanceInfo> getRemoteLogReadersConfig()
        {
            return remoteLogReadersConfig;
        }

        public String getDsJobPath()
        {
            return dsJobPath;
        }

        public void setDsJobPath(String dsJobPath)
        {
            this.dsJobPath = dsJobPath;
        }

        public String getJmsProviderClassPath()
        {
            return jmsProviderClassPath;
        }

        public void setJmsProviderClassPath(String jmsProviderClassPath)
        {
            this.jmsProviderClassPath = jmsProviderClassPath;
        }

        public final MssqlArchiveLogHost[] getMssqlArchiveLogHosts()
        {
            return mssqlArchiveLogHosts;
        }

        public final void setMssqlArchiveLogHosts(MssqlArchiveLogHost[] mssqlArchiveLogHosts)
        {
            this.mssqlArchiveLogHosts = mssqlArchiveLogHosts;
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

		public void setZosSshPort(String zosSshPort) {
			this.zosSshPort = zosSshPort;
		}

		public void setZosWlmEnvironment(String zosWlmEnvironment) {
			this.zosWlmEnvironment = zosWlmEnvironment;
		}

		public void setZosLoadLibrary(String zosLoadLibrary) {
			this.zosLoadLibrary = zosLoadLibrary;
		}
    }

    /**
     * Stateless builder of the reply. handleRequest does the work, and the private helpers each
     * return one value, or a null or -1 sentinel when the running product does not use it.
     */
    static public class Handler extends CustomMessageHandler
    {
        /**
         * The reply is built from the shared MetadataModel, static TsProperties and the
         * MetadataManager singleton, then sent once at the end. requestObj is not read, since the
         * Request carries no data.
         */
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
            throws AgentException
        {
            // Authentication is checked before any configuration is read or any reply is built.
            agentExecutive.ensureAuthenticated();

            Response response = new Response();
            // Used by most lookups below. Only getSrcJournals opens a MetadataModel of its own.
            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            
            // Customer database parameters are gathered for every product except TSDS and TSES.
            if(TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS && TransformationServerProduct.getProduct() != TransformationServerProduct.TSES){
            	boolean customerDatabaseDefined = MetadataManager.getMetadataManager().isCustomerDatabaseDefined();
            	if(customerDatabaseDefined){
					// The reply gets a clone of the stored parameters, and the password is erased
					// on that clone before it is sent.
					CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
                        .getCustomerDatabaseParams().clone();
					customerDatabaseParams.erasePassword();
			
					// Replaces the single user, database and schema names with the full lists from
					// MetadataManager, so the reply carries every known name.
					customerDatabaseParams.setUser(MetadataManager.getMetadataManager().getAllUserNames());
					customerDatabaseParams.setDbName(MetadataManager.getMetadataManager().getAllDatabaseNames());
					customerDatabaseParams.setSchemaName(MetadataManager.getMetadataManager().getAllSchemaNames());
					response.setCustomerDatabaseParams(customerDatabaseParams);
					}
            }
            else{
            	// Makes the null explicit for TSDS and TSES. In other products the field also
            	// stays null when no customer database is defined.
            	response.setCustomerDatabaseParams(null);
            }

			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS)
			{
				// Only checks whether a password value exists, not its content, so an empty string
				// still counts as defined.
				response.setDsPasswordDefined(
					TsProperties.getDsPassword() != null);
			}
			else
			{
				response.setDsPasswordDefined(false);
			}

            response.setId(TsProperties.getInstanceId());
            response.setTcpPort(String.valueOf(TsProperties.getEnginePort()));
            // Without the dashboard enabled, derbyPort stays null.
            if (DashboardConstants.ENABLED)
				response.setDerbyPort(String.valueOf(TsProperties.getStatsDBServerPort()));
            // Shared scrape support decides whether the quota or 0 is sent.
            response.setStagingStoreDiskQuotaInGB(getStagingStoreDiskQuotaInGB());
            // For products other than UDB the flag stays false, even if the property is set.
            if (TransformationServerProduct.isUDB())
                response.setIsDb2ConnectionType4(getIsDb2ConnectionType4());           
            // Returns null for most products and throws AssertionError for products the switch
            // does not list.
            response.setFastloadPath(getFastloadPath());
            response.setArchiveDirectory(TsProperties.getArchiveDirectory());
            // Properties flagged internal are removed before the array is built, so they never
            // reach the reply.
            response.setProperties(getAllPropertiesFromTs());
            // The boolean picks source (true) or target (false); both filters come from the same
            // metadataModel.
            response.setSrcEventFilter(NotificationManager.getEventFilter(true, metadataModel));
            response.setTgtEventFilter(NotificationManager.getEventFilter(false, metadataModel));           
            // Notifications attached to a subscription are left out, so only instance-wide ones
            // are sent.
            response.setGlobalNotifications(filterGlobalNotifications(
                                NotificationManager.getNotifications(metadataModel)));
            // Each of these helpers returns null or -1 unless the product is TSES.
            response.setConnections(getConnections(metadataModel));
            response.setJmsConnectionsInUse(getJmsConnectionsInUse(metadataModel));
            response.setJmsDestinationsInUse(getJmsDestinationsInUse(metadataModel));    
            response.setJdbcConnections(getJdbcConnections(metadataModel));
            response.setJdbcConnectionsInUse(getJdbcConnectionsInUse(metadataModel));    
            response.setThirdPartyLibraries(getThirdPartyLibraries(metadataModel));
            response.setCurrentJDBCID(getCurrentJDBCId(metadataModel));
            response.setCurrentMQConnID(getCurrentMQConnId(metadataModel));
            response.setCurrentMQID(getCurrentMQId(metadataModel));              
            // MetadataManager resolves this from the shared metadataModel for every product.
            response.setRemoteLogReadersConfig(getRemoteReadersConfg(metadataModel));
			// Uses its own MetadataModel, which is committed and closed before the list is
			// returned.
			response.setSrcJournals(getSrcJournals());
			response.setDsJobPath(getDsJobPath());
			response.setJdbcClassname(TsProperties.getDriverClassName());
			response.setJdbcURL(TsProperties.getConnectionUrl());
			// Every stored host row is sent, whatever the product.
			ArrayList<MssqlArchiveLogHost> allHosts = metadataModel.getMssqlArchiveLogHostModel().queryAll();
			// Passing a zero-length array lets toArray allocate one of the right size. No hosts
			// gives an empty array, not null.
			response.setMssqlArchiveLogHosts(allHosts.toArray(new MssqlArchiveLogHost[0]));
			// carry the archive-only mode over from the stored customer database parameters
			if (null != response.customerDatabaseParams)
			{
				// Runs only when the first block produced a clone, which already excludes TSDS,
				// TSES and instances with no customer database. The mode is read from
				// MetadataManager's stored parameters, not from the clone.
				response.customerDatabaseParams.setArchiveOnlyMode(MetadataManager.getMetadataManager()
						.getCustomerDatabaseParams().getArchiveOnlyMode());
			}
            // This exact product check is narrower than the isOracleRedo() test further down,
            // which also admits MSSQL.
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
            {
                // Two values below come from this parsed properties object by numeric key.
                // Everything else comes straight from TsProperties.
                TsOracleRedoProperties ireflectProperties = TsOracleRedoProperties.parseProperties();
                response.setAsmHome(TsProperties.getOracleAsmHome());
                String oracleAsmUser = TsProperties.getOracleAsmUser();
                // Stored encoded and encrypted. decode returns null unchanged and turns a
                // decryption failure into NecessityException, which stops the whole reply.
                oracleAsmUser = decode(oracleAsmUser);
                response.setAsmUser(oracleAsmUser);
                response.setAsmSID(ireflectProperties.getStringValue(277));
                response.setAsmORCLPath(ireflectProperties.getStringValue(278));
                response.setAsmTnsNameFile(TsProperties.getOracleAsmTnsnamesFile());
                response.setOracleTnsNameFile(TsProperties.getOracleTnsnamesFile());
                String configModeProp = TsProperties.getOracleConfigMode();
                // Unrecognised or differently cased text becomes LOCAL.
                ConfigurationMode configMode = convertConfigurationMode(configModeProp);
                response.setConfigurationMode(configMode);
                response.setArchiveLogDirectory(TsProperties.getOracleArchiveDirectory());
                response.setLogNamePattern(TsProperties.getOracleRedoFileReplacePattern());
                response.setTransportId(TsProperties.getOracleArchiveDestinationId());
                response.setTransportName(TsProperties.getOracleArchiveDestinationName());
                response.setPhysicalStandbyDbInstallDir(TsProperties.getOraclePhysicalStandbyDbInstallDir());
                response.setPhysicalStandbyTnsName(TsProperties.getOraclePhysicalStandbyTnsName());

                String physicalStandbyUser = TsProperties.getOraclePhysicalStandbyUserName();
                // Decoded the same way as the user name above, so a null stays null.
                physicalStandbyUser = decode(physicalStandbyUser);
                response.setPhysicalStandbyUserName(physicalStandbyUser);

                String oraclePhysicalStandbyPassword = TsProperties.getOraclePhysicalStandbyPassword();
                // The reply carries the decoded password text for this product.
                oraclePhysicalStandbyPassword = decode(oraclePhysicalStandbyPassword);
                response.setPhysicalStandbyPassword(oraclePhysicalStandbyPassword);
               
            }
            // Broader than the TSORACLE_REDO check above: mount point overrides are also sent when
            // isMssql() is true.
            if (TransformationServerProduct.isOracleRedo() || TransformationServerProduct.isMssql())
            {
                ArrayList<String> mountPointArrList = new ArrayList<String>();
                ArrayList<String> mountPointOverArrList = new ArrayList<String>();

                try
                {
                    // Column 1 is taken as the mount point and column 2 as its override. Each row
                    // adds to both lists, so their indexes stay aligned.
                    ResultSet rs = metadataModel.getMountPointOverrideModel().rawQueryAll();
                    while (rs.next())
                    {
                        mountPointArrList.add(rs.getString(1));
                        mountPointOverArrList.add(rs.getString(2));
                    }
                }
                catch (SQLException e)
                {
                    // A read failure aborts the request with NecessityException, so a partial
                    // mount point list is never sent.
                    throw new NecessityException(e);
                }

                // Each array is sized from its list before toArray, so both come out with the same
                // length and order.
                String[] mountPoint = new String[mountPointArrList.size()];
                String[] mountPointOverride = new String[mountPointOverArrList.size()];
                mountPointArrList.toArray(mountPoint);
                mountPointOverArrList.toArray(mountPointOverride);
                response.setMountPointOverrides(mountPoint, mountPointOverride);

            }

			// send the path of the classes for the JMS provider
			String jmsPath = EngineJmsUtils.getJmsProviderClassPath(metadataModel);
			// Both null and "" leave the field unset, so the receiver sees null in either case.
			if (null != jmsPath && jmsPath.length() > 0)
			{
				response.setJmsProviderClassPath(jmsPath);
			}

            // engine communication connection is specific to configured JMS
            // provider
            response.setEngineCommunicationConnection(getEngineConnection(metadataModel));
			// The z/OS settings are filled only for this product, and the port is turned from int
			// into text.
			if (TransformationServerProduct.isDb2Z())
			{
				response.setZosSshPort(Integer.toString(TsProperties.getZosSshPort()));
				response.setZosWlmEnvironment(TsProperties.getZosWlmEnvironment());
				response.setZosLoadLibrary(TsProperties.getZosLoadLibrary());
			}        
            // Sent once, after every field is set. An exception thrown earlier means this method
            // sends no reply.
            agentExecutive.sendReply(message, response);
        }

        /**
         * Returns null unchanged. Any other value goes through TsEncryptor.decodeAndDecrypt, and a
         * TsDecryptionException is rethrown as NecessityException.
         */
        private String decode(String entry)
        {
            if (entry!=null){
                try
                {
                    entry = TsEncryptor.decodeAndDecrypt(entry);
                }
                catch (TsDecryptionException e)
                {
                    throw new NecessityException(e);
                }
            }
            return entry;
        }
        /**
         * Opens a new MetadataModel, reads every journal, then commits and closes it, so this
         * model is not left open after the call. The list is still returned after the close.
         */
        private List<SrcJournal> getSrcJournals()
        {
        	MetadataModel md = new MetadataModel();
        	ArrayList<SrcJournal> list = md.getSrcJournalModel().queryAll();
        	md.commit();
        	md.close();
        	return list;
        }
        
        /**
         * Delegates to MetadataManager with the caller's model, so the read shares that model's
         * state.
         */
        private List<InstanceInfo> getRemoteReadersConfg(MetadataModel metadataModel)
        {
            return MetadataManager.getMetadataManager().getRemoteReadersConfig(metadataModel);
        }

        /**
         * Returns the EsAgentUtils JMS connection list for TSES and null for every other product.
         * The four helpers below follow the same pattern.
         */
        private ArrayList getConnections(MetadataModel metadataModel) {
            ArrayList connections = null;
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
                connections = EsAgentUtils.getJmsConnections(metadataModel);
            }
            return connections;
        }        
        
        private ArrayList getJdbcConnections(MetadataModel metadataModel) {
            ArrayList connections = null;
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
                connections = EsAgentUtils.getJdbcConnections(metadataModel);
            }
            return connections;
        }
         
        private ArrayList getJdbcConnectionsInUse(MetadataModel metadataModel) {
            ArrayList connections = null;
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
                connections = EsAgentUtils.getJdbcConnectionsInUse(metadataModel);
            }
            return connections;
        }
        
        private ArrayList getJmsConnectionsInUse(MetadataModel metadataModel) {
            ArrayList connections = null;
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
                connections = EsAgentUtils.getJmsConnectionsInUse(metadataModel);
            }
            return connections;
        }
        
        private ArrayList getJmsDestinationsInUse(MetadataModel metadataModel) {
            ArrayList destinations = null;
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
                destinations = EsAgentUtils.getJmsDestinationsInUse(metadataModel);
            }
            return destinations;
        }
        
        /**
         * -1 is the not-applicable value for products other than TSES. The two MQ id helpers below
         * use the same sentinel.
         */
        private int getCurrentJDBCId(MetadataModel metadataModel) {
            int jdbcId = -1;
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
              jdbcId = EsAgentUtils.getCurrentJDBCID(metadataModel);
            }
            return jdbcId;
        }
        
        private int getCurrentMQConnId(MetadataModel metadataModel) {
            int mqConnId = -1;
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
              mqConnId = EsAgentUtils.getCurrentMQConnID(metadataModel);
            }
            return mqConnId;
        }
        
        private int getCurrentMQId(MetadataModel metadataModel) {
            int mqId = -1;
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
              mqId = EsAgentUtils.getCurrentMQID(metadataModel);
            }
            return mqId;
        }
        
        /**
         * Reads through TsInstanceConfig rather than EsAgentUtils, but returns null outside TSES
         * just like the helpers above.
         */
        private ArrayList<TsThirdPartyLibrary> getThirdPartyLibraries(MetadataModel metadataModel)
        {
            ArrayList<TsThirdPartyLibrary> libraries = null;
            // same product check as the EsAgentUtils based methods above
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
              libraries = TsInstanceConfig.getThirdPartyLibraries(metadataModel);
            }
            return libraries;
          }       

        /**
         * Keeps only the notifications whose subscription is null and keeps their order: [A(none),
         * B(sub), C(none)] gives [A, C]. Empty input gives an empty array.
         */
        private Notification[] filterGlobalNotifications(Notification[] notifications)
        {
            ArrayList result = new ArrayList();
            for (int i = 0; i < notifications.length; i++)
            {
                Notification notification = notifications[i];
                if (notification.getSubscription() == null)
                {
                    result.add(notification);
                }
            }
           
            // The typed array argument makes toArray return a Notification[], which the cast needs
            // because the list is raw.
            return (Notification[]) result.toArray(new Notification[result.size()]);
        }
        
        /**
         * The quota property is read only when shared scrape is supported; otherwise 0 is
         * returned.
         */
        private long getStagingStoreDiskQuotaInGB()
        {
			if (TransformationServerProduct.isSharedScrapeSupported())
			{
				return TsProperties.getStagingStoreDiskQuotaGb();
			}
			return 0;
        }
        
        /**
         * Reads the property for any product, but handleRequest calls this only when isUDB() is
         * true.
         */
        private boolean getIsDb2ConnectionType4()
        {
        	return TsProperties.getIsDb2DatabaseConnectionType4();
        }
        
        /**
         * Four products return the fast-load path and twelve return null. TSNEWPRODUCT throws, and
         * so does any product value not listed, by falling out of the switch.
         */
        private String getFastloadPath()
        {
            switch (TransformationServerProduct.getProduct())
            {
                case TransformationServerProduct.TSUDB:
                case TransformationServerProduct.TSTERADATA:
                case TransformationServerProduct.TSMSSQL:
                case TransformationServerProduct.NetezzaCDC:
                	return TsProperties.getFastLoadPath();

				case TransformationServerProduct.TSPB:
				case TransformationServerProduct.TSES:
				case TransformationServerProduct.TSORACLE_TRIGGER:
				case TransformationServerProduct.TSSYBASE:
				case TransformationServerProduct.TSORACLE_REDO:
				case TransformationServerProduct.TSDS:
				case TransformationServerProduct.TSINFORMIX:
				case TransformationServerProduct.TSDB2Z:
				case TransformationServerProduct.TSSQL92:
				case TransformationServerProduct.TSKAFKA:
				case TransformationServerProduct.TSPOSTGRESQL:
				case TransformationServerProduct.TSMYSQL:
	                    return null;
                    
				case TransformationServerProduct.TSNEWPRODUCT:
					// Thrown with plain throw, so it fires whether or not assertions are enabled.
					throw new AssertionError();

            }
            // Reached only for a product value matched by no case, because the switch has no
            // default branch.
            throw new AssertionError();
        }

        /**
         * Only TSDS reads the job path from the stored customer database parameters; every other
         * product gets null.
         */
        private String getDsJobPath()
        {

            if (TransformationServerProduct.TSDS == TransformationServerProduct.getProduct())
                return MetadataManager.getMetadataManager().getCustomerDatabaseParams().getDsJobPath();
            else
                return null;
        }

        /**
         * From this list of properties all properties which are declares as internal have been removed.
         */
        private TsPropertyValue[] getAllPropertiesFromTs()
        {
            // Copies the values into a new list, so removing entries below never touches the
            // collection TsProperties returned.
            ArrayList allValues = new ArrayList(TsProperties.getAllValues());

			//iterate over arrayList to remove all properties which are flagged as internal
            for (Iterator it = allValues.iterator(); it.hasNext();)
			{
				final TsPropertyValue propertyValue = (TsPropertyValue) it.next();
				final TsPropertyKey propertyKey = propertyValue.getKey();
				// Each value's definition is looked up by its key name. The assert below is
				// checked only when the JVM runs with assertions enabled.
				final TsPropertyDef propertyDef = TsProperties.getPropertyForName(propertyKey.getName());
                assert propertyDef != null;

				// Removing through the iterator is what lets entries be dropped during the loop
				// without a ConcurrentModificationException.
				if (propertyDef.isInternal())
					it.remove();
            }

            // The array keeps the order of TsProperties.getAllValues(), minus the internal
            // entries.
            return (TsPropertyValue[]) allValues.toArray(new TsPropertyValue[allValues.size()]);
        }

        /**
         * The localized text is not stored. The caller gets only status FAIL, with every other
         * field left at its default.
         */
        public Serializable getErrorReplyMessage(String localizedError)
        {
            Response response = new Response();
            response.setStatus(FAIL);
            return response;
        }
        
        /**
         * Returns whatever EngineJmsUtils gives for the configured provider, with no change here.
         */
        private TsJmsConnection getEngineConnection(MetadataModel metadataModel) {
          TsJmsConnection jmsConn = null;
          // this implementation is specific to choosen JMS Provider
          jmsConn = EngineJmsUtils.getJmsConnection(metadataModel);
          return jmsConn;
        }
        
        /**
         * Matches exact, case-sensitive text: "REMOTE" gives REMOTE_LOG_READING, "DATAGUARD" gives
         * DATAGUARD_LOG_SHIPPING and "MANUAL" gives MANUAL_LOG_SHIPPING. "local" matches nothing
         * and reaches the fallback.
         */
        private ConfigurationMode convertConfigurationMode(String configModeStr){
        	if(configModeStr.equals("LOCAL"))
        		return ConfigurationMode.LOCAL;
        	if(configModeStr.equals("REMOTE"))
        		return ConfigurationMode.REMOTE_LOG_READING;
        	if(configModeStr.equals("DATAGUARD"))
        		return ConfigurationMode.DATAGUARD_LOG_SHIPPING;
        	if(configModeStr.equals("MANUAL"))
        		return ConfigurationMode.MANUAL_LOG_SHIPPING;

        	// Any text not matched above, lower case included, falls back to LOCAL.
        	return ConfigurationMode.LOCAL;
        }
    }
}

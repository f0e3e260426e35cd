package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventFilter;
import com.galtetix.ts.event.Notification;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.TsDsConfig;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsKafkaConfig;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsSybaseConfig;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds the configuration parameters of an instance.
 */
public class InstanceInfo implements Serializable {

	/** CDC Default password. */
	public static final String DEFAULT_PASSWORD = "\u0001===========";

	/** Microsoft SQL Server default port. */
	public static final String DEFAULT_MSSQL_PORT = "1433";

	/** Netezza default port. */
	public static final String DEFAULT_NETEZZA_PORT = "5480";

	/** Localhost. */
	private static final String DEFAULT_NETEZZA_DB_HOST = "localhost";

	/** MSSQL Default Host. */
	private static final String DEFAULT_DB_HOST_FOR_SQL = "localhost";

	/** Instance Internal Identifier (initially temporary id). */
	private String id;

	/** Instance Database Installation Directory. */
	private String dbInstallDir;

	/** Instance Database (for Oracle this is a Data file path). */
	private String dbInstance;

	/** Instance Name. */
	private String name;

	/** Instance TCP port. */
	private String tcpPort;

	private String restPort;

	/** System DB derby port. */
	private String derbyPort;

	/** Instance Database name. */
	private String dbName;

	/** DB2 database type. */
	private boolean isDb2DatabaseConnectionType4;

	/** Source DB host 2. */
	private String dbHost;

	/** Source DB Port 2. */
	private String dbPort;

	/** Internal Per Instance Customer Default Database Character Encoding. */
	private String dbDefaultEncInternal;

	/** Internal Per Instance Customer Default National Character Encoding. */
	private String dbDefaultNationalEncInternal;

	/** DB Connection Params */
	private Properties dbParams;

	/** Source DB 'User' 3. */
	private String dbUser;

	/** Source DB 'Password' 3. */
	private String dbPassword;

	/** Source DB 'Schema' 3. */
	private String dbSchema;

	/** Oracle TNS Name. */
	private String oraTnsName;

	/** Oracle TNS Description. */
	private String oraTnsDescription;

	/** ORA SID 3. */
	private boolean oraSid;

	/** Source Sybase OCS. */
	private String sybaseOcs;

	/** Source Informix Server Name. */
	private String ifmxSvrName;

	/** Source Informix Connection Manager Group Name. */
	private String ifmxConnectionManagerGroupName;

	/** Source Informix SQLHOST file. */
	private String ifmxSqlhFile;

	/** Source Netezza Server Name */
	private String netezzaServerName;

	/** Instance Service user. */
	private String serviceUser;

	/** Instance Service user password. */
	private String servicePassword;

	/** Instance FASTLOAD path. */
	private String fastloadPath;

	/** Instance Database Archive Directory. */
	private String archiveDirectory;

	/** Instance max memory. */
	private String maxMemory;

	/**
	 * Disk quota in GB for the staging store.
	 */
	private long stagingStoreDiskQuotaGB;

	/** Instance classpath. */
	private String instanceClasspath = "";

	/** The directory where the JMS provider jar files reside. */
	private String jmsProviderPath;

	/** Instance properties. */
	private TsPropertyValue[] properties;

	/** Transformation Source EventFilter. */
	private EventFilter srcEventFilter;

	/** Transformation Target EventFilter. */
	private EventFilter tgtEventFilter;

	/** Transformation GlobaleNotifications. */
	private Notification[] globalNotifications;

	/** Instance DataStage Password. */
	private String dsPassword;

	/** ASM Info. */
	private String asmHome;

	/** ASM User. */
	private String asmUser;

	/** ASM Password. */
	private String asmPassword;

	/** ASM SID. */
	private String asmSID;

	/** ASM ORCL path. */
	private String asmORCLPath;

	/** Oracle Master Key for Oracle Replication. */
	private String oracleMasterKey = null;

	/**
	 * Replication Key (password) for UoW storage encryption.
	 */
	private String replicationKey = null;

	/** The oracle tnsnames.ora location. */
	private String tnsNameFileLocation;

	/** The asm tnsnames.ora location. */
	private String asmTnsNameFileLocation;

	/** Boolean flag to determine the read only database access mode. */
	private boolean readOnlyDbAccess;

	/** Boolean flag to determine archive only mode created by Archived Configuration Manager */
	private boolean archiveOnlyMode;

	/**
	 * Federation remoteReaderList.
	 */
	private List<InstanceInfo> remoteReaderList;

	/** Log lifting program read-host. */
	private String readerHost;

	private boolean customerDatabaseParamsKnown;

	/** Whether the customer database is defined. */
	private boolean customerDatabaseDefined;

	/** Whether the instance is defined. */
	private boolean instanceDefined = false;

	/** Info needed for DataStage central configurations. */
	private String dsJobPath;

	/**
	 * JMS connections for passing events and exceptions.
	 */
	private ArrayList connections;

	/**
	 * Jdbc connections for passing events and exceptions that will be created in the dynamic
	 * config.
	 */
	private ArrayList jdbcConnections;

	/**
	 * Connection references used during event/eventfilter enablement
	 */
	private ArrayList jdbcConnectionsInUse;

	/**
	 * Jms Connection references used during event/eventfilter enablement
	 */
	private ArrayList jmsConnectionsInUse;

	/**
	 * Jms destination references used during event/eventfilter enablement
	 */
	private ArrayList jmsDestinationsInUse;

	/**
	 * Third party libraries configured for the instance.
	 */
	private ArrayList<TsThirdPartyLibrary> thirdPartyLibraries;

	/**
	 * A local JMS connection used for communication between the tsmanage command and the tsserver.
	 */
	private TsJmsConnection engineCommunicationConnection;

	/**
	 * The configuration mode for logreading.
	 */
	private com.galtetix.ts.commandlinetools.config.InstanceInfo.ConfigurationMode configurationMode;

	public static enum ConfigurationMode {
		LOCAL, REMOTE_LOG_READING, MANUAL_LOG_SHIPPING, DATAGUARD_LOG_SHIPPING
	};

	/**
	 * Used in FTID generation for JDBC UOW CONNECTION ID CUSTOMER SYS TABLES USER SYS TABLES
	 */
	private int jdbcCurrentJDBCId = 1;

	/**
	 * Used in FTID generation for JMS UOW CONNECTION ID CUSTOMER SYS TABLES Not used with real jms
	 */
	private int jmsCurrentMQConnId = 1;

	/**
	 * Used in FTID generation for JMS USER SYS TABLES Not used with real jms
	 */
	private int jmsCurrentMQId = 1;

	/**
	 * A list of mount points specified
	 */
	private String[] mountPoints;

	/**
	 * A list of mount points overrides specified
	 */
	private String[] mountPointOverrides;

	/**
	 * The archive log directory.
	 */
	private String archiveLogDirectory;

	/**
	 * The MySql binary log directory.
	 */
	private String mySqlBinaryLogDirectory;

	/**
	 * the active log file pattern.
	 */
	private String logNamePattern;

	/**
	 * the transport id.
	 */
	private int transportId;

	/**
	 * the transport name.
	 */
	private String transportName;

	/**
	 * Connectivity details for a physical stanby Oracle DB.
	 */
	private String physicalStandbyOraTnsName;
	private String physicalStandbyDbInstallDir;
	private String physicalStandbyDbUser;
	private String physicalStandbyDbPassword;

	private String jdbcDriverClassName;
	private String jdbcConnectionUrl;

	private String liftDiskQuota;
	private String liftDiskPath;

	/**
	 * SSH port inside z/OS
	 */
	private String zosSshPort;

	/**
	 * WLM environment
	 */
	private String zosWlmEnvironment;

	/**
	 * Location of CacBatch load lib
	 */
	private String zosLoadLibrary;

	/**
	 * Used to gather archive log host information for authentication details
	 */
	private MssqlArchiveLogHost[] mssqlArchiveLogHosts;

	/**
	 * Create a new instance.
	 */
	public InstanceInfo() {
		super();

		stagingStoreDiskQuotaGB = 0;
	}

	/**
	 * Clones an existing instance
	 * 
	 * @param instanceInfo
	 */
	private InstanceInfo(InstanceInfo instanceInfo) {
		name = instanceInfo.getName();
		tcpPort = instanceInfo.getTcpPort();
		restPort = instanceInfo.getRestPort();
		liftDiskQuota = instanceInfo.getLiftDiskQuota();
		liftDiskPath = instanceInfo.getLiftDiskPath();
		if (DashboardConstants.ENABLED)
			derbyPort = instanceInfo.getDerbyPort();
		dbInstallDir = instanceInfo.getDbInstallDir();
		dbInstance = instanceInfo.getDbInstance();
		dbName = instanceInfo.getDbName();
		if (TransformationServerProduct.isUDB()) {
			isDb2DatabaseConnectionType4 = instanceInfo.isDb2DatabaseConnectionType4();
		}
		dbHost = instanceInfo.getDbHost();
		dbPort = instanceInfo.getDbPort();
		dbDefaultEncInternal = instanceInfo.getDbDefaultEncInternal();
		dbDefaultNationalEncInternal = instanceInfo.getDbDefaultNationalEncInternal();
		dbParams = instanceInfo.getDbParams();
		dbUser = instanceInfo.getDbUser();
		dbPassword = instanceInfo.getDbPassword();
		dbSchema = instanceInfo.getDbSchema();
		oraTnsName = instanceInfo.getOraTnsName();
		oraTnsDescription = instanceInfo.getOraTnsDescription();
		tnsNameFileLocation = instanceInfo.getTnsNameFileLocation();
		oraSid = instanceInfo.isOraSid();
		sybaseOcs = instanceInfo.getSybaseOcs();
		ifmxSvrName = instanceInfo.getIfmxSvrName();
		ifmxConnectionManagerGroupName = instanceInfo.getIfmxConnectionManagerGroupName();
		ifmxSqlhFile = instanceInfo.getIfmxSqlhFile();
		netezzaServerName = instanceInfo.getNetezzaServerName();
		serviceUser = instanceInfo.getServiceUser();
		servicePassword = instanceInfo.getServicePassword();
		fastloadPath = instanceInfo.getFastloadPath();
		archiveDirectory = instanceInfo.getArchiveDirectory();
		maxMemory = instanceInfo.getMaxMemory();
		stagingStoreDiskQuotaGB = instanceInfo.getStagingStoreDiskSpaceGB();
		instanceClasspath = instanceInfo.getInstanceClasspath();
		jmsProviderPath = instanceInfo.getJMSProviderPath();
		properties = instanceInfo.getProperties();

		srcEventFilter = instanceInfo.getSrcEventFilter();
		tgtEventFilter = instanceInfo.getTgtEventFilter();
		globalNotifications = instanceInfo.getGlobalNotifications();

		dsPassword = instanceInfo.getDsPassword();
		asmHome = instanceInfo.getAsmHome();
		asmUser = instanceInfo.getAsmUser();
		asmPassword = instanceInfo.getAsmPassword();
		asmSID = instanceInfo.getAsmSID();
		asmORCLPath = instanceInfo.getAsmORCLPath();
		asmTnsNameFileLocation = instanceInfo.getAsmTnsNameFileLocation();
		readOnlyDbAccess = instanceInfo.isReadOnlyDbAccess();
		archiveOnlyMode = instanceInfo.isArchiveOnlyMode();
		oracleMasterKey = instanceInfo.getOracleMasterKey();
		replicationKey = instanceInfo.getReplicationKey();
		remoteReaderList = newRemoteReaderList(instanceInfo.getRemoteReaderList());
		readerHost = instanceInfo.getReaderHost();

		customerDatabaseParamsKnown = instanceInfo.isCustomerDatabaseParamsKnown();
		customerDatabaseDefined = instanceInfo.isCustomerDatabaseDefined();

		dsJobPath = instanceInfo.getDsJobPath();

		connections = setCommittedJmsConnections(instanceInfo.getConnections());

		jdbcConnections = setCommitedJdbcConnections(instanceInfo.getJdbcConnections());

		thirdPartyLibraries = setCommitedThirdPartyLibraries(instanceInfo.getThirdPartyLibraries());

		engineCommunicationConnection = instanceInfo.getEngineCommunicationConnection();

		configurationMode = instanceInfo.getConfigurationMode();

		mountPoints = instanceInfo.getMountPoints();
		mountPointOverrides = instanceInfo.getMountPointOverrides();
		archiveLogDirectory = instanceInfo.getArchiveLogDirectory();
		logNamePattern = instanceInfo.getLogNamePattern();
		transportId = instanceInfo.getTransportId();
		transportName = instanceInfo.getTransportName();
		physicalStandbyDbInstallDir = instanceInfo.getPhysicalStandbyDbInstallDir();
		physicalStandbyDbUser = instanceInfo.getPhysicalStandbyDbUser();
		physicalStandbyDbPassword = instanceInfo.getPhysicalStandbyDbPassword();
		physicalStandbyOraTnsName = instanceInfo.getPhysicalStandbyOraTnsName();

		jdbcDriverClassName = instanceInfo.getJdbcClassname();
		jdbcConnectionUrl = instanceInfo.getJdbcURL();
		mssqlArchiveLogHosts = instanceInfo.getMssqlArchiveLogHosts();

		zosSshPort = instanceInfo.getZosSshPort();
		zosWlmEnvironment = instanceInfo.getZosWlmEnvironment();
		zosLoadLibrary = instanceInfo.getZosLoadLibrary();

	}

	public String getDsJobPath() {
		return dsJobPath;
	}

	public void setDsJobPath(String dsJobPath) {
		this.dsJobPath = dsJobPath;
	}

	/**
	 * Returns a copy of the remote reader list.
	 * 
	 * @param remoteReaderList
	 *            the remote reader list
	 * @return A copy of the remote reader list with each remote reader instance info cloned
	 */
	private List<InstanceInfo> newRemoteReaderList(List<InstanceInfo> remoteReaderList) {
		if (remoteReaderList == null) {
			return null;
		}

		List<InstanceInfo> copyOfReaders = new ArrayList<InstanceInfo>();

		for (InstanceInfo readerInfo : remoteReaderList) {
			InstanceInfo copyOfReader = InstanceInfo.newInstanceInfo(readerInfo);
			copyOfReaders.add(copyOfReader);
		}

		return copyOfReaders;
	}

	/*
	 * Copies jms connections and their destinations and returns their copies.
	 */
	public ArrayList<TsJmsConnection> setCommittedJmsConnections(ArrayList<TsJmsConnection> p_connections) {
		ArrayList<TsJmsConnection> backedUpConnections = new ArrayList<TsJmsConnection>();

		for (int i = 0; i < p_connections.size(); ++i) {
			TsJmsConnection currentConnection = p_connections.get(i);

			// Back up destinations
			ArrayList<TsJmsDestination> backedUpDestinations = new ArrayList<TsJmsDestination>();
			ArrayList<TsJmsDestination> currentDestinations = currentConnection.getDestinations();
			for (int j = 0; j < currentDestinations.size(); ++j) {
				TsJmsDestination currentDestination = currentDestinations.get(j);
				TsJmsDestination newDestination = new TsJmsDestination(currentDestination.getID(),
						currentDestination.getName(), currentDestination.getDescription(),
						currentDestination.getRequestDestination(), currentDestination.getPersistent(),
						currentDestination.getTransacted());
				backedUpDestinations.add(newDestination);
			}

			TsJmsConnection newConnection = new TsJmsConnection(currentConnection.getID(), currentConnection.getName(),
					currentConnection.getDestinationType(), currentConnection.getDescription(),
					currentConnection.getRemoteFactoryName(), currentConnection.getUserName(),
					currentConnection.getPassword(), currentConnection.getInitialContext(), currentConnection.getUrl(),
					currentConnection.getPrincipal(), currentConnection.getCredentials(), backedUpDestinations);

			backedUpConnections.add(newConnection);
		}

		return backedUpConnections;
	}

	/*
	 * Copies jdbc connections and returns their copies.
	 */
	public ArrayList<TsJdbcConnection> setCommitedJdbcConnections(ArrayList<TsJdbcConnection> p_jdbcConnections) {
		ArrayList<TsJdbcConnection> backedUpJdbcConnections = new ArrayList<TsJdbcConnection>();

		for (int i = 0; i < p_jdbcConnections.size(); ++i) {
			TsJdbcConnection currentConnection = p_jdbcConnections.get(i);
			TsJdbcConnection newConnection = new TsJdbcConnection(currentConnection.getID(), currentConnection.getName(),
					currentConnection.getDescription(), currentConnection.getJdbcDriver(), currentConnection.getJdbcJar(),
					currentConnection.getUrl(), currentConnection.getUser(), currentConnection.getPassword(),
					currentConnection.getSchemas());

			backedUpJdbcConnections.add(newConnection);
		}

		return backedUpJdbcConnections;
	}

	/*
	 * Copies ThirdPartyLibraries and returns their copies.
	 */
	public ArrayList<TsThirdPartyLibrary> setCommitedThirdPartyLibraries(
			ArrayList<TsThirdPartyLibrary> p_thirdPartyLibraries) {
		ArrayList<TsThirdPartyLibrary> backedUpThirdPartyLibraries = new ArrayList<TsThirdPartyLibrary>();

		for (int i = 0; i < p_thirdPartyLibraries.size(); ++i) {
			TsThirdPartyLibrary currentLibrary = p_thirdPartyLibraries.get(i);
			TsThirdPartyLibrary newLibrary = new TsThirdPartyLibrary(currentLibrary.getLocation(),
					currentLibrary.getType(), currentLibrary.getOrder());

			backedUpThirdPartyLibraries.add(newLibrary);
		}

		return backedUpThirdPartyLibraries;
	}

	/**
	 * Clones an existing instance
	 * 
	 * @param instanceInfo
	 * @return the cloned instance.
	 */
	public static InstanceInfo newInstanceInfo(InstanceInfo instanceInfo) {
		return new InstanceInfo(instanceInfo);
	}

	/**
	 * Returns the internal instance identifier.
	 * 
	 * @return the instance internal identifier.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the internal instance identifier.
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return Returns the dbInstallDir.
	 */
	public String getDbInstallDir() {
		return dbInstallDir;
	}

	/**
	 * @param dbInstallDir
	 *            The dbInstallDir to set.
	 */
	public void setDbInstallDir(String dbInstallDir) {
		this.dbInstallDir = dbInstallDir;
	}

	/**
	 * @return Returns the dbInstance.
	 */
	public String getDbInstance() {
		return dbInstance;
	}

	/**
	 * @param dbInstance
	 *            The dbInstance to set.
	 */
	public void setDbInstance(String dbInstance) {
		this.dbInstance = dbInstance;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the cdc agent tcpPort.
	 */
	public String getTcpPort() {
		return tcpPort;
	}

	/**
	 * @param tcpPort
	 *            The agent tcpPort to set.
	 */
	public void setTcpPort(String tcpPort) {
		this.tcpPort = tcpPort;
	}

	public String getRestPort() {
		return restPort;
	}

	public void setRestPort(String restPort) {
		this.restPort = restPort;
	}

	public String getLiftDiskQuota() {
		return liftDiskQuota;
	}

	public void setLiftDiskQuota(String liftDiskQuota) {
		this.liftDiskQuota = liftDiskQuota;
	}

	public String getLiftDiskPath() {
		return liftDiskPath;
	}

	public void setLiftDiskPath(String liftDiskPath) {
		this.liftDiskPath = liftDiskPath;
	}

	/**
	 * @return Returns the system DB derby port.
	 */
	public String getDerbyPort() {
		return derbyPort;
	}

	/**
	 * @param derbyPort
	 *            The system DB derby port to set.
	 */
	public void setDerbyPort(String derbyPort) {
		this.derbyPort = derbyPort;
	}

	/**
	 * @return Returns the dbName.
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * @param dbName
	 *            The dbName to set.
	 */
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	/**
	 * Returns the database host, defaulting it to localhost for product 4 when unset.
	 * 
	 * @return the dbHost
	 */
	public String getDbHost() {
		if (dbHost == null && TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) {
			dbHost = DEFAULT_DB_HOST_FOR_SQL;
		}
		return dbHost;
	}

	/**
	 * @param dbHost
	 *            the dbHost to set
	 */
	public void setDbHost(String dbHost) {
		this.dbHost = dbHost;
	}

	/**
	 * @return whether the DB2 database connection is type 4
	 */
	public boolean isDb2DatabaseConnectionType4() {
		return isDb2DatabaseConnectionType4;
	}

	public void setDb2DatabaseConnectionType4(boolean isDb2DatabaseConnectionType4) {
		this.isDb2DatabaseConnectionType4 = isDb2DatabaseConnectionType4;
	}

	/**
	 * @return the dbPort
	 */
	public String getDbPort() {
		return dbPort;
	}

	/**
	 * @param dbPort
	 *            the dbPort to set
	 */
	public void setDbPort(String dbPort) {
		this.dbPort = dbPort;
	}

	/**
	 * @return Returns the db default default character encoding.
	 */
	public String getDbDefaultEncInternal() {
		return dbDefaultEncInternal;
	}

	/**
	 * @param enc
	 *            Sets the db default default character encoding.
	 */
	public void setDbDefaultEncInternal(String enc) {
		dbDefaultEncInternal = enc;
	}

	/**
	 * @return Returns the db default default national character encoding.
	 */
	public String getDbDefaultNationalEncInternal() {
		return dbDefaultNationalEncInternal;
	}

	/**
	 * @param enc
	 *            Sets the db default default national character encoding.
	 */
	public void setDbDefaultNationalEncInternal(String enc) {
		dbDefaultNationalEncInternal = enc;
	}

	/**
	 * @return Returns the DB params.
	 */
	public Properties getDbParams() {
		if (dbParams != null) {
			return (Properties) dbParams.clone();
		} else {
			return null;
		}
	}

	/**
	 * @param dbParams
	 *            Sets the DB connection params.
	 */
	public void setDbParams(Properties dbParams) {
		this.dbParams = (dbParams == null ? null : (Properties) dbParams.clone());
	}

	/**
	 * @return Returns the db user.
	 */
	public String getDbUser() {
		return dbUser;
	}

	/**
	 * @param dbUser
	 *            The dbUser to set.
	 */
	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	/**
	 * @return Returns the db password.
	 */
	public String getDbPassword() {
		return dbPassword;
	}

	/**
	 * @param dbPassword
	 *            The dbPassword to set.
	 */
	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	/**
	 * @return Returns the db schema.
	 */
	public String getDbSchema() {
		return dbSchema;
	}

	/**
	 * @param dbSchema
	 *            The dbSchema to set.
	 */
	public void setDbSchema(String dbSchema) {
		this.dbSchema = dbSchema;
	}

	/**
	 * @return Returns the oracle tns name.
	 */
	public String getOraTnsName() {
		return oraTnsName;
	}

	/**
	 * @param oraTnsName
	 *            The oraTnsName to set.
	 */
	public void setOraTnsName(String oraTnsName) {
		this.oraTnsName = oraTnsName;
	}

	/**
	 * @return Returns the oracle tns description.
	 */
	public String getOraTnsDescription() {
		return oraTnsDescription;
	}

	/**
	 * @param oraTnsDescription
	 *            The oraTnsDescription to set.
	 */
	public void setOraTnsDescription(String oraTnsDescription) {
		this.oraTnsDescription = oraTnsDescription;
	}

	/**
	 * @return Returns the oracle sid.
	 */
	public boolean isOraSid() {
		return oraSid;
	}

	/**
	 * @param oraSid
	 *            The oraSid to set.
	 */
	public void setOraSid(boolean oraSid) {
		this.oraSid = oraSid;
	}

	/**
	 * @return Returns the sybaseOcs.
	 */
	public String getSybaseOcs() {
		return sybaseOcs;
	}

	/**
	 * @param sybaseOcs
	 *            The sybaseOcs to set.
	 */
	public void setSybaseOcs(String sybaseOcs) {
		this.sybaseOcs = sybaseOcs;
	}

	/**
	 * @return Returns the ifmxSvrName.
	 */
	public String getIfmxSvrName() {
		return ifmxSvrName;
	}

	/**
	 * @param ifmxSvrName
	 *            The ifmxSvrName to set.
	 */
	public void setIfmxSvrName(String ifmxSvrName) {
		this.ifmxSvrName = ifmxSvrName;
	}

	/**
	 * @return Returns the ifmxConnectionManagerGroupName.
	 */
	public String getIfmxConnectionManagerGroupName() {
		return ifmxConnectionManagerGroupName;
	}

	/**
	 * @param ifmxConnectionManagerGroupName
	 *            The ifmxConnectionManagerGroupName to set.
	 */
	public void setIfmxConnectionManagerGroupName(String ifmxConnectionManagerGroupName) {
		this.ifmxConnectionManagerGroupName = ifmxConnectionManagerGroupName;
	}

	/**
	 * @return Returns the ifmxSqlhFile.
	 */
	public String getIfmxSqlhFile() {
		return ifmxSqlhFile;
	}

	/**
	 * @param ifmxSqlhFile
	 *            The ifmxSqlhFile to set.
	 */
	public void setIfmxSqlhFile(String ifmxSqlhFile) {
		this.ifmxSqlhFile = ifmxSqlhFile;
	}

	/**
	 * @return Returns the netezzaServerName.
	 */
	public String getNetezzaServerName() {
		return netezzaServerName;
	}

	/**
	 * @param netezzaServerName
	 *            The netezzaServerName to set.
	 */
	public void setNetezzaServerName(String netezzaServerName) {
		this.netezzaServerName = netezzaServerName;
	}

	/**
	 * @return Returns the fastloadPath.
	 */
	public String getFastloadPath() {
		return fastloadPath;
	}

	/**
	 * @param fastloadPath
	 *            The fastloadPath to set.
	 */
	public void setFastloadPath(String fastloadPath) {
		this.fastloadPath = fastloadPath;
	}

	/**
	 * @return Returns the archiveDirectory.
	 */
	public String getArchiveDirectory() {
		return archiveDirectory;
	}

	/**
	 * @param archiveDirectory
	 *            The archiveDirectory to set.
	 */
	public void setArchiveDirectory(String archiveDirectory) {
		this.archiveDirectory = archiveDirectory;
	}

	/**
	 * @return the instance service user
	 */
	public String getServiceUser() {
		return serviceUser;
	}

	/**
	 * @param serviceUser
	 *            the serviceUser to set
	 */
	public void setServiceUser(String serviceUser) {
		this.serviceUser = serviceUser;
	}

	/**
	 * @return the instance service password
	 */
	public String getServicePassword() {
		return servicePassword;
	}

	/**
	 * @param servicePassword
	 *            the servicePassword to set
	 */
	public void setServicePassword(String servicePassword) {
		this.servicePassword = servicePassword;
	}

	/**
	 * @return Returns the maxMemory.
	 */
	public String getMaxMemory() {
		return maxMemory;
	}

	/**
	 * @param maxMemory
	 *            The maxMemory to set.
	 */
	public void setMaxMemory(String maxMemory) {
		this.maxMemory = maxMemory;
	}

	public void setStagingStoreDiskQuotaInGB(long maxStagingStoreDiskSpaceGB) {
		this.stagingStoreDiskQuotaGB = maxStagingStoreDiskSpaceGB;
	}

	/**
	 * @return the max generic staging store disk quota set as parameter.
	 */
	public long getStagingStoreDiskSpaceGB() {
		return stagingStoreDiskQuotaGB;
	}

	/**
	 * @return Returns the instanceClasspath.
	 */
	public String getInstanceClasspath() {
		return instanceClasspath;
	}

	/**
	 * @param classpath
	 *            The instanceClasspath to set.
	 */
	public void setInstanceClasspath(String classpath) {
		instanceClasspath = classpath;
	}

	/**
	 * @return The directory where the JMS provider jar files reside.
	 */
	public String getJMSProviderPath() {
		return jmsProviderPath;
	}

	/**
	 * @param jmsProviderPath
	 *            The directory where the JMS provider jar files reside.
	 */
	public void setJMSProviderPath(String jmsProviderPath) {
		this.jmsProviderPath = jmsProviderPath;
	}

	/**
	 * @return Returns the properties.
	 */
	public TsPropertyValue[] getProperties() {
		return properties;
	}

	/**
	 * @param properties
	 *            The properties to set.
	 */
	public void setProperties(TsPropertyValue[] properties) {
		this.properties = properties.clone();

		for (int i = 0; i < properties.length; i++) {
			TsPropertyValue tmp = properties[i];

			if ("staging_store_disk_quota_gb".equalsIgnoreCase(tmp.getKey().getName())) {
				this.stagingStoreDiskQuotaGB = Long.parseLong(tmp.getValue());
			}
		}
	}

	/**
	 * @return Returns the Source EventFilter.
	 */
	public EventFilter getSrcEventFilter() {
		return srcEventFilter;
	}

	/**
	 * @param srcEventFilter
	 *            The Source EventFilter to set.
	 */
	public void setSrcEventFilter(EventFilter srcEventFilter) {
		this.srcEventFilter = srcEventFilter;
	}

	/**
	 * @return Returns the Target EventFilter.
	 */
	public EventFilter getTgtEventFilter() {
		return tgtEventFilter;
	}

	/**
	 * @param tgtEventFilter
	 *            The Target EventFilter to set.
	 */
	public void setTgtEventFilter(EventFilter tgtEventFilter) {
		this.tgtEventFilter = tgtEventFilter;
	}

	/**
	 * @return Returns the GlobalNotifications.
	 */
	public Notification[] getGlobalNotifications() {
		return globalNotifications;
	}

	/**
	 * @param globalNotifications
	 *            The GlobalNotifications to set.
	 */
	public void setGlobalNotifications(Notification[] globalNotifications) {
		this.globalNotifications = globalNotifications;
	}

	/**
	 * @return Returns the DataStage password.
	 */
	public String getDsPassword() {
		return dsPassword;
	}

	/**
	 * @param dsPassword
	 *            The DataStage password to set.
	 */
	public void setDsPassword(String dsPassword) {
		this.dsPassword = dsPassword;
	}

	/**
	 * @return Returns the ASM home location.
	 */
	public String getAsmHome() {
		return asmHome;
	}

	/**
	 * @param asmHome
	 *            The ASM home location.
	 */
	public void setAsmHome(String asmHome) {
		this.asmHome = asmHome;
	}

	/**
	 * @return Returns the ASM user.
	 */
	public String getAsmUser() {
		return asmUser;
	}

	/**
	 * @param asmUser
	 *            The ASM user.
	 */
	public void setAsmUser(String asmUser) {
		this.asmUser = asmUser;
	}

	/**
	 * @return Returns the ASM password.
	 */
	public String getAsmPassword() {
		return asmPassword;
	}

	/**
	 * @param asmPassword
	 *            The ASM password.
	 */
	public void setAsmPassword(String asmPassword) {
		this.asmPassword = asmPassword;
	}

	/**
	 * @return Returns the ASM SID.
	 */
	public String getAsmSID() {
		return asmSID;
	}

	/**
	 * @param asmSID
	 *            The ASM SID.
	 */
	public void setAsmSID(String asmSID) {
		this.asmSID = asmSID;
	}

	/**
	 * @return Returns the ASM ORCL path.
	 */
	public String getAsmORCLPath() {
		return asmORCLPath;
	}

	/**
	 * @param asmORCLPath
	 *            The ASM ORCL path.
	 */
	public void setAsmORCLPath(String asmORCLPath) {
		this.asmORCLPath = asmORCLPath;
	}

	/**
	 * @return Returns the oracle tns name file location.
	 */
	public String getTnsNameFileLocation() {
		return tnsNameFileLocation;
	}

	/**
	 * @param tnsNameFileLocation
	 *            the oracle tns name file location to set.
	 */
	public void setTnsNameFileLocation(String tnsNameFileLocation) {
		this.tnsNameFileLocation = tnsNameFileLocation;
	}

	/**
	 * @return Returns the ASM tns name file location.
	 */
	public String getAsmTnsNameFileLocation() {
		return asmTnsNameFileLocation;
	}

	/**
	 * @param asmTnsNameFileLocation
	 *            the asm tns name file location to set.
	 */
	public void setAsmTnsNameFileLocation(String asmTnsNameFileLocation) {
		this.asmTnsNameFileLocation = asmTnsNameFileLocation;
	}

	/**
	 * @return Returns the jms connection info (properties related to CDC).
	 */
	public ArrayList getConnections() {
		if (connections == null) {
			connections = new ArrayList();
		}
		return connections;
	}

	/**
	 * @param connections
	 *            the jmsConnections to set.
	 */
	public void setConnections(ArrayList connections) {
		this.connections = connections;
	}

	/**
	 * @return a local jms connection used for communication between the cli utilities and the
	 *         cdcserver.
	 */
	public TsJmsConnection getEngineCommunicationConnection() {
		return engineCommunicationConnection;
	}

	/**
	 * @param connection
	 *            a local jms connection used for communication between the cli utilities and the
	 *            cdcserver.
	 */
	public void setEngineCommunicationConnection(TsJmsConnection connection) {
		engineCommunicationConnection = connection;
	}

	/**
	 * @return jdbc connections to use
	 */
	public ArrayList getJdbcConnections() {
		if (jdbcConnections == null) {
			jdbcConnections = new ArrayList();
		}
		return jdbcConnections;
	}

	/**
	 * @param jdbcConnections
	 *            jdbc connections to set
	 */
	public void setJdbcConnections(ArrayList jdbcConnections) {
		this.jdbcConnections = jdbcConnections;
	}

	/**
	 * Returns the jdbcConnectionsInUse.
	 *
	 * @return ArrayList
	 */
	public ArrayList getJdbcConnectionsInUse() {
		return jdbcConnectionsInUse;
	}

	/**
	 * Sets the jdbcConnectionsInUse.
	 *
	 * @param jdbcConnectionsInUse
	 */
	public void setJdbcConnectionsInUse(ArrayList jdbcConnectionsInUse) {
		this.jdbcConnectionsInUse = jdbcConnectionsInUse;
	}

	/**
	 * Returns the jmsConnectionsInUse.
	 *
	 * @return ArrayList
	 */
	public ArrayList getJmsConnectionsInUse() {
		return jmsConnectionsInUse;
	}

	/**
	 * Sets the jmsConnectionsInUse.
	 *
	 * @param jmsConnectionsInUse
	 */
	public void setJmsConnectionsInUse(ArrayList jmsConnectionsInUse) {
		this.jmsConnectionsInUse = jmsConnectionsInUse;
	}

	/**
	 * Returns the jmsDestinationsInUse.
	 *
	 * @return ArrayList
	 */
	public ArrayList getJmsDestinationsInUse() {
		return jmsDestinationsInUse;
	}

	/**
	 * Sets the jmsDestinationsInUse.
	 *
	 * @param jmsDestinationsInUse
	 */
	public void setJmsDestinationsInUse(ArrayList jmsDestinationsInUse) {
		this.jmsDestinationsInUse = jmsDestinationsInUse;
	}

	/**
	 * @return third party libraries used
	 */
	public ArrayList<TsThirdPartyLibrary> getThirdPartyLibraries() {
		if (thirdPartyLibraries == null) {
			thirdPartyLibraries = new ArrayList<TsThirdPartyLibrary>();
		}
		return thirdPartyLibraries;
	}

	/**
	 * @param thirdPartyLibraries
	 *            Third party libraries used
	 */
	public void setThirdPartyLibraries(ArrayList thirdPartyLibraries) {
		this.thirdPartyLibraries = thirdPartyLibraries;
	}

	/**
	 * Returns the jdbcCurrentJDBCId.
	 *
	 * @return the jdbcCurrentJDBCId
	 */
	public int getJdbcCurrentJDBCId() {
		return jdbcCurrentJDBCId;
	}

	/**
	 * Get unique JDBC id and increment
	 *
	 * @return int
	 */
	public int getUniqueJDBCID() {
		int id = this.jdbcCurrentJDBCId;
		this.jdbcCurrentJDBCId++;
		return id;
	}

	/**
	 * Get unique jmsConnId id and increment
	 *
	 * @return int
	 */
	public int getCurrentMQConnID() {
		int id = this.jmsCurrentMQConnId;
		this.jmsCurrentMQConnId++;
		return id;
	}

	/**
	 * Get unique jms id and increment
	 *
	 * @return int
	 */
	public int getCurrentMQID() {
		int id = this.jmsCurrentMQId;
		this.jmsCurrentMQId++;
		return id;
	}

	/**
	 * Sets the jdbcCurrentJDBCId.
	 *
	 * @param jdbcCurrentJDBCId
	 *            the jdbcCurrentJDBCId to set
	 */
	public void setJdbcCurrentJDBCId(int jdbcCurrentJDBCId) {
		this.jdbcCurrentJDBCId = jdbcCurrentJDBCId;
	}

	/**
	 * Returns the jmsCurrentMQConnId.
	 *
	 * @return the jmsCurrentMQConnId
	 */
	public int getJmsCurrentMQConnId() {
		return jmsCurrentMQConnId;
	}

	/**
	 * Sets the jmsCurrentMQConnId.
	 *
	 * @param jmsCurrentMQConnId
	 *            the jmsCurrentMQConnId to set
	 */
	public void setJmsCurrentMQConnId(int jmsCurrentMQConnId) {
		this.jmsCurrentMQConnId = jmsCurrentMQConnId;
	}

	/**
	 * Returns the jmsCurrentMQId.
	 *
	 * @return the jmsCurrentMQId
	 */
	public int getJmsCurrentMQId() {
		return jmsCurrentMQId;
	}

	/**
	 * Sets the jmsCurrentMQId.
	 *
	 * @param jmsCurrentMQId
	 *            the jmsCurrentMQId to set
	 */
	public void setJmsCurrentMQId(int jmsCurrentMQId) {
		this.jmsCurrentMQId = jmsCurrentMQId;
	}

	/**
	 * Sets whether the customer table params are defined.
	 * 
	 * @param customerDatabaseParamsKnown
	 */
	public void setCustomerDatabaseParamsKnown(boolean customerDatabaseParamsKnown) {
		this.customerDatabaseParamsKnown = customerDatabaseParamsKnown;
	}

	/**
	 * @return customer database parameters known
	 */
	public boolean isCustomerDatabaseParamsKnown() {
		return customerDatabaseParamsKnown;
	}

	/**
	 * @param customerDatabaseDefined
	 *            the customer database defined boolean.
	 */
	public void setCustomerDatabaseDefined(boolean customerDatabaseDefined) {
		this.customerDatabaseDefined = customerDatabaseDefined;

	}

	/**
	 * @return customer database defined
	 */
	public boolean isCustomerDatabaseDefined() {
		return customerDatabaseDefined;
	}

	/**
	 * Copies database specific agent config values
	 */
	public void setCustomerDatabaseParams(CustomerDatabaseParams params) {
		dbInstallDir = params.getInstallDir();
		dbInstance = params.getInstance();
		dbName = params.getName();
		dbParams = params.getAdvancedParams();
		dbHost = params.getHost();
		dbPort = params.getPort();
		dbDefaultEncInternal = params.getDatabaseDefaultCharacterEncodingInternal();
		dbDefaultNationalEncInternal = params.getDatabaseDefaultNationalCharacterEncodingInternal();
		dbUser = params.getUser();
		dbSchema = params.getSchema();
		tnsNameFileLocation = params.getOraTnsNameFileLocation();
		oraTnsName = params.getOraTnsName();
		oraTnsDescription = params.getOraTnsDescription();
		oraSid = params.isOraSid();
		sybaseOcs = params.getSybaseOcs();
		ifmxSvrName = params.getIfmxSvrName();
		ifmxConnectionManagerGroupName = params.getIfmxConnectionManagerGroupName();
		ifmxSqlhFile = params.getIfmxSqlhFile();
		readOnlyDbAccess = params.getReadOnlyAccessToDb();
		archiveOnlyMode = params.getArchiveOnlyMode();
		dbPassword = InstanceInfo.DEFAULT_PASSWORD;
		dsJobPath = params.getDsJobPath();
		jdbcConnectionUrl = params.getConnectionUrl();
		jdbcDriverClassName = params.getDriverClassName();

	}

	/**
	 * @return customer database parameters
	 */
	public CustomerDatabaseParams getCustomerDatabaseParams() {
		return new CustomerDatabaseParams(0, dbInstallDir, dbInstance, dbName,
				dbHost, dbPort, dbParams, dbUser, dbPassword, dbSchema, tnsNameFileLocation, oraTnsName,
				oraTnsDescription, oraSid, sybaseOcs, ifmxSvrName, ifmxConnectionManagerGroupName, ifmxSqlhFile,
				netezzaServerName, readOnlyDbAccess, archiveOnlyMode, dsJobPath, jdbcConnectionUrl, jdbcDriverClassName);
	}

	/**
	 * Sets the default values when a new instance is created.
	 */
	void setDefaultDatabaseValues() {
		switch (TransformationServerProduct.getProductId()) {
		case TsMssql:
			customerDatabaseDefined = false;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "";
			dbHost = DEFAULT_DB_HOST_FOR_SQL;
			// default port is 1433
			dbPort = DEFAULT_MSSQL_PORT;
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "dbo";
			dbPassword = null;
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsOracleTrigger:
			customerDatabaseDefined = false;
			dbInstallDir = TsOracleConfig.getDefaultOracleHome();
			dbInstance = "";
			dbName = null;
			dbHost = "";
			dbPort = "1521";
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "";
			dbPassword = "";
			oraTnsName = "";
			oraTnsDescription = "";
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsOracleRedo:
			customerDatabaseDefined = false;
			dbInstallDir = TsOracleConfig.getDefaultOracleHome();
			dbInstance = "";
			dbName = null;
			dbHost = "";
			dbPort = "1521";
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "";
			dbPassword = "";
			oraTnsName = "";
			tnsNameFileLocation = "";
			oraTnsDescription = "";
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsPointbase:
			// Pointbase default value
			customerDatabaseDefined = false;
			dbInstallDir = null; // not applicable
			dbInstance = null; // not applicable
			dbName = "";
			dbHost = null;
			dbPort = "9092";
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "";
			dbPassword = "";
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsDataStage:
			customerDatabaseDefined = true;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "UNKNOWN";
			dbHost = null;
			dbPort = null;
			dbParams = null;
			dbUser = null;
			dbSchema = null;
			dbPassword = null;
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = TsDsConfig.getDsJobPath();
			break;
		case TsDb2udb:
			customerDatabaseDefined = false;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "";
			dbHost = null;
			dbPort = null;
			dbParams = new Properties();
			dbParams.setProperty("progressiveStreaming", "2");
			dbUser = "";
			dbSchema = "";
			dbPassword = "";
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsDb2z:
			customerDatabaseDefined = false;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "";
			dbHost = null;
			dbPort = null;
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "";
			dbPassword = "";
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			zosSshPort = "22";
			break;
		case TsPostgreSQL:
			customerDatabaseDefined = false;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "";
			dbHost = "localhost";
			dbPort = "5432";
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "public";
			dbPassword = "";
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsTeradata:
			customerDatabaseDefined = false;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "";
			dbHost = null;
			dbPort = null;
			dbParams = TsEnvironment.getEnvironment().getDefaultDatabaseProperties();
			dbUser = "";
			dbSchema = "";
			dbPassword = "";
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsES:
			customerDatabaseDefined = true;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "UNKNOWN";
			dbHost = null;
			dbPort = null;
			dbParams = null;
			dbUser = null;
			dbSchema = null;
			dbPassword = null;
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsSybase:
			customerDatabaseDefined = false;
			dbInstallDir = TsSybaseConfig.getDefaultSybaseDirectory();
			dbInstance = TsSybaseConfig.getDefaultSybaseServer(dbInstallDir);
			dbName = "";
			dbHost = null;
			dbPort = "";
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "dbo";
			dbPassword = "";
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = TsSybaseConfig.getDefaultSybaseOcs(dbInstallDir);
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsInformix:
			customerDatabaseDefined = false;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "";
			dbHost = "";
			dbPort = "9088";
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "";
			dbPassword = "";
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = "";
			ifmxConnectionManagerGroupName = "";
			ifmxSqlhFile = "";
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case NetezzaCDC:
			customerDatabaseDefined = false;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "";
			dbHost = "";
			dbPort = DEFAULT_NETEZZA_PORT;
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "";
			dbPassword = "";
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsSql92:
			customerDatabaseDefined = true;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "UNKNOWN";
			dbHost = null;
			dbPort = null;
			dbParams = null;
			dbUser = null;
			dbSchema = null;
			dbPassword = null;
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsMySql:
			customerDatabaseDefined = true;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "";
			mySqlBinaryLogDirectory = this.getMySqlBinaryLogDirectory();
			dbHost = null;
			dbPort = null;
			dbParams = null;
			dbUser = null;
			dbSchema = null;
			dbPassword = null;
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case NetezzaDR:
			customerDatabaseDefined = false;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "";
			dbHost = DEFAULT_NETEZZA_DB_HOST;
			dbPort = DEFAULT_NETEZZA_PORT;
			dbParams = new Properties();
			dbUser = "";
			dbSchema = "";
			dbPassword = "";
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = null;
			break;
		case TsKafka:
		case KafkaTxConsistentConsumer:
			customerDatabaseDefined = true;
			dbInstallDir = null;
			dbInstance = null;
			dbName = "UNKNOWN";
			dbHost = null;
			dbPort = null;
			dbParams = null;
			dbUser = null;
			dbSchema = null;
			dbPassword = null;
			oraTnsName = null;
			oraTnsDescription = null;
			oraSid = false;
			sybaseOcs = null;
			ifmxSvrName = null;
			ifmxConnectionManagerGroupName = null;
			ifmxSqlhFile = null;
			readOnlyDbAccess = false;
			archiveOnlyMode = false;
			dsJobPath = TsKafkaConfig.getKafkaJobPath();
			break;
		case TSNEWPRODUCT:
		// new products entry
		default:
			throw new AssertionError();
		}
	}

	void setDefaultServerValues() {
		id = "";
		tcpPort = String.valueOf(TransformationServerProduct.getDefaultTcpPort());
		if (DashboardConstants.ENABLED)
			derbyPort = String.valueOf(TransformationServerProduct.getDefaultMonitorDBTcpPort());

		switch (TransformationServerProduct.getProductId()) {
		case TsMssql:
			dsPassword = null;
			fastloadPath = "";
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsOracleTrigger:
			dsPassword = null;
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsOracleRedo:
			dsPassword = null;
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = "";
			asmUser = "";
			asmPassword = "";
			asmSID = "";
			asmORCLPath = "";
			oracleMasterKey = "";
			replicationKey = "";
			break;
		case TsPointbase:
			dsPassword = null;
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsDataStage:
			dsPassword = "";
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = null;
			break;
		case TsDb2udb:
			dsPassword = null;
			fastloadPath = "";
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsDb2z:
			dsPassword = null;
			fastloadPath = "";
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsPostgreSQL:
			dsPassword = "";
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsTeradata:
			dsPassword = null;
			fastloadPath = "";
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsES:
			dsPassword = null;
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = null;
			break;
		case TsSybase:
			dsPassword = null;
			fastloadPath = null;
			archiveDirectory = "";
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsInformix:
			dsPassword = null;
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case NetezzaCDC:
			dsPassword = null;
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsSql92:
			dsPassword = null;
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsMySql:
			dsPassword = null;
			fastloadPath = "";
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case NetezzaDR:
			dsPassword = null;
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;
		case TsKafka:
		case KafkaTxConsistentConsumer:
			dsPassword = "";
			fastloadPath = null;
			archiveDirectory = null;
			asmHome = null;
			asmUser = null;
			asmPassword = null;
			asmSID = null;
			asmORCLPath = null;
			oracleMasterKey = null;
			replicationKey = "";
			break;

		case TSNEWPRODUCT:
		// new products entry
		default:
			throw new AssertionError();
		}
	}

	void setDefaultLocalValues() {
		switch (TransformationServerProduct.getProductId()) {
		case TsMssql:
			instanceClasspath = null;
			break;
		case TsOracleTrigger:
			instanceClasspath = null;
			break;
		case TsOracleRedo:
			instanceClasspath = null;
			break;
		case TsPointbase:
			instanceClasspath = null;
			break;
		case TsDataStage:
			instanceClasspath = null;
			break;
		case TsDb2udb:
			instanceClasspath = null;
			break;
		case TsDb2z:
			instanceClasspath = null;
			break;
		case TsPostgreSQL:
			instanceClasspath = null;
			break;
		case TsTeradata:
			instanceClasspath = "";
			break;
		case TsES:
			instanceClasspath = "";
			break;
		case TsSybase:
			instanceClasspath = null;
			break;
		case TsInformix:
			instanceClasspath = null;
			break;
		case NetezzaCDC:
			instanceClasspath = "";
			break;
		case TsSql92:
			instanceClasspath = "";
			break;
		case TsMySql:
			instanceClasspath = null;
			break;
		case NetezzaDR:
			instanceClasspath = null;
			break;
		case TsKafka:
		case KafkaTxConsistentConsumer:
			instanceClasspath = null;
			break;

		case TSNEWPRODUCT:
		// new products entry
		default:
			throw new AssertionError();
		}
	}

	/**
	 * @return true if tcp port is in use, false otherwise.
	 */
	public boolean isTcpPortBusy() {
		return isPortBusy(tcpPort);
	}

	/**
	 * @return true if rest port is in use, false otherwise.
	 */
	public boolean isRestPortBusy() {
		return isPortBusy(restPort);
	}

	/**
	 * @return true if the specified port is in use, false otherwise.
	 */
	private boolean isPortBusy(String port) {
		if (port != null && !port.equals("")) {
			try {
				ServerSocket ss = new ServerSocket(Integer.parseInt(port));
				ss.close();
			} catch (IOException e) {
				Trace.trace(e);
				return true;
			}
		}
		return false;
	}

	/**
	 * Return true/ false depending on whether selected mode is in read-only mode.
	 * 
	 * @return the readOnlyDbAccess
	 */
	public boolean isReadOnlyDbAccess() {
		return readOnlyDbAccess;
	}

	/**
	 * Sets the read-only mode for the agent.
	 * 
	 * @param readOnlyDbAccess
	 */
	public void setReadOnlyDbAccess(boolean readOnlyDbAccess) {
		this.readOnlyDbAccess = readOnlyDbAccess;
	}

	/**
	 * Returns the list of remote readers.
	 * 
	 * @return the list of remote readers
	 */
	public List<InstanceInfo> getRemoteReaderList() {
		return remoteReaderList;
	}

	/**
	 * Sets the list of remote readers.
	 * 
	 * @param remoteReaderList
	 *            the new list of remote readers
	 */
	public void setRemoteReaderList(List<InstanceInfo> remoteReaderList) {
		this.remoteReaderList = remoteReaderList;
	}

	/**
	 * Returns the log lifting program read-host.
	 * 
	 * @return the log lifting program read-host
	 */
	public String getReaderHost() {
		return readerHost;
	}

	/**
	 * Sets the log lifting program read-host.
	 * 
	 * @param readerHost
	 *            the log lifting program read-host
	 */
	public void setReaderHost(String readerHost) {
		this.readerHost = readerHost;
	}

	/**
	 * The getter/setter methods for the instance defined property
	 * 
	 */
	public boolean isInstanceDefined() {
		return instanceDefined;
	}

	public void setInstanceDefined(boolean instanceDefined) {
		this.instanceDefined = instanceDefined;
	}

	public boolean isArchiveOnlyMode() {
		return archiveOnlyMode;
	}

	public void setArchiveOnlyMode(boolean archiveOnlyMode) {
		this.archiveOnlyMode = archiveOnlyMode;
	}

	/**
	 * Returns the configuration mode for a logreader instance.
	 */
	public ConfigurationMode getConfigurationMode() {
		return this.configurationMode;
	}

	/**
	 * Sets the configuration mode for a logreader instance.
	 */
	public void setConfigurationMode(ConfigurationMode configurationMode) {
		this.configurationMode = configurationMode;
	}

	/**
	 * @return the mountPoints
	 */
	public String[] getMountPoints() {
		if (mountPoints == null) {
			return new String[0];
		}
		return mountPoints;
	}

	/**
	 * @return the mountPointOverrides
	 */
	public String[] getMountPointOverrides() {
		if (mountPointOverrides == null) {
			return new String[0];
		}
		return mountPointOverrides;
	}

	/**
	 * @param mountPoints
	 *            the mountPoints to set
	 * @param mountPointOverrides
	 *            the mountPointOverrides to set
	 */
	public void setMountPointOverrides(String[] mountPoints, String[] mountPointOverrides) {
		this.mountPoints = mountPoints;
		this.mountPointOverrides = mountPointOverrides;
	}

	/**
	 * @return the archiveLogDirectory
	 */
	public String getArchiveLogDirectory() {
		return archiveLogDirectory;
	}

	/**
	 * @param archiveLogDirectory
	 *            the archiveLogDirectory to set
	 */
	public void setArchiveLogDirectory(String archiveLogDirectory) {
		this.archiveLogDirectory = archiveLogDirectory;
	}

	/**
	 * @return the mySqlBinaryLogDirectory
	 */
	public String getMySqlBinaryLogDirectory() {
		return mySqlBinaryLogDirectory;
	}

	/**
	 * @param mySqlBinaryLogDirectory
	 *            the mySqlBinaryLogDirectory to set
	 */
	public void setMrchiveLogDirectory(String mySqlBinaryLogDirectory) {
		this.mySqlBinaryLogDirectory = mySqlBinaryLogDirectory;
	}

	/**
	 * @return the logNamePattern
	 */
	public String getLogNamePattern() {
		return logNamePattern;
	}

	/**
	 * @param logNamePattern
	 *            the logNamePattern to set
	 */
	public void setLogNamePattern(String logNamePattern) {
		this.logNamePattern = logNamePattern;
	}

	/**
	 * @return the transportId
	 */
	public int getTransportId() {
		return transportId;
	}

	/**
	 * @return the transportName
	 */
	public String getTransportName() {
		return transportName;
	}

	/**
	 * @param transportId
	 *            the transportId to set
	 */
	public void setTransportId(int transportId) {
		this.transportId = transportId;
	}

	/**
	 * @param transportName
	 *            the transportName to set
	 */
	public void setTransportName(String transportName) {
		this.transportName = transportName;
	}

	/**
	 * Returns the physicalStandbyOraTnsName.
	 * 
	 * @return the physicalStandbyOraTnsName
	 */
	public String getPhysicalStandbyOraTnsName() {
		return physicalStandbyOraTnsName;
	}

	/**
	 * Sets the physicalStandbyOraTnsName.
	 * 
	 * @param physicalStandbyOraTnsName
	 *            the physicalStandbyOraTnsName to set
	 */
	public void setPhysicalStandbyOraTnsName(String physicalStandbyOraTnsName) {
		this.physicalStandbyOraTnsName = physicalStandbyOraTnsName;
	}

	/**
	 * Returns the physicalStandbyDbInstallDir.
	 * 
	 * @return the physicalStandbyDbInstallDir
	 */
	public String getPhysicalStandbyDbInstallDir() {
		return physicalStandbyDbInstallDir;
	}

	/**
	 * Sets the physicalStandbyDbInstallDir.
	 * 
	 * @param physicalStandbyDbInstallDir
	 *            the physicalStandbyDbInstallDir to set
	 */
	public void setPhysicalStandbyDbInstallDir(String physicalStandbyDbInstallDir) {
		this.physicalStandbyDbInstallDir = physicalStandbyDbInstallDir;
	}

	/**
	 * Returns the physicalStandbyDbUser.
	 * 
	 * @return the physicalStandbyDbUser
	 */
	public String getPhysicalStandbyDbUser() {
		return physicalStandbyDbUser;
	}

	/**
	 * Sets the physicalStandbyDbUser.
	 * 
	 * @param physicalStandbyDbUser
	 *            the physicalStandbyDbUser to set
	 */
	public void setPhysicalStandbyDbUser(String physicalStandbyDbUser) {
		this.physicalStandbyDbUser = physicalStandbyDbUser;
	}

	/**
	 * Returns the physicalStandbyDbPassword.
	 * 
	 * @return the physicalStandbyDbPassword
	 */
	public String getPhysicalStandbyDbPassword() {
		return physicalStandbyDbPassword;
	}

	/**
	 * Sets the physicalStandbyDbPassword.
	 * 
	 * @param physicalStandbyDbPassword
	 *            the physicalStandbyDbPassword to set
	 */
	public void setPhysicalStandbyDbPassword(String physicalStandbyDbPassword) {
		this.physicalStandbyDbPassword = physicalStandbyDbPassword;
	}

	/**
	 * @return jdbc classname
	 */
	public String getJdbcClassname() {
		return jdbcDriverClassName;
	}

	/**
	 * Sets jdbcClassname
	 * 
	 * @param jdbcClassname
	 */
	public void setJdbcClassname(String jdbcClassname) {
		jdbcDriverClassName = jdbcClassname;
	}

	/**
	 * @return jdbc URL
	 */
	public String getJdbcURL() {
		return jdbcConnectionUrl;
	}

	/**
	 * Sets jdbcURL
	 * 
	 * @param jdbcURL
	 */
	public void setJdbcURL(String jdbcURL) {
		jdbcConnectionUrl = jdbcURL;
	}

	/**
	 * Gets archive log hosts information for authentication details
	 * 
	 * @return the SQL Server archive log hosts
	 */
	public final MssqlArchiveLogHost[] getMssqlArchiveLogHosts() {
		return mssqlArchiveLogHosts;
	}

	/**
	 * Sets archive log hosts information for authentication details
	 * 
	 * @param mssqlArchiveLogHosts
	 *            the mssqlArchiveLogHosts to set
	 */
	public final void setMssqlArchiveLogHosts(MssqlArchiveLogHost[] mssqlArchiveLogHosts) {
		this.mssqlArchiveLogHosts = mssqlArchiveLogHosts;
	}

	/**
	 * @return oracleMasterKey
	 */
	public String getOracleMasterKey() {
		return oracleMasterKey;
	}

	/**
	 * @param oracleMasterKey
	 *            the oracle master key used for Oracle Replication
	 */
	public void setOracleMasterKey(String oracleMasterKey) {
		this.oracleMasterKey = oracleMasterKey;
	}

	/**
	 * @return the replicationKey
	 */
	public String getReplicationKey() {
		return replicationKey;
	}

	/**
	 * @param replicationKey
	 *            encryption key for storing UoWs
	 */
	public void setReplicationKey(String replicationKey) {
		this.replicationKey = replicationKey;
	}

	/**
	 * @return the zosSshPort
	 */
	public String getZosSshPort() {
		return zosSshPort;
	}

	/**
	 * @param zosSshPort
	 *            the SSH port to set for z/OS
	 */
	public void setZosSshPort(String zosSshPort) {
		this.zosSshPort = zosSshPort;
	}

	/**
	 * @return the zosWlmEnvironment
	 */
	public String getZosWlmEnvironment() {
		return zosWlmEnvironment;
	}

	/**
	 * @param zosWlmEnvironment
	 *            the WLM environment value
	 */
	public void setZosWlmEnvironment(String zosWlmEnvironment) {
		this.zosWlmEnvironment = zosWlmEnvironment;
	}

	/**
	 * @return zosLoadLibrary
	 */
	public String getZosLoadLibrary() {
		return zosLoadLibrary;
	}

	/**
	 * @param zosLoadLibrary
	 *            the library in which to find CacBatch program
	 */
	public void setZosLoadLibrary(String zosLoadLibrary) {
		this.zosLoadLibrary = zosLoadLibrary;
	}
}

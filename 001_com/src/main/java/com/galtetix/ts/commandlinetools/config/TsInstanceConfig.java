package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.TSConnectionFactory;
import com.galtetix.ts.engine.TsLock;
import com.galtetix.ts.engine.TsStartupError;
import com.galtetix.ts.event.EventFilter;
import com.galtetix.ts.event.Notification;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetConfigInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetDatabases;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetDbServiceName;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetLogShippingInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetRemoteTNSNames;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetSchemas;
import com.galtetix.ts.jdbcagent.message.custom.MsgOpenDbConnection;
import com.galtetix.ts.jdbcagent.message.custom.MsgSetConfigInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgSetDb2ConnectionType;
import com.galtetix.ts.jdbcagent.message.custom.MsgShutdownTS;
import com.galtetix.ts.jdbcagent.message.custom.MsgStartMetadata;
import com.galtetix.ts.jdbcagent.message.custom.MsgTestConfigInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgTestJdbc;
import com.galtetix.ts.jdbcagent.message.custom.MsgTestJms;
import com.galtetix.ts.jdbcagent.message.custom.MsgValidateAsmInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgValidateLogShippingInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgValidateMountPointsInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgValidateOraSupportedVersion;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.metadata.generated.TsAdditionalLibraries;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StagingStoreDirectoryInfo;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsSybaseConfig;
import com.galtetix.ts.util.TsUdbConfig;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsLsaException;
import com.galtetix.ts.util.windows.WindowsLsaPolicy;
import com.galtetix.ts.util.windows.WindowsServiceException;
import com.galtetix.ts.util.windows.WindowsServiceManager;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class TsInstanceConfig {
	public final int MAX_MEMORY_SUCCESS = 0;
	public final int MAX_MEMORY_INVALID_INPUT = -1; // Empty or below the minimum
	public final int MAX_MEMORY_INPUT_PARSE_ERROR = -4; // Input cannot be parsed as integer
	public final int MAX_MEMORY_GREATER_THAN_OSd = -2;
	public final int MAX_MEMORY_GREATER_THAN_OSm = -3;
	public final int STAGING_STORE_SUCCESS = 0;
	public final int STAGING_STORE_ENVIRONMENT_ERROR = -1; // Failed to get environment info
	public final int STAGING_STORE_INVALID_INPUT = -2; // Not positive or Unable to parse input as a long
	public final int STAGING_STORE_LESS_THAN_MIN = -3; // Less than minimum
	public final int STAGING_STORE_LARGER_THAN_FREE_ERROR = -4; // larger than free space
	public final int STAGING_STORE_LARGER_THAN_QUOTA_ERROR = -5; // larger than quota if enabled
	private static final String XMX = "-Xmx";
	public static final String WIN_LOGIN;
	private static final boolean isMultiDb = TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isNetezza() ;
	
	public static final String WIN_USER_LOCAL_SYSTEM = "LocalSystem";

	static {
		WIN_LOGIN = getWinLogin();
	}

	private static final String INSTANCE_MAXMEMORY_FILE = "conf/dmts.mem";
	private static final String TEMPORARY_STATUS_FILE =  "conf/deletethisinstance";
	private static final String ES_SOURCE_SIDE_INSTANCE_FILE = "conf/essourcesideinstance";

	private InstanceInfo instanceInfo = new InstanceInfo();
	private InstanceInfo committedInstanceInfo = new InstanceInfo();
	private AgentClientSession translator = null;
	private boolean temporary;
	private boolean esSourceSideInstance = false;
	private boolean makePermanent;
	private boolean startedInConfigMode = false;
	private boolean isLastSeenActive = false;
	private boolean permissionsProblem = false;
	private boolean isBroken;
	private Throwable error;
	private boolean initialized = false;
	private boolean skipSaveServerValues = false;
	private boolean skipSendCustomerDatabaseParams = false;
	private boolean testJms = false;
	private TsJmsConnection jmsConnectionToTest = null;
	private String jmsDestinationToTest = null;
	private boolean testJdbc = false;
	private String jdbcDriverToTest = null;
	private String jdbcUrlToTest = null;
	private String jdbcUserToTest = null;
	private String jdbcPasswordToTest = null;
	private boolean requestSchemas = false;
	private String[] schemas = null;
	private boolean requestRemoteTNS = false;
	private String[] remoteTNSNames = null;
	private boolean requestDatabases = false;
	private boolean requestValidateSupportedDBVersion = false; // Oracle
	private boolean isSupportedDBVersion;
	private LocalizableString supportedDBVersionErrorMessages = null;
	private boolean requestTransportIds = false;
	private int transportIds[] = null;
	private String[] transportNames = null;
	private String archiveLogFormat = null;
	private boolean requestASMInfo = false;
	private MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS asmUsageRequirement;
	private String asmORCLPath ;
	private boolean isAsmORCLPathNeeded;
	private boolean isExaDataSource ;
	private boolean validateASMParameters = false;
	private boolean asmValidationSuccess = false;
	private LocalizableString asmErrorMessages = null;
	private boolean asmORCLPathValid = false;
	private boolean asmLoginValid = false;
	private boolean validateMountPointOverrides = false; // Oracle
	private int mountPointOverrideStatus;
	private LocalizableString mountPointOverrideErrorMessages = null;
	private ArrayList<String> missingMountPointOverrides = null;
	private boolean validateLogShippingParameters = false; // Oracle
	private boolean logShippingValidationSuccess = false;
	private LocalizableString logShippingErrorMessages = null;
	private boolean logShippingArchiveLogPathValid = false;
	private boolean logShippingLogNamePatternValid = false;
	private boolean logShippingPhysicalStandbyConnectionValid = false;
	private boolean isNewInstance = false;
	private String[] databases = null;
	private Process process;

	public static final long DEFAULT_STAGING_STORE_DISK_SPACE_GB = 100;
	public static final int MIN_STAGING_STORE_DISK_SPACE_GB = 1;
	public static final int NOT_ENOUGH_FREE_DISK_SPACE = -3;
	private boolean requestTestConfigInfo = false;
	private int testConfigInfoStatus = 0;
	private String testConfigInfoError = null;
	private String[] testConfigInfoWarnings = null;

	private TsInstanceConfig(String instanceName) {
		instanceInfo.setName(instanceName);
		committedInstanceInfo.setName(instanceName);
		isBroken = false;
		permissionsProblem = false;
		error = null;

		retrieveValues();
		setCommittedValues();
		initialized = true;
	}

	private void retrieveValues() {
		esSourceSideInstance = retrieveEsSourceSideInstance();

		if (esSourceSideInstance) {
			return;
		}

		instanceInfo.setDefaultLocalValues();

		temporary = retrieveTemporaryStatus();

		if (!temporary) {
			instanceInfo.setMaxMemory(retrieveInstanceMaxMemory());
		}

		File systemCpFile = InstanceEnvironment.getEnvironment()
				.getInstanceSystemClasspathFile(instanceInfo.getName());

		if (systemCpFile.exists()) {
			String systemClassPath = TSUtils.readFile(systemCpFile);
			instanceInfo.setInstanceClasspath(systemClassPath);
		}

		retrieveValuesFromWinService();
	    
		if( containsMetadata() ) {
	      connectAndRetrieveValuesFromTs();
		} else { // new instance
	      instanceInfo.setDefaultServerValues();
	      instanceInfo.setDefaultDatabaseValues();
	      instanceInfo.setCustomerDatabaseParamsKnown(true);
		}
	}

	private boolean containsMetadata() {
		File confDir = new File(TSUtils.getInstanceDir(instanceInfo.getName()), "conf");
		if( !confDir.exists() ) {
			return false;
		}
		File[] files = confDir.listFiles();
		if( files == null ) {
			return false;
		}
		for( int i = 0; i < files.length; ++i ) {
			File file = files[i];
			if( file.getName().startsWith("md") )
				return true;
			if( file.getName().startsWith("reader_tsprop") )
				return true;
		}
		return false;
	}

	private void connectAndRetrieveValuesFromTs() {
		try {
			boolean runAsService = isServiceRequiredToRunTs();

			if (isProcessRunning(instanceInfo.getName())) {
				connectToActiveTs();
			} else {
				if (runAsService) {
					markBeginServiceChange();
				}

				connectToTsInConfigMode(runAsService);
			}

			retrieveValuesFromTs();
		} catch (TsConfigCustomerDatabaseException e) {
			setError(e);
			learnCustomerDatabaseParams(e);
		} catch (TsConfigServerException e) {
			setError(e);
		} catch (IOException e) {
			setError(e);
		} catch (TsConfigUserException e) {
			setError(e);
		} catch (TsConfigServicesException e) {
			setError(e);
		} catch (TsConfigError e) {
			setError(e);
		} catch (EnvironmentUserException e) {
			permissionsProblem = true;
			setError(e);
		} finally {
			disconnectFromTs();

			if (isServiceChangeIncomplete()) {
				try {
					restoreWinService();
					markEndServiceChange();
				} catch (TsConfigServicesException e) {
					Trace.traceAlways(e);
				}
			}
		}
	}

	private void restoreWinService() throws TsConfigServicesException {
		WindowsServiceManager windowsServiceManager = null;

		try {
			windowsServiceManager = WindowsServiceManager.open();
			ServiceParams serviceParams = getPreviousServiceParams();
			createOrModifyWinService(windowsServiceManager,
					false, // not config mode
					serviceParams == null ? true : serviceParams.autoStart,
					serviceParams == null ? null : serviceParams.dependency);
		} catch (WindowsServiceException e) {
			throw new TsConfigServicesException(e);
		} finally {
			closeServiceManager(windowsServiceManager);
		}
	}

	private void setError(Throwable e) {
		Trace.traceAlways(e);
		isBroken = true;
		error = e;
	}

	static void createInstanceFiles(String instanceName, boolean isTemporary)
			throws IOException {
		File instanceDir = TSUtils.getInstanceDir(instanceName);
		assert !instanceDir.exists();

		File confDir = new File(instanceDir, "conf");
		// create instance directory, conf, log, var, lib
		boolean success = instanceDir.mkdirs();

		success = success && confDir.mkdir();

		success = success && (new File(instanceDir, "log")).mkdir();
		success = success && (new File(instanceDir, "var")).mkdir();
		success = success && (new File(instanceDir, "lib")).mkdir();

		if (isTemporary) {
			success = success
					&& getTemporaryStatusFile(instanceName)
							.createNewFile();
		}

		if (!success) {
			throw new IOException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_FileCreationFailed));
		}

		PrintWriter writer = new PrintWriter(new OutputStreamWriter(
				new FileOutputStream(new File(confDir, "comms.ini")),
				Charsets.UTF8));

		writer.println();
		writer.println("[SETTING]");
		writer.println("KEEP_ALIVE_TIMEOUT=20");

		writer.close();
	}

	static TsInstanceConfig openInstance(String instanceName) {
		return new TsInstanceConfig(instanceName);
	}

	public void updateTsStatus() {
		try {
			isLastSeenActive = isActive();
		} catch (TsConfigError e) {
			setError(e);
			return;
		}

		if (isLastSeenActive) {
			try {
				connectToActiveTs();

				if (isBroken()) {
					resetError();
					retrieveValuesFromTs();
				}
			} catch (TsConfigCustomerDatabaseException e) {
				setError(e);
				learnCustomerDatabaseParams(e);
			} catch (TsConfigServerException e) {
				setError(e);
			} catch (TsConfigError e) {
				setError(e);
			}

			disconnectFromTs();
		}
	}

	private void learnCustomerDatabaseParams(TsConfigCustomerDatabaseException e) {
		if (!instanceInfo.isCustomerDatabaseParamsKnown()) {
			CustomerDatabaseParams params = e.getDbParams();
			instanceInfo.setCustomerDatabaseParams(params);
			committedInstanceInfo.setCustomerDatabaseParams(params);
			instanceInfo.setCustomerDatabaseParamsKnown(true);
		}
	}

	private void resetError() {
		isBroken = false;
		permissionsProblem = false;
		error = null;
	}

	private void connectToActiveTs() throws TsConfigServerException {
		isLastSeenActive = true;
		try {
			translator = TSConnectionFactory.connectToTs(instanceInfo.getName(),
					false, Locale.getDefault());
			startDbConnection();
		} catch (AgentException e) {
			Trace
		      .traceAlways(
					"Error! Failed to connect to a running IBM InfoSphere Data Replication instance."
		           + "The instance name is "
		           + instanceInfo.getName()
		           + ". Please kill the process and restart Configuration Tool.");
			Trace.traceAlways(e);
			throw new TsConfigServerException(e);
		}
	}

	private void connectToTsInConfigMode(boolean asService)
			throws TsConfigServerException, TsConfigUserException,
			TsConfigServicesException, EnvironmentUserException {
		try {
			startTsInConfigMode(asService);
			startedInConfigMode = true;
			translator = TSConnectionFactory.connectToTs(instanceInfo.getName(),
					true, Locale.getDefault());
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		} catch (IOException e) {
			throw new TsConfigServerException(e);
		}

		// A remote reader does not start the metadata here.
		if (TSUtils.isRemoteReader()) {
			return;
		}

		try {

			MsgStartMetadata.Request requestContent = new MsgStartMetadata.Request();

			if (initialized && isDatabaseParamsChanged()) {
				CustomerDatabaseParams cdp = instanceInfo.getCustomerDatabaseParams();
				requestContent.setDbParams(cdp);
			}

			translator.sendCustomRequest(requestContent);
			MsgStartMetadata.Response replyContent = (MsgStartMetadata.Response) translator
					.readCustomResponse();

			if (!replyContent.isSuccess()) {
				if (replyContent.getDbParams() != null) {
					throw new TsConfigCustomerDatabaseException(
							new LocalizableString(
									ResourceKey.StringKey, replyContent
											.getError()),
							replyContent.getDbParams());
				}

				throw new TsConfigServerException(new LocalizableString(
						ResourceKey.StringKey, replyContent.getError()));
			}
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	private void startTsInConfigMode(boolean asService)
			throws IOException, TsConfigUserException,
			TsConfigServicesException, EnvironmentUserException {
		if (TSUtils.isRunningInEclipse()) {
			while (!isProcessRunning(instanceInfo.getName())) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}

			return;
		}

		if (asService) {
			startTsAsService(true);
		} else {
			startTsAsApplication(true);
		}
	}

	private void startTsAsApplication(boolean isConfigMode)
			throws IOException {
		ArrayList<String> command = new ArrayList<String>();

		if (!TSUtils.isWindows() && !isConfigMode) {
			command.add("nohup");
		}

		String tsName = null;
		if (TSUtils.isRemoteReader()) {
			tsName = "dmreader";
		} else {
			tsName = "dmts";
		}

		command.add("bin" + File.separator + tsName + "64");

		command.add("-I");
		command.add(instanceInfo.getName());

		if (isConfigMode) {
			command.add("-conf");
		}

		File socketFile = TSConnectionFactory.getSocketFile(instanceInfo.getName());
		long lastModifiedBeforeStart = socketFile.lastModified();
		TsStartupError.saveError(null, instanceInfo.getName());
		process = new CdcProcessBuilder(command.toArray(new String[command
				.size()])).start();

		while (socketFile.lastModified() == lastModifiedBeforeStart) {
			try {
				process.exitValue();
				String error = TsStartupError
						.readLastError(instanceInfo.getName());

				if (error == null) {
					throw new IOException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_TSFailedToStart, TransformationServerProduct.getProductName()));
				} else {
					throw new IOException(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_TSFailedToStartReason), error, TransformationServerProduct.getProductName()));
				}
			} catch (IllegalThreadStateException e) {
				// the process is still running
				Trace.trace(e);
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private void startTsAsService(boolean isConfigMode)
			throws TsConfigServicesException, IOException {
		WindowsServiceManager windowsServiceManager = null;

		try {
			windowsServiceManager = WindowsServiceManager.open();

			if (isConfigMode) {
				createOrModifyWinService(windowsServiceManager,
						true, // config mode
						false,
						null);
			}

			File socketFile = TSConnectionFactory.getSocketFile(instanceInfo.getName());
			long lastModifiedBeforeStart = socketFile.lastModified();
			TsStartupError.saveError(null, instanceInfo.getName());
			String serviceName = getServiceName(instanceInfo.getName());
			windowsServiceManager.startService(serviceName);
			process = null;

			while (socketFile.lastModified() == lastModifiedBeforeStart) {
				if (windowsServiceManager.isServiceStopped(serviceName)) {
					String error = TsStartupError
							.readLastError(instanceInfo.getName());

					if (error == null) {
						throw new IOException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_TSFailedToStart, TransformationServerProduct.getProductName()));
					} else {
						throw new IOException(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_TSFailedToStartReason), error, TransformationServerProduct.getProductName()));
					}
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		} catch (WindowsServiceException e) {
			throw new TsConfigServicesException(e);
		} finally {
			closeServiceManager(windowsServiceManager);
		}
	}

	private void createOrModifyWinService(WindowsServiceManager windowsServiceManager,
			boolean isConfigMode, boolean autoStart, String dependency)
			throws WindowsServiceException {
		assert !isConfigMode || !autoStart : "autoStart must not be used in config mode";
		assert !isConfigMode || dependency == null : "there should be no dependencies in config mode";

		if (windowsServiceManager.serviceExists(getServiceName(instanceInfo.getName()))) {
			modifyService(windowsServiceManager, isConfigMode,
					autoStart, dependency);
		} else {
			createService(windowsServiceManager, isConfigMode,
					autoStart, dependency);
		}
	}

	public void deleteInstanceIfPossible() {
		try {
			deleteInstance();
		} catch (TsConfigUserException e) {
			Trace.trace(e);
		} catch (TsConfigServerException e) {
			Trace.trace(e);
		} catch (EnvironmentUserException e) {
			Trace.trace(e);
		}
	}

	public void deleteInstance() throws TsConfigUserException,
			TsConfigServerException, EnvironmentUserException {
		deleteInstance(true);
	}

	public void deleteInstance(boolean deleteDir)
			throws TsConfigUserException,
			TsConfigServerException, EnvironmentUserException {
		stopTs();

		if (TSUtils.isWindows()) {
			try {
				deleteWinService();
			} catch (TsConfigServicesException e) {
				Trace.traceAlways(e);
				throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotDeleteWindowsInstance), e);
			}
		}

		boolean success = deleteDir ? deleteDirectory(TSUtils.getInstanceDir(instanceInfo.getName())) : true;

		if (success) {
			TsInstallConfig.instanceDeleted(this);
		} else {
			throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotDeleteInstanceDirectory));
		}
	}

	public static boolean deleteDirectory(File dir) {
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();

			if (children == null) {
				return false;
			}

			for (int i = 0; i < children.length; ++i) {
				boolean success = deleteDirectory(children[i]);

				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	// Returns true if the instance is running
	public boolean isLastSeenActive() {
		return isLastSeenActive;
	}

	public boolean hasPermissionProblem() {
		return permissionsProblem;
	}

	public boolean isActive() {
		boolean active = false;
		try {
			active = isProcessRunning(instanceInfo.getName());
		} catch (EnvironmentUserException e) {
			// if we do not have the permissions to check, report it and treat as not active
			permissionsProblem = true;
		}
		return active && !startedInConfigMode;
	}

	// returns if an error occurred and this instance is broken
	// if true, getError() contains the error
	public boolean isBroken() {
		return isBroken;
	}

	public Throwable getError() {
		return error;
	}

	public String getName() {
		return instanceInfo.getName();
	}

	public void setName(String instanceName) {
		instanceInfo.setName(instanceName);
	}

	private void retrieveValuesFromTs() {
		try {
			MsgGetConfigInfo.Request request = new MsgGetConfigInfo.Request();
			translator.sendCustomRequest(request);
			MsgGetConfigInfo.Response response = (MsgGetConfigInfo.Response) translator
					.readCustomResponse();

			instanceInfo.setId(response.getId());
			instanceInfo.setTcpPort(response.getTcpPort());
			if (DashboardConstants.ENABLED) {
				instanceInfo.setDerbyPort(response.getDerbyPort());
			}
			instanceInfo.setFastloadPath(response.getFastloadPath());
			if (TransformationServerProduct.isUDB()) {
				instanceInfo
						.setDb2DatabaseConnectionType4(response.getIsDb2ConnectionType4());
			}
			instanceInfo.setArchiveDirectory(response.getArchiveDirectory());

			instanceInfo.setProperties(response.getProperties());
			instanceInfo.setSrcEventFilter(response.getSrcEventFilter());
			instanceInfo.setTgtEventFilter(response.getTgtEventFilter());
			instanceInfo.setGlobalNotifications(response
					.getGlobalNotifications());
			if (TransformationServerProduct
					.getProductId() == TransformationServerProduct.ProductId.TsDataStage
					|| TransformationServerProduct
							.getProductId() == TransformationServerProduct.ProductId.TsKafka) {
				instanceInfo.setDsPassword("\u0001"
						+ "===========");
			} else {
				instanceInfo.setDsPassword(null);
			}

			instanceInfo.setTnsNameFileLocation(response.getOracleTnsNameFile());
			instanceInfo.setAsmHome(response.getAsmHome());
			instanceInfo.setAsmUser(response.getAsmUser());
			instanceInfo.setAsmSID(response.getAsmSID());
			instanceInfo.setAsmORCLPath(response.getAsmORCLPath());
			instanceInfo.setAsmTnsNameFileLocation(response.getAsmTnsNameFile());

			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
				instanceInfo.setAsmPassword("\u0001"
						+ "===========");
			} else {
				instanceInfo.setAsmPassword(null);
			}

			CustomerDatabaseParams customerDatabaseParams = response
					.getCustomerDatabaseParams();

			if (customerDatabaseParams != null) {
				instanceInfo.setCustomerDatabaseDefined(true);
				instanceInfo.setCustomerDatabaseParams(customerDatabaseParams);
				instanceInfo.setDbName(customerDatabaseParams.getName());
				String dbUser = instanceInfo.getDbUser();
				instanceInfo.setDbPassword(dbUser == null ? null : dbUser
						.equals("") ? "" : "\u0001" + "===========");
			} else {
				instanceInfo.setDefaultDatabaseValues();
			}

			long stagingStoreDiskQuotaInGB = response.getStagingStoreDiskQuotaInGB();
			instanceInfo.setStagingStoreDiskQuotaInGB(stagingStoreDiskQuotaInGB);
			instanceInfo.setCustomerDatabaseParamsKnown(true);
			instanceInfo.setInstanceDefined(true);
			instanceInfo.setConnections(response.getConnections());
			instanceInfo.setJmsConnectionsInUse(response.getJmsConnectionsInUse());
			instanceInfo.setJmsDestinationsInUse(response.getJmsDestinationsInUse());
			instanceInfo.setJdbcConnectionsInUse(response.getJdbcConnectionsInUse());
			instanceInfo.setJdbcConnections(response.getJdbcConnections());
			instanceInfo.setThirdPartyLibraries(response.getThirdPartyLibraries());
			instanceInfo.setJdbcCurrentJDBCId(response.getCurrentJDBCID());
			instanceInfo.setJmsCurrentMQConnId(response.getCurrentMQConnID());
			instanceInfo.setJmsCurrentMQId(response.getCurrentMQID());
			instanceInfo.setRemoteReaderList(response.getRemoteLogReadersConfig());
			instanceInfo.setDsJobPath(response.getDsJobPath());
			instanceInfo.setJMSProviderPath(response.getJmsProviderClassPath());
			instanceInfo.setEngineCommunicationConnection(response
					.getEngineCommunicationConnection());
			instanceInfo.setConfigurationMode(response.getConfigurationMode());
			instanceInfo.setMountPointOverrides(response.getMountPoints(),
					response.getMountPointOverrides());
			instanceInfo.setArchiveLogDirectory(response.getArchiveLogDirectory());
			instanceInfo.setLogNamePattern(response.getLogNamePattern());
			instanceInfo.setTransportId(response.getTransportId());

			instanceInfo.setPhysicalStandbyDbInstallDir(response
					.getPhysicalStandbyDbInstallDir());

			instanceInfo.setPhysicalStandbyOraTnsName(response
					.getPhysicalStandbyTnsName());

			instanceInfo.setPhysicalStandbyDbUser(response
					.getPhysicalStandbyUserName());
			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
				instanceInfo.setPhysicalStandbyDbPassword("\u0001"
						+ "===========");
			} else {
				instanceInfo.setPhysicalStandbyDbPassword(null);
			}

			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) {
				instanceInfo.setJdbcClassname(response.getJdbcClassname());
				instanceInfo.setJdbcURL(response.getJdbcURL());
			} else {
				instanceInfo.setJdbcClassname(null);
				instanceInfo.setJdbcURL(null);
			}

			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
				instanceInfo.setOracleMasterKey("\u0001"
						+ "===========");
			} else {
				instanceInfo.setOracleMasterKey(null);
			}

			instanceInfo.setReplicationKey("\u0001"
					+ "===========");

			instanceInfo.setMssqlArchiveLogHosts(response.getMssqlArchiveLogHosts());

			if (TransformationServerProduct.isDb2Z()) {
				instanceInfo.setZosSshPort(response.getZosSshPort());
				instanceInfo.setZosWlmEnvironment(response.getZosWlmEnvironment());
				instanceInfo.setZosLoadLibrary(response.getZosLoadLibrary());
			}
		} catch (AgentException e) {
			setError(e);
		}
	}

	/**
	 * Gets the third party libraries from the TsAdditionalLibraries model,
	 * sorted by column order.
	 *
	 * @param metadataModel
	 * @return list of third party libraries
	 */
	public static ArrayList<TsThirdPartyLibrary> getThirdPartyLibraries(MetadataModel metadataModel) {

		ArrayList<TsAdditionalLibraries> thirdPartyLibraries = metadataModel.getTsAdditionalLibrariesModel()
			.queryAll();
		Collections.sort(thirdPartyLibraries, new Comparator<TsAdditionalLibraries>() {
			@Override
			public int compare(TsAdditionalLibraries o1, TsAdditionalLibraries o2) {
				return o1.getColumnOrder() - o2.getColumnOrder();
			}
		});

		final ArrayList<TsThirdPartyLibrary> libCollection = new ArrayList<TsThirdPartyLibrary>();
		for (TsAdditionalLibraries thirdPartyLibrary : thirdPartyLibraries) {
			libCollection.add(new TsThirdPartyLibrary(thirdPartyLibrary.getLocation(), thirdPartyLibrary.getType(),
				libCollection.size()));
		}
		return libCollection;
	}

	/**
	 * Builds an instance classpath from the JDBC, JMS and other libraries.
	 *
	 * @param thirdPartyLibs
	 * @return the classpath, or null if there are no libraries
	 */
	public static String getInstanceClasspathFromAdditionalLibraries(ArrayList<TsThirdPartyLibrary> thirdPartyLibs) {
		StringBuilder instanceClassPath = new StringBuilder();
		if (thirdPartyLibs == null || thirdPartyLibs.size() == 0) {
			return null;
		}
		for (TsThirdPartyLibrary lib : thirdPartyLibs) {
			if (lib.getType().equals("JDBC") || lib.getType().equals("JMS") || lib.getType().equals("Other")) {
				instanceClassPath.append(lib.getLocation());
				instanceClassPath.append(TSUtils.PATH_SEPARATOR);
			}
		}
		return instanceClassPath.toString();
	}

	private void retrieveValuesFromWinService() {
		if (!TSUtils.isWindows()) {
			return;
		}

		WindowsServiceManager windowsServiceManager = null;

		try {
			windowsServiceManager = WindowsServiceManager.open();
			String serviceName = getServiceName(instanceInfo.getName());

			if (windowsServiceManager.serviceExists(serviceName)) {
				WindowsUtilitiesApi.QueryServiceConfig config = windowsServiceManager
				    .queryServiceConfig(serviceName);
				instanceInfo.setServiceUser(config.getServiceStartName());

				if (WIN_USER_LOCAL_SYSTEM.equals(instanceInfo.getServiceUser())) {
					instanceInfo.setServicePassword("");
				} else {
					instanceInfo.setServicePassword("\u0001"
							+ "===========");
				}
			} else {
				instanceInfo.setServiceUser(WIN_LOGIN);
				instanceInfo.setServicePassword("");
			}
		} catch (WindowsServiceException e) {
			Trace.traceAlways(e);
			instanceInfo.setServiceUser(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_ServiceUserUnknown));
			instanceInfo.setServicePassword("");
		} finally {
			closeServiceManager(windowsServiceManager);
		}
	}

	private static String getWinLogin() {
		try {
			return System.getenv("USERDOMAIN") + "\\"
					+ System.getenv("USERNAME");
		} catch (Throwable e) {
			return System.getProperty("user.name");
		}
	}

	public void disconnectFromTs() {
		if (translator != null) {
			if (startedInConfigMode) {
				stopTsInConfigMode();
			} else {
				try {
					TSConnectionFactory.disconnect(translator);
				} catch (AgentException e) {
					Trace.traceAlways(e);
				}
			}

			translator = null;
		}
	}

	private void stopTsInConfigMode() {
		sendStopMessageToTs();

		if (TSUtils.isRunningInEclipse()) {
			startedInConfigMode = false;
			return;
		}

		if (process != null) {
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				throw new AssertionError();
			}
			process = null;
		} else if (TSUtils.isWindows()) {
			try {
				waitForServiceToStop();
			} catch (TsConfigServicesException e) {
				// must not happen
				throw new AssertionError(e);
			}
		}

		startedInConfigMode = false;
	}

	private void waitForServiceToStop() throws TsConfigServicesException {
		WindowsServiceManager windowsServiceManager = null;

		try {
			windowsServiceManager = WindowsServiceManager.open();
			String serviceName = getServiceName(instanceInfo.getName());

			while (!windowsServiceManager.isServiceStopped(serviceName)) {
				Thread.sleep(100);
			}
		} catch (WindowsServiceException e) {
			throw new TsConfigServicesException(e);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		} finally {
			closeServiceManager(windowsServiceManager);
		}
	}

	private String sendStopMessageToTs() {
		try {
			MsgShutdownTS.Request request = new MsgShutdownTS.Request(
					6, 0L, "");

			translator.sendCustomRequest(request);

			// drain until response arrives -- otherwise the response confuses
			// the reader later on
			while (true) {
				Object response = translator.readCustomResponse();

				if (response instanceof MsgShutdownTS.Response) {
					MsgShutdownTS.Response content = (MsgShutdownTS.Response) response;

					switch (content.getStatus()) {
					case MsgShutdownTS.SUCCESS: // success
						return null;

					case MsgShutdownTS.FAIL: // error
						return content.getMessage();

					case MsgShutdownTS.INFO: // progress
						Trace.trace(content.getMessage());
						break;

					default:
						throw new AssertionError();
					}
				}
			}
		} catch (AgentException e) {
			throw new TsConfigError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_TSCommunicationsFailure, TransformationServerProduct.getProductName()), e);
		}
	}

	public String getTcpPort() {
		return instanceInfo.getTcpPort();
	}

	public void setTcpPort(String port) {
		instanceInfo.setTcpPort(port);
	}

	public String getRestPort() {
		return instanceInfo.getRestPort();
	}

	public void setRestPort(String port) {
		instanceInfo.setRestPort(port);
	}

	public String getLiftDiskQuota() {
		return instanceInfo.getLiftDiskQuota();
	}

	public void setLiftDiskQuota(String liftDiskQuota) {
		instanceInfo.setLiftDiskQuota(liftDiskQuota);
	}

	public String getLiftDiskPath() {
		return instanceInfo.getLiftDiskPath();
	}

	public void setLiftDiskPath(String liftDiskPath) {
		instanceInfo.setLiftDiskPath(liftDiskPath);
	}

	public String getDerbyPort() {
		return instanceInfo.getDerbyPort();
	}

	public void setDerbyPort(String port) {
		instanceInfo.setDerbyPort(port);
	}

	public String getDbInstallDir() {
		return instanceInfo.getDbInstallDir();
	}

	public void setDbInstallDir(String dbInstallDir) {
		instanceInfo.setDbInstallDir(dbInstallDir);
	}

	public String getDbInstance() {
		return instanceInfo.getDbInstance();
	}

	public void setDbInstance(String dbInstance) {
		instanceInfo.setDbInstance(dbInstance);
	}

	public String getDbName() {
		return instanceInfo.getDbName();
	}

	public void setDbName(String name) {
		instanceInfo.setDbName(name);
	}

	public boolean isDb2DatabaseConnectionType4() {
		return instanceInfo.isDb2DatabaseConnectionType4();
	}

	public void setDb2DatabaseConnectionType4(boolean value) {
		instanceInfo.setDb2DatabaseConnectionType4(value);
	}

	public String getDbHost() {
		return instanceInfo.getDbHost();
	}

	public void setDbHost(String host) {
		instanceInfo.setDbHost(host);
	}

	public String getDbPort() {
		return instanceInfo.getDbPort();
	}

	public void setDbPort(String port) {
		instanceInfo.setDbPort(port);
	}

	public Properties getDbParams() {
		return instanceInfo.getDbParams();
	}

	public void setDbParams(Properties params) {
		instanceInfo.setDbParams(params);
	}

	public String getDbUser() {
		return instanceInfo.getDbUser();
	}

	public void setDbUser(String userIn) {
		instanceInfo.setDbUser(userIn);
	}

	public String getSchema() {
		return instanceInfo.getDbSchema();
	}

	public void setFastloadPath(String fastloadPath) {
		instanceInfo.setFastloadPath(fastloadPath);
	}

	public void setArchiveDirectory(String archiveDirectory) {
		instanceInfo.setArchiveDirectory(archiveDirectory);
	}

	public String getFastloadPath() {
		return instanceInfo.getFastloadPath();
	}

	public String getArchiveDirectory() {
		return instanceInfo.getArchiveDirectory();
	}

	public void setSchema(String schemaIn) {
		instanceInfo.setDbSchema(schemaIn);
	}

	public String getOraTnsName() {
		return instanceInfo.getOraTnsName();
	}

	public void setOraTnsName(String oraTnsName) {
		instanceInfo.setOraTnsName(oraTnsName);
	}

	public void setDbPassword(String passwordIn) {
		instanceInfo.setDbPassword(passwordIn);
	}

	public void setReadOnlyAccessToDb(boolean readOnly) {
		instanceInfo.setReadOnlyDbAccess(readOnly);
	}

	public void setRemoteReadersConfigList(List<InstanceInfo> configuredReaders) {
		instanceInfo.setRemoteReaderList(configuredReaders);
	}

	public boolean getReadOnlyAccessToDb() {
		return instanceInfo.isReadOnlyDbAccess();
	}

	public void setEngineCommunicationConnection(TsJmsConnection connection) {
		instanceInfo.setEngineCommunicationConnection(connection);
	}

	public TsJmsConnection getEngineCommunicationConnection() {
		return instanceInfo.getEngineCommunicationConnection();
	}

	public void setJmsConnections(ArrayList p_connections) {
		instanceInfo.setConnections(p_connections);
	}

	public ArrayList getJmsConnections() {
		return instanceInfo.getConnections();
	}

	public ArrayList getJmsConnectionsInUse() {
		return instanceInfo.getJmsConnectionsInUse();
	}

	public ArrayList getJmsDestinationsInUse() {
		return instanceInfo.getJmsDestinationsInUse();
	}

	public void setJdbcConnections(ArrayList p_jdbcConnections) {
		instanceInfo.setJdbcConnections(p_jdbcConnections);
	}

	public ArrayList getJdbcConnections() {
		return instanceInfo.getJdbcConnections();
	}

	public ArrayList getJdbcConnectionsInUse() {
		return instanceInfo.getJdbcConnectionsInUse();
	}

	public int getUniqueJDBCID() {
		return instanceInfo.getUniqueJDBCID();
	}

	public int getCurrentMQConnID() {
		return instanceInfo.getCurrentMQConnID();
	}

	public int getCurrentMQID() {
		return instanceInfo.getCurrentMQID();
	}

	public void setThirdPartyLibraries(ArrayList<TsThirdPartyLibrary> p_thirdPartyLibraries) {
		instanceInfo.setThirdPartyLibraries(p_thirdPartyLibraries);
	}

	public ArrayList<TsThirdPartyLibrary> getThirdPartyLibraries() {
		return instanceInfo.getThirdPartyLibraries();
	}

	public void setDsJobPath(String dsJobPath) {
		instanceInfo.setDsJobPath(dsJobPath);
	}

	public String getDsJobPath() {
		return instanceInfo.getDsJobPath();
	}

	public String verifyJmsProviderLib(String[] jmsProviderLibs) {
		if (jmsProviderLibs.length == 0) {
			return TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_LibrariesDontExist);
		}

		for (int i = 0; i < jmsProviderLibs.length; ++i) {
			File jmsLib = new File(jmsProviderLibs[i]);

			if (!jmsLib.exists()) {
				return jmsProviderLibs[i] + TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_JMSProviderDoesNotExist);
			}
		}

		return null;
	}

	public int parsePort(String portStr) {
		int port;

		try {
			port = Integer.parseInt(portStr);
		} catch (NumberFormatException e) {
			return -1;
		}

		// invalid TCP port?
		if (port < 1 || port > 65535) {
			return -1;
		}

		// root port?
		if (port >= 1 && port < 1024) {
			return 0;
		}

		return port;
	}

	public void rollback() throws EnvironmentUserException {
		restoreCommittedValues();
	}

	private boolean oracleLibChanged() {
		String dbInstallDir = instanceInfo.getDbInstallDir();
		return TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO
				&& !TSUtils.isWindows()
				&& dbInstallDir != null
				&& !dbInstallDir.equals(committedInstanceInfo.getDbInstallDir());
	}

	private void restoreCommittedValues() throws EnvironmentUserException {
		if (oracleLibChanged() && !TSUtils.isRemoteReader()) {
			TsOracleConfig oracleConfig = new TsOracleConfig(
					committedInstanceInfo.getDbInstallDir());

			if (oracleConfig.isValid()) {
				if (oracleConfig.getJdbcJar() != null) {
					writeFile(
							oracleConfig.getJdbcJar().getAbsolutePath(),
							getInstanceClasspathFile());
				}

				writeFile(
						oracleConfig.getLibPath(TSUtils.isWindows())
								.getAbsolutePath()
								+ System.getProperty("path.separator")
								+ new File(TSUtils
										.getInstanceDir(instanceInfo.getName()),
										"lib").getPath(),
						getInstanceLibpathFile());

				writeFile(oracleConfig.getEnvironmentVars(),
						getInstanceEnvironmentVarsFile());

				linkOracleRedoLib(oracleConfig);
			}
		}

		if (!isTemporary() && isMaxMemoryChanged()) {
			String oldMemory = committedInstanceInfo.getMaxMemory();
			saveInstanceMaxMemory(oldMemory);
		}

		if (!isTemporary() && isInstanceClasspathChanged()) {
			String oldInstanceClasspath = committedInstanceInfo.getInstanceClasspath();
			saveInstanceClassPath(oldInstanceClasspath);
		}

		if (isServiceChangeIncomplete()) {
			try {
				restoreWinService();
				markEndServiceChange();
			} catch (TsConfigServicesException e) {
				Trace.traceAlways("Error restoring win service during rollback",
						e);
			}
		}

		instanceInfo = InstanceInfo.newInstanceInfo(committedInstanceInfo);
	}

	// RuntimeExceptions are traced and presented to the user through commitFailed
	public void commit(List<String> warningList, UserInteractions userInteractions) throws TsConfigUserException,
			TsConfigUserCancelException {
		if (instanceInfo.isReadOnlyDbAccess())
			instanceInfo.setDbSchema(instanceInfo.getDbUser().toUpperCase());

		try {
			File committedInstanceDir = TSUtils
					.getInstanceDir(committedInstanceInfo.getName());

			if (!committedInstanceDir.exists()) {
				throw new AssertionError(committedInstanceDir
						.getAbsolutePath()
						+ " does not exist.");
			}

			ensureUniqueName();

			boolean nameChanged = isNameChanged();

			boolean portsChanged = isPortsChanged();
			boolean maxMemoryChanged = isMaxMemoryChanged();

			boolean diskQuotaChanged = isStagingStoreDiskSpaceChanged();
			boolean changeEnvironment = isEnvironmentChanged()
					|| !instanceInfo.isCustomerDatabaseDefined() || nameChanged;
			boolean changeServerValues = isServerValuesChanged() || nameChanged;
			boolean databaseConnectionChanged = isDatabaseConnectionChanged();
			boolean changeWinService = needChangeWinService()
					|| isServiceChangeIncomplete();
			boolean runAsService = isServiceRequiredToRunTs();

			boolean validateServerValues = changeEnvironment || isServiceAccountChanged();

			boolean saveServerChanges = (changeServerValues
					|| validateServerValues || diskQuotaChanged)
					&& !skipSaveServerValues;

			boolean isTryingToAddMoreDbs = isTryingToAddMoreDbs();

			if (isProcessRunning(committedInstanceInfo.getName())) {
				if (isTryingToAddMoreDbs) {
					throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotAddNewDatabasesWhileRunning, committedInstanceInfo.getName()));

				} else if (nameChanged) {
					throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotChangeInstanceNameWhileRunning, TransformationServerProduct.getProductName()));

				} else if (portsChanged) {
					throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotChangePortWhileRunning, TransformationServerProduct.getProductName()));

				} else if (maxMemoryChanged) {
					throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotChangeEnvironmentWhileRunning, TransformationServerProduct.getProductName()));

				} else if (changeEnvironment) {
					throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotChangeEnvironmentWhileRunning, TransformationServerProduct.getProductName()));

				} else if (databaseConnectionChanged) {
					throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotChangeDBConnectionInfoWhileRunning, TransformationServerProduct.getProductName()));

				} else if (changeWinService) {
					throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotChangeWindowsServiceConfigWhileRunning, TransformationServerProduct.getProductName()));

				}
			} else {
				if (runAsService) {
					changeWinService = true;
				}
			}

			if (portsChanged || isTemporary()) {
				validatePorts(warningList);
			}

			if (TSUtils.isWindows() && nameChanged) {
				markBeginServiceChange();
				deleteWinService();
			}

			if (nameChanged) {
				renameInstanceDirectory();
			}

			assertNewDirExists();
			// Here new directory should exist.
			committedInstanceInfo.setName(instanceInfo.getName());

			// check maxMemoryChanged and write to memory file
			if (maxMemoryChanged) {
				saveInstanceMaxMemory(instanceInfo.getMaxMemory());
			}

			if (changeEnvironment) {
				try {
					setProcessEnvironment();
				} catch (EnvironmentUserException e) {
					LocalizableString ls = new LocalizableString(
							ResourceKey.TsInstanceConfig_FailedToSetEnvironment,
							new String[] { TransformationServerProduct
									.getProductName() });
					ls
							.setCause(TSUtils
									.getLocalizableExceptionMessage(e));
					throw new TsConfigUserException(TSUtils
							.getRecursiveLocalizedString(ls));
				}
			}

			setUserPrivileges(userInteractions);

			if (isProcessRunning(instanceInfo.getName())) {
				connectToActiveTs();
			} else {
				if (runAsService) {
					markBeginServiceChange();
				}

				connectToTsInConfigMode(runAsService);
			}

			if (saveServerChanges) {
				saveServerChanges(validateServerValues, userInteractions,
						warningList);
			}

			if (changeWinService) {
				markBeginServiceChange();
				createOrModifyWinService();
				markEndServiceChange();
			}

			// if the instance was broken, reset the error and retrieve the values again
			if (isBroken()) {
				resetError();
				retrieveValuesFromTs();
			}

			if (makePermanent) {
				makePermanent = false;
				boolean success = getTemporaryStatusFile(
						instanceInfo.getName()).delete();

				if (success) {
					TsInstallConfig.instanceMadePermanent(this);
					temporary = false;
				}
			}

			if (testJms) {
				testJms();
			}

			if (testJdbc) {
				testJdbc();
			}

			if (requestDatabases) {
				retrieveDatabases();
			}

			if (TransformationServerProduct.isUDB()) {
				setDb2ConnectionType();
			}

			if (requestSchemas) {
				retrieveSchemas();
			}

			if (requestValidateSupportedDBVersion) {
				validateSupportedDBVersion();
			}

			if (requestTransportIds) {
				retrieveTranspoprtIds();
			}

			if (requestASMInfo) {
				retrieveASMInfo();
			}

			if (validateASMParameters) {
				validateASMParameters(userInteractions);
			}

			if (validateMountPointOverrides) {
				validateMountPointOverrides();
			}

			if (validateLogShippingParameters) {
				validateLogShippingParameters();
			}

			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO
					|| TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER) {
				retrieveValuesFromTs();
			}

			if (requestRemoteTNS) {
				retrieveRemoteTNS();
			}

			if (requestTestConfigInfo) {
				testConfigInfo();
			}

			if (!skipSaveServerValues) {
				setCommittedValues(); // commit everything just in case
			}
		} catch (TsConfigCustomerDatabaseException e) {
			learnCustomerDatabaseParams(e);
			commitFailed(e);
		} catch (TsConfigServerException e) {
			commitFailed(e);
		} catch (TsConfigServicesException e) {
			commitFailed(e);
		} catch (IOException e) {
			commitFailed(e);
		} catch (TsConfigUserException e) {
			commitFailed(e);
		} catch (EnvironmentUserException e) {
			commitFailed(e);
		} catch (RuntimeException e) {
			Trace.traceAlways(e);
			commitFailed(e);
		} finally {
			disconnectFromTs();
		}
	}

	private void validatePorts(List<String> warningList) {
		if (instanceInfo.isTcpPortBusy()) {
			warningList.add(ConfigConstants.SERVER_PORT_BUSY);
		}
		if (instanceInfo.isRestPortBusy()) {
			warningList.add(ConfigConstants.REST_PORT_BUSY);
		}
	}

	private boolean isTryingToAddMoreDbs() {
		boolean isTryingToAddMoreDbs = false;
		if (isMultiDb) {
			String newDbs = instanceInfo.getDbName();
			String oldDbs = committedInstanceInfo.getDbName();
			if(oldDbs != null && newDbs.length() != oldDbs.length()) {
				isTryingToAddMoreDbs = true;
			}
		}
		return isTryingToAddMoreDbs;
	}

	private boolean isEnvironmentChanged() {
		return isInstanceClasspathChanged()
				|| isJMSProviderPathChanged()
				|| !equals(instanceInfo.getDbInstallDir(), committedInstanceInfo
						.getDbInstallDir())
				|| !equals(instanceInfo.getDbInstance(), committedInstanceInfo
						.getDbInstance())
				|| !equals(instanceInfo.getSybaseOcs(), committedInstanceInfo
						.getSybaseOcs());
	}

	private void setProcessEnvironment() throws EnvironmentUserException {
		String instClassPath = null;
		if (instanceInfo.getJMSProviderPath() != null) {
			writeFile(
					instanceInfo.getJMSProviderPath(),
					InstanceEnvironment
							.getEnvironment()
							.getInstanceJmsClasspathFile(instanceInfo.getName()));
		}

		committedInstanceInfo.setJMSProviderPath(instanceInfo
				.getJMSProviderPath());

		switch (TransformationServerProduct.getProductId()) {
		case TSNEWPRODUCT:
			throw new AssertionError();

		case TsMssql:
		case TsPointbase:
		case TsDataStage:
		case TsDb2z:
		case TsMySql:
		case TsPostgreSQL:
		case TsInformix:
		case TsKafka:
			break;

		case TsOracleTrigger:
		case TsOracleRedo:
			if (!TSUtils.isRemoteReader()) {
				InstanceEnvironment.getEnvironment()
						.setOracleProcessEnvironment(instanceInfo);
			}

			break;

		case TsDb2udb:
			TsUdbConfig udbConfig = TsUdbConfig.getInstance();

			if (udbConfig.isValid()) {
				writeFile(
						udbConfig.getLibPath(instanceInfo.getDbInstance()),
						getInstanceLibpathFile());
				writeFile(
						udbConfig.getEnvironmentVars(instanceInfo.getDbInstance()),
						getInstanceEnvironmentVarsFile());
				writeFile(
						udbConfig.getBinPath(instanceInfo.getDbInstance()),
						getInstanceBinPathFile());
				instClassPath = udbConfig.getClasspath(instanceInfo
						.getDbInstance());
				instanceInfo.setInstanceClasspath(instClassPath);
				writeFile(
						udbConfig.getClasspath(instanceInfo.getDbInstance()),
						getInstanceClasspathFile());
			}

			break;

		case TsTeradata:
		case NetezzaCDC:
		case NetezzaDR:
		case TsES:
		case TsSql92:
			instClassPath = instanceInfo.getInstanceClasspath();
			saveInstanceClassPath(instClassPath);
			break;

		case TsSybase:
			TsSybaseConfig sybaseConfig = new TsSybaseConfig(instanceInfo
					.getDbInstallDir());

			if (sybaseConfig.isValid()) {
				writeFile(
						sybaseConfig.getLibPath(
								instanceInfo.getSybaseOcs()).getAbsolutePath(),
						getInstanceLibpathFile());
				writeFile(
						sybaseConfig.getEnvironmentVars(instanceInfo.getSybaseOcs()),
						getInstanceEnvironmentVarsFile());
			}

			break;

		default:
			throw new AssertionError();
		}
	}

	private File getInstanceBinPathFile() {
		return InstanceEnvironment.getEnvironment().getInstanceBinPathFile(
				instanceInfo.getName());
	}

	private File getInstanceEnvironmentVarsFile() {
		return InstanceEnvironment.getEnvironment()
				.getInstanceEnvironmentVarsFile(instanceInfo.getName());
	}

	private void commitFailed(Throwable e) throws TsConfigUserException {
		if (isBroken()) {
			error = e;
		}

		throw new TsConfigUserException(e.getMessage(), e);
	}

	private void commitFailed(CdcException e) throws TsConfigUserException {
		if (isBroken()) {
			error = e;
		}

		throw new TsConfigUserException(TSUtils
				.getRecursiveLocalizedString(e.getLocalizableMessage()), e);
	}

	private void startDbConnection() throws TsConfigServerException {
		try {
			MsgOpenDbConnection.Request requestContent = new MsgOpenDbConnection.Request();

			if (initialized && isDatabaseParamsChanged()) {
				CustomerDatabaseParams cdp = instanceInfo.getCustomerDatabaseParams();
				requestContent.setDbParams(cdp);
			}

			translator.sendCustomRequest(requestContent);

			MsgOpenDbConnection.Response replyContent = (MsgOpenDbConnection.Response) translator
					.readCustomResponse();

			if (!replyContent.isSuccess()) {
				if (replyContent.getDbParams() != null) {
					throw new TsConfigCustomerDatabaseException(
							new LocalizableString(
									ResourceKey.StringKey,
									new Object[] { replyContent.getError() }),
							replyContent.getDbParams());
				}

				throw new TsConfigServerException(ResourceKey.StringKey,
						new Object[] { replyContent.getError() });
			}

		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	private boolean isInstanceClasspathChanged() {
		return !equals(instanceInfo.getInstanceClasspath(),
				committedInstanceInfo.getInstanceClasspath());
	}

	private boolean isJMSProviderPathChanged() {
		return !equals(instanceInfo.getJMSProviderPath(),
				committedInstanceInfo.getJMSProviderPath());
	}

	private boolean isServiceAccountChanged() {
		return !equals(instanceInfo.getServiceUser(),
				committedInstanceInfo.getServiceUser());
	}

	private void setUserPrivileges(UserInteractions userInteractions)
			throws TsConfigServicesException, TsConfigUserException {
		if (!TSUtils.isWindows()) {
			return;
		}

		if (WIN_USER_LOCAL_SYSTEM.equals(instanceInfo.getServiceUser())) {
			return;
		}

		WindowsLsaPolicy windowsLsaPolicy = null;

		try {
			windowsLsaPolicy = WindowsLsaPolicy.open();

			WindowsLsaPolicy.Account account = windowsLsaPolicy.lookupAccount(instanceInfo
					.getServiceUser());

			String[] rights = account.getRights();
			List<String> rightsList = Arrays.asList(rights);

			if (!rightsList.contains("SeServiceLogonRight")) {
				if (!userInteractions.addServiceLogonPrivilege()) {
					throw new TsConfigUserException(
							ConfigConstants.CONFIG_ABORTED);
				}

				account.addRights(new String[] { "SeServiceLogonRight" });
			}

			if (!rightsList.contains("SeDebugPrivilege")
					&& TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL
					&& !instanceInfo.isArchiveOnlyMode()
					&& TSUtils.isLocalHost(instanceInfo.getDbHost())) {
				if (!userInteractions.addDebugPrivilege()) {
					throw new TsConfigUserException(
							ConfigConstants.CONFIG_ABORTED);
				}

				account.addRights(new String[] { "SeDebugPrivilege" });
			}
		}

		catch (WindowsLsaException e) {
			if (e.getErrorCode() == 1332) // account not found
			{
				throw new TsConfigServicesException(
						new LocalizableString(
								ResourceKey.TsInstanceConfig_WindowsServiceAccountNotFound,
								new Object[] { instanceInfo.getServiceUser() }),
						e);
			}

			throw new TsConfigServicesException(e);
		} catch (SocketException e) {
			throw new TsConfigServicesException(e);
		} catch (UnknownHostException e) {
			throw new TsConfigServicesException(e);
		} finally {
			closeLsaPolicy(windowsLsaPolicy);
		}
	}

	private void markBeginServiceChange() throws IOException,
			TsConfigServicesException {
		File file = getServiceChangeInProgressFile();

		if (file.exists()) {
			return;
		}

		ServiceParams serviceParams = getExistingServiceParams();
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream outputStream = null;

		try {
			fileOutputStream = new FileOutputStream(file);
			outputStream = new ObjectOutputStream(fileOutputStream);
			outputStream
					.writeBoolean(serviceParams == null ? true
							: serviceParams.autoStart);
			outputStream
					.writeObject(serviceParams == null ? null
							: serviceParams.dependency);
			outputStream.flush();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				Trace.traceAlways(e);
			}
		}
	}

	private ServiceParams getExistingServiceParams()
			throws TsConfigServicesException {
		WindowsServiceManager windowsServiceManager = null;

		try {
			windowsServiceManager = WindowsServiceManager.open();
			String serviceName = getServiceName(committedInstanceInfo.getName());

			if (!windowsServiceManager.serviceExists(serviceName)) {
				return null;
			}

			WindowsUtilitiesApi.QueryServiceConfig serviceConfig = windowsServiceManager
					.queryServiceConfig(serviceName);
			ServiceParams serviceParams = new ServiceParams();
			serviceParams.autoStart = serviceConfig.getStartType() == 2;

			ArrayList dependencies = serviceConfig.getDependencies();
			serviceParams.dependency = dependencies.size() > 0 ? (String) dependencies
					.get(0)
					: null;

			return serviceParams;
		} catch (WindowsServiceException e) {
			throw new TsConfigServicesException(e);
		} finally {
			closeServiceManager(windowsServiceManager);
		}
	}

	private ServiceParams getPreviousServiceParams() {
		File file = getServiceChangeInProgressFile();

		if (!file.exists()) {
			return null;
		}

		FileInputStream fileInputStream = null;
		ObjectInputStream inputStream = null;

		try {
			fileInputStream = new FileInputStream(file);
			inputStream = new ObjectInputStream(fileInputStream);

			ServiceParams serviceParams = new ServiceParams();
			serviceParams.autoStart = inputStream.readBoolean();
			serviceParams.dependency = (String) inputStream.readObject();
			return serviceParams;
		} catch (IOException e) {
			Trace.traceAlways(e);
			return null;
		} catch (ClassNotFoundException e) {
			throw new AssertionError("String class is always there.");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Trace.traceAlways(e);
				}
			}
		}
	}

	private File getServiceChangeInProgressFile() {
		return new File(TSUtils
				.getInstanceDir(committedInstanceInfo.getName()),
				"var/scip2");
	}

	private void markEndServiceChange() {
		FileAction action = new FileAction(getServiceChangeInProgressFile());
		action.delete();
	}

	private boolean isServiceChangeIncomplete() {
		return getServiceChangeInProgressFile().exists();
	}

	private void closeLsaPolicy(WindowsLsaPolicy windowsLsaPolicy) {
		try {
			if (windowsLsaPolicy != null) {
				windowsLsaPolicy.close();
			}
		} catch (WindowsLsaException e) {
			Trace.trace(e);
		}
	}

	private boolean isServiceRequiredToRunTs() {
		return TSUtils.isWindows() && !isLoggedInAsServiceUser();
	}

	private boolean isLoggedInAsServiceUser() {
		return WIN_LOGIN.equalsIgnoreCase(instanceInfo.getServiceUser());
	}

	private boolean isFastloadPathChanged() {
		return !equals(instanceInfo.getFastloadPath(),
				committedInstanceInfo.getFastloadPath());
	}

	private boolean isArchiveDirectoryChanged() {
		return !equals(instanceInfo.getArchiveDirectory(),
				committedInstanceInfo.getArchiveDirectory());
	}

	private void assertNewDirExists() {
		if (!TSUtils.getInstanceDir(instanceInfo.getName()).exists()) {
			throw new AssertionError("new directory does not exist.");
		}
	}

	public void ensureUniqueName() throws TsConfigUserException,
			TsConfigServicesException {
		if (instanceInfo.getName().equals(committedInstanceInfo.getName())) {
			return;
		}
		if (instanceInfo.getName().equalsIgnoreCase(
				committedInstanceInfo.getName())) {
			return;
		} // account that windows is not CASE SENSITIVE

		if (!TsInstallConfig.isUniqueName(instanceInfo.getName())) {
			throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_InstanceNameNotUnique));
		}
	}

	private boolean isMaxMemoryChanged() {
		String maxMemory = instanceInfo.getMaxMemory();
		String committedMaxMemory = committedInstanceInfo.getMaxMemory();

		if (maxMemory != null && committedMaxMemory != null) {
			return !maxMemory.trim().equals(committedMaxMemory.trim());
		}

		if (maxMemory == null && committedMaxMemory == null) {
			return false;
		}

		return true;
	}

	private boolean isStagingStoreDiskSpaceChanged() {
		long maxDisk = instanceInfo.getStagingStoreDiskSpaceGB();
		long committedMaxDisk = committedInstanceInfo.getStagingStoreDiskSpaceGB();
		return maxDisk != committedMaxDisk;
	}

	private void createOrModifyWinService() throws TsConfigServicesException {
		WindowsServiceManager windowsServiceManager = null;

		try {

      boolean isLocalEnvironment = TSUtils.isLocalHost(instanceInfo.getDbHost());
			String dependency = isLocalEnvironment ? getDependencies() : null;
			windowsServiceManager = WindowsServiceManager.open();

			ServiceParams serviceParams = getPreviousServiceParams();

			createOrModifyWinService(windowsServiceManager,
					false, serviceParams == null ? true : serviceParams.autoStart, dependency);
		} catch (WindowsServiceException e) {
			throw new TsConfigServicesException(e);
		} catch (SocketException e) {
			throw new TsConfigServicesException(e);
		} catch (UnknownHostException e) {
			throw new TsConfigServicesException(e);
		} finally {
			closeServiceManager(windowsServiceManager);
		}
	}

	private void deleteWinService() throws TsConfigServicesException {
		WindowsServiceManager windowsServiceManager = null;

		try {
			windowsServiceManager = WindowsServiceManager.open();
			String serviceName = getServiceName(committedInstanceInfo.getName());

			if (windowsServiceManager.serviceExists(serviceName)) {
				windowsServiceManager.deleteService(serviceName);
			}
		} catch (WindowsServiceException e) {
			throw new TsConfigServicesException(e);
		} finally {
			closeServiceManager(windowsServiceManager);
		}
	}

	public boolean isValuesChanged() {
		return isServerValuesChanged() || isNameChanged()
				|| isInstanceClasspathChanged() || isJMSProviderPathChanged()
				|| isServiceLoginChanged();
	}

	private boolean isServerValuesChanged() {
		return isDatabaseParamsChanged()
				|| isPortsChanged()
				|| isFastloadPathChanged()
				|| isMaxMemoryChanged()
				|| isStagingStoreDiskSpaceChanged()
				|| isArchiveDirectoryChanged()
				|| isRemoteReaderChanged()
				|| isPropertiesChanged()
				|| isSrcEventFilterChanged()
				|| isTgtEventFilterChanged()
				|| isGlobalNotificationsChanged()
				|| isDsPasswordChanged()
				|| isAsmParamsChanged()
				|| isJmsConnectionsChanged()
				|| isJdbcConnectionsChanged()
				|| isThirdPartyLibrariesChanged()
				|| isConfigurationModeChanged()
				|| isEngineCommunicationConnectionChanged()
				|| isJdbcConfigurationChanged();
	}

	private boolean isAsmParamsChanged() {
		return (!equals(instanceInfo.getAsmHome(), committedInstanceInfo.getAsmHome()))
				|| (!equals(instanceInfo.getAsmUser(), committedInstanceInfo.getAsmUser()))
				|| (!equals(instanceInfo.getAsmSID(), committedInstanceInfo.getAsmSID()))
				|| (!equals(instanceInfo.getAsmORCLPath(), committedInstanceInfo.getAsmORCLPath()))
				|| (!equals(instanceInfo.getAsmPassword(), committedInstanceInfo.getAsmPassword()));
	}

	private boolean isDsPasswordChanged() {
		return !equals(instanceInfo.getDsPassword(), committedInstanceInfo.getDsPassword());
	}

	private boolean compareArrayList(ArrayList<?> list1, ArrayList<?> list2) {
		if (list1 == null && list2 == null) {
			return true;
		}

		if (list1 == null || list2 == null) {
			return false;
		}

		if (list1.size() == list2.size() && list1.containsAll(list2)) {
			return true;
		}

		return false;
	}

	private boolean isPropertiesChanged() {
		return instanceInfo.getProperties() != committedInstanceInfo.getProperties();
	}

	private boolean isSrcEventFilterChanged() {
		return instanceInfo.getSrcEventFilter() != committedInstanceInfo.getSrcEventFilter();
	}

	private boolean isTgtEventFilterChanged() {
		return instanceInfo.getTgtEventFilter() != committedInstanceInfo.getTgtEventFilter();
	}

	private boolean isGlobalNotificationsChanged() {
		return instanceInfo.getGlobalNotifications() != committedInstanceInfo.getGlobalNotifications();
	}

	private boolean isPortsChanged() {
		return !equals(instanceInfo.getTcpPort(), committedInstanceInfo.getTcpPort())
				|| isDerbyPortsChanged();
	}

	private boolean isDerbyPortsChanged() {
		if (DashboardConstants.ENABLED) {
			return !equals(instanceInfo.getDerbyPort(), committedInstanceInfo.getDerbyPort());
		}

		return false;
	}

	private void renameInstanceDirectory() throws TsConfigUserException {
		File oldDir = TSUtils.getInstanceDir(committedInstanceInfo.getName());
		File newDir = TSUtils.getInstanceDir(instanceInfo.getName());
		boolean success = oldDir.renameTo(newDir);

		if (success && newDir.exists()) {
			if (instanceInfo.getFastloadPath() != null) {
				File fastloadDir = new File(instanceInfo.getFastloadPath());

				if (isParentFolder(oldDir, fastloadDir)) {
					String fastloadDirPath = fastloadDir.getAbsolutePath();
					String oldDirPath = oldDir.getAbsolutePath();
					String newDirPath = newDir.getAbsolutePath();
					instanceInfo.setFastloadPath(newDirPath + fastloadDirPath.substring(oldDirPath.length()));
				}
			}

			return;
		}

		throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CantRenameInstanceDirectory));
	}

	private boolean isParentFolder(File parent, File child) {
		for (; child != null; child = child.getParentFile()) {
			if (parent.equals(child)) {
				return true;
			}
		}

		return false;
	}

	private boolean isNameChanged() {
		return !equals(instanceInfo.getName(), committedInstanceInfo.getName());
	}

	private boolean isRemoteReaderChanged() {
        if(instanceInfo.getRemoteReaderList() !=
            committedInstanceInfo.getRemoteReaderList()){
            int size1 = instanceInfo.getRemoteReaderList().size();
            int size2 = committedInstanceInfo.getRemoteReaderList().size();
            if(!(size1 == size2))return true;
            for(int i = 0; i < size1; i++){
                if(! (instanceInfo.getRemoteReaderList().get(i) ==
                    committedInstanceInfo.getRemoteReaderList().get(i))){
                    return true;
                }
            }
        }
        return false;
    }

	private boolean needChangeWinService() throws TsConfigServicesException,
			TsConfigUserException {
		if (!TSUtils.isWindows()) {
			return false;
		}

		if (isCustomerDatabaseDefined()) {
			return isDatabaseConnectionChanged() || isNameChanged()
					|| isServiceLoginChanged();
		} else {
			return isDatabaseParamsChanged();
		}
	}

	private boolean isServiceLoginChanged() {
		return isServiceAccountChanged()
				|| !equals(instanceInfo.getServicePassword(),
						committedInstanceInfo.getServicePassword());
	}

	private boolean isDatabaseConnectionChanged() {
		return !equals(instanceInfo.getDbInstallDir(), committedInstanceInfo.getDbInstallDir())
				|| !equals(instanceInfo.getDbInstance(), committedInstanceInfo.getDbInstance())
				|| !equals(instanceInfo.getDbName(), committedInstanceInfo.getDbName())
				|| (!TransformationServerProduct.isUDB()
				? !equals(instanceInfo.getDbHost(), committedInstanceInfo.getDbHost())
						|| !equals(instanceInfo.getDbPort(), committedInstanceInfo.getDbPort())
						|| !equals(instanceInfo.getOraTnsName(), committedInstanceInfo.getOraTnsName())
						|| !equals(instanceInfo.getTnsNameFileLocation(), committedInstanceInfo.getTnsNameFileLocation())
						|| !equals(instanceInfo.getOraTnsDescription(), committedInstanceInfo.getOraTnsDescription())
						|| instanceInfo.isOraSid() != committedInstanceInfo.isOraSid()
						|| !equals(instanceInfo.getSybaseOcs(), committedInstanceInfo.getSybaseOcs())
						|| !equals(instanceInfo.getIfmxConnectionManagerGroupName(), committedInstanceInfo.getIfmxConnectionManagerGroupName())
						|| !equals(instanceInfo.getIfmxSqlhFile(), committedInstanceInfo.getIfmxSqlhFile())
						|| !equals(instanceInfo.getIfmxSvrName(), committedInstanceInfo.getIfmxSvrName())
				: !equals(instanceInfo.isDb2DatabaseConnectionType4(), committedInstanceInfo.isDb2DatabaseConnectionType4()));
	}

	static void closeServiceManager(WindowsServiceManager windowsServiceManager) {
		try {
			if (windowsServiceManager != null) {
				windowsServiceManager.close();
			}
		} catch (WindowsServiceException e) {
			Trace.trace(e);
		}
	}

	private void createService(WindowsServiceManager windowsServiceManager,
			boolean isConfigMode, boolean autoStart, String dependency)
			throws WindowsServiceException {
		String serviceName = getServiceName(instanceInfo.getName());
		String serviceDisplayName = getServiceDisplayName(instanceInfo.getName());
		String execPath = getExecPath(isConfigMode);

		windowsServiceManager.createService(serviceName, serviceDisplayName,
				serviceDisplayName, execPath, dependency, instanceInfo
						.getServiceUser(),
				instanceInfo.getServicePassword(), autoStart);

		committedInstanceInfo.setServiceUser(instanceInfo.getServiceUser());
		committedInstanceInfo.setServicePassword(instanceInfo
				.getServicePassword());
	}

	private void modifyService(WindowsServiceManager windowsServiceManager,
			boolean isConfigMode, boolean autoStart, String dependency)
			throws WindowsServiceException {
		String serviceName = getServiceName(instanceInfo.getName());
		String execPath = getExecPath(isConfigMode);

		boolean changeLogin = (initialized && !("\u0001" + "===========")
				.equals(instanceInfo.getServicePassword()));
		String user = changeLogin ? instanceInfo.getServiceUser() : null;
		String password = changeLogin ? instanceInfo.getServicePassword() : null;
		if (dependency == null) {
			dependency = "";
		}
		windowsServiceManager.modifyService(serviceName, execPath, dependency,
				user, password, autoStart);

		if (changeLogin) {
			committedInstanceInfo.setServiceUser(user);
			committedInstanceInfo.setServicePassword(password);
		}
	}

	private String getExecPath(boolean isConfigMode) {
		File execFile = new File("bin\\dmts64");
		return "\""
				+ execFile.getAbsolutePath()
				+ "\" "
				+ "-service \""
				+ getServiceName(instanceInfo.getName())
				+ "\" "
				+ "-stop \"bin\\dmshutdown -I \"\""
				+ instanceInfo.getName()
				+ "\"\"\" "
				+ "-I \""
				+ instanceInfo.getName() + "\""
				+ (isConfigMode ? " -conf" : "");
	}

	private String getDependencies() {
		try {
			MsgGetDbServiceName.Request request = new MsgGetDbServiceName.Request();
			translator.sendCustomRequest(request);
			MsgGetDbServiceName.Response response = (MsgGetDbServiceName.Response) translator
					.readCustomResponse();

			if (!response.isSuccessful()) {
				throw new TsConfigError(response.getErrorMessage());
			}

			return response.getServiceName();
		} catch (AgentException e) {
			throw new TsConfigError(e);
		}
	}

	public static String getServiceName(String instanceName) {
		switch (TransformationServerProduct.getProductId()) {
		case TsMssql:
			return "dmtssql_" + instanceName;

		case TSNEWPRODUCT:
			throw new AssertionError();

		case TsOracleTrigger:
		case TsOracleRedo:
			return "dmtsora_" + instanceName;

		case TsPointbase:
			return "dmtspb_" + instanceName;
		case TsDataStage:
			return "dmtsds_" + instanceName;
		case TsDb2udb:
			return "dmtsudb_" + instanceName;
		case TsDb2z:
			return "dmtsdb2z_" + instanceName;
		case TsMySql:
			return "dmtsmysql_" + instanceName;
		case TsPostgreSQL:
			return "dmtspgsql_" + instanceName;
		case TsTeradata:
			return "dmtstd_" + instanceName;
		case NetezzaCDC:
		case NetezzaDR:
			return "dmtsnetezza_" + instanceName;
		case TsES:
			return "dmtses_" + instanceName;
		case TsSql92:
			return "dmtssql92_" + instanceName;
		case TsSybase:
			return "dmtssyb_" + instanceName;
		case TsInformix:
			return "dmtsids_" + instanceName;
		case TsKafka:
			return "dmtskafka_" + instanceName;
		default:
			throw new AssertionError();
		}
	}

	public static String getServiceDisplayName(String instanceName) {
		return TransformationServerProduct.getProductNameWithDatabase() + " ["
				+ instanceName + "]";
	}

	private void setCommittedValues() {
		// copy values into committed
		committedInstanceInfo = InstanceInfo.newInstanceInfo(instanceInfo);
	}

	public boolean isDatabaseParamsChanged() {
		return isDatabaseConnectionChanged()
				|| !equals(instanceInfo.getDbParams(), committedInstanceInfo
						.getDbParams())
				|| !equals(instanceInfo.getDbUser(), committedInstanceInfo
						.getDbUser())
				|| !equals(instanceInfo.getDbPassword(), committedInstanceInfo
						.getDbPassword())
				|| !equals(instanceInfo.getDbSchema(), committedInstanceInfo
						.getDbSchema())
				|| !equals(instanceInfo.isArchiveOnlyMode(), committedInstanceInfo
						.isArchiveOnlyMode())
				|| !equals(instanceInfo.getOracleMasterKey(), committedInstanceInfo
						.getOracleMasterKey())
				|| !equals(instanceInfo.getReplicationKey(), committedInstanceInfo
						.getReplicationKey())
				|| isJdbcConfigurationChanged();
	}

	private boolean sendCustomerDatabaseParams() {
		if (TransformationServerProduct.isDataStage()
				|| TransformationServerProduct.isEventServer()
				|| TransformationServerProduct.isKafka()) {
			return false;
		}

		return skipSendCustomerDatabaseParams ? false : true;
	}

	public void skipCustomerDatabaseParams() {
		skipSendCustomerDatabaseParams = true;
	}

	private boolean equals(Object obj1, Object obj2) {
		return TSUtils.equals(obj1, obj2, true);
	}

	// Sends the configuration to the server and answers its questions until it
	// succeeds, fails or is canceled
	private void saveServerChanges(boolean validateServerValues,
			MetadataManager.UserInteractions userInteractions, List<String> warningList)
			throws TsConfigUserException, TsConfigUserCancelException {
		assert translator != null : "must be connected";
		MsgSetConfigInfo.Request requestContent = new MsgSetConfigInfo.Request();

		 if(TSUtils.isRemoteReader()) {
                    requestContent.setValidateExistingValues(validateServerValues);
                    requestContent.setTcpPort(instanceInfo.getTcpPort());
                  } else {
		requestContent.setValidateExistingValues(validateServerValues);

		requestContent.setFastloadPath(instanceInfo.getFastloadPath());

		if (TransformationServerProduct.isUDB()) {
			requestContent.isDb2DatabaseConnectionType4(instanceInfo
					.isDb2DatabaseConnectionType4());
		}

		requestContent.setArchiveDirectory(instanceInfo.getArchiveDirectory());
		requestContent.setTcpPort(instanceInfo.getTcpPort());
		requestContent.setRestPort(instanceInfo.getRestPort());
		requestContent.setLiftDiskQuota(instanceInfo.getLiftDiskQuota());
		requestContent.setLiftDiskPath(instanceInfo.getLiftDiskPath());

		if (DashboardConstants.ENABLED) {
			requestContent.setDerbyPort(instanceInfo.getDerbyPort());
		}

		if (isStagingStoreDiskSpaceChanged()) {
			requestContent.setStagingStoreDiskQuota(instanceInfo.getStagingStoreDiskSpaceGB());
		}

		// Unchanged parameters are not sent (the engine checks its stored ones when asked to validate):
		// the password the engine handed out is erased.
		if (sendCustomerDatabaseParams() && isDatabaseParamsChanged()) {
			requestContent.setCustomerDatabaseParams(instanceInfo.getCustomerDatabaseParams());
		}

		requestContent.setConnections(instanceInfo.getConnections());
		requestContent.setJdbcConnections(instanceInfo.getJdbcConnections());
		requestContent.setJmsProviderClassPath(instanceInfo.getJMSProviderPath());
		requestContent.setThirdPartyLibraries(instanceInfo.getThirdPartyLibraries());
		requestContent.setProperties(isPropertiesChanged() ? instanceInfo.getProperties()
				: null);
		requestContent.setSrcEventFilter(isSrcEventFilterChanged() ? instanceInfo.getSrcEventFilter() : null);
		requestContent.setTgtEventFilter(isTgtEventFilterChanged() ? instanceInfo.getTgtEventFilter() : null);
		requestContent.setGlobalNotifications(isGlobalNotificationsChanged() ? instanceInfo.getGlobalNotifications() : null);
		requestContent.setDsPassword(isDsPasswordChanged() ? instanceInfo.getDsPassword() : null);

		requestContent.setOracleTnsNameFile(instanceInfo.getTnsNameFileLocation());
		requestContent.setAsmHome(instanceInfo.getAsmHome());
		requestContent.setAsmUser(instanceInfo.getAsmUser());
		requestContent.setAsmPassword(isAsmParamsChanged() ? instanceInfo.getAsmPassword() : null);
		requestContent.setAsmSID(instanceInfo.getAsmSID());
		requestContent.setAsmORCLPath(instanceInfo.getAsmORCLPath());
		requestContent.setAsmTnsNameFile(instanceInfo.getAsmTnsNameFileLocation());
		requestContent.setOracleMasterKey(instanceInfo.getOracleMasterKey());
		requestContent.setReplicationKey(instanceInfo.getReplicationKey());
		requestContent.setRemoteReadersConfig(instanceInfo.getRemoteReaderList());
		requestContent.setDsJobPath(instanceInfo.getDsJobPath());
		requestContent.setEngineCommunicationConnection(instanceInfo.getEngineCommunicationConnection());
		requestContent.setConfigurationMode(instanceInfo.getConfigurationMode());
		requestContent.setMountPointOverrides(instanceInfo.getMountPoints(), instanceInfo
				.getMountPointOverrides());
		requestContent.setArchiveLogDirectory(instanceInfo.getArchiveLogDirectory());
		requestContent.setLogNamePattern(instanceInfo.getLogNamePattern());
		requestContent.setTransportId(instanceInfo.getTransportId());
		requestContent.setPhysicalStandbyDbInstallDir(instanceInfo.getPhysicalStandbyDbInstallDir());
		requestContent.setPhysicalStandbyTnsName(instanceInfo.getPhysicalStandbyOraTnsName());
		requestContent.setPhysicalStandbyUserName(instanceInfo.getPhysicalStandbyDbUser());
		requestContent.setPhysicalStandbyPassword(instanceInfo.getPhysicalStandbyDbPassword());
		requestContent.setMssqlArchiveLogHosts(instanceInfo.getMssqlArchiveLogHosts());
		requestContent.setZosSshPort(instanceInfo.getZosSshPort());
		requestContent.setZosWlmEnvironment(instanceInfo.getZosWlmEnvironment());
		requestContent.setZosLoadLibrary(instanceInfo.getZosLoadLibrary());
                  }
		while (true) {
			MsgSetConfigInfo.Response replyContent;

			try {
				translator.sendCustomRequest(requestContent);
				replyContent = (MsgSetConfigInfo.Response) translator
						.readCustomResponse();
			} catch (AgentException e) {
				throw new TsConfigError(
						ConfigConstants.CONNECTION_TO_TS_LOST
								+ "\n"
								+ e.getLocalizableMessage().getEnglishString(),
						e);
			}

			switch (replyContent.getStatus()) {
			case MsgSetConfigInfo.STATUS_OK: // success
				String[] warnings = replyContent.getWarnings();
				warningList.addAll(Arrays.asList(warnings));
				instanceInfo.setCustomerDatabaseDefined(true);
				return;

			case MsgSetConfigInfo.STATUS_ERROR: // error
				throw new TsConfigUserException(
						replyContent.getError());

			case MsgSetConfigInfo.STATUS_NEED_MORE_INFO_MIGRATE: // migrate V5
				boolean migrateV5 = userInteractions.migrateV5();
				requestContent.setMigrateV5(migrateV5);
				break;
			case MsgSetConfigInfo.STATUS_NEED_MORE_INFO_OVERWRITE: // override target tables

				boolean overwriteTargetTables = userInteractions
						.overrideTargetTables(replyContent.getOverwriteInfo());
				requestContent.setOverwriteTargetTables(overwriteTargetTables);

				break;
			case MsgSetConfigInfo.STATUS_CANCELLED: // canceled
				throw new TsConfigUserCancelException();

			case MsgSetConfigInfo.STATUS_NEED_CREATE_SCHEMA: // create schema
				boolean createSchema = userInteractions
						.createSchema(replyContent.getMissingSchema());
				requestContent.setCreateSchema(createSchema);
				break;

			case MsgSetConfigInfo.STATUS_NEED_OVERRIDDEN_ENCODING: // encoding not supported
				OverriddenEncoding overriddenEncodings = userInteractions
						.getOverriddenEncoding(
								replyContent
										.getUnsupportedDefaultDatabaseCharset(),
								replyContent
										.getUnsupportedDefaultNationalDatabaseCharset());

				requestContent.setOverrriddenUserEncoding(overriddenEncodings);

				break;

			default:
				throw new AssertionError();
			}
		}
	}


	public boolean isCustomerDatabaseDefined() {
		return instanceInfo.isCustomerDatabaseDefined();
	}

	private void writeFile(String content, File file) {
		InstanceEnvironment.getEnvironment().writeFile(content, file);
	}

	// links the Oracle redo library again
	private void linkOracleRedoLib(TsOracleConfig oracleConfig)
			throws EnvironmentUserException {
		InstanceEnvironment.getEnvironment().linkOracleRedoLib(oracleConfig,
				instanceInfo);
	}

	public String getInstanceClasspath() {
		return instanceInfo.getInstanceClasspath();
	}

	public void setInstanceClasspath(String instanceClasspath) {
		instanceInfo.setInstanceClasspath(instanceClasspath);
	}

	public String getJMSProviderPath() {
		return instanceInfo.getJMSProviderPath();
	}

	public void setJMSProviderPath(String jmsProviderPath) {
		instanceInfo.setJMSProviderPath(jmsProviderPath);
	}

	private boolean retrieveEsSourceSideInstance() {
		File esSourceSideInstanceFile = getEsSourceSideInstanceFile(instanceInfo.getName());
		return esSourceSideInstanceFile.isFile() && esSourceSideInstanceFile.exists();
	}

	// Returns if this instance is temporary
	private boolean retrieveTemporaryStatus() {
		File temporaryStatusFile = getTemporaryStatusFile(instanceInfo.getName());
		File commsIniFile = new File(TSUtils.getInstanceDir(instanceInfo.getName()), "conf/comms.ini");

		// the status file only counts if it is empty and not newer than comms.ini
		return temporaryStatusFile.isFile()
		  && (temporaryStatusFile.length() == 0)
			&& temporaryStatusFile.exists()
			&& commsIniFile.lastModified() >= temporaryStatusFile
					.lastModified();
	}

	public static File getEsSourceSideInstanceFile(String instanceName) {
		return new File(TSUtils.getInstanceDir(instanceName), ES_SOURCE_SIDE_INSTANCE_FILE);
	}

	static File getTemporaryStatusFile(String instanceName) {
		return new File(TSUtils.getInstanceDir(instanceName), TEMPORARY_STATUS_FILE);
	}

	private String retrieveInstanceMaxMemory() {
		File maxMemoryFile = getMaxMemoryFile(instanceInfo.getName());

		BufferedReader bufRead = null;
		String line = null;

		try {
			Charset charset = Charsets.UTF8;

			if (TSUtils.isOS400()) {
				// on OS400 the file is read as EBCDIC
				charset = Charsets.IBM037;
			}
			bufRead = new BufferedReader(new InputStreamReader(
					new FileInputStream(maxMemoryFile), charset));
			line = bufRead.readLine();
			bufRead.close();

			if (line != null) {
				// check whether it is value or vm args
				if (line.indexOf(XMX) >= 0) {
					// is vm arguments
					int start = line.indexOf(XMX) + XMX.length();
					// "M" and "m" are both working
					int end1 = line.indexOf("M", start);
					int end2 = line.indexOf("m", start);
					int end = 0;

					if (end1 > start && end2 > start) {
						end = end1 > end2 ? end2 : end1;
					} else if (end1 > start) {
						end = end1;
					} else if (end2 > start) {
						end = end2;
					} else {
						Trace
						.traceAlways("The value in memory file is invalid. The value is: "
								+ line);
					}

					line = line.substring(start, end);
					return line;
				} else {
					Integer.parseInt(line.trim());// Make sure it's numeric
					// it is a real value, convert to vm args
					TSUtils.updateMemoryFile(maxMemoryFile);
					return line;
				}
			}
		} catch (IOException e) {
			Trace.traceAlways(e);
		} catch (NumberFormatException e) {
			// the memory file is corrupted or was modified manually
			Trace.traceAlways(e);
		}

		Trace
		      .traceAlways("Error occurred when reading / parsing memory file. Creating new memory file with default setting.");
		TSUtils.createDefaultMemoryFile(maxMemoryFile);
		return TSUtils.getDefaultMemorySize() + "";
	}

	private void saveInstanceMaxMemory(String max) {
		String vmargs = null;
		try {
			int maxMemory = Integer.parseInt(max);
			vmargs = TSUtils.getMemoryString(maxMemory, maxMemory / 2);
		} catch (NumberFormatException e) {
			Trace.traceAlways(e);
		}

		File maxMemoryFile = getMaxMemoryFile(instanceInfo.getName());
		writeFile(vmargs, maxMemoryFile);
	}

	private void saveInstanceClassPath(String instClassPath) {
		if ((instClassPath == null) || (instClassPath.length() == 0)) {
			instClassPath = getInstanceClasspathFromAdditionalLibraries(instanceInfo.getThirdPartyLibraries());

		}
		if (instClassPath != null) {
			writeFile(instClassPath, getInstanceClasspathFile());
		}
	}

	public static File getMaxMemoryFile(String instanceName) {
		return new File(TSUtils.getInstanceDir(instanceName), INSTANCE_MAXMEMORY_FILE);
	}

	String getCommittedName() {
		return committedInstanceInfo.getName();
	}

	public String getServiceUser() {
		return instanceInfo.getServiceUser();
	}

	public void setServiceUser(String serviceUser) {
		instanceInfo.setServiceUser(serviceUser);
	}

	public void setServicePassword(String servicePassword) {
		instanceInfo.setServicePassword(servicePassword);
	}

	public String getDbPassword() {
		return instanceInfo.getDbPassword();
	}

	public String getServicePassword() {
		return instanceInfo.getServicePassword();
	}

	public LocalizableString startTs() {
		if (isBroken()) {
			return new LocalizableString(
					ResourceKey.TsInstanceConfig_InstanceNeedsToBeRecovered, TransformationServerProduct.getProductName());
		}

		if (isActive()) {
			updateTsStatus();
			return new LocalizableString(
					ResourceKey.TsInstanceConfig_TSAlreadyRunning,
					TransformationServerProduct.getProductName());
		}

		try {
			if (TSUtils.isWindows()) {
				startTsAsService(false);
			} else {
				startTsAsApplication(false);
			}
		} catch (TsConfigServicesException ex) {
			Trace.traceAlways(ex);
			return ex.getLocalizableMessage();
		} catch (IOException ex) {
			Trace.traceAlways(ex);
			return new LocalizableString(ResourceKey.StringKey,
					new Object[] { ex.getMessage() });
		}

		updateTsStatus();

		if (!isActive() || isBroken()) {
			return new LocalizableString(
					ResourceKey.TsInstanceConfig_StartupFailed, TransformationServerProduct.getProductName());
		}

		return null;
	}

	public void stopTs() throws TsConfigUserException, TsConfigServerException,
			EnvironmentUserException {
		if (!isProcessRunning(instanceInfo.getName())) {
			return;
		}

		connectToActiveTs();

		String error = sendStopMessageToTs();

		if (error == null) {
			disconnectFromTs();

			while (isProcessRunning(instanceInfo.getName())) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					throw new AssertionError();
				}
			}

			isLastSeenActive = false;
		} else {
			disconnectFromTs();
			throw new TsConfigUserException(error);
		}
	}

	private static boolean isProcessRunning(String instanceName)
			throws EnvironmentUserException {
		try {
			return TsLock.isLocked(instanceName);
		} catch (EnvironmentUserException e) {
			// no permission or other problem to read the file
			Trace.traceAlways(e);
			throw e;
		}
	}

	public String getId() {
		return instanceInfo.getId();
	}

	private File getInstanceLibpathFile() {
		return InstanceEnvironment.getEnvironment().getInstanceLibpathFile(
				instanceInfo.getName());
	}

	private File getInstanceClasspathFile() {
		return InstanceEnvironment.getEnvironment()
				.getInstanceClasspathFile(instanceInfo);
	}

	public TsPropertyValue[] getProperties() {
		return instanceInfo.getProperties();
	}

	public void setProperties(TsPropertyValue[] properties) {
		instanceInfo.setProperties(properties);
	}

	// All values but the name are copied
	public void copyValuesFrom(TsInstanceConfig instance) {
		if (instance.isBroken()) {
			// if the instance is broken, the values retrieved from it
			// might be incorrect or uninitialized
			return;
		}

		setDbInstallDir(instance.getDbInstallDir());
		setDbInstance(instance.getDbInstance());
		setOraSid(instance.isOraSid());
		setReadOnlyAccessToDb(instance.getReadOnlyAccessToDb());
		setArchiveOnlyMode(instance.getArchiveOnlyMode());
		setOraTnsName(instance.getOraTnsName());
		setTnsNameFileLocation(instance.getTnsNameFileLocation());
		setOraTnsDescription(instance.getOraTnsDescription());
		setSybaseOcs(instance.getSybaseOcs());
		setIfmxSvrName(instance.getIfmxSvrName());
		setInformixCMGroupName(instance.getInformixCMGroupName());
		setInformixSQLHostsFile(instance.getInformixSQLHostsFile());
		setDbName(instance.getDbName());
		setDbParams(instance.getDbParams());

		if (TransformationServerProduct.isUDB()) {
			setDb2DatabaseConnectionType4(instance
					.isDb2DatabaseConnectionType4());
		}

		setDbHost(instance.getDbHost());
		setDbPort(instance.getDbPort());
		setDbUser(instance.getDbUser());

		String dbPassword = instance.getDbPassword();

		if (!("\u0001" + "===========").equals(dbPassword)) {
			setDbPassword(dbPassword);
		}

		setFastloadPath(instance.getFastloadPath());
		setArchiveDirectory(instance.getArchiveDirectory());
		setMssqlArchiveLogHosts(instance.getMssqlArchiveLogHosts());
		setInstanceClasspath(instance.getInstanceClasspath());
		setServiceUser(instance.getServiceUser());

		String servicePassword = instance.getServicePassword();

		if (!("\u0001" + "===========").equals(servicePassword)) {
			setServicePassword(servicePassword);
		}

		setTcpPort(findFreePort(instance.getTcpPort()));

		if (DashboardConstants.ENABLED) {
			setDerbyPort(findFreePort(instance.getDerbyPort()));
		}

		setJdbcClassname(instance.getJdbcClassname());
	}

	private String findFreePort(String portStr) {
		if (portStr == null) {
			return portStr;
		}

		int port = Integer.parseInt(portStr);

		while (true) {
			if (++port > 65535) {
				port = 1024;
			}

			if (!isPortTaken(port)) {
				return String.valueOf(port);
			}
		}
	}

	private boolean isPortTaken(int port) {
		int instanceCount = TsInstallConfig.getInstanceCount();

		for (int i = 0; i < instanceCount; ++i) {
			TsInstanceConfig instance = TsInstallConfig.getInstance(i);

			if ((instance.getTcpPort() != null)
					&& instance.getTcpPort().equals(String.valueOf(port))) {
				return true;
			} else if (DashboardConstants.ENABLED
					&& (instance.getDerbyPort() != null)
					&& instance.getDerbyPort().equals(String.valueOf(port))) {
				return true;
			}
		}

		return false;
	}

	public EventFilter getSrcEventFilter() {
		return instanceInfo.getSrcEventFilter();
	}

	public void setSrcEventFilter(EventFilter eventFilter) {
		instanceInfo.setSrcEventFilter(eventFilter);
	}

	public EventFilter getTgtEventFilter() {
		return instanceInfo.getTgtEventFilter();
	}

	public void setTgtEventFilter(EventFilter eventFilter) {
		instanceInfo.setTgtEventFilter(eventFilter);
	}

	public Notification[] getGlobalNotifications() {
		return instanceInfo.getGlobalNotifications();
	}

	public void setGlobalNotifications(Notification[] globalNotifications) {
		instanceInfo.setGlobalNotifications(globalNotifications);
	}

	public String getDsPassword() {
		return instanceInfo.getDsPassword();
	}

	public void setDsPassword(String dsPassword) {
		instanceInfo.setDsPassword(dsPassword);
	}

	public String getAsmHome() {
		return instanceInfo.getAsmHome();
	}

	public void setAsmHome(String asmHome) {
		instanceInfo.setAsmHome(asmHome);
	}

	public String getAsmUser() {
		return instanceInfo.getAsmUser();
	}

	public void setAsmUser(String asmUser) {
		instanceInfo.setAsmUser(asmUser);
	}

	public String getOracleMasterKey() {
		return instanceInfo.getOracleMasterKey();
	}

	public void setOracleMasterKey(String masterKey) {
		instanceInfo.setOracleMasterKey(masterKey);
	}

	public String getReplicationKey() {
		return instanceInfo.getReplicationKey();
	}

	public void setReplicationKey(String replicationKey) {
		instanceInfo.setReplicationKey(replicationKey);
	}

	public String getAsmPassword() {
		return instanceInfo.getAsmPassword();
	}

	public void setAsmPassword(String asmPassword) {
		instanceInfo.setAsmPassword(asmPassword);
	}

	public String getAsmSID() {
		return instanceInfo.getAsmSID();
	}

	public void setAsmSID(String asmSID) {
		instanceInfo.setAsmSID(asmSID);
	}

	public String getAsmORCLPath() {
		return instanceInfo.getAsmORCLPath();
	}

	public void setAsmORCLPath(String asmORCLPath) {
		instanceInfo.setAsmORCLPath(asmORCLPath);
	}

	public String getMaxMemory() {
		return instanceInfo.getMaxMemory();
	}

	public String getStagingStoreDiskSpaceGB() {
		return instanceInfo.getStagingStoreDiskSpaceGB() + "";
	}

	public int setMaxMemory(String maxMemory) {
		if (TSUtils.skipMinMemoryChecking()) {
			instanceInfo.setMaxMemory(maxMemory);
			return 0;
		}

		if (maxMemory == null || maxMemory.length() == 0) {
			return -1;
		}
		int maxMemoryInt = 0;
		try {
			maxMemoryInt = Integer.parseInt(maxMemory);
		} catch (NumberFormatException nfe) {
			return -4;
		}
		if (maxMemoryInt < TSUtils.getMinMemorySize()) {
			return -1;
		}

		instanceInfo.setMaxMemory(maxMemory);
		long maxMemoryFromOS_d = Long.MAX_VALUE;
		long maxMemoryFromOS_m = Long.MAX_VALUE;

		maxMemoryFromOS_d = TSUtils.getMaxMemoryInKB(
				TSUtils.getMemoryQuotaCommand_d());
		Trace.traceAlways(TSUtils.getMemoryQuotaCommand_d() + " returns "
				+ maxMemoryFromOS_d + "KB.");

		maxMemoryFromOS_m = TSUtils.getMaxMemoryInKB(
				TSUtils.getMemoryQuotaCommand_m());
		Trace.traceAlways(TSUtils.getMemoryQuotaCommand_m() + " returns "
				+ maxMemoryFromOS_m + "KB.");

		maxMemoryFromOS_d /= 1024;
		maxMemoryFromOS_m /= 1024;
		if (maxMemoryInt <= maxMemoryFromOS_d
				&& maxMemoryInt <= maxMemoryFromOS_m) {
			return MAX_MEMORY_SUCCESS;
		} else {
			if (maxMemoryInt > maxMemoryFromOS_d) {
				return MAX_MEMORY_GREATER_THAN_OSd;
			} else {
				return MAX_MEMORY_GREATER_THAN_OSm;
			}
		}
	}

	public LocalizableString getMaxMemoryErrorMessageLocalizableString(
			int returnCode) {
		LocalizableString returnMessage = null;
		String command = null;
		if (returnCode == MAX_MEMORY_INVALID_INPUT) {
			returnMessage = new LocalizableString(
					ResourceKey.TsConfigurationToolCl_InvalidInputErrorForMaxMemory,
					new Object[]{TSUtils.getMinMemorySize() + ""});
		} else if (returnCode == MAX_MEMORY_GREATER_THAN_OSd
		  || returnCode == MAX_MEMORY_GREATER_THAN_OSm) {
			if (returnCode == MAX_MEMORY_GREATER_THAN_OSd) {
				command = TSUtils.getMemoryQuotaCommand_d();
			} else if (returnCode == MAX_MEMORY_GREATER_THAN_OSm) {
				command = TSUtils.getMemoryQuotaCommand_m();
			}
			Trace
					.traceAlways("The maximum memory specified for instance "
							+ this.getName()
							+ " is "
							+ "larger than the quota and user must run "
							+ command + " to check the quota.");

			returnMessage = new LocalizableString(
					ResourceKey.TsConfigurationToolCl_InsufficientMemoryError,
					new Object[] { command,
							TransformationServerProduct.getProductName() });
		} else if (returnCode == MAX_MEMORY_INPUT_PARSE_ERROR) {
			returnMessage = new LocalizableString(
					ResourceKey.TsInstanceConfig_InstanceMaxMemoryParseError);
		}
		return returnMessage;
	}

	public String getMaxMemoryErrorMessage(int returnCode) {
		LocalizableString returnMessage = getMaxMemoryErrorMessageLocalizableString(returnCode);
		if (returnMessage != null) {
			return returnMessage.getLocalizedString();
		}
		return "";
	}

	public int checkAndSetMaxDisk(String stagingStoreDiskQuotaGBString, boolean stagingStoreApplicable) {
		if (!stagingStoreApplicable) {
			instanceInfo.setStagingStoreDiskQuotaInGB(0);
			return 0;
		}

		if(TSUtils.skipDiskSpaceChecking()) {
			return 0;
		}

		StagingStoreDirectoryInfo info = null;

		try {
			info = new StagingStoreDirectoryInfo();
		} catch (EnvironmentUserException e) {
			// Environment issue, the user needs to set proper permissions
			Trace.traceAlways(e);
			return STAGING_STORE_ENVIRONMENT_ERROR;
		}

		long stagingStoreDiskQuotaGB;
		try {
			stagingStoreDiskQuotaGB = Long.parseLong(stagingStoreDiskQuotaGBString);
		} catch (NumberFormatException ne) {
			return STAGING_STORE_INVALID_INPUT;
		}

		if (stagingStoreApplicable && (stagingStoreDiskQuotaGB <= 0)) {
			return STAGING_STORE_INVALID_INPUT;
		}

		if (stagingStoreDiskQuotaGB < MIN_STAGING_STORE_DISK_SPACE_GB) {
			return STAGING_STORE_LESS_THAN_MIN;
		}

    if (stagingStoreApplicable && !TSUtils.skipDiskSpaceChecking()) {

      if (info.getFreeMb() + info.getUsedMb() < (stagingStoreDiskQuotaGB * 1024)) {
        return STAGING_STORE_LARGER_THAN_FREE_ERROR;
      }
      if (info.getDiskQuota() < (stagingStoreDiskQuotaGB * 1024)) {
        return STAGING_STORE_LARGER_THAN_QUOTA_ERROR;
      }
    }
    instanceInfo.setStagingStoreDiskQuotaInGB(stagingStoreDiskQuotaGB);
		return 0;
	}

	public LocalizableString getStagingStoreErrorMessageLocalizableString(int returnCode, String inputStagingStoreQuota) {
		LocalizableString returnMessage = null;

		if (returnCode == STAGING_STORE_ENVIRONMENT_ERROR) {
			returnMessage = new LocalizableString(ResourceKey.ConfigConstants_FailedToGetDiskSpaceInfo, new String[] { TransformationServerProduct.getProductName() });
		} else if (returnCode == STAGING_STORE_INVALID_INPUT) {
			returnMessage = new LocalizableString(ResourceKey.ConfigConstants_StagingStoreDiskQuotaMustBeValid);
		} else if (returnCode == STAGING_STORE_LESS_THAN_MIN) {
			returnMessage = new LocalizableString(ResourceKey.ConfigConstants_InstanceStagingStoreDiskQuotaInvalid_LessThanMin);
		} else if (returnCode == STAGING_STORE_LARGER_THAN_FREE_ERROR) {
			StagingStoreDirectoryInfo info = null;

			try {
				info = new StagingStoreDirectoryInfo();
			} catch (EnvironmentUserException e) {
				throw new NecessityException("NOOP - this should not be encountered because this return code is after the same call with a catch for this exception");
			}

			if (info.getUsedMb() == 0) {
				returnMessage = new LocalizableString(ResourceKey.ConfigConstants_InstanceMaxDiskInvalid_LargerThanFreeZeroUsed, new Object[] { String.valueOf(info.getFreeMb()), info.getMountPoint(), inputStagingStoreQuota });
			} else {
				returnMessage = new LocalizableString(ResourceKey.ConfigConstants_InstanceMaxDiskInvalid_LargerThanFree,
						new Object[] { String.valueOf(info.getFreeMb()), info.getMountPoint(), String.valueOf(info.getUsedMb()), inputStagingStoreQuota });
			}
		} else if (returnCode == STAGING_STORE_LARGER_THAN_QUOTA_ERROR) {
			StagingStoreDirectoryInfo info = null;

      try {
        info = new StagingStoreDirectoryInfo();
      } catch (EnvironmentUserException e) {
        throw new NecessityException("NOOP - this should not be encountered because this return code is after the same call with a catch for this exception");
      }
			returnMessage = new LocalizableString(ResourceKey.ConfigConstants_InstanceMaxDiskInvalid_LargerThanQuota,
					new Object[] { String.valueOf(info.getDiskQuota() / 1024), info.getMountPoint(), inputStagingStoreQuota });
		}

		return returnMessage;
	}

	public String getStagingStoreErrorMessage(int returnCode, String inputStagingStoreQuota) {
		LocalizableString returnMessage = getStagingStoreErrorMessageLocalizableString(returnCode, inputStagingStoreQuota);

		if (returnMessage != null) {
			return returnMessage.getLocalizedString();
		}

		return "";
	}

	public boolean isEngineCommunicationConnectionChanged() {
		TsJmsConnection conn = instanceInfo.getEngineCommunicationConnection();
		TsJmsConnection committedConn = committedInstanceInfo.getEngineCommunicationConnection();

		if ((conn == null) && (committedConn == null)) {
			return false;
		} else if ((conn == null) || (committedConn == null)) {
			return true;
		} else {
			return (!conn.equals(committedConn));
		}
	}

	public boolean isConfigurationModeChanged() {
		if (instanceInfo.getConfigurationMode() == null)
			return committedInstanceInfo.getConfigurationMode() == null;
		return !instanceInfo.getConfigurationMode().equals(committedInstanceInfo.getConfigurationMode());
	}

	public boolean isJmsConnectionsChanged() {
		return !compareArrayList(instanceInfo.getConnections(), committedInstanceInfo.getConnections());
	}

	public boolean isJdbcConnectionsChanged() {
		return !compareArrayList(instanceInfo.getJdbcConnections(), committedInstanceInfo.getJdbcConnections());
	}

	public boolean isThirdPartyLibrariesChanged() {
		List<TsThirdPartyLibrary> thirdPartyLibraries = instanceInfo.getThirdPartyLibraries();
		List<TsThirdPartyLibrary> committedThirdPartyLibraries = committedInstanceInfo.getThirdPartyLibraries();
		if (thirdPartyLibraries != null) {
			if (committedThirdPartyLibraries == null) {
				return true;
			} else {
				if (thirdPartyLibraries.size() != committedThirdPartyLibraries.size()) {
					return true;
				}
				for (int i = 0; i < thirdPartyLibraries.size(); i++) {
					TsThirdPartyLibrary current = thirdPartyLibraries.get(i);
					TsThirdPartyLibrary commited = committedThirdPartyLibraries.get(i);

					if (!current.getLocation().equals(commited.getLocation())
							|| !current.getType().equals(commited.getType())
							|| current.getOrder() != commited.getOrder()) {
						return true;
					}

				}
			}

		} else {
			if (committedThirdPartyLibraries == null) {
				return false;
			} else {
				throw new AssertionError("Local Third Party Libraries have been lost.");
			}
		}
		return false;
	}

	public boolean isEsSourceSideInstance() {
		return esSourceSideInstance;
	}

	public boolean isTemporary() {
		return temporary;
	}

	public void makePermanentOnCommit() {
		if (temporary) {
			makePermanent = true;
		}
	}

	public void testJmsDestination(String m_destinationType,
			String m_initContext, String m_url, String m_connFactory,
			String m_destination, String m_principal, String m_credentials,
			String m_username, String m_password) throws TsConfigUserException {
		MsgTestJms.Request request = new MsgTestJms.Request();
		request.setDestinationType(m_destinationType);
		request.setInitialContext(m_initContext);
		request.setUrl(m_url);
		request.setConnFactory(m_connFactory);
		request.setDestination(m_destination);
		request.setPrincipal(m_principal);
		request.setCredentials(m_credentials);
		request.setUsername(m_username);
		request.setPassword(m_password);
		boolean inConfigMode = false;
		boolean success = false;

		try {
			try {
				translator.sendCustomRequest(request);
				MsgTestJms.Response response = (MsgTestJms.Response) translator
						.readCustomResponse();
				success = response.isSuccess();

				if (!success) {
					String error = response.getMessage();
					throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CantConnectToJMSDestination, TransformationServerProduct.getProductName()) + error);
				}
			} catch (AgentException e) {
				Trace.traceAlways(e);
			} catch (TsConfigUserException e) {
				Trace.traceAlways(e);
				throw new TsConfigUserException(e.getMessage());
			}
		} finally {
			if (inConfigMode) {
				try {
					stopTs();
				} catch (TsConfigUserException e) {
					setError(e);
				} catch (TsConfigServerException e) {
					setError(e);
				} catch (EnvironmentUserException e) {
					setError(e);
				}
			}
		}
	}

	public boolean testJdbcConnection(String m_jdbcDriver, String m_url,
			String m_user, String m_password) throws TsConfigUserException {
		MsgTestJdbc.Request request = new MsgTestJdbc.Request();
		request.setJdbcDriver(m_jdbcDriver);
		request.setUrl(m_url);
		request.setUser(m_user);
		request.setPassword(m_password);
		boolean inConfigMode = false;
		boolean success = false;

		try {
			try {
				translator.sendCustomRequest(request);
				MsgTestJdbc.Response response = (MsgTestJdbc.Response) translator
						.readCustomResponse();
				success = response.isSuccess();

				if (!success) {
					setError(new TsConfigServerException(response.getMessage()));
					throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CantConnectToJDBCDestination, TransformationServerProduct.getProductName()) + error);
				}
			} catch (AgentException e) {
				Trace.trace(e);
			} catch (TsConfigUserException e) {
				throw new TsConfigUserException(e.getMessage());
			}
		} finally {
			if (inConfigMode) {
				try {
					stopTs();
				} catch (TsConfigUserException e) {
					setError(e);
					return false;
				} catch (TsConfigServerException e) {
					setError(e);
					return false;
				} catch (EnvironmentUserException e) {
					setError(e);
					return false;
				}
			}
		}

		return success;
	}

	public void setJmsConnectionTest(TsJmsConnection p_connection,
			String p_destination, String p_instanceClasspath) {
		jmsConnectionToTest = p_connection;
		jmsDestinationToTest = p_destination;
		setInstanceClasspath(p_instanceClasspath);
		testJms = true;
	}

	public void setJdbcConnectionTest(String m_jdbcDriver, String m_url,
			String m_user, String m_password, String p_instanceClasspath) {
		jdbcDriverToTest = m_jdbcDriver;
		jdbcUrlToTest = m_url;
		jdbcUserToTest = m_user;
		jdbcPasswordToTest = m_password;
		setInstanceClasspath(p_instanceClasspath);
		testJdbc = true;
	}

	private void testJms() throws TsConfigUserException {
		String m_destinationType = jmsConnectionToTest.getDestinationType();
		String m_initContext = jmsConnectionToTest.getInitialContext();
		String m_url = jmsConnectionToTest.getUrl();
		String m_connFactory = jmsConnectionToTest.getRemoteFactoryName();
		String m_destination = jmsDestinationToTest;
		String m_principal = jmsConnectionToTest.getPrincipal();
		String m_credentials = jmsConnectionToTest.getCredentials();

		if (m_credentials == null) {
			m_credentials = "";
		}

		String m_username = jmsConnectionToTest.getUserName();
		String m_password = jmsConnectionToTest.getPassword();

		if (m_password == null) {
			m_password = "";
		}

		testJmsDestination(m_destinationType, m_initContext, m_url,
				m_connFactory, m_destination, m_principal, m_credentials,
				m_username, m_password);
		testJms = false;
	}

	private void testJdbc() throws TsConfigUserException {
		if (jdbcPasswordToTest == null) {
			jdbcPasswordToTest = "";
		}

		testJdbcConnection(jdbcDriverToTest, jdbcUrlToTest, jdbcUserToTest,
				jdbcPasswordToTest);
		testJdbc = false;
	}

	public boolean isCustomerDatabaseParamsKnown() {
		return instanceInfo.isCustomerDatabaseParamsKnown();
	}

	public boolean isOraSid() {
		return instanceInfo.isOraSid();
	}

	public void setOraSid(boolean oraSid) {
		instanceInfo.setOraSid(oraSid);
	}

	public String getOraTnsDescription() {
		return instanceInfo.getOraTnsDescription();
	}

	public void setOraTnsDescription(String oraTnsDescription) {
		instanceInfo.setOraTnsDescription(oraTnsDescription);
	}

	public String getSybaseOcs() {
		return instanceInfo.getSybaseOcs();
	}

	public void setSybaseOcs(String sybaseOcs) {
		instanceInfo.setSybaseOcs(sybaseOcs);
	}

	public String getIfmxSvrName() {
		return instanceInfo.getIfmxSvrName();
	}

	public void setIfmxSvrName(String ifmxSvrName) {
		instanceInfo.setIfmxSvrName(ifmxSvrName);
	}

	public String getInformixCMGroupName() {
		return instanceInfo.getIfmxConnectionManagerGroupName();
	}

	public void setInformixCMGroupName(String informixCMGroupName) {
		instanceInfo.setIfmxConnectionManagerGroupName(informixCMGroupName);
	}

	public String getInformixSQLHostsFile() {
		return instanceInfo.getIfmxSqlhFile();
	}

	public void setInformixSQLHostsFile(String informixSQLHostsFile) {
		instanceInfo.setIfmxSqlhFile(informixSQLHostsFile);
	}

	public void requestDatabases() {
		requestDatabases = true;
	}

	public void requestSchemas() {
		requestSchemas = true;
	}

	public void requestRemoteTNS() {
		requestRemoteTNS = true;
	}

	public void skipSaveServerValues() {
		skipSaveServerValues = true;
	}

	private void setDb2ConnectionType() throws TsConfigServerException {
		try {
			MsgSetDb2ConnectionType.Request request = new MsgSetDb2ConnectionType.Request();
			boolean isDb2ConnectionType4 = instanceInfo
					.isDb2DatabaseConnectionType4();
			request.setIsDb2ConnectionType4(isDb2ConnectionType4);
			translator.sendCustomRequest(request);
			MsgSetDb2ConnectionType.Response response = (MsgSetDb2ConnectionType.Response) translator
					.readCustomResponse();

			if (!response.isSuccessful()) {
				Trace
				      .traceAlways("Failed to set the Db2 Connection Type system property.");
				Trace.traceAlways(response.getErrorMessage());
				throw new TsConfigServerException(response.getErrorMessage());
			}

		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}

	}

	private void retrieveSchemas() throws TsConfigServerException {
		try {
			MsgGetSchemas.Request request = new MsgGetSchemas.Request();
			CustomerDatabaseParams customerDatabaseParams = instanceInfo
					.getCustomerDatabaseParams();
			request.setCustomerDatabaseParams(customerDatabaseParams);
			translator.sendCustomRequest(request);
			MsgGetSchemas.Response response = (MsgGetSchemas.Response) translator
					.readCustomResponse();

			if (!response.isSuccessful()) {
				Trace.traceAlways("Failed to retrieve schemas.");
				Trace.traceAlways(response.getErrorMessage());
				throw new TsConfigServerException(response.getErrorMessage());
			}

			schemas = response.getSchemas();
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	private void retrieveRemoteTNS() throws TsConfigServerException {
		try {
			MsgGetRemoteTNSNames.Request request = new MsgGetRemoteTNSNames.Request();
			CustomerDatabaseParams customerDatabaseParams = instanceInfo
					.getCustomerDatabaseParams();
			request.setCustomerDatabaseParams(customerDatabaseParams);
			request.setRemoteReaderInfo(instanceInfo
					.getRemoteReaderList().get(0));
			translator.sendCustomRequest(request);
			MsgGetRemoteTNSNames.Response response = (MsgGetRemoteTNSNames.Response) translator
					.readCustomResponse();

			if (!response.isSuccessful()) {
				Trace.traceAlways("Failed to retrieve remote TNS names.");
				Trace.traceAlways(response.getException());
				throw new TsConfigServerException(response.getException());
			}

			remoteTNSNames = response.getRemoteTNSNames();
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	private void retrieveDatabases() throws TsConfigServerException {
		try {
			MsgGetDatabases.Request request = new MsgGetDatabases.Request();
			request.setCustomerDatabaseParams(instanceInfo
					.getCustomerDatabaseParams());
			translator.sendCustomRequest(request);
			MsgGetDatabases.Response response = (MsgGetDatabases.Response) translator
					.readCustomResponse();

			if (!response.isSuccessful()) {
				throw new TsConfigServerException(response.getErrorMessage());
			}

			databases = response.getDatabases();
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	public String[] getSchemas() {
		assert requestSchemas;
		return schemas;
	}

	public String[] getRemoteTNSNames() {
		assert requestRemoteTNS;
		return remoteTNSNames;
	}

	public String[] getDatabases() {
		assert requestDatabases = true;
		return databases;
	}

	public InstanceInfo getInstanceInfo() {
		return instanceInfo;
	}

	public boolean isInstanceDefined() {
		return instanceInfo.isInstanceDefined();
	}

	public void setArchiveOnlyMode(boolean archiveOnly) {
		instanceInfo.setArchiveOnlyMode(archiveOnly);
	}

	public boolean getArchiveOnlyMode() {
		return instanceInfo.isArchiveOnlyMode();
	}

	public void setTnsNameFileLocation(String tnsNameFileLocation) {
		instanceInfo.setTnsNameFileLocation(tnsNameFileLocation);
	}

	public String getTnsNameFileLocation() {
		return instanceInfo.getTnsNameFileLocation();
	}

	public void setConfigurationMode(InstanceInfo.ConfigurationMode configurationMode) {
		instanceInfo.setConfigurationMode(configurationMode);
	}

	public InstanceInfo.ConfigurationMode getConfigurationMode() {
		return instanceInfo.getConfigurationMode();
	}

	public String[] getMountPoints() {
		return instanceInfo.getMountPoints();
	}

	public String[] getMountPointOverrides() {
		return instanceInfo.getMountPointOverrides();
	}

	public void setMountPointOverrides(String[] mountPoints,
			String[] mountPointOverrides) {
		if (mountPoints == null) {
			mountPoints = new String[0];
		}

		if (mountPointOverrides == null) {
			mountPointOverrides = new String[0];
		}

		instanceInfo.setMountPointOverrides(mountPoints, mountPointOverrides);
	}

	public String getMySqlBinaryLogDirectory() {
		return instanceInfo.getArchiveLogDirectory();
	}

	public void setMySqlBinaryLogDirectory(String archiveLogDirectory) {
		instanceInfo.setArchiveLogDirectory(archiveLogDirectory);
	}

	public String getArchiveLogDirectory() {
		return instanceInfo.getArchiveLogDirectory();
	}

	public void setArchiveLogDirectory(String archiveLogDirectory) {
		instanceInfo.setArchiveLogDirectory(archiveLogDirectory);
	}

	public String getLogNamePattern() {
		return instanceInfo.getLogNamePattern();
	}

	public void setLogNamePattern(String logNamePattern) {
		instanceInfo.setLogNamePattern(logNamePattern);
	}

	private void retrieveTranspoprtIds() throws TsConfigServerException {
		try {
			MsgGetLogShippingInfo.Request request = new MsgGetLogShippingInfo.Request();
			CustomerDatabaseParams customerDatabaseParams = instanceInfo
					.getCustomerDatabaseParams();
			request.setCustomerDatabaseParams(customerDatabaseParams);
			translator.sendCustomRequest(request);
			MsgGetLogShippingInfo.Response response = (MsgGetLogShippingInfo.Response) translator
					.readCustomResponse();

			if (!response.isSuccessful()) {
				Trace.traceAlways("Failed to retrieve transport ids.");
				Trace.traceAlways(response.getErrorMessage());
				throw new TsConfigServerException(response.getErrorMessage());
			}

			transportIds = response.getTransportIds();
			transportNames = response.getTransportNames();
			archiveLogFormat = response.getArchiveLogFormat();
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	public void requestTransportIds() {
		requestTransportIds = true;
	}

	public int[] getTransportIds() {
		assert requestTransportIds;
		return transportIds;
	}

	public String[] getTransportNames() {
		assert requestTransportIds;
		return transportNames;
	}

	public String getSystemLogNamePattern() {
		assert requestTransportIds;
		return archiveLogFormat;
	}

	public int getTransportId() {
		return instanceInfo.getTransportId();
	}

	public String getTransportName() {
		return instanceInfo.getTransportName();
	}

	public void setTransportId(int transportId) {
		instanceInfo.setTransportId(transportId);
	}

	public void setTransportName(String transportName) {
		instanceInfo.setTransportName(transportName);
	}

	public String getPhysicalStandbyDbUser() {
		return instanceInfo.getPhysicalStandbyDbUser();
	}

	public void setPhysicalStandbyDbUser(String userIn) {
		instanceInfo.setPhysicalStandbyDbUser(userIn);
	}

	public String getPhysicalStandbyOraTnsName() {
		return instanceInfo.getPhysicalStandbyOraTnsName();
	}

	public void setPhysicalStandbyOraTnsName(String oraTnsName) {
		instanceInfo.setPhysicalStandbyOraTnsName(oraTnsName);
	}

	public String getPhysicalStandbyDbPassword() {
		return instanceInfo.getPhysicalStandbyDbPassword();
	}

	public void setPhysicalStandbyDbPassword(String passwordIn) {
		instanceInfo.setPhysicalStandbyDbPassword(passwordIn);
	}

	public String getPhysicalStandbyDbInstallDir() {
		return instanceInfo.getPhysicalStandbyDbInstallDir();
	}

	public void setPhysicalStandbyDbInstallDir(String dbInstallDir) {
		instanceInfo.setPhysicalStandbyDbInstallDir(dbInstallDir);
	}

	private void retrieveASMInfo() throws TsConfigServerException {
		try {
			MsgGetAsmInfo.Request request = new MsgGetAsmInfo.Request();
			CustomerDatabaseParams customerDatabaseParams = instanceInfo
					.getCustomerDatabaseParams();
			request.setCustomerDatabaseParams(customerDatabaseParams);
			request.setConfigMode(instanceInfo.getConfigurationMode());
			translator.sendCustomRequest(request);
			MsgGetAsmInfo.Response response = (MsgGetAsmInfo.Response) translator
					.readCustomResponse();
			Trace.traceAlways("Retrieve MsgGetAsmInfo returned: "
					+ response.isSuccessful() + "\n");

			if (!response.isSuccessful()) {
				Trace.traceAlways("Failed to retrieve ASM info.");
				Trace.traceAlways(response.getErrorMessage());
				throw new TsConfigServerException(response.getErrorMessage());
			}

			asmUsageRequirement = response.getASMRequirement();
			asmORCLPath = response.getAsmOrclPath();
			isAsmORCLPathNeeded = response.isAsmOrclPathNeeded();
			isExaDataSource = response.isExaDataSource();
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	public void requestASMInfo() {
		requestASMInfo = true;
	}

	public MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS getASMUsageRequirements() {
		assert requestASMInfo;
		return asmUsageRequirement;
	}

	public String getSystemAsmORCLPath() {
		assert requestASMInfo;
		return asmORCLPath;
	}

	public String getAsmTnsNameFileLocation() {
		return instanceInfo.getAsmTnsNameFileLocation();
	}

	public void setAsmTnsNameFileLocation(String asmTnsNameFileLocation) {
		instanceInfo.setAsmTnsNameFileLocation(asmTnsNameFileLocation);
	}

	public boolean isAsmORCLPathNeeded() {
		assert requestASMInfo;
		return isAsmORCLPathNeeded;
	}

	public boolean isExaDataSource() {
		assert requestASMInfo;
		return isExaDataSource;
	}

	private void validateASMParameters(MetadataManager.UserInteractions userInteractions) throws TsConfigServerException {
		try {
			MsgValidateAsmInfo.Request request = new MsgValidateAsmInfo.Request();
			CustomerDatabaseParams customerDatabaseParams = instanceInfo.getCustomerDatabaseParams();
			request.setCustomerDatabaseParams(customerDatabaseParams);

			request.setAsmHome(instanceInfo.getAsmHome());
			request.setAsmORCLPath(instanceInfo.getAsmORCLPath());
			request.setAsmSID(instanceInfo.getAsmSID());
			request.setAsmUser(instanceInfo.getAsmUser());
			request.setAsmPwd(instanceInfo.getAsmPassword());
			request.setConfigMode(instanceInfo.getConfigurationMode());
			request.setAsmTnsFile(instanceInfo.getAsmTnsNameFileLocation());

			while (true) {
				translator.sendCustomRequest(request);

				MsgValidateAsmInfo.Response response = (MsgValidateAsmInfo.Response) translator.readCustomResponse();
				asmValidationSuccess = response.isSuccessful();

				if (response.getStatus() == MsgValidateAsmInfo.STATUS_NEED_OVERRIDDEN_ENCODING) { // encoding not supported
					final OverriddenEncoding overriddenEncodings = userInteractions
							.getOverriddenEncoding(response.getUnsupportedDefaultDatabaseCharset(), null);

					request.setOverrriddenUserEncoding(overriddenEncodings);
				} else if (response.getStatus() == MsgValidateAsmInfo.STATUS_OK) { // validation done
					asmErrorMessages = response.getErrorMessage();
					asmORCLPathValid = response.isAsmORCLPathValid();
					asmLoginValid = response.isAsmLoginValid();
					break;
				}
			}
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	public void requestValidateASMParameters() {
		validateASMParameters = true;
	}

	public boolean isAsmValidationSuccessful() {
		assert validateASMParameters;
		return asmValidationSuccess;
	}

	public LocalizableString getAsmValidationErrorMessage() {
		assert validateASMParameters;
		return asmErrorMessages;
	}

	public boolean isAsmORCLPathValid() {
		assert validateASMParameters;
		return asmORCLPathValid;
	}

	public boolean isAsmLoginValid() {
		assert validateASMParameters;
		return asmLoginValid;
	}

	private void validateLogShippingParameters() throws TsConfigServerException {
		try {
			MsgValidateLogShippingInfo.Request request = new MsgValidateLogShippingInfo.Request();
			CustomerDatabaseParams customerDatabaseParams = instanceInfo.getCustomerDatabaseParams();
			request.setCustomerDatabaseParams(customerDatabaseParams);

			request.setArchivedLogDirectory(instanceInfo.getArchiveLogDirectory());
			request.setFileNamePattern(instanceInfo.getLogNamePattern());
			request.setPhysicalStandbyDbInstallDir(instanceInfo.getPhysicalStandbyDbInstallDir());
			request.setPhysicalStandbyOraTnsName(instanceInfo.getPhysicalStandbyOraTnsName());
			request.setPhysicalStandbyDbUser(instanceInfo.getPhysicalStandbyDbUser());
			request.setPhysicalStandbyDbPassword(instanceInfo.getPhysicalStandbyDbPassword());

			translator.sendCustomRequest(request);

			MsgValidateLogShippingInfo.Response response = (MsgValidateLogShippingInfo.Response) translator
					.readCustomResponse();
			logShippingValidationSuccess = response.isSuccessful();
			logShippingErrorMessages = response.getErrorMessage();
			logShippingArchiveLogPathValid = response.isArchviedLogPathValid();
			logShippingLogNamePatternValid = response.isFileNamePatternValid();
			logShippingPhysicalStandbyConnectionValid = response.isPhysicalStandbyConnectionValid();
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	public void requestValidateLogShippingParameters() {
		validateLogShippingParameters = true;
	}

	public boolean isLogShippingValidationSuccessful() {
		assert validateLogShippingParameters;
		return logShippingValidationSuccess;
	}

	public LocalizableString getLogShippingErrorMessage() {
		assert validateLogShippingParameters;
		return logShippingErrorMessages;
	}

	public boolean isLogShippingArchiveLogPathValid() {
		assert validateLogShippingParameters;
		return logShippingArchiveLogPathValid;
	}

	public boolean isLogShippingLogNamePatternValid() {
		assert validateLogShippingParameters;
		return logShippingLogNamePatternValid;
	}

	public boolean isLogShippingPhysicalStandbyConnectionValid() {
		assert validateLogShippingParameters;
		return logShippingPhysicalStandbyConnectionValid;
	}

	private void validateMountPointOverrides() throws TsConfigServerException {
		try {
			MsgValidateMountPointsInfo.Request request = new MsgValidateMountPointsInfo.Request();
			CustomerDatabaseParams customerDatabaseParams = instanceInfo.getCustomerDatabaseParams();
			ArrayList<String> asmMountPoints = new ArrayList<String>(Arrays.asList(instanceInfo.getMountPoints()));
			ArrayList<String> asmMountPointOverrides = new ArrayList<String>(Arrays.asList(instanceInfo
					.getMountPointOverrides()));
			request.setCustomerDatabaseParams(customerDatabaseParams);
			request.setAsmMountPoint(asmMountPoints);
			request.setAsmMountOverride(asmMountPointOverrides);
			request.setAsm(instanceInfo.getAsmSID(), instanceInfo.getAsmHome(), instanceInfo.getAsmORCLPath(), instanceInfo.getAsmUser(),
					instanceInfo.getAsmPassword(), instanceInfo.getAsmTnsNameFileLocation());
			translator.sendCustomRequest(request);

			MsgValidateMountPointsInfo.Response response = (MsgValidateMountPointsInfo.Response) translator
					.readCustomResponse();
			mountPointOverrideStatus = response.getStatus();
			mountPointOverrideErrorMessages = response.getErrorMessage();
			missingMountPointOverrides = response.getMissingOverrides(null);
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	public void requestValidateMountPointOverrides() {
		validateMountPointOverrides = true;
	}

	public int getMountPointOverrideStatus() {
		assert validateMountPointOverrides;
		return mountPointOverrideStatus;
	}

	public LocalizableString getMountPointOverridesErrorMessage() {
		assert validateMountPointOverrides;
		return mountPointOverrideErrorMessages;
	}

	public ArrayList<String> getMissingMountPointOverrides() {
		assert validateMountPointOverrides;
		return missingMountPointOverrides;
	}

	// Oracle
	public void requestValidateSupportedDBVersion() {
		requestValidateSupportedDBVersion = true;
	}

	private void validateSupportedDBVersion() throws TsConfigServerException {
		try {
			MsgValidateOraSupportedVersion.Request request = new MsgValidateOraSupportedVersion.Request();
			CustomerDatabaseParams customerDatabaseParams = instanceInfo.getCustomerDatabaseParams();
			request.setCustomerDatabaseParams(customerDatabaseParams);
			translator.sendCustomRequest(request);

			MsgValidateOraSupportedVersion.Response response = (MsgValidateOraSupportedVersion.Response) translator
					.readCustomResponse();

			if (!response.isSuccess()) {
				Trace.traceAlways("Failed to validate supported db version.");
				Trace.traceAlways(response.getErrorMessage());
				throw new TsConfigServerException(response.getErrorMessage());
			}

			isSupportedDBVersion = response.isDBSupportedVersion();
			supportedDBVersionErrorMessages = response.getErrorMessage();
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	public boolean isSupportedDBVersion() {
		assert requestValidateSupportedDBVersion;
		return isSupportedDBVersion;
	}

	public LocalizableString getSupportedDBVersionErrorMessage() {
		assert requestValidateSupportedDBVersion;
		return supportedDBVersionErrorMessages;
	}

	public String getJdbcClassname() {
		return instanceInfo.getJdbcClassname();
	}

	public void setJdbcClassname(String classname) {
		instanceInfo.setJdbcClassname(classname);
	}

	public String getJdbcURL() {
		return instanceInfo.getJdbcURL();
	}

	public void setJdbcURL(String url) {
		instanceInfo.setJdbcURL(url);
	}

	public boolean isJdbcConfigurationChanged() {
		if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSSQL92)
			return false;

		return !equals(instanceInfo.getInstanceClasspath(), committedInstanceInfo.getInstanceClasspath())
				|| !equals(instanceInfo.getJdbcClassname(), committedInstanceInfo.getJdbcClassname())
				|| !equals(instanceInfo.getJdbcURL(), committedInstanceInfo.getJdbcURL())
				|| !equals(instanceInfo.getDbUser(), committedInstanceInfo.getDbUser())
				|| !equals(instanceInfo.getDbPassword(), committedInstanceInfo.getDbPassword());
	}

	public void setNewInstance(boolean isNewInstance) {
		this.isNewInstance = isNewInstance;
	}

	public boolean isNewInstance() {
		return isNewInstance;
	}

	public void setMssqlArchiveLogHosts(MssqlArchiveLogHost[] mssqlArchiveLogHosts) {
		instanceInfo.setMssqlArchiveLogHosts(mssqlArchiveLogHosts);
	}

	public MssqlArchiveLogHost[] getMssqlArchiveLogHosts() {
		return instanceInfo.getMssqlArchiveLogHosts();
	}

	public void requestTestConfigInfo() {
		requestTestConfigInfo = true;
	}

	private void testConfigInfo() throws TsConfigServerException {
		try {
			MsgTestConfigInfo.Request request = new MsgTestConfigInfo.Request();

			request.setInstanceInfo(instanceInfo);

			translator.sendCustomRequest(request);

			MsgTestConfigInfo.Response response = (MsgTestConfigInfo.Response) translator.readCustomResponse();
			testConfigInfoStatus = response.getStatus();
			testConfigInfoWarnings = response.getWarnings();
			testConfigInfoError = response.getError();
		} catch (AgentException e) {
			throw new TsConfigServerException(e);
		}
	}

	public int getTestConfigInfoStatus() {
		return testConfigInfoStatus;
	}

	public String getTestConfigInfoError() {
		return testConfigInfoError;
	}

	public String[] getTestConfigInfoWarnings() {
		return testConfigInfoWarnings;
	}

	public String getZosSshPort() {
		return instanceInfo.getZosSshPort();
	}

	public void setZosSshPort(String zosSshPort) {
		instanceInfo.setZosSshPort(zosSshPort);
	}

	public String getZosWlmEnvironment() {
		return instanceInfo.getZosWlmEnvironment();
	}

	public void setZosWlmEnvironment(String zosWlmEnvironment) {
		instanceInfo.setZosWlmEnvironment(zosWlmEnvironment);
	}

	public String getZosLoadLibrary() {
		return instanceInfo.getZosLoadLibrary();
	}

	public void setZosLoadLibrary(String zosLoadLibrary) {
		instanceInfo.setZosLoadLibrary(zosLoadLibrary);
	}

	private static class ServiceParams {
		private boolean autoStart;
		private String dependency;
	}

	public interface UserInteractions extends
			MetadataManager.UserInteractions {
		boolean addServiceLogonPrivilege();

		boolean addDebugPrivilege();
	}
}

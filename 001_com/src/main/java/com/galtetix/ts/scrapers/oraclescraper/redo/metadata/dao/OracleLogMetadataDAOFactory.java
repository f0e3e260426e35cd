/*
 * Builds the chain of redo log metadata DAOs that fits the source mode configured in TsProperties,
 * and reports the RedoLogMode that this choice implies. Log replay returns a list-file DAO at
 * once. Otherwise the factory methods first resolve shared inputs: the database version from the
 * Oracle environment, the preferred archive members, and usually a file name transformation. They
 * then switch on OracleConfigurationMode to pick a base DAO and wrap it in business, cache, retry
 * or RAC decorators. Callers get only the outermost OracleLogMetadataDAOable, so each call enters
 * the last wrapper applied and passes inward.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.mssqlscraper.reader.SourceEventNotification;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleASMConfig;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.ArchiveOnlySetBusinessValidation;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleDataguardConfiguration;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.FileNameImplicitTransformationFactory;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;

public class OracleLogMetadataDAOFactory {

	/**
	 * Same as the five-argument overload with a null subscription name, so the retry wrappers are
	 * notified with a SourceEventNotification built from null.
	 */
	public OracleLogMetadataDAOable createOracleLogMetadataDAO(
			Connection customerDatabaseConnection, MetadataModel model, long resetScn, OracleRedoNativeApi nativeApi) throws EnvironmentUserException
	{
		return createOracleLogMetadataDAO(customerDatabaseConnection, model, resetScn, null, nativeApi);
	}
	
	public OracleLogMetadataDAOable createOracleLogMetadataDAO(
			Connection customerDatabaseConnection, MetadataModel model, long resetScn, String subscriptionName, OracleRedoNativeApi nativeApi) throws EnvironmentUserException
	{
		OracleLogMetadataDAOable metadataDAO = null;
		
		FileNameImplicitTransformation fileNameImplicitTransformation = null;
		
		// Replay is checked before anything else, so in replay mode neither the Oracle environment
		// nor the configuration mode is read, and the connection, model, resetScn and nativeApi
		// arguments are ignored.
		if (TsProperties.isReplayingLogs())
		{
			String replayLogListFileName = TsProperties.getReplayLogListName();
			return new OracleLogMetadataLogReplayDAO(replayLogListFileName);
		}
		else
		{
			FileNameImplicitTransformationFactory fileNameImplicitTransformationFactory = new FileNameImplicitTransformationFactory();
	
			OracleDatabaseVersion databaseVersion = extractDatabaseVersion();
	
			PreferredMemberSet preferredMembers = extractPrefereredMembers();
	
			OracleConfigurationMode configurationMode = OracleConfigurationMode.fromTsProperties();
	
			switch (configurationMode)
			{
			// LOCAL and REMOTE_LOG_READING share one path, and the archive-only property then
			// splits it. The archive-only DAO is returned with no retry wrapper, while the
			// standard DAO is wrapped for retry.
			case LOCAL:
			case REMOTE_LOG_READING:
				fileNameImplicitTransformation = createDataguardImplicitTransformation(customerDatabaseConnection, model,
						resetScn, fileNameImplicitTransformationFactory, configurationMode);
	
				if (TsProperties.getArchiveLogsOnly())
				{
					metadataDAO = new OracleLogMetadataArchiveOnlyBusinessDAO(
							customerDatabaseConnection, databaseVersion, preferredMembers, fileNameImplicitTransformation,
							new ArchiveOnlySetBusinessValidation());
				}
				else
				{
					metadataDAO = new OracleLogMetadataStandardBusinessDAO(customerDatabaseConnection, databaseVersion,
							preferredMembers, fileNameImplicitTransformation);
					
					// The retry wrapper takes the standard DAO as its inner DAO and is notified
					// before it replaces metadataDAO, so the caller receives the wrapper, not the
					// bare standard DAO.
					OracleLogMetadataWithRetryBusinessDAO oracleLogMetadataWithRetryBusinessDAO = new OracleLogMetadataWithRetryStandardBusinessDAO(metadataDAO);
					oracleLogMetadataWithRetryBusinessDAO.onSourceEventNotify(new SourceEventNotification(subscriptionName));
					
					metadataDAO = oracleLogMetadataWithRetryBusinessDAO;
				}
				
				break;
			case DATAGUARD_LOG_SHIPPING:
				fileNameImplicitTransformation = createDataguardImplicitTransformation(customerDatabaseConnection, model,
						resetScn, fileNameImplicitTransformationFactory, configurationMode);
	
				OracleDataguardConfiguration dataguardConfig = extractDataguardConfiguration();
				
				OracleLogMetadataDAOable delegateDg = null;
				// Physical standby setups use a DAO that also needs the dataguard configuration
				// and the native API; otherwise the plain dataguard log shipping DAO needs only
				// the connection, version and preferred members.
				if (dataguardConfig.isPhysicalStandbyConfiguration())
				{
					delegateDg = new VArchivedPhysicalStandbyLogShippingDAO(
							customerDatabaseConnection, databaseVersion, preferredMembers, dataguardConfig, nativeApi);
				}
				else
				{
					delegateDg = new VArchivedLogDataguardLogShippingDAO(
							customerDatabaseConnection, databaseVersion, preferredMembers);
				}
	
				// The resulting dataguard chain is, from the outside in: archive-only retry
				// wrapper, then the business DAO that validates the set and transforms names, then
				// the chosen base DAO.
				metadataDAO = new OracleLogMetadataDataguardBusinessDAO(delegateDg,
						fileNameImplicitTransformation, new ArchiveOnlySetBusinessValidation());
				
				OracleLogMetadataWithRetryBusinessDAO oracleLogMetadataWithRetryBusinessDAO = new OracleLogMetadataWithRetryArchiveOnlyBusinessDAO(metadataDAO);
				oracleLogMetadataWithRetryBusinessDAO.onSourceEventNotify(new SourceEventNotification(subscriptionName));
				
				metadataDAO = oracleLogMetadataWithRetryBusinessDAO;
				break;
				
			// The chain is built inside out: the VArchiveLogDAO base is wrapped by a cache, then
			// by the manual log shipping business DAO, then by the registered-files-only DAO,
			// which is outermost and is returned. This branch skips
			// createDataguardImplicitTransformation and resetScn; the business DAO gets a fresh
			// transformation factory and the model instead.
			case MANUAL_LOG_SHIPPING:
				OracleLogMetadataDAOable delegate = new VArchiveLogDAO(
						customerDatabaseConnection, databaseVersion, preferredMembers); 
				delegate = new OracleLogMetadataCachedDAO( delegate);
				delegate = new OracleLogMetadataManualLogShippingBusinessDAO(delegate, new FileNameImplicitTransformationFactory(), model); 
				delegate = new OracleLogMetadataManualLogShippingRegisteredFilesOnlyBusinessDAO(delegate, model);
				
				metadataDAO = delegate;
				
				break;
				
				default:
					throw new NecessityException("No support for configuration " + configurationMode);
			}
	
			return metadataDAO;
		}
	}

	/**
	 * Builds a reduced dataguard chain with no physical standby choice and no retry wrapper. A
	 * null validation is passed, so the business DAO skips its sanity tests. Any mode other than
	 * DATAGUARD_LOG_SHIPPING throws NecessityException.
	 */
	public OracleLogMetadataDAOable createDataguardLogRetentionPreferredMemberOracleLogMetadataDAO(
			Connection customerDatabaseConnection, MetadataModel model, long resetScn, OracleRedoNativeApi nativeApi) throws EnvironmentUserException
	{
		OracleLogMetadataDAOable metadataDAO = null;
		
		FileNameImplicitTransformation fileNameImplicitTransformation = null;
		FileNameImplicitTransformationFactory fileNameImplicitTransformationFactory = new FileNameImplicitTransformationFactory();
		OracleDatabaseVersion databaseVersion = extractDatabaseVersion();
		PreferredMemberSet preferredMembers = extractPrefereredMembers();
		
		OracleConfigurationMode configurationMode = OracleConfigurationMode.fromTsProperties();
		switch (configurationMode)
		{
		case DATAGUARD_LOG_SHIPPING:
			fileNameImplicitTransformation = createDataguardImplicitTransformation(customerDatabaseConnection, model, resetScn, fileNameImplicitTransformationFactory, configurationMode);

			OracleLogMetadataDAOable delegate = null;
			
			delegate = new VArchivedLogDataguardLogShippingDAO(customerDatabaseConnection, databaseVersion, preferredMembers);

			metadataDAO = new OracleLogMetadataDataguardBusinessDAO(delegate, fileNameImplicitTransformation, null);
			return metadataDAO;
			
		default:
			throw new NecessityException("No support for configuration " + configurationMode);
		}
	}

	/**
	 * Mirrors the branch choice of createOracleLogMetadataDAO without building anything: replay
	 * wins first, and the archive-only property splits LOCAL and REMOTE_LOG_READING. Keep both
	 * switches in step when a mode is added.
	 */
	public RedoLogMode computeRedoLogMode()
	{
		if (TsProperties.isReplayingLogs())
		{
			return RedoLogMode.REPLAY;
		}
		else
		{
			OracleConfigurationMode configurationMode = OracleConfigurationMode.fromTsProperties();
	
			switch (configurationMode)
			{
			case LOCAL:
			case REMOTE_LOG_READING:
				if (TsProperties.getArchiveLogsOnly())
				{
					return RedoLogMode.ARCHIVE_LOG_ONLY;
				}
				else
				{
					return RedoLogMode.STANDARD;
				}

	
			case DATAGUARD_LOG_SHIPPING:
				return RedoLogMode.DATAGUARD_LOG_SHIPPING;
				
			case MANUAL_LOG_SHIPPING:
				return RedoLogMode.MANUAL_LOG_SHIPPING;
				
			default:
				throw new NecessityException("No support for configuration " + configurationMode);
			}
		}
	}
	
	private PreferredMemberSet extractPrefereredMembers() {
		String preferredDestId = TsProperties.getOraclePreferredArchiveDestinationId(); 

		return PreferredMemberSet.fromPropertyValue(preferredDestId);
	}

	private FileNameImplicitTransformation createDataguardImplicitTransformation(
			Connection customerDatabaseConnection, MetadataModel model, long resetScn,
			FileNameImplicitTransformationFactory fileNameImplicitTransformationFactory,
			OracleConfigurationMode configurationMode) throws EnvironmentUserException
	{
		return fileNameImplicitTransformationFactory
				.createImplicitTransformation(configurationMode, customerDatabaseConnection, model, resetScn);
	}

	/**
	 * The cast requires the global environment to be a TsOracleEnvironment; any other type fails
	 * with ClassCastException.
	 */
	private OracleDatabaseVersion extractDatabaseVersion() {
		return ((TsOracleEnvironment) TsEnvironment.getEnvironment()).getOracleDatabaseVersion();
	}

	private OracleASMConfig extractAsmConfig() {
		String asmUser = TsProperties.getOracleAsmUser();
		String asmPwd  = TsProperties.getOracleAsmPassword();
		boolean isExaDataSource = false;
		try {
			isExaDataSource = OracleRedoASMDbConnection.isExaDataSource();
		} catch (CustomerDatabaseException e) {
			Trace.traceAlways("Error checking if source db uses exadata or not", e);
		}
		
		return new OracleASMConfig(asmUser, asmPwd, isExaDataSource);
	}

	/**
	 * The resulting configuration decides, through isPhysicalStandbyConfiguration, which base DAO
	 * the dataguard branch builds.
	 */
	public OracleDataguardConfiguration extractDataguardConfiguration() {
		String oraclePhysicalStandbyTnsName = TsProperties.getOraclePhysicalStandbyTnsName();
		String oraclePhysicalStandbyInstallDir = TsProperties.getOraclePhysicalStandbyDbInstallDir();
		
		return new OracleDataguardConfiguration(oraclePhysicalStandbyTnsName, oraclePhysicalStandbyInstallDir);
	}

	/**
	 * Dataguard gets the log dependency business DAO. Manual log shipping gets a shorter chain
	 * with no cache and no registered-files-only wrapper. Every other mode, replay included, goes
	 * through the three-argument createOracleLogMetadataDAO. threadInfoSet must be non-null, since
	 * isRac is called on it.
	 */
	public OracleLogMetadataDAOable createOracleLogMetadataDAOLogDependency(
			Connection customerDatabaseConnection, 
			MetadataModel model, long resetScn, VThreadInfoSet threadInfoSet, 
			OracleRedoNativeApi nativeApi) throws EnvironmentUserException {
		

		FileNameImplicitTransformationFactory fileNameImplicitTransformationFactory = new FileNameImplicitTransformationFactory();
		OracleConfigurationMode configurationMode;

		configurationMode = OracleConfigurationMode.fromTsProperties();

		FileNameImplicitTransformation fileNameImplicitTransformation = null;
		OracleLogMetadataDAOable metadataDAO = null;
		
		PreferredMemberSet preferredMembers = extractPrefereredMembers();
		OracleDatabaseVersion databaseVersion = extractDatabaseVersion();

		switch (configurationMode)
		{
			case DATAGUARD_LOG_SHIPPING:
				fileNameImplicitTransformation = createDataguardImplicitTransformation(customerDatabaseConnection, 
						model, resetScn, fileNameImplicitTransformationFactory, configurationMode);
				
				metadataDAO = new OracleLogMetadataDataguardLogDependencyBusinessDAO(customerDatabaseConnection, databaseVersion,
						preferredMembers, 
						fileNameImplicitTransformation);
				break;
			case MANUAL_LOG_SHIPPING:
    		    VArchiveLogDAO delegate = new VArchiveLogDAO(customerDatabaseConnection, databaseVersion, preferredMembers);
				metadataDAO = new OracleLogMetadataManualLogShippingBusinessDAO(delegate, 
						new FileNameImplicitTransformationFactory(), model); 
				break;
			default:
				metadataDAO = this.createOracleLogMetadataDAO(customerDatabaseConnection, 
						model, resetScn, 
						nativeApi);
				break;
		}
		
		// RAC wrapping comes after the switch, so it covers whatever DAO any branch produced; for
		// a RAC source the RAC business DAO becomes the outermost layer.
		if (threadInfoSet.isRac()) {
			metadataDAO = new OracleLogMetadataRACBusinessDAO(threadInfoSet, metadataDAO);
		}
		
		return metadataDAO;
	}

}

/*
 * Builds the OracleLogRetentionDAO chosen by the configured Oracle mode. It first reads the
 * database thread information and the current incarnation over the given connection and creates a
 * native redo API. These feed a base OracleLogMetadataDAOable from OracleLogMetadataDAOFactory.
 * The mode read from TsProperties then picks the retention DAO that wraps that base DAO. Data
 * Guard log shipping also gets a second metadata DAO for preferred members.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseIncarnationInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;

import java.sql.Connection;

/**
 * 
 * Factory class to create the {@link OracleLogRetentionDAO}
 * An {@link OracleLogMetadataDAOable} dao is needed (ex: {@link OracleLogMetadataUsingLogMinerViewsDAO}) that will
 * return the information about the RedoLogs in v$ tables in a common
 * metadataModel.
 * 
 * The {@link OracleLogRetentionDAOFactory} decorates the {@link OracleLogMetadataDAOable} depending on the environment
 * configuration to check the availability of those logs in the server.
 * 
 * 
 */
public class OracleLogRetentionDAOFactory {

	/**
	 * 
	 * @return OracleLogRetentionDAO
	 * @throws EnvironmentUserException
	 */
	public OracleLogRetentionDAO createLogRetentionDAO(Connection customerDatabaseConnection, MetadataModel model) throws EnvironmentUserException {

		// These asserts act only when assertions are enabled. Otherwise a null argument fails
		// later in the DAO calls below.
		assert customerDatabaseConnection != null : "customerDatabaseConnection can not be null";
		assert model != null : "model can not be null";

		
		final ThreadDAOFactory threadFactory = new ThreadDAOFactory();

		ThreadDAO threadDAO = threadFactory.createThreadDao(customerDatabaseConnection);

		VThreadInfoSet threadInfoSet = threadDAO.extractDatabaseThreadInformation();

		VDatabaseIncarnationDAO databaseIncarnationDAO = new VDatabaseIncarnationDAO();

		// The reset SCN of this incarnation is passed to both metadata DAO factory calls below.
		VDatabaseIncarnationInfo currentDatabaseIncarnation = databaseIncarnationDAO.extractCurrentDatabaseIncarnationInfo(customerDatabaseConnection);

		final OracleLogMetadataDAOFactory logMetadataFactory = new OracleLogMetadataDAOFactory();

		
		
		// One native API instance is shared by the base DAO and, in Data Guard mode, by the
		// preferred-member DAO.
		OracleRedoNativeApi nativeApi = createNativeAPI();

		OracleLogMetadataDAOable oracleLogMetadataDAO = logMetadataFactory.createOracleLogMetadataDAOLogDependency(customerDatabaseConnection, model, currentDatabaseIncarnation.getResetScn(),
				threadInfoSet, nativeApi);

		// The mode comes from the global property, not from the connection or model arguments.
		OracleConfigurationMode configurationMode = OracleConfigurationMode.fromId(TsProperties.getOracleConfigMode());

		OracleLogRetentionDAO logRetentionDAO = null;

		switch (configurationMode) {
			case MANUAL_LOG_SHIPPING:

				logRetentionDAO = new OracleLogRetentionManualLogShippingDAO(oracleLogMetadataDAO, model);

				break;

			case DATAGUARD_LOG_SHIPPING:

				// The Data Guard retention DAO marks an entry available only when this second DAO
				// also reports its thread and sequence.
				OracleLogMetadataDAOable dataGuardDAO = logMetadataFactory
						.createDataguardLogRetentionPreferredMemberOracleLogMetadataDAO(customerDatabaseConnection, model,
										currentDatabaseIncarnation.getResetScn(), nativeApi);

				logRetentionDAO = new OracleLogRetentionDataguardLogShippingDAO(oracleLogMetadataDAO, dataGuardDAO);

				break;

			// LOCAL and REMOTE_LOG_READING both fall through to the standard DAO.
			case LOCAL:
			case REMOTE_LOG_READING:

				logRetentionDAO = new OracleLogRetentionStandardDAO(oracleLogMetadataDAO);

				break;

			default:
				// Reached by any OracleConfigurationMode constant without a case above, so a new
				// mode fails at creation time.
				throw new NecessityException("Add support for configuration " + configurationMode);
		}
		
		return logRetentionDAO;

	}

	/**
	 * Turns ForcefulTerminationException into EnvironmentUserException so that
	 * createLogRetentionDAO declares only that one checked type.
	 */
	private OracleRedoNativeApi createNativeAPI() throws EnvironmentUserException {
		
		try {
			return new OracleRedoNativeApi(null);
		}
		catch (ForcefulTerminationException e) {
			throw new EnvironmentUserException(e);
		}
	}



}

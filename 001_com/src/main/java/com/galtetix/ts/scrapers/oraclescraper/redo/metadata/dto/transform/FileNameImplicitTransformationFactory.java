/*
 * Builds the chain of file name transformations that maps redo log records to file paths, choosing
 * the chain by Oracle configuration mode. The fixed chains read the archive log format and the
 * database and incarnation details; the local modes also read archive destinations and mount
 * points. The manual log shipping chain is built separately, from registered file metadata. The
 * factory keeps no state and creates its data access objects on each call.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.dao.MountPointSetDAO;
import com.galtetix.ts.metadata.dto.MountPointSet;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.metadata.dto.transform.MountPointRemountPathProvider;
import com.galtetix.ts.metadata.dto.transform.RemountFileNameTransformation;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleManualLogShippingDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VArchiveDestDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VDatabaseDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VDatabaseIncarnationDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VSystemParameterDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.ArchiveLogFormatInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleMountPointSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VArchiveDestInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseIncarnationInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseInfo;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.List;

public class FileNameImplicitTransformationFactory {

	public FileNameImplicitTransformationFactory() {

	}

	/**
	 * Returns null for any mode that reaches the default branch.
	 */
	public FileNameImplicitTransformation createImplicitTransformation(OracleConfigurationMode configurationMode,
					Connection customerDatabaseConnection, MetadataModel model, long resetScn) throws EnvironmentUserException {

		FileNameImplicitTransformation implicitTransformation = null;
		ArchiveLogFormatInfo formatInfo = null;
		// A null configurationMode throws NullPointerException at the switch.
		switch (configurationMode) {
			case LOCAL:
			case REMOTE_LOG_READING:
				// Get log.format, ACTIVATION#, DATABASE_ID
				formatInfo = extractArchiveLogFormat(customerDatabaseConnection, resetScn);
				// Get archive destinations
				VArchiveDestInfoSet destInfoSet = extractArchiveDestSet(customerDatabaseConnection);
				// Mount Points
				MountPointSet mountPointSet = extractMountPointSet(model);
				// The result is a mount point remount whose predecessor, set in
				// createStandaloneImplicitTransformation, supplies names built from the archive
				// destinations.
				implicitTransformation = createStandaloneImplicitTransformation(formatInfo, destInfoSet, mountPointSet);
				// we create the implicit transformation with the same file destinations than capture
				break;
			// This mode is served by createDynamicImplicitTransformation, which takes search
			// criteria instead of a connection.
			case MANUAL_LOG_SHIPPING:
				throw new NecessityException("No support for: " + configurationMode);			
			case DATAGUARD_LOG_SHIPPING:
				formatInfo = extractArchiveLogFormat(customerDatabaseConnection, resetScn);
				// Here the outer transformation generates the name from the log format, and no
				// archive destinations or mount points are read.
				implicitTransformation = new FileNameToGeneratedFileNameTransformation(formatInfo) ;
				String userExitClassName = TsProperties.getOracleLogPathUserExit();
				String fixedPathRemount = TsProperties.getOracleArchiveDirectory();
				// A configured user exit class takes precedence. The fixed archive directory is
				// used only when no user exit is set, and when neither is set no remount
				// predecessor is added.
				if(userExitClassName != null) { 
					// If user exit transformation we add this as predecessor of FileNameToGeneratedFileNameTransformation
					implicitTransformation.setPredecessor(new RemountFileNameTransformation(new UserExitArchivePathProvider(userExitClassName)));
				} else {
					if(fixedPathRemount != null) {
						// Add the fixed path as predecessor of FileNameToGeneratedFileNameTransformation 
						implicitTransformation.setPredecessor( new RemountFileNameTransformation(new FixedPathArchiveFilePathProvider(fixedPathRemount)));
					}		
				}
				// Called in every data guard case, after any remount predecessor chosen above.
				implicitTransformation.setPredecessor(new NullToEmptyStringFileNameImplicitTransformation());
				break;
			default:
				break;

		}
		return implicitTransformation;

	}

	/**
	 * Only MANUAL_LOG_SHIPPING is supported; any other mode throws NecessityException. It reads
	 * the registered shipped log files that match the search criteria from the metadata model,
	 * passing the warnings list through to the DAO.
	 */
	public FileNameImplicitTransformation createDynamicImplicitTransformation(OracleConfigurationMode configurationMode,
					MetadataModel model, OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings)
					throws EnvironmentUserException {

		OracleManualLogShippingDAO logShippingDAO;
		LogShippingFileInfoSet logShippingFileInfoSet;

		FileNameImplicitTransformation implicitTransformation = null;
		switch (configurationMode) {
			case MANUAL_LOG_SHIPPING:
				logShippingDAO = new OracleManualLogShippingDAO(model);
				logShippingFileInfoSet = logShippingDAO.extractMetadata(searchCriteria, warnings);
				implicitTransformation = new FileNameToRegisteredFileNameImplicitTransformation(logShippingFileInfoSet);
				break;
			default:
				throw new NecessityException("No support for: " + configurationMode);
		}
		return implicitTransformation;
	}

	/**
	 * Makes a mount point remount the outer step and gives it a predecessor that derives a file
	 * name from the log format and the archive destination paths.
	 */
	private FileNameImplicitTransformation createStandaloneImplicitTransformation(ArchiveLogFormatInfo archiveLogFormatInfo,
					VArchiveDestInfoSet destInfoSet, MountPointSet mountPointSet) {
		FileNameImplicitTransformation implicitTransformation;
		implicitTransformation = new RemountFileNameTransformation(new MountPointRemountPathProvider(mountPointSet));

		// add a file name transformation to obtain the original file name that we are going to remount if needed
		// from previous step, the NullToFileNameTransformation is what we add as missing step
		implicitTransformation.setPredecessor(new NullToFileNameTransformation(archiveLogFormatInfo,
					new ArchiveDestinationsFilePathProvider(destInfoSet)));

		return implicitTransformation;
	}

	/**
	 * Creates a new DAO on each call and reads the archive destinations through the given
	 * connection.
	 */
	private VArchiveDestInfoSet extractArchiveDestSet(Connection customerDatabaseConnection)
					throws EnvironmentUserException {
		VArchiveDestDAO archiveDestDAO = new VArchiveDestDAO();
		return archiveDestDAO.extractDestinations(customerDatabaseConnection);
	}

	private MountPointSet extractMountPointSet(MetadataModel model) {
		MountPointSetDAO mountPointSetDAO = new MountPointSetDAO();
		// Wraps the generic mount points from the model in their Oracle-specific set.
		return new OracleMountPointSet(mountPointSetDAO.extractMountPoints(model));
	}

	/**
	 * Reads the database and incarnation details first, then the format, so all three reach
	 * ArchiveLogFormatInfo together. resetScn is passed to the incarnation lookup.
	 */
	private ArchiveLogFormatInfo extractArchiveLogFormat(Connection customerDatabaseConnection, long resetScn)
					throws EnvironmentUserException {		
		VDatabaseInfo databaseInfo = extractDatabaseInfo(customerDatabaseConnection);
		VDatabaseIncarnationInfo databaseIncarnationInfo = extractDatabaseIncarnationInfo(customerDatabaseConnection, resetScn);
		String archiveLogFormat = TsProperties.getOracleRedoFileReplacePattern();
		// A non-empty replace pattern from properties overrides the database setting. Only a null
		// or empty pattern triggers the query for the log archive format.
		if(null == archiveLogFormat || archiveLogFormat.length()==0) {
		     archiveLogFormat  = extractLogFormat(customerDatabaseConnection);
		}
		return new ArchiveLogFormatInfo(databaseInfo, databaseIncarnationInfo,
						archiveLogFormat);
	}

	private String extractLogFormat(Connection customerDatabaseConnection) throws EnvironmentUserException {
		VSystemParameterDAO systemParameterDAO = new VSystemParameterDAO();
		return systemParameterDAO.extractLogArchiveFormat(customerDatabaseConnection);
	}

	private VDatabaseIncarnationInfo extractDatabaseIncarnationInfo(Connection customerDatabaseConnection, long resetScn)
					throws EnvironmentUserException {
		VDatabaseIncarnationDAO databaseIncarnationDAO = new VDatabaseIncarnationDAO();
		return databaseIncarnationDAO.extractDatabaseIncarnationInfo(
						customerDatabaseConnection, resetScn);
	}

	private VDatabaseInfo extractDatabaseInfo(Connection customerDatabaseConnection) throws EnvironmentUserException {
		VDatabaseDAO databaseDAO = new VDatabaseDAO();
		return databaseDAO.extractDatabaseInfo(customerDatabaseConnection);
	}

}

package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogRetention;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogRetentionSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoLogFileThreadIdSequenceIdKey;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Using the configured {@link OracleLogMetadataDAOable} finds/creates DTOs containing metadata information about the
 * transaction logs needed to do log reading.
 * </p>
 * 
 * <p>
 * The metadata information in this set reflects all the data that could be extracted from the v$ tables for log reading
 * and whether each log is registered as shipped to the server.
 * </p>
 */
public class OracleLogRetentionManualLogShippingDAO implements OracleLogRetentionDAO {

	private final OracleLogMetadataDAOable oracleLogMetadataDAO;
	private final MetadataModel model;	
	
	public OracleLogRetentionManualLogShippingDAO(OracleLogMetadataDAOable oracleLogMetadataDAO, MetadataModel model) {

		assert oracleLogMetadataDAO!=null: "oracleLogMetadataDAO can not be null"; 
		assert model!=null: "model can not be null"; 
		
		this.oracleLogMetadataDAO = oracleLogMetadataDAO;
		this.model = model;	
	}

	/**
	 * <ul>
	 * <li>extracts metadata information from v$ tables.</li>
	 * <li>extract log shipping information metadata information about the log shipping files used in a manual
	 * configuration.</li>
	 * </ul>
	 * 
	 * <p>
	 * Compares the information extracted from the v$ tables with the information from the
	 * {@link OracleManualLogShippingDAO} to check availability on disk <br/>
	 * 
	 * @param criteria
	 * @param warnings
	 * @throws EnvironmentUserException
	 */
	@Override
	public OracleLogRetentionSet extractLogRetentionSet(OracleLogMetadataSearchCriteria criteria, List<LocalizableString> warnings) throws EnvironmentUserException {
		
		assert criteria!=null: "criteria can not be null"; 
		assert warnings!=null: "warnings can not be null"; 
		
		OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata = oracleLogMetadataDAO.extractMetadata(criteria, warnings);

		OracleRedoFileInfoSet<OracleRedoFileInfo> trimmedExtractedMetadata = extractMetadata.trimLeftUpTo(criteria.getReadScn());

		// A new shipping DAO is built per call from the model, so each call sees the currently
		// registered files.
		OracleManualLogShippingDAO logShippingDAO = new OracleManualLogShippingDAO(model);

		// Shipping warnings are appended to the same list as the v$ extraction warnings.
		LogShippingFileInfoSet logShippingFileInfoSet = logShippingDAO.extractMetadata(criteria, warnings);

		List<OracleLogRetention> retentionEntries = new ArrayList<OracleLogRetention>();

		List<OracleRedoFileInfo> entries = trimmedExtractedMetadata.getEntries();

		// Tracks the keys already emitted, so that repeated thread/sequence rows are collapsed.
		List<OracleRedoLogFileThreadIdSequenceIdKey> registeredKeys = new ArrayList<OracleRedoLogFileThreadIdSequenceIdKey>();

		for (OracleRedoFileInfo oracleFileEntry : entries) {

			OracleRedoLogFileThreadIdSequenceIdKey key = new OracleRedoLogFileThreadIdSequenceIdKey(oracleFileEntry.getThreadId(), oracleFileEntry.getSequence());

			LogShippingFileInfo registeredEntry = logShippingFileInfoSet.findByKey(key);

			boolean isAvailable = false;

			if (registeredEntry != null) {
				isAvailable = true;
			}

			// A repeated key is skipped only when it is registered. An unregistered key is emitted
			// once per row. For example, two rows for thread 1 sequence 10 give one entry if
			// sequence 10 is registered and two unavailable entries if it is not.
			if (registeredKeys.contains(key) && isAvailable) {
				continue;
			}

			registeredKeys.add(key);

			OracleLogRetention retentionEntry = new OracleLogRetention(oracleFileEntry, isAvailable);
			retentionEntries.add(retentionEntry);
		}

		return new OracleLogRetentionSet(retentionEntries);

	}

	@Override
	public String toString() {
		return getClass().getSimpleName()+"->"+oracleLogMetadataDAO.toString();
	}
}

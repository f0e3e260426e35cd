package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteriaDataGuard;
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
 * Requires V$ views access.
 * </p>
 * <p>
 * Using the configured {@link OracleLogMetadataDAOable} finds/creates DTOs
 * containing metadata information about the transaction logs needed to do
 * log reading.
 * </p>
 * <p>
 * The metadata information in this set reflects all the data that could be
 * extracted from the v$ tables for log reading all the transaction logs
 * present on the source database.
 * </p>
 * <p>
 * It uses another {@link OracleLogMetadataDAOable} configured for mining the
 * preferred members only to check the availability.
 * </p>
 */
public class OracleLogRetentionDataguardLogShippingDAO implements OracleLogRetentionDAO {

	private final OracleLogMetadataDAOable allEntriesOracleLogMetadataDAO;
	private final OracleLogMetadataDAOable preferredMemberOracleLogMetadataDAO;

	public OracleLogRetentionDataguardLogShippingDAO(OracleLogMetadataDAOable oracleLogMetadataDAO, OracleLogMetadataDAOable preferredMemberOracleLogMetadataDAO) {
		
		assert oracleLogMetadataDAO!=null: "oracleLogMetadataDAO can not be null"; 
		
		assert preferredMemberOracleLogMetadataDAO!=null: "preferredMemberOracleLogMetadataDAO can not be null"; 
		
		this.allEntriesOracleLogMetadataDAO = oracleLogMetadataDAO;
		this.preferredMemberOracleLogMetadataDAO = preferredMemberOracleLogMetadataDAO;

	}

	/**
	 * For each transaction log entry in the metadata information
	 * <ul>
	 * <li>Check if the preferredMemberOracleLogMetadataDAO contains the
	 * RedoLogs with that threadId/sequence in order to say that it is
	 * available on disk</li>
	 * </ul>
	 * 
	 * @throws EnvironmentUserException
	 */
	@Override
	public OracleLogRetentionSet extractLogRetentionSet(OracleLogMetadataSearchCriteria criteria, List<LocalizableString> warnings) throws EnvironmentUserException {
		
		assert criteria!=null: "criteria can not be null"; 
		assert warnings!=null: "warnings can not be null"; 
		
		long readScn = criteria.getReadScn();

		// The same warnings list collects warnings from both extractions.
		OracleRedoFileInfoSet<OracleRedoFileInfo> extractedMetadata = allEntriesOracleLogMetadataDAO.extractMetadata(criteria, warnings);

		// Both sets are trimmed at the same readScn, so the lookup compares entries over the same
		// range.
		extractedMetadata = extractedMetadata.trimLeftUpTo(readScn);

		// The Data Guard criteria are derived from the caller's criteria, which are passed
		// unchanged to the all-entries DAO.
		OracleLogMetadataSearchCriteria dataguardSearchCriteria = OracleLogMetadataSearchCriteriaDataGuard.createFrom(criteria);

		OracleRedoFileInfoSet<OracleRedoFileInfo> dataGuardExtractMetadata = preferredMemberOracleLogMetadataDAO.extractMetadata(dataguardSearchCriteria, warnings);

		dataGuardExtractMetadata = dataGuardExtractMetadata.trimLeftUpTo(readScn);

		List<OracleLogRetention> retentionEntries = new ArrayList<OracleLogRetention>();

		// Every all-entries row yields one retention entry, including repeated thread/sequence
		// pairs. A row is available only if the preferred-member set holds the same thread and
		// sequence; for example, thread 1 sequence 42 missing from that set gives isAvailable
		// false.
		for (OracleRedoFileInfo oracleFileEntry : extractedMetadata) {

			OracleRedoLogFileThreadIdSequenceIdKey key = new OracleRedoLogFileThreadIdSequenceIdKey(oracleFileEntry.getThreadId(), oracleFileEntry.getSequence());

			OracleRedoFileInfo dataguardPrefferdFile = dataGuardExtractMetadata.lookupByThreadIdSequenceId(key);

			boolean isAvailable = false;
			if (dataguardPrefferdFile != null) {
				isAvailable = true;
			}
			OracleLogRetention retentionEntry = new OracleLogRetention(oracleFileEntry, isAvailable);
			retentionEntries.add(retentionEntry);
		}

		return new OracleLogRetentionSet(retentionEntries);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName()+"->"+allEntriesOracleLogMetadataDAO.toString()+" prefferred "+preferredMemberOracleLogMetadataDAO.toString();
	}
}

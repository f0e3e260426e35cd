/*
 * Builds a retention set straight from the v$ metadata without checking the files on disk. It
 * extracts metadata through the configured DAO and drops entries before the read SCN. Archived
 * entries are kept when at least one exists; otherwise every remaining entry is kept. Each kept
 * entry is wrapped as available.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogRetention;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogRetentionSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * A {@link OracleLogRetentionDAO} implementation that checks the availability of Logs using the configured
 * {@link OracleLogMetadataDAOable}.
 * 
 * <p>
 * The {@link OracleLogMetadataDAOable} needed to query the data-dictionary v$ tables.
 * </p>
 * 
 */
public class OracleLogRetentionStandardDAO implements OracleLogRetentionDAO {

	/**
	 * All metadata comes from this DAO, and extractLogRetentionSet is its only caller.
	 */
	private final OracleLogMetadataDAOable oracleLogMetadataDAO;

	public OracleLogRetentionStandardDAO(OracleLogMetadataDAOable oracleLogMetadataDAO) {
		this.oracleLogMetadataDAO = oracleLogMetadataDAO;
	}

	@Override
	public OracleLogRetentionSet extractLogRetentionSet(OracleLogMetadataSearchCriteria criteria, List<LocalizableString> warnings) throws EnvironmentUserException {
		assert criteria != null : "criteria can not be null";
		assert warnings != null : "warnings can not be null";

		// Warnings gathered during extraction stay in the caller's list.
		OracleRedoFileInfoSet<OracleRedoFileInfo> extractedMetadata = oracleLogMetadataDAO.extractMetadata(criteria, warnings);

		// Leaves out logs that are no longer needed for reading from the criteria's read SCN.
		OracleRedoFileInfoSet<OracleRedoFileInfo> trimmedExtractedMetadata = extractedMetadata.trimLeftUpTo(criteria.getReadScn());

		// Keeps only entries flagged as archived. For example, trimmed entries {A archived, B
		// online} give {A}.
		OracleRedoFileInfoSet<OracleRedoFileInfo> archivedOnlySet = trimmedExtractedMetadata.filter(new Filter<OracleRedoFileInfo>() {
			@Override
			public boolean accept(OracleRedoFileInfo t) {
				return t.isArchived();
			}
		});

		OracleRedoFileInfoSet<OracleRedoFileInfo> retentionSet = null;

		// archived logs are used when there are any, otherwise all the trimmed entries
		if (archivedOnlySet.containsAnyMetadata()) {
			// With at least one archived entry, online entries such as B are left out of the
			// result.
			retentionSet = archivedOnlySet;
		}
		else {
			// No archived entry remains, so online entries are used instead. An empty trimmed set
			// gives an empty retention set.
			retentionSet = trimmedExtractedMetadata;
		}

		List<OracleLogRetention> retentionEntries = new ArrayList<OracleLogRetention>();

		// Fixed at true for every entry, so this DAO never reports a log as unavailable.
		boolean isAvailable = true;
		List<OracleRedoFileInfo> allEntries = retentionSet.getEntries();

		for (OracleRedoFileInfo oracleFileEntry : allEntries) {
			OracleLogRetention retentionEntry = new OracleLogRetention(oracleFileEntry, isAvailable);
			retentionEntries.add(retentionEntry);
		}

		return new OracleLogRetentionSet(retentionEntries);
	}

	@Override
	public String toString() {
		// Shows this DAO followed by its metadata DAO chain.
		return getClass().getSimpleName()+"->"+oracleLogMetadataDAO.toString();
	}
}

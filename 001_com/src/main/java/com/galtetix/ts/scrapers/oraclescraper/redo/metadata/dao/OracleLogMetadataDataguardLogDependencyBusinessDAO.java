/*
 * Serves dataguard log dependency lookups by building and owning an archive-only business DAO. It
 * forwards extraction and member preference calls to that DAO but always reports
 * DATAGUARD_LOG_SHIPPING as its mode. Its constructor is package-private and it is created by the
 * factory's log dependency method.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;

import java.sql.Connection;
import java.util.List;

public class OracleLogMetadataDataguardLogDependencyBusinessDAO
		implements OracleLogMetadataDAOable {

	/**
	 * Created in the constructor and never replaced, so every forwarded call reaches the same
	 * instance and shares its member preference state.
	 */
	private final OracleLogMetadataArchiveOnlyBusinessDAO archiveOnlyBusinessDAO;

	OracleLogMetadataDataguardLogDependencyBusinessDAO(
			Connection customerDatabaseConnection, OracleDatabaseVersion databaseVersion,
			PreferredMemberSet preferredMembers, FileNameImplicitTransformation implicitTransformation) {

		// Passes null as the validation, so this DAO is built without the
		// ArchiveOnlySetBusinessValidation that the factory supplies elsewhere.
		this.archiveOnlyBusinessDAO = new OracleLogMetadataArchiveOnlyBusinessDAO(customerDatabaseConnection,
				databaseVersion,
				preferredMembers, implicitTransformation, null);
	}

	@Override
	public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(
			OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings)
			throws EnvironmentUserException {
		return archiveOnlyBusinessDAO.extractMetadata(searchCriteria, warnings);
	}

	@Override
	public RedoLogMode getRedoLogMode() {
		// A fixed value, not asked of the inner DAO, so callers see the same mode that
		// computeRedoLogMode gives for dataguard.
		return RedoLogMode.DATAGUARD_LOG_SHIPPING;
	}

	@Override
	public void markAsLeastPreferredMember(int memberId) {
		archiveOnlyBusinessDAO.markAsLeastPreferredMember(memberId);
	}

	@Override
	public boolean containsMultiMemberPreference() {
		return archiveOnlyBusinessDAO.containsMultiMemberPreference();
	}

	@Override
	public void setMultiMemberPreference(PreferredMemberSet set) {
		archiveOnlyBusinessDAO.setMultiMemberPreference(set);
	}

	/**
	 * Prints this class's simple name, "->", and the inner archive-only DAO's own text.
	 */
	public String toString()
	{
		return this.getClass().getSimpleName() + "->" + archiveOnlyBusinessDAO.toString();
	}
}

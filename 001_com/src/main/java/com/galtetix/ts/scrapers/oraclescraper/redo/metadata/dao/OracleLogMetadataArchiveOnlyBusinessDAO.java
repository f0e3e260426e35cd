/*
 * Serves redo log metadata drawn only from archived logs. The constructor builds an inner
 * VArchiveLogDAO from the connection, version and preferred members. extractMetadata asks that DAO
 * for a set, optionally runs the sanity checks on it, then wraps it in an
 * OracleRedoNameTransformedFileInfoSet together with the implicit transformation. Member
 * preference calls go straight to the inner DAO, which holds that state.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoNameTransformedFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.SanitySetValidation;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;

import java.sql.Connection;
import java.util.List;

/**
 * Exposes the archived log metadata, with file names passed through the implicit transformation
 *
 */
class OracleLogMetadataArchiveOnlyBusinessDAO implements OracleLogMetadataDAOable {

	private final VArchiveLogDAO archivedDAO;
	private final FileNameImplicitTransformation implicitTransformation;
	private final SanitySetValidation validation;

	OracleLogMetadataArchiveOnlyBusinessDAO(
			Connection customerDatabaseConnection,
			OracleDatabaseVersion databaseVersion,
			PreferredMemberSet preferredMembers,
			FileNameImplicitTransformation implicitTransformation,
			SanitySetValidation sanitySetValidation) {
		this.archivedDAO = new VArchiveLogDAO(
				customerDatabaseConnection,
				databaseVersion,
				preferredMembers);
		this.implicitTransformation = implicitTransformation;
		this.validation = sanitySetValidation;
	}

	public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(
			OracleLogMetadataSearchCriteria searchCriteria,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		OracleRedoFileInfoSet<OracleRedoFileInfo> archivedLogMetadataSet =
				this.archivedDAO.extractMetadata(searchCriteria, warnings);
		// A null validation skips the checks. They run on the unwrapped set, before the name
		// transformation is applied, and an exception from them means no set is returned.
		if (validation!=null) {
			executeSanityTests(archivedLogMetadataSet, searchCriteria);
		}
		return new OracleRedoNameTransformedFileInfoSet(
				archivedLogMetadataSet,
				implicitTransformation);
	}

	private void executeSanityTests(
			OracleRedoFileInfoSet<OracleRedoFileInfo> archivedLogMetadataSet,
			OracleLogMetadataSearchCriteria searchCriteria)
					throws EnvironmentUserException {
		validation.executeSanityTests(archivedLogMetadataSet, searchCriteria);
	}

	/**
	 * The mode is fixed and does not depend on the extracted data.
	 */
	public RedoLogMode getRedoLogMode() {
		return RedoLogMode.ARCHIVE_LOG_ONLY;
	}

	/**
	 * Preference state lives only in archivedDAO and this class keeps none, so changes made here
	 * are the ones its queries use.
	 */
	public void markAsLeastPreferredMember(int memberId) {
		this.archivedDAO.markAsLeastPreferredMember(memberId);
	}

	public boolean containsMultiMemberPreference() {
		return this.archivedDAO.containsMultiMemberPreference();
	}

	public void setMultiMemberPreference(PreferredMemberSet set) {
		this.archivedDAO.setMultiMemberPreference(set);
	}

	/**
	 * Prefixes the inner DAO's text with this class's simple name and an arrow, so nested DAOs
	 * print as a chain.
	 */
	public String toString() {
		return getClass().getSimpleName()+"->"+this.archivedDAO.toString();
	}
}

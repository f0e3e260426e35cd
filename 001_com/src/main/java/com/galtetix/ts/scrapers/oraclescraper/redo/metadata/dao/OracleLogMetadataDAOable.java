/*
 * Contract implemented by the redo log metadata DAOs and their decorators. extractMetadata returns
 * the redo file set matching the criteria and may add entries to the given warnings list; the
 * other methods report the mode and manage member preference.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

public interface OracleLogMetadataDAOable
{
	OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings) throws EnvironmentUserException;

	RedoLogMode getRedoLogMode();

	/**
	 * The decorators shown forward this and both preference methods to their inner DAO, so the
	 * call reaches the innermost one.
	 */
	void markAsLeastPreferredMember(int memberId);
	
	boolean containsMultiMemberPreference();

	void setMultiMemberPreference(PreferredMemberSet set);
}

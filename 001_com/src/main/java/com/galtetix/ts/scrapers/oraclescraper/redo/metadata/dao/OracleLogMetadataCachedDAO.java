/*
 * Decorates another DAOable by keeping the last set it extracted. That set is returned until it no
 * longer serves the requested read SCN with an archived file in a gap-free set, and then the
 * delegate is queried again. All other interface calls pass straight to the delegate.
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

/**
 * Caches the metadata extracted by a delegate and only asks the delegate again
 * when the cached set can not serve the requested read SCN
 *
 */
public class OracleLogMetadataCachedDAO implements OracleLogMetadataDAOable {

	private final OracleLogMetadataDAOable delegate;
	/**
	 * Null until the first extraction, and replaced whole on each refresh.
	 */
	private OracleRedoFileInfoSet<OracleRedoFileInfo> cache;

	public OracleLogMetadataCachedDAO(OracleLogMetadataDAOable delegate) {
		this.delegate = delegate;
	}

	public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(
			OracleLogMetadataSearchCriteria searchCriteria,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		// Only the read SCN decides a refresh. Other criteria fields are ignored on a cache hit,
		// and the delegate adds no warnings then.
		if (isCacheRefreshRequired(this.cache, searchCriteria.getReadScn())) {
			this.cache = delegate.extractMetadata(searchCriteria, warnings);
		}
		return this.cache;
	}

	private boolean isCacheRefreshRequired(
			OracleRedoFileInfoSet<OracleRedoFileInfo> cache,
			long readScn) throws EnvironmentUserException {
		// Each of these cases forces a refresh: no cached set, an empty set, a null from
		// findOracleRedologFileInfoFor for readScn, any sequence gap, or a matched file that is
		// not archived. Only an archived match in a non-empty, gap-free set reuses the cache.
		if (cache==null) {
			return true;
		}
		if (!cache.containsAnyMetadata()) {
			return true;
		}
		if (cache.findOracleRedologFileInfoFor(readScn)==null) {
			return true;
		}
		if (cache.isWithSequenceGaps()) {
			return true;
		}
		OracleRedoFileInfo fileInfo = cache.findOracleRedologFileInfoFor(readScn);
		if (!fileInfo.isArchived()) {
			return true;
		}
		return false;
	}

	public RedoLogMode getRedoLogMode() {
		return this.delegate.getRedoLogMode();
	}

	public void markAsLeastPreferredMember(int memberId) {
		this.delegate.markAsLeastPreferredMember(memberId);
	}

	public boolean containsMultiMemberPreference() {
		return this.delegate.containsMultiMemberPreference();
	}

	public void setMultiMemberPreference(PreferredMemberSet set) {
		this.delegate.setMultiMemberPreference(set);
	}

	public String toString() {
		return getClass().getSimpleName()+"->"+ this.delegate.toString();
	}
}

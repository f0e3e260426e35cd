/*
 * Runs two sequence checks on an archived redo file set, and only when the set holds any metadata.
 * First it checks for sequence gaps, then it checks that a sequence before the search criteria's
 * read SCN is present. An empty set passes without any check.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.util.EnvironmentUserException;

public class ArchiveOnlySetBusinessValidation extends SanitySetValidation {

	@Override
	public void executeSanityTests(OracleRedoFileInfoSet<OracleRedoFileInfo> set,
			OracleLogMetadataSearchCriteria searchCriteria) throws EnvironmentUserException {
		if (set.containsAnyMetadata()) {
			validator.checkSequenceGap(set);
			validator.checkSequenceBeforeReadScnPresent(set, searchCriteria.getReadScn());
		}		
	}
	
	private final OracleRedoFileInfoSetValidator validator = new OracleRedoFileInfoSetValidator();
}

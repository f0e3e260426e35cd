/*
 * Base for checks run on an extracted redo file set and its search criteria, failing with
 * EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.util.EnvironmentUserException;

public abstract class SanitySetValidation {
	public abstract void executeSanityTests(OracleRedoFileInfoSet<OracleRedoFileInfo> fileInfoSet, OracleLogMetadataSearchCriteria searchCriteria) throws EnvironmentUserException;
}

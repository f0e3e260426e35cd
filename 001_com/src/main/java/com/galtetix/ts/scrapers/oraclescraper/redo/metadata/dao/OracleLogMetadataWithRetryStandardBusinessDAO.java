package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSetValidator;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Implements business level methods for the extraction for metadata information about the Oracle transaction logs
 * 
 */
public class OracleLogMetadataWithRetryStandardBusinessDAO extends OracleLogMetadataWithRetryBusinessDAO {

	
	
	private final OracleRedoFileInfoSetValidator validator = new OracleRedoFileInfoSetValidator();


	/**
	 * 
	 * @param delegate the dao used to extract metadata about the logs
	 * like {@link OracleLogMetadataUsingLogMinerViewsDAO};
	 */
	OracleLogMetadataWithRetryStandardBusinessDAO(OracleLogMetadataDAOable delegate) {
		super(delegate);
	}

	@Override
	protected boolean isMetadataConistentForLogReading(OracleLogMetadataSearchCriteria criteria, OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata) throws EnvironmentUserException {
	
		// The checks run in order: first any metadata for readScn, then sequence gaps, then the
		// sequence before readScn. A failed check is reported by the validator throwing, so this
		// method returns true only when all three pass. The base class retries only if what is
		// thrown is a TemporaryEnvironmentUserException.
		long readScn = criteria.getReadScn();

		validator.checkContainsAnyMetadata(extractMetadata, readScn);
		validator.checkSequenceGap(extractMetadata);
		validator.checkSequenceBeforeReadScnPresent(extractMetadata, readScn);
		
		return true;
	}
}

package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSetValidator;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Business logic with integrated retry for archived log file only metadata queries
 * 
 * Performs some sanity tests with each metadata query that contains metadata:
 *  - Are the records continuous?
 *  - Is a sequence before readScn present?
 *
 */
class OracleLogMetadataWithRetryArchiveOnlyBusinessDAO extends OracleLogMetadataWithRetryBusinessDAO {
   /**
    * A fresh validator is used for each instance.
    */
   private final OracleRedoFileInfoSetValidator validator;
    
   OracleLogMetadataWithRetryArchiveOnlyBusinessDAO(OracleLogMetadataDAOable delegate) {
       super(delegate);
       this.validator = new OracleRedoFileInfoSetValidator();
    }
   
    /**
     * This method never returns false. A set is rejected only when a validator throws.
     */
    @Override
    protected boolean isMetadataConistentForLogReading(OracleLogMetadataSearchCriteria searchCriteria, OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata) throws EnvironmentUserException {
        long readScn = searchCriteria.getReadScn();
        
        // An empty set is accepted without checks; only a non-empty set must be gap-free and
        // include a sequence before readScn.
        if (extractMetadata.containsAnyMetadata()) {
            validator.checkSequenceGap(extractMetadata);
            validator.checkSequenceBeforeReadScnPresent(extractMetadata, readScn);
            
            return true;
        }
        
       return true;
    }
}

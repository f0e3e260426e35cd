/*
 * Narrows a delegate's metadata to the files registered for manual log shipping. Each
 * extractMetadata call first reads the registered files through a new OracleManualLogShippingDAO
 * built on the metadata model. It then asks the delegate for metadata with the same criteria and
 * warnings list, and returns the delegate's set filtered against the registered files. Mode and
 * member-preference calls go straight to the delegate, and this class keeps no state beyond its
 * two references.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingRegisteredFilesFilter;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

/**
 * Business logic responsible to extracting metadata for manual logshipping if only files registered via explicit LOGFILE registration has to be executed
 * 
 * It is decorating the delegate with:
 *  - filtering out metadata entries which are not included in LOGFILE registrations
 * 
 *  
 *
 */
public class OracleLogMetadataManualLogShippingRegisteredFilesOnlyBusinessDAO implements OracleLogMetadataDAOable {
    private final OracleLogMetadataDAOable delegate;
    private final MetadataModel metadataModel;
    
    public OracleLogMetadataManualLogShippingRegisteredFilesOnlyBusinessDAO(OracleLogMetadataDAOable delegate,  MetadataModel metadataModel) {
        this.delegate = delegate;
        this.metadataModel = metadataModel;
    }
    
    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings) throws EnvironmentUserException {
        // read the registered files
        OracleManualLogShippingDAO logShippingDAO = new OracleManualLogShippingDAO(metadataModel);
        // Registrations are read before the delegate runs, and both calls share one warnings list,
        // so warnings from both sources collect in it. A new DAO is built on every call, so
        // nothing from an earlier call is reused here.
        LogShippingFileInfoSet logShippingFileInfoSet = logShippingDAO.extractMetadata(searchCriteria, warnings);

        //extract the metadata
        OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata = delegate.extractMetadata(searchCriteria, warnings);
        
        //apply the filter
        LogShippingRegisteredFilesFilter filterImpl = new LogShippingRegisteredFilesFilter(logShippingFileInfoSet);
        // The filter is built over the registered files and applied by the delegate's set; the
        // result is returned without further checks or transformation.
        return extractMetadata.filter(filterImpl);
    }
    
    @Override
    public RedoLogMode getRedoLogMode() {
        // Unlike the plain manual-shipping decorator, this class takes the mode from the delegate.
        return delegate.getRedoLogMode();
    }

    @Override
    public void markAsLeastPreferredMember(int memberId) {
        delegate.markAsLeastPreferredMember(memberId);
    }

    @Override
    public boolean containsMultiMemberPreference() {
       return delegate.containsMultiMemberPreference();
    }

    @Override
    public void setMultiMemberPreference(PreferredMemberSet preferredMemberSet) {
        delegate.setMultiMemberPreference(preferredMemberSet);
    }
    
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "->" + delegate.toString();
    }
}

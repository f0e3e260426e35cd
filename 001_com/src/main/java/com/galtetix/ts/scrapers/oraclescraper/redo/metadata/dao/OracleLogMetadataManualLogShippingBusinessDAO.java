/*
 * Wraps another metadata DAO for manual log shipping. It takes the delegate's entries, runs
 * sequence checks on them, and returns them paired with a file name transformation built for the
 * MANUAL_LOG_SHIPPING mode. The delegate does the actual extraction, and member-preference calls
 * are passed straight to it, so any preference state lives only in the delegate. The reported mode
 * is always MANUAL_LOG_SHIPPING, whatever mode the delegate itself reports.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSetValidator;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoNameTransformedFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.FileNameImplicitTransformationFactory;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

/**
 * Business logic responsible to extracting metadata for manual logshipping
 * 
 * It is decorating the delegate with:
 *  - validation of naming and sequence rules specific to manual logshipping
 *  - optional table selection based on file names
 * 
 *  
 *
 */
public class OracleLogMetadataManualLogShippingBusinessDAO implements OracleLogMetadataDAOable {
    private final OracleLogMetadataDAOable delegate;
    private final FileNameImplicitTransformationFactory factory;
    private final MetadataModel metadataModel;
    private final OracleRedoFileInfoSetValidator validator;
    
    
    OracleLogMetadataManualLogShippingBusinessDAO(OracleLogMetadataDAOable delegate, FileNameImplicitTransformationFactory factory, MetadataModel metadataModel) {
        this.delegate = delegate;
        this.factory = factory;
        this.metadataModel = metadataModel;
        this.validator = new OracleRedoFileInfoSetValidator();
    }
    
    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings) throws EnvironmentUserException {
        OracleRedoFileInfoSet<OracleRedoFileInfo> archivedEntries = delegate.extractMetadata(searchCriteria, warnings);
        
        // The checks run before the transformation is built, so a check that throws ends the call
        // without the factory being called.
        executeSanityTests(archivedEntries, searchCriteria); 
        // The transformation is rebuilt on every call from the current criteria, metadata model
        // and warnings list. The factory gets the same warnings list the delegate already wrote
        // to.
        FileNameImplicitTransformation implicitTransformation = factory.createDynamicImplicitTransformation(OracleConfigurationMode.MANUAL_LOG_SHIPPING, metadataModel, searchCriteria, warnings);

        return new OracleRedoNameTransformedFileInfoSet(archivedEntries, implicitTransformation);
    }
    
    private void executeSanityTests(OracleRedoFileInfoSet<OracleRedoFileInfo> archivedEntries, OracleLogMetadataSearchCriteria searchCriteria) throws EnvironmentUserException {
        // An empty result skips both checks, so with nothing shipped yet the call still succeeds.
        // Unlike the standard DAO, an empty set is not checked as an error here.
        if (archivedEntries.containsAnyMetadata()) {
            // Uses the read SCN from the criteria. This check runs before the gap check.
            validator.checkSequenceBeforeReadScnPresent(archivedEntries, searchCriteria.getReadScn());
            validator.checkSequenceGap(archivedEntries);   
        }
    }
    
    @Override
    public RedoLogMode getRedoLogMode() {
        return RedoLogMode.MANUAL_LOG_SHIPPING;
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
        // Gives a chain such as "OracleLogMetadataManualLogShippingBusinessDAO->X", where X is the
        // delegate's own toString.
        return this.getClass().getSimpleName() + "->" + delegate.toString();
    }
}

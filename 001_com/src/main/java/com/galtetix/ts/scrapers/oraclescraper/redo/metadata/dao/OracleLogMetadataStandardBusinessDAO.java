/*
 * Provides metadata for standard logging by combining online and archived redo log information
 * read over one database connection. extractMetadata queries the online DAO, then the archived
 * DAO, and merges the two sets. It runs three validator checks on the merged set and returns it
 * wrapped with the implicit file name transformation given at construction. Both inner DAOs are
 * built from the same connection, database version and preferred member set. Each
 * member-preference change is applied to both of them.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSetValidator;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoNameTransformedFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;

import java.sql.Connection;
import java.util.List;

/**
 * Business logic responsible for standard Oracle logging...
 * 
 * ...meaning archived log information and online log information will all be considered to provide metadata
 * 
 * It is decorating delegates responsible for actually extracting metadata with:
 *  - additional validation: sequence gap consistency
 *  - additional post processing: FileNameImplicitTransformation of metadata
 * 
 *  
 *
 */
public class OracleLogMetadataStandardBusinessDAO implements OracleLogMetadataDAOable {
    private final OracleOnlineLogMetadataDAO onlineDAO;
    private final VArchiveLogDAO archivedDAO;
    private final FileNameImplicitTransformation implicitTransformation;
    private final OracleRedoFileInfoSetValidator validator;
    
    /**
     * The inner DAOs are created here, not injected. This class never closes the connection it
     * passes on.
     */
    OracleLogMetadataStandardBusinessDAO(final Connection customerDatabaseConnection, final OracleDatabaseVersion databaseVersion, final PreferredMemberSet preferredMemberSet, FileNameImplicitTransformation implicitTransformation) {
        onlineDAO = new OracleOnlineLogMetadataDAO(customerDatabaseConnection, databaseVersion, preferredMemberSet);
        archivedDAO = new VArchiveLogDAO(customerDatabaseConnection, databaseVersion, preferredMemberSet);
        this.implicitTransformation = implicitTransformation;
        this.validator = new OracleRedoFileInfoSetValidator();
    }
    
    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings) throws EnvironmentUserException {
        OracleRedoFileInfoSet<OracleRedoFileInfo> onlineLogMetadataSet = onlineDAO.extractMetadata(searchCriteria, warnings);
        OracleRedoFileInfoSet<OracleRedoFileInfo> archivedLogMetadataSet = archivedDAO.extractMetadata(searchCriteria, warnings);
        // The online set receives the merge, with the archived entries merged into it.
        OracleRedoFileInfoSet<OracleRedoFileInfo> mergedSet = onlineLogMetadataSet.merge(archivedLogMetadataSet);
        
        executeSanityTests(mergedSet, searchCriteria);
        
        // The same transformation instance, fixed at construction, is used on every call.
        return new OracleRedoNameTransformedFileInfoSet(mergedSet, implicitTransformation);
    }

    private void executeSanityTests(OracleRedoFileInfoSet<OracleRedoFileInfo> mergedSet, OracleLogMetadataSearchCriteria searchCriteria) throws EnvironmentUserException {
        // Unlike the manual-shipping decorator, all three checks always run. The order is: some
        // metadata present for the read SCN, then no sequence gap, then a sequence before the read
        // SCN.
        validator.checkContainsAnyMetadata(mergedSet, searchCriteria.getReadScn());
        validator.checkSequenceGap(mergedSet);
        validator.checkSequenceBeforeReadScnPresent(mergedSet, searchCriteria.getReadScn());
    }

    @Override
    public RedoLogMode getRedoLogMode() {
        return RedoLogMode.STANDARD;
    }

    @Override
    public void markAsLeastPreferredMember(int memberId) {
        // Both inner DAOs are told, online first, so later online and archived queries see the
        // same member marked.
        onlineDAO.markAsLeastPreferredMember(memberId);
        archivedDAO.markAsLeastPreferredMember(memberId);
    }

    @Override
    public boolean containsMultiMemberPreference() {
        // True only when both inner DAOs report a preference. Because of the short-circuit, the
        // archived DAO is not asked when the online DAO reports none.
        return onlineDAO.containsMultiMemberPreference() && archivedDAO.containsMultiMemberPreference();
    }

    @Override
    public void setMultiMemberPreference(PreferredMemberSet preferredMemberSet) {
        // The same set goes to both inner DAOs, online first.
        onlineDAO.setMultiMemberPreference(preferredMemberSet);
        archivedDAO.setMultiMemberPreference(preferredMemberSet);
    }

    @Override
    public String toString() {
        // Gives "OracleLogMetadataStandardBusinessDAO->A+OracleLogMetadataStandardBusinessDAO->B",
        // where A and B are the online and archived DAOs' own toString values.
        return this.getClass().getSimpleName() + "->" + onlineDAO.toString() + "+" + this.getClass().getSimpleName() + "->" + archivedDAO.toString();
    }
}

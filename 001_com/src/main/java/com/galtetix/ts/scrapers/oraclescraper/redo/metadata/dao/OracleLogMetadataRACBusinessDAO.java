/*
 * Collects metadata for a clustered database by running the delegate once per node's thread and
 * merging the results into one set. Each run gets criteria built from the caller's criteria with
 * that node's thread id, so the delegate handles one thread per call. Mode and member-preference
 * calls are forwarded to the single delegate that all nodes share.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

/**
 * Business logic responsible for RAC clustered databases.
 * 
 * Merges all metadata information (from all cluster nodes) into a single metadata set
 * 
 *  
 *
 */
public class OracleLogMetadataRACBusinessDAO implements OracleLogMetadataDAOable {
    /**
     * The iteration order of this set fixes the order of the delegate calls and of the merges.
     */
    private final VThreadInfoSet racNodes;
    private final OracleLogMetadataDAOable delegate;
    
    
    public OracleLogMetadataRACBusinessDAO(VThreadInfoSet racNodes, OracleLogMetadataDAOable delegate) {
        this.racNodes = racNodes;
        this.delegate = delegate;
    }
    
    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings) throws EnvironmentUserException {
        OracleRedoFileInfoSet<OracleRedoFileInfo> cumulativeExtractedMetadata = null;

        for (VThreadInfo info : racNodes) {
            // Builds per-node criteria from the caller's criteria and the node's thread id. The
            // caller's object itself is never passed to the delegate.
            OracleLogMetadataSearchCriteria criteria = searchCriteria.copyWithNew(info.getNode().getThreadId());
            OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata = delegate .extractMetadata(criteria, warnings);
            // The first node's set becomes the base, and each later set is merged into it. For
            // example, threads 1, 2 and 3 give set1.merge(set2).merge(set3). Warnings from every
            // node land in the one list.
            if (cumulativeExtractedMetadata == null) {
                cumulativeExtractedMetadata = extractMetadata;
            } else {
                cumulativeExtractedMetadata = cumulativeExtractedMetadata.merge(extractMetadata);
            }
        }
        
        // With no nodes the loop never runs and null is returned.
        return cumulativeExtractedMetadata;
    }
    
    @Override
    public RedoLogMode getRedoLogMode() {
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

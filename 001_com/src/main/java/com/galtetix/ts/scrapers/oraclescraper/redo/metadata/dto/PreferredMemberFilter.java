package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;

/**
 * Filter implementation for {@link VArchiveDestInfo}, that filters out all entries,
 * whose destination id is not part of a provided {@link PreferredMemberSet}
 */
public class PreferredMemberFilter extends Filter<VArchiveDestInfo> {
    private final PreferredMemberSet set;

    public PreferredMemberFilter(PreferredMemberSet set) {
        this.set = set;
    }

    @Override
    public boolean accept(VArchiveDestInfo destInfo) {
        // Keeps a destination only if its id is in the set, including members marked least
        // preferred; an empty set rejects every destination.
        return this.set.findMemberById(destInfo.getDestinationId()) != null;
    }
    
}

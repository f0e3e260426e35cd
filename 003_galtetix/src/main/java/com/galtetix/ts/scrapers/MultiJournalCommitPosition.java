package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;

/**
 * A view over a MultiJournalCommitPositionContainer, which holds one commit position per journal
 * id.
 */
public class MultiJournalCommitPosition {

    private final MultiJournalCommitPositionContainer container;

    public MultiJournalCommitPosition(MultiJournalCommitPositionContainer container) {
        this.container = container;
    }

    public ScrapedJournals getScrapedJournals() {
        return container.getScrapedJournals();
    }

    public CommitPosition getCommitPosition(int journalId) {
        return container.getCommitPosition(journalId);
    }

    /**
     * Returns true if all journal positions of this are after those of the given one
     * @param commitPosition other containing commit positions
     * @return whether all of this's journal entries are after those of the given one
     */
    public boolean isAllAfter(MultiJournalCommitPosition commitPosition) {
        // Ids run from 0 through the maximum id inclusive. Each must hold a non-null position on
        // this side, because isAfter is called on it. Returns false at the first journal that is
        // not after.
        int maxJournalId = container.getScrapedJournals().getMaxJournalId();
        for (int journalId = 0; journalId <= maxJournalId; journalId++) {
            if (!getCommitPosition(journalId).isAfter(commitPosition.getCommitPosition(journalId))) {
                return false;
            }
        }
        return true;
    }

    public String toDebugString() {
        return container.toDebugString();
    }

    @Override
    public String toString() {
        return container.toString();
    }
}

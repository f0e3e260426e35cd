/*
 * Read-only view over a MultiJournalCurrentPositionContainer. Each lookup goes to the container's
 * array, so it reflects the container's latest values rather than a snapshot taken when the view
 * was made.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.Objects;

public class MultiJournalCurrentPosition {
	private final MultiJournalCurrentPositionContainer container;
	
	public MultiJournalCurrentPosition(MultiJournalCurrentPositionContainer container) {
		this.container = container;
	}
	
	// We could cache this in a journal Id sized array
	public CurrentPosition getCurrentPosition(int journalId) {
		return container.getCurrentPosition(journalId);
	}
	
	public ScrapedJournals getScrapedJournals() {
		return container.getScrapedJournals();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof MultiJournalCurrentPosition) {
			MultiJournalCurrentPosition other = (MultiJournalCurrentPosition) o;
			// Walks ids 0 to this view's maximum id and reads the other view at the same ids;
			// Objects.equals makes two null slots count as equal.
			for (int journalId = 0; journalId <= getScrapedJournals().getMaxJournalId(); journalId++) {
				if (!Objects.equals(getCurrentPosition(journalId), other.getCurrentPosition(journalId))) {
					return false;
				}
			}
			return true;
		}
		
		return false;		
	}
	
	public String toDebugString() {
		return container.toDebugString();
	}
	
	@Override
	public String toString() {
		return container.toString();
	}
	
}

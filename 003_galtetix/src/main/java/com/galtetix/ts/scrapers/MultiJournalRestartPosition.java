/*
 * Read-only view over a MultiJournalRestartPositionContainer; every getter and both string forms
 * delegate to the container, so lookups always see its current slots.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

public class MultiJournalRestartPosition {
	private final MultiJournalRestartPositionContainer container;
	
	public MultiJournalRestartPosition(MultiJournalRestartPositionContainer container) {
		this.container = container;
	}
	
	public RestartPosition getRestartPosition(int journalId) {
		return container.getRestartPosition(journalId);
	}

	public ScrapedJournals getScrapedJournals() {
		return container.getScrapedJournals();
	}
	
	public String toDebugString() {
		return container.toDebugString();
	}
	
	@Override
	public String toString() {
		return container.toString();
	}
	
}

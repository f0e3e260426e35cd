/*
 * Keeps one restart position per journal in an array indexed by journal id, sized from the maximum
 * id that ScrapedJournals reports at construction. Slots are set singly, all to one value, or
 * copied by id from a MultiJournalRestartPosition. The one view returned by getView reads this
 * array live.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.util.Arrays;

public class MultiJournalRestartPositionContainer {
	private final ScrapedJournals journals;
	private final RestartPosition[] journalPositions;
	private final MultiJournalRestartPosition view = new MultiJournalRestartPosition(this); 
	
	public MultiJournalRestartPositionContainer() {
		journals = ScrapedJournals.getScrapedJournals();
		journalPositions = new RestartPosition[journals.getMaxJournalId() + 1];
	}
	
	public void setAllTo(final RestartPosition initialCurrentPosition) {
		for (int i = 0; i < journals.getMaxJournalId() + 1; i++) {
			journalPositions[i] = initialCurrentPosition;
		}
	}
	
	public MultiJournalRestartPositionContainer(MultiJournalRestartPositionContainer other) {
		this.journals = other.journals;
		// Shallow copy: the arrays are separate but the RestartPosition objects are shared, and
		// the copy builds its own view.
		this.journalPositions = other.journalPositions.clone();		
	}
	
	public RestartPosition getRestartPosition(int journalId) {
		return journalPositions[journalId];
	}

	public ScrapedJournals getScrapedJournals() {
		return journals;
	}
	
	public void setRestartPosition(int journalId, RestartPosition journalPosition) {
		journalPositions[journalId] = journalPosition;
	}

	public void setAll(MultiJournalRestartPosition journalPosition) {
		// Iterates the known journals rather than the whole array, so slots whose id belongs to no
		// journal are left unchanged.
		for (SrcJournal journal : journals.getJournals()) {
			int journalId = journal.getId();
			journalPositions[journalId] = journalPosition.getRestartPosition(journalId);
		}
	}
	
	public void clear() {
		Arrays.fill(journalPositions, null);
	}
	
	public MultiJournalRestartPosition getView() {
		return view;
	}
	
	public String toDebugString() {
		StringBuilder stringBuilder = new StringBuilder();
		int journalId = 0;
		for (RestartPosition position : journalPositions) {
			stringBuilder.append(" journalId ").append(journalId++).append(" restart position: ").append(position);
		}
		return stringBuilder.toString();
	}
	
	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		for (RestartPosition position : journalPositions) {
			// A null slot becomes an empty tag pair, so the output always has one element per
			// array slot.
			info.append("<RestartPosition>" + (position != null ? position.toString() : "") + "</RestartPosition>");
		}
		return info.toString();
	}
}

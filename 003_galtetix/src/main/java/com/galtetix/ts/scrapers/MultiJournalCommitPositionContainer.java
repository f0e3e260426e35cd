/*
 * Holds one commit position per journal in an array indexed directly by journal id, sized from the
 * maximum id that ScrapedJournals reports when the container is built. Callers fill slots one at a
 * time, all to one value with setAllTo, or by id from a MultiJournalCommitPosition through setAll,
 * and read them back by id. A single MultiJournalCommitPosition is built around this container and
 * handed out by getView.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;

import java.util.Arrays;

public class MultiJournalCommitPositionContainer {
	private final ScrapedJournals journals;
	private final CommitPosition[] journalPositions;
	/**
	 * Created in the field initializer with this, so each container gets its own view object,
	 * including one made by the copy constructor.
	 */
	private final MultiJournalCommitPosition view = new MultiJournalCommitPosition(this);
	
	public MultiJournalCommitPositionContainer() {
		journals = ScrapedJournals.getScrapedJournals();
		journalPositions = new CommitPosition[journals.getMaxJournalId() + 1];
	}

	public void setAllTo(final CommitPosition initialCurrentPosition) {
		// The bound equals the array length, so every slot from id 0 to the maximum id gets the
		// same position reference.
		for (int i = 0; i < journals.getMaxJournalId() + 1; i++) {
			journalPositions[i] = initialCurrentPosition;
		}
	}
	
	public MultiJournalCommitPositionContainer(MultiJournalCommitPositionContainer other) {
		this.journals = other.journals;
		// Shallow copy: the new container gets its own array, but both refer to the same
		// CommitPosition objects, so later sets on one leave the other unchanged.
		this.journalPositions = other.journalPositions.clone();		
	}
	
	public ScrapedJournals getScrapedJournals() {
		return journals;
	}
	
	public CommitPosition getCommitPosition(int journalId) {
		return journalPositions[journalId];
	}

	public void setCommitPosition(int journalId, CommitPosition journalPosition) {
		journalPositions[journalId] = journalPosition;
	}

	public void setAll(MultiJournalCommitPosition journalPosition) {
		for (SrcJournal journal : journals.getJournals()) {
			int journalId = journal.getId();
			journalPositions[journalId] = journalPosition.getCommitPosition(journalId);
		}
	}
	
	public void clear() {
		Arrays.fill(journalPositions, null);
	}
	
	public MultiJournalCommitPosition getView() {
		return view;
	}
	
	public String toDebugString() {
		StringBuilder stringBuilder = new StringBuilder();
		int journalId = 0;
		for (CommitPosition position : journalPositions) {
			stringBuilder.append(" journalId ").append(journalId++).append(" commit position: ").append(position);
		}
		return stringBuilder.toString();
	}
	
	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		for (CommitPosition position : journalPositions) {
			info.append("<CommitPosition>" + (position != null ? position.toString() : "") + "</CommitPosition>");
		}
		return info.toString();
	}
}

/*
 * Stores one current position per journal, indexed by journal id, and converts that set to and
 * from a big-endian byte buffer. writeObject emits a journal count, then for each journal its id,
 * a one-byte null flag and, when present, the position's own encoding. readObject reverses this
 * into a fresh container sized from the current ScrapedJournals. getView returns the single live
 * view wrapped around this container.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.util.Arrays;

public class MultiJournalCurrentPositionContainer {
	private final ScrapedJournals journals;
	private final CurrentPosition[] journalPositions;
	private final MultiJournalCurrentPosition view = new MultiJournalCurrentPosition(this);
	
	public MultiJournalCurrentPositionContainer() {
		journals = ScrapedJournals.getScrapedJournals();
		journalPositions = new CurrentPosition[journals.getMaxJournalId() + 1];
	}

	public void setAllTo(final CurrentPosition initialCurrentPosition) {
		for (int i = 0; i < journals.getMaxJournalId() + 1; i++) {
			journalPositions[i] = initialCurrentPosition;
		}
	}
	
	public MultiJournalCurrentPositionContainer(MultiJournalCurrentPositionContainer other) {
		this.journals = other.journals;
		// Shallow copy: the arrays are separate but the CurrentPosition objects are shared.
		this.journalPositions = other.journalPositions.clone();		
	}
	
	public ScrapedJournals getScrapedJournals() {
		return journals;
	}
	
	public CurrentPosition getCurrentPosition(int journalId) {
		return journalPositions[journalId];
	}

	public void setCurrentPosition(int journalId, CurrentPosition journalPosition) {
		journalPositions[journalId] = journalPosition;
	}

	/**
	 * Only ids of the known journals are copied; any other slot keeps its old value.
	 */
	public void setAll(MultiJournalCurrentPosition journalPosition) {
		for (SrcJournal journal : journals.getJournals()) {
			int journalId = journal.getId();
			journalPositions[journalId] = journalPosition.getCurrentPosition(journalId);
		}
	}
	
	public void clear() {
		Arrays.fill(journalPositions, null);
	}
	
	public MultiJournalCurrentPosition getView() {
		return view;
	}
	
	public int getByteSize() {
		// Counts 4 bytes for the journal count, then 5 per array slot for the int id and the null
		// flag, plus the value length of each non-null slot. For example, two slots, one empty and
		// one with a value length of 10, give 4 + 5 + 5 + 10 = 24.
		int byteSize = 4;
		for (CurrentPosition currentPosition : journalPositions) {
			byteSize += 5;
			if (currentPosition != null) {
				byteSize += currentPosition.getValueLength();
			}
		}
		return byteSize;
	}
	
	public void writeObject(ByteArrayDecoderBE buf) {
		SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
		buf.putInt(journals.length);
		for(SrcJournal journal : journals) {
			int id = journal.getId();
			buf.putInt(id);
			CurrentPosition currentPosition = getCurrentPosition(id);
			if (currentPosition == null) {
				// Flag 1 marks an absent position; readObject reads a position only when the flag
				// is 0.
				buf.put((byte) 1);
			} else {
				buf.put((byte) 0);
				currentPosition.writeObject(buf);
			}
		}
	}

	public static MultiJournalCurrentPositionContainer readObject(ByteArrayDecoderBE buffer) {
		int numJournals = buffer.getInt();
		MultiJournalCurrentPositionContainer mjCurrentPositionContainer = new MultiJournalCurrentPositionContainer();
		for(int i=0;i<numJournals;i++) {
			// Each id must be below the new container's array length, or setCurrentPosition throws
			// ArrayIndexOutOfBoundsException; ids not found in the buffer stay null.
			int id = buffer.getInt();
			byte isNull = buffer.get();
			if (isNull == 0) {
				final CurrentPosition currentPosition = CurrentPosition.readObject(buffer);
				mjCurrentPositionContainer.setCurrentPosition(id, currentPosition);
			}
		}
		return mjCurrentPositionContainer;
	}
	
	
	public String toDebugString() {
		StringBuilder stringBuilder = new StringBuilder();
		int journalId = 0;
		for (CurrentPosition position : journalPositions) {
			stringBuilder.append(" journalId ").append(journalId++).append(" current position: ").append(position);
		}
		return stringBuilder.toString();
	}

	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		for (CurrentPosition position : journalPositions) {
			// String concatenation turns a null slot into the text null inside the tags.
			info.append("<CurrentPosition>" + position + "</CurrentPosition>");
		}
		return info.toString();
	}
}

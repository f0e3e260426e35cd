/*
 * Holds one src_slap row in memory: an int journal id paired with a byte-array bookmark. The class
 * is serializable and is read and written through SrcSlapPersistence.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcSlap extends MetadataPbTable implements Serializable {
	private static final long serialVersionUID = 1L;

	private int journalId;
	private byte[] journalBookmark;

	public int getJournalId() {
		return journalId;
	}
	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}
	public byte[] getJournalBookmark() {
		return journalBookmark;
	}
	public void setJournalBookmark(byte[] journalBookmark) {
		// Checked only when assertions are enabled; otherwise null is stored as given.
		assert journalBookmark != null;
		this.journalBookmark = journalBookmark;
	}
}

/*
 * Holds one row of src_history_checkpoint_positions: a scraper id and a journal id, which the
 * persistence class uses together as the row key, plus the current and commit positions stored as
 * raw byte arrays.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcHistoryCheckpointPositions extends MetadataPbTable implements Serializable {
	private static final long serialVersionUID = 1L;
	private int scraperId;
	private int journalId;
	private byte [] currentPosition;
	private byte [] commitPosition;
	
	public SrcHistoryCheckpointPositions() {
	}
	

	public int getScraperId() {
		return scraperId;
	}

	public void setScraperId(int scraperId) {
		this.scraperId = scraperId;
		
	}
	public int getJournalId() {
		return journalId;
	}

	public void setJournalId(int journalId) {
		this.journalId = journalId;
		
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to it reach this object.
	 */
	public byte [] getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(byte [] currentPosition) {
		// Null is rejected only when assertions are enabled; the array is kept by reference, not
		// copied.
		assert currentPosition != null;
		this.currentPosition = currentPosition;
		
	}
	public byte [] getCommitPosition() {
		return commitPosition;
	}

	public void setCommitPosition(byte [] commitPosition) {
		assert commitPosition != null;
		this.commitPosition = commitPosition;
		
	}
}

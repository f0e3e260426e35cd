/*
 * Value object whose two final fields fix its equality and hash for its whole life, so a key
 * placed in a hash map stays findable.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

/**
 * Identifies a redo log file by its thread id and log sequence. Immutable; equality and hash use
 * both fields, so instances serve as map keys.
 */
public class OracleRedoLogFileThreadIdSequenceIdKey {
	private final int threadId;
	private final long sequenceId;

	public OracleRedoLogFileThreadIdSequenceIdKey(int threadId, long sequenceId) {
		this.threadId = threadId;
		this.sequenceId = sequenceId;
	}

	public final int getThreadId() {
		return threadId;
	}

	public final long getSequenceId() {
		return sequenceId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The long sequence is folded into an int by xoring its high and low 32 bits. For thread 1
		// and sequence 5 the result is 31 * (31 + 5) + 1 = 1117.
		result = prime * result + (int) (sequenceId ^ (sequenceId >>> 32));
		result = prime * result + threadId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// key.
		if (getClass() != obj.getClass())
			return false;
		OracleRedoLogFileThreadIdSequenceIdKey other = (OracleRedoLogFileThreadIdSequenceIdKey) obj;
		return threadId == other.threadId && sequenceId == other.sequenceId;
	}

	@Override
	public String toString() {
		return "OracleRedoLogFileThreadIdSequenceIdKey [threadId=" + threadId + ", sequenceId=" + sequenceId + "]";
	}
}

/*
 * Immutable search key made of a reset SCN, a thread ID and a read SCN, used as a value in
 * equality-based collections.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public class OracleLogMetadataSearchCriteria {
	private final long resetScn;
	private final int threadId;
	private final long readScn;

	public OracleLogMetadataSearchCriteria(long resetScn, int threadId, long readScn) {
		this.resetScn = resetScn;
		this.threadId = threadId;
		this.readScn = readScn;
	}

	public final long getResetScn() {
		return this.resetScn;
	}

	public final int getThreadId() {
		return this.threadId;
	}

	public final long getReadScn() {
		return this.readScn;
	}

	/**
	 * Copies the reset and read SCNs and replaces only the thread ID.
	 */
	public OracleLogMetadataSearchCriteria copyWithNew(int threadId) {
		return new OracleLogMetadataSearchCriteria(resetScn, threadId, readScn);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by XOR of its high and low 32 bits, the same scheme as
		// Long.hashCode.
		result = prime * result + (int) (readScn ^ (readScn >>> 32));
		result = prime * result + (int) (resetScn ^ (resetScn >>> 32));
		result = prime * result + threadId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OracleLogMetadataSearchCriteria other = (OracleLogMetadataSearchCriteria) obj;
		if (readScn != other.readScn)
			return false;
		if (resetScn != other.resetScn)
			return false;
		if (threadId != other.threadId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OracleLogMetadataSearchCriteria [resetScn=");
		builder.append(resetScn);
		builder.append(", threadId=");
		builder.append(threadId);
		builder.append(", readScn=");
		builder.append(readScn);
		builder.append("]");
		return builder.toString();
	}
}

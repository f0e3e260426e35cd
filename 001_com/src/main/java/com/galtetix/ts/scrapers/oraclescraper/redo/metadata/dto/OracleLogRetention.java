/*
 * Pairs a redo file's info with an availability flag for the retention report. Every getter except
 * isAvailable reads through to the wrapped OracleRedoFileInfo on each call. accept hands the entry
 * to an OracleLogRetentionVisitor, which turns it into one report line.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.util.EnvironmentUserException;

/**
 * One redo log file of the log retention report, with whether the log reader can find it.
 */
public class OracleLogRetention implements Visitable {
	private final OracleRedoFileInfo fileInfo;
	/**
	 * Set by the caller at construction; it is not derived from fileInfo.
	 */
	private final boolean isAvailable;

	public OracleLogRetention(OracleRedoFileInfo fileInfo, boolean isAvailable) {
		this.fileInfo = fileInfo;
		this.isAvailable = isAvailable;
	}

	/**
	 * Declares EnvironmentUserException because the wrapped getRedoFileName declares it.
	 */
	public String getFullyQualifiedFileName() throws EnvironmentUserException {
		return fileInfo.getRedoFileName();
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public boolean isArchived() {
		return fileInfo.isArchived();
	}

	public boolean isManagedByASM() {
		return fileInfo.isManagedByASM();
	}

	public int getThreadId() {
		return fileInfo.getThreadId();
	}

	public long getSequence() {
		return fileInfo.getSequence();
	}

	public long getFirstScn() {
		return fileInfo.getFirstScn();
	}

	public int getMemberId() {
		return fileInfo.getMemberId();
	}

	/**
	 * The line the visitor formats for this file.
	 */
	public String accept(OracleLogRetentionVisitor visitor) throws EnvironmentUserException {
		// Double dispatch: the visit(OracleLogRetention) overload of the visitor is chosen here,
		// and the String it builds is returned unchanged.
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return "OracleLogRetention [fileInfo=" + fileInfo + ", isAvailable=" + isAvailable + "]";
	}
}

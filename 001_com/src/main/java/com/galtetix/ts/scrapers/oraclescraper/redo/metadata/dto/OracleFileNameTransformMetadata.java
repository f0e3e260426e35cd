/*
 * Mutable carrier that adds a redo log's thread id, sequence and archive destination id to the
 * inherited file name metadata. The values are filled through the setters before the metadata is
 * read.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;

/**
 * The file name being transformed, with the thread, sequence and archive destination of the redo
 * log it names.
 */
public class OracleFileNameTransformMetadata extends FileNameTransformMetadata {
	/**
	 * These are primitive fields, so a value that was never set reads as 0 rather than null.
	 */
	private int threadId;
	private long sequence;
	private int destinationId;

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public int getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(int destinationId) {
		this.destinationId = destinationId;
	}
}

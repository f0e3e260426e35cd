/*
 * Db2z flavour of a log entry: it passes all its fields to the base LogEntry, adds a cached memory
 * estimate, and reverts to the entry's previous log position rather than its current one.
 */
package com.galtetix.ts.scrapers.db2zscraper.dto;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

/**
 * Represents a db2z specific log entry.
 *
 */
public class Db2zLogEntry extends LogEntry {
	
	public Db2zLogEntry() {} // Default ctor is required when de-serializing objects.

	
	/**
	 * Cache for getMemoryEstimate; holds NOT_INITIALIZED (-1) until the first call fills it.
	 */
	private transient int db2zLogEntryMemoryEstimate = NOT_INITIALIZED;
	private static int NOT_INITIALIZED = -1;
	
	public Db2zLogEntry(TransactionId txnIdParam, CurrentPosition curLogPositionParam, CurrentPosition prevLogPositionParam, char opParam,
													long objectIdParam, DbTableName tableNameParam, byte rawRecordImageArrayParam[], long utcTimeMillisParam) {
		// The two trailing arguments are fixed at an empty string and zero for every Db2z entry.
		super(txnIdParam, curLogPositionParam, prevLogPositionParam,
														opParam, objectIdParam,
														tableNameParam,
														rawRecordImageArrayParam,
														utcTimeMillisParam,
														"",
														(short) 0);
	}

	@Override
	public void writeObject(ByteArrayDecoderBE outBuffer) {
		// Writes only what the base class writes; readObject mirrors this, so both must stay in
		// step.
		super.writeObject(outBuffer);
		boolean notImplemented = true;
	}
	
	@Override
	public void readObject(ByteArrayDecoderBE inBuffer) {
		super.readObject(inBuffer);
		boolean notImplemented = true;
	}
	
	
	@Override
	public long getMemoryEstimate() {
		// The estimate is computed once and cached in db2zLogEntryMemoryEstimate
		if (db2zLogEntryMemoryEstimate == NOT_INITIALIZED) {
			// timestamp - ignore
			// jobname - ignore
			// job prefix - ignore
			boolean notImplemented = true;

			// The base estimate is narrowed to int and passed through memoryEstimater's rounding;
			// later calls skip this block and return the stored value.
			db2zLogEntryMemoryEstimate = (int) super.getMemoryEstimate();
			
			db2zLogEntryMemoryEstimate = memoryEstimater.getRoundedMemoryEstimate(db2zLogEntryMemoryEstimate);
			
		}
		return db2zLogEntryMemoryEstimate;
	}
	
	@Override
	public CurrentPosition getCurrentLogPositionForRevert() {
		return getPreviousLogPosition();
	}

	@Override
	public String toString() {
		boolean notImplemented = true;
		return "";
	}
}

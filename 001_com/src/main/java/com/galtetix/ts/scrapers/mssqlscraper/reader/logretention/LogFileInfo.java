/*
 * Log file range extended with the file's byte size and a timestamp, both added to equality,
 * hashing and text after the base fields. accept hands this object to a LogFileVisitor, so a
 * visitor can work with file info objects through LogFileVisitable.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogRangeImpl;

import java.sql.Timestamp;

/**
 * A transaction log file, online or backup, with the span of positions it covers, its size in bytes
 * and a timestamp: the backup finish date for a backup file, the time of extraction for an online
 * file.
 */
class LogFileInfo extends TransactionLogRangeImpl implements LogFileVisitable {

	private final long size;
	private final Timestamp timestamp;

	LogFileInfo(String fileName, CurrentPosition firstPosition, CurrentPosition lastPosition, long size, Timestamp timestamp) {
		super(fileName, firstPosition, lastPosition);
		this.size = size;
		this.timestamp = timestamp;
	}

	public long getSize() {
		return size;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	@Override
	public void accept(LogFileVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the 64-bit size into an int by xor-ing its two halves: size 4294967297 has both
		// halves equal to 1, so it gives 0, the same as size 0.
		result = prime * result + (int) (size ^ (size >>> 32));
		result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// super.equals has already checked that both objects are of the exact same class, so this
		// cast cannot fail.
		LogFileInfo other = (LogFileInfo) obj;
		if (size != other.size)
			return false;
		if (timestamp == null) {
			if (other.timestamp != null)
				return false;
		} else if (!timestamp.equals(other.timestamp))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		// Appended after the base text's trailing tab, keeping one tab after every field.
		builder.append(size).append(DELIMITER);
		builder.append(timestamp).append(DELIMITER);
		return builder.toString();
	}
}

/*
 * Unchangeable range of log positions for one file name, with a test for whether a position falls
 * inside and equality by name, first and last position. equals demands the exact same class.
 * Subclasses call the super methods first and then add their own fields, so those fields take part
 * in their comparison and text.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * A file name with the span of log positions it holds. Subclasses add what they know of the file
 * and fold it into equals, hashCode and toString after this class's part.
 */
public class TransactionLogRangeImpl implements TransactionLogRange {
	/**
	 * Fields in toString are separated by tabs, and every field is followed by one.
	 */
	protected static final String DELIMITER = "\t";

	private final String fileName;
	/**
	 * containsPosition calls methods on this without a null check, while equals and hashCode
	 * accept null.
	 */
	private final CurrentPosition firstPosition;
	private final CurrentPosition lastPosition;

	protected TransactionLogRangeImpl(String fileName, CurrentPosition firstPosition, CurrentPosition lastPosition) {
		this.fileName = fileName;
		this.firstPosition = firstPosition;
		this.lastPosition = lastPosition;
	}

	@Override
	public String getFileName() {
		return this.fileName;
	}

	@Override
	public CurrentPosition getFirstPosition() {
		return this.firstPosition;
	}

	@Override
	public CurrentPosition getLastPosition() {
		return this.lastPosition;
	}

	/**
	 * The range excludes its first position and includes its last one. A range whose last
	 * position is not known yet (a log unit still being written) holds every position after its
	 * first one.
	 */
	@Override
	public boolean containsPosition(CurrentPosition position) {
		if (lastPosition == null) {
			// Open-ended range: any position after the first one is contained, however far after
			// it.
			return firstPosition.isBefore(position);
		}
		// For a range from A to C with B between them, B and C are contained and A is not, since
		// the first position only bounds the range from below.
		return (firstPosition.isBefore(position) && lastPosition.isAfter(position)) || lastPosition.equals(position);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the usual 31-based combination, with a null field counting as 0, in line with
		// equals treating two nulls as equal.
		result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
		result = prime * result + ((firstPosition == null) ? 0 : firstPosition.hashCode());
		result = prime * result + ((lastPosition == null) ? 0 : lastPosition.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match: a subclass instance is never equal to an instance of another class.
		if (getClass() != obj.getClass())
			return false;
		TransactionLogRangeImpl other = (TransactionLogRangeImpl) obj;
		if (fileName == null) {
			if (other.fileName != null)
				return false;
		} else if (!fileName.equals(other.fileName))
			return false;
		if (firstPosition == null) {
			if (other.firstPosition != null)
				return false;
		} else if (!firstPosition.equals(other.firstPosition))
			return false;
		if (lastPosition == null) {
			if (other.lastPosition != null)
				return false;
		} else if (!lastPosition.equals(other.lastPosition))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Getters are used rather than fields, and a null position prints as null. A file f with
		// positions A and C gives f, tab, A, tab, C, tab; the trailing tab lets subclass fields be
		// appended directly.
		builder.append(getFileName()).append(DELIMITER);
		builder.append(getFirstPosition()).append(DELIMITER);
		builder.append(getLastPosition()).append(DELIMITER);
		return builder.toString();
	}
}

/*
 * Holds a CurrentPosition together with an inclusiveness flag. Equality and hashing cover both
 * fields, so instances can be compared or used as map keys by value.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.Objects;

public class CurrentPositionInfo {

	private final CurrentPosition currentPosition;
	private final CurrentPositionInclusiveness positionInclusiveness;
	
	
	public CurrentPositionInfo(CurrentPosition currentPosition,
			CurrentPositionInclusiveness positionInclusiveness) {
		// Both arguments must be non-null; a null throws NullPointerException before any field is
		// set.
		this.currentPosition = Objects.requireNonNull(currentPosition);
		this.positionInclusiveness = Objects.requireNonNull(positionInclusiveness);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The constructor rejects nulls, so the null branches always add the real hashes. The
		// result is 31*(31+hash(position)) + hash(inclusiveness).
		result = prime * result
				+ ((currentPosition == null) ? 0 : currentPosition.hashCode());
		result = prime
				* result
				+ ((positionInclusiveness == null) ? 0 : positionInclusiveness
						.hashCode());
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
		CurrentPositionInfo other = (CurrentPositionInfo) obj;
		if (currentPosition == null) {
			if (other.currentPosition != null)
				return false;
		} else if (!currentPosition.equals(other.currentPosition))
			return false;
		// Enum constants are compared by identity, which is enough because each constant has
		// exactly one instance.
		if (positionInclusiveness != other.positionInclusiveness)
			return false;
		return true;
	}

	public final CurrentPosition getCurrentPosition() {
		return currentPosition;
	}

	public final CurrentPositionInclusiveness getPositionInclusiveness() {
		return positionInclusiveness;
	}

	@Override
	public String toString() {
		// Produces text such as "CurrentPositionInfo [currentPosition=<position text>,
		// positionInclusiveness=INCLUSIVE]".
		StringBuilder builder = new StringBuilder();
		builder.append("CurrentPositionInfo [currentPosition=");
		builder.append(currentPosition);
		builder.append(", positionInclusiveness=");
		builder.append(positionInclusiveness);
		builder.append("]");
		return builder.toString();
	}
	
	
	

	
}

/*
 * Immutable wrapper around one CurrentPosition, with value equality, hashing and toString all
 * based on that position; a null position is allowed and compares equal only to another null.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public class PostgreSQLCurrentLSN {
	
	private final CurrentPosition currentLSN;

	public PostgreSQLCurrentLSN(final CurrentPosition currentLSN) {
		this.currentLSN = currentLSN;
	}

	public CurrentPosition getCurrentLSN() {
		return currentLSN;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null position hashes to 31*1+0 = 31, which matches equals treating two nulls as equal.
		result = prime * result + ((currentLSN == null) ? 0 : currentLSN.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PostgreSQLCurrentLSN))
			return false;
		final PostgreSQLCurrentLSN other = (PostgreSQLCurrentLSN) obj;
		if (currentLSN == null) {
			if (other.currentLSN != null)
				return false;
		} else if (!currentLSN.equals(other.currentLSN))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "PostgreSQLCurrentLSN [currentLSN=" + currentLSN + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
			
}

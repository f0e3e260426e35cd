/*
 * Immutable member id and preference rank, compared as a pair.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

/**
 * A redo log member id with its rank in the order of preference; a lower index is preferred, and
 * Integer.MAX_VALUE marks a member as least preferred. Equality and hash use both fields.
 */
public class PreferredMember {
	private final int id;
	private final int index;

	public PreferredMember(int id, int index) {
		this.id = id;
		this.index = index;
	}

	public final int getId() {
		return id;
	}

	public final int getIndex() {
		return index;
	}

	@Override
	public int hashCode() {
		// For id 2 at index 0 the hash is 31 * 33 + 0 = 1023.
		return 31 * (31 + id) + index;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		PreferredMember other = (PreferredMember) obj;
		// Both fields must match, so the same member id at two ranks gives two distinct entries in
		// a set or map.
		return id == other.id && index == other.index;
	}

	@Override
	public String toString() {
		return "PreferredMember [id=" + id + ", index=" + index + "]";
	}
}

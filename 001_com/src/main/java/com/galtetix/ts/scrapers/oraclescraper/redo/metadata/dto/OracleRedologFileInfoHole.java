/*
 * Holds the two redo file entries that bound a gap: the last entry before it and the first entry
 * after it.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

/**
 * Contains information how is hole defined
 */
public class OracleRedologFileInfoHole {

	private final OracleRedoFileInfo lastEntryBeforeHole;
	private final OracleRedoFileInfo firstEntryAfterHole;

	/**
	 * Neither argument is checked, so either entry may be null; equals, hashCode and toString all
	 * handle null entries.
	 */
	public OracleRedologFileInfoHole(OracleRedoFileInfo lastEntryBeforeHole, OracleRedoFileInfo firstEntryAfterHole) {
		this.lastEntryBeforeHole = lastEntryBeforeHole;
		this.firstEntryAfterHole = firstEntryAfterHole;
	}

	public final OracleRedoFileInfo getLastEntryBeforeHole() {
		return lastEntryBeforeHole;
	}

	public final OracleRedoFileInfo getFirstEntryAfterHole() {
		return firstEntryAfterHole;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashing and equality delegate to each entry's own hashCode and equals, so with
		// OracleRedologFileInfo entries two holes match only when both pairs of entries agree
		// field by field.
		result = prime * result + ((firstEntryAfterHole == null) ? 0 : firstEntryAfterHole.hashCode());
		result = prime * result + ((lastEntryBeforeHole == null) ? 0 : lastEntryBeforeHole.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class check means an instance of a subclass never equals this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		OracleRedologFileInfoHole other = (OracleRedologFileInfoHole) obj;
		if (firstEntryAfterHole == null) {
			if (other.firstEntryAfterHole != null) {
				return false;
			}
		} else if (!firstEntryAfterHole.equals(other.firstEntryAfterHole)) {
			return false;
		}
		if (lastEntryBeforeHole == null) {
			if (other.lastEntryBeforeHole != null) {
				return false;
			}
		} else if (!lastEntryBeforeHole.equals(other.lastEntryBeforeHole)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OracleRedologFileInfoHole [lastEntryBeforeHole=");
		// Each entry is rendered with its own toString, or as "null" when absent.
		builder.append(lastEntryBeforeHole);
		builder.append(", firstEntryAfterHole=");
		builder.append(firstEntryAfterHole);
		builder.append("]");
		return builder.toString();
	}
}

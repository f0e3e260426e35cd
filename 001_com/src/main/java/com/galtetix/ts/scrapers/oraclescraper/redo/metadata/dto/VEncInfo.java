/*
 * Holds one immutable set of encryption settings: a master key, numeric encryption and integrity
 * algorithm codes, and a table key with its length. Equality and hashing cover all five fields, so
 * two instances built from the same values compare equal and can serve as map keys. toString hides
 * both key strings.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public class VEncInfo {
	private final String masterkey;
	private final int encalg;
	private final int intalg;
	private final String tableKey;
	private final int tableKeyLength;

	public VEncInfo(String masterkey, int encalg, int intalg, String tableKey, int tableKeyLength) {
		this.masterkey = masterkey;
		this.encalg = encalg;
		this.intalg = intalg;
		this.tableKey = tableKey;
		this.tableKeyLength = tableKeyLength;
	}
	
	public final String getMasterKey() {
		return masterkey;
	}

	public final int getEncryptionAlgorithm() {
		return encalg;
	}

	public final int getIntegrityAlgorithm() {
		return intalg;
	}

	public final String getTableKey() {
		return tableKey;
	}

	public final int getTableKeyLength() {
		return tableKeyLength;
	}

	/**
	 * Combines the fields in the same order that equals checks them. A null master key or table
	 * key contributes 0, so hashing never fails on a missing key.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + encalg;
		result = prime * result + intalg;
		result = prime * result + ((masterkey == null) ? 0 : masterkey.hashCode());
		result = prime * result + ((tableKey == null) ? 0 : tableKey.hashCode());
		result = prime * result + tableKeyLength;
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
		VEncInfo other = (VEncInfo) obj;
		if (encalg != other.encalg)
			return false;
		if (intalg != other.intalg)
			return false;
		if (masterkey == null) {
			if (other.masterkey != null)
				return false;
		} else if (!masterkey.equals(other.masterkey))
			return false;
		if (tableKey == null) {
			if (other.tableKey != null)
				return false;
		} else if (!tableKey.equals(other.tableKey))
			return false;
		if (tableKeyLength != other.tableKeyLength)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VEncInfo [getMasterKey()=");
		// Prints only whether the key is present, as "***" for any non-null value, never its text.
		// The table key below follows the same rule.
		builder.append(getMasterKey() == null ? "null" : "***");
		builder.append(", getEncryptionAlgorithm()=");
		builder.append(getEncryptionAlgorithm());
		builder.append(", getIntegrityAlgorithm()=");
		builder.append(getIntegrityAlgorithm());
		builder.append(", getTableKey()=");
		builder.append(getTableKey() == null ? "null" : "***");
		builder.append(", getTableKeyLength()=");
		builder.append(getTableKeyLength());
		builder.append("]");
		return builder.toString();
	}
	
}

/*
 * Value object pairing a CDB flag string with a container uid, compared and hashed on both fields.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public class VDatabaseContainer {
	private final String cdb;
	private final long conUid;

	public VDatabaseContainer(String cdb, long conUid) {
		super();
		this.cdb = cdb;
		this.conUid = conUid;
	}

	/**
	 * @return the cdb
	 */
	public final String getCdb() {
		return cdb;
	}

	/**
	 * @return is this a CDB
	 */
	public boolean isCdb() {
		// Case-insensitive match: "YES" or "yes" gives true, while any other text such as "NO"
		// gives false.
		return cdb.toUpperCase().equals("YES");
	}
	
	/**
	 * @return the conUid
	 */
	public final long getConUid() {
		return conUid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cdb == null) ? 0 : cdb.hashCode());
		// Folds the 64-bit uid into an int by XOR of its upper and lower halves; for a uid of 5
		// the term is 5.
		result = prime * result + (int) (conUid ^ (conUid >>> 32));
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		VDatabaseContainer other = (VDatabaseContainer) obj;
		if (cdb == null) {
			if (other.cdb != null) {
				return false;
			}
		} else if (!cdb.equals(other.cdb)) {
			return false;
		}
		if (conUid != other.conUid) {
			return false;
		}
		return true;
	}
	
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VDatabaseContainer [cdb=");
		builder.append(cdb);
		builder.append(", conUid=");
		builder.append(conUid);
		builder.append("]");
		return builder.toString();
	}
}

/*
 * Immutable value that holds the three short parts dbid, psid and obid. equals and hashCode cover
 * all three, so instances can serve as keys in sets or maps.
 */
package com.galtetix.ts.scrapers.db2zscraper;

public class Db2zObjectIdComponents {
	
	private final short dbid;
	private final short psid; 
	private final short obid;

	public Db2zObjectIdComponents(short dbid, short psid, short obid) {
		this.dbid = dbid;
		this.psid = psid;
		this.obid = obid;
	}
	
	public short getDbid() {
		return dbid;
	}
	
	public short getPsid() {
		return psid;
	}
	
	public short getObid() {
		return obid;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// The fields are mixed in the order dbid, obid, psid. For dbid 1, psid 2 and obid 3 the
		// hash is 31*(31*(31+1)+3)+2 = 30847.
		int result = 1;
		result = prime * result + dbid;
		result = prime * result + obid;
		result = prime * result + psid;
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
		Db2zObjectIdComponents other = (Db2zObjectIdComponents) obj;
		if (dbid != other.dbid)
			return false;
		if (obid != other.obid)
			return false;
		if (psid != other.psid)
			return false;
		return true;
	}
}

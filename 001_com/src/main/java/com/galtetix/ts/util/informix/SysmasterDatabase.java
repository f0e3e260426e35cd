/*
 * Immutable value holder for an Informix DBSERVERNAME exactly as the query returned it, so it may
 * be untrimmed or null.
 */
package com.galtetix.ts.util.informix;

/**
 * Holds the DBSERVERNAME read from the SYSMASTER database.
 * 
 */
public class SysmasterDatabase {
    private final String dbServerName;

	public SysmasterDatabase(String dbServerName) {
		super();
		this.dbServerName = dbServerName;
	}

	/**
	 * Provides the instance's DBSERVERNAME.
	 * 
	 * @return the DBSERVERNAME without trimming.
	 */
	public String getDbServerName() {
		return dbServerName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null name hashes to 0 and counts as equal to another null name, which keeps hashCode
		// consistent with equals.
		result = prime * result + ((dbServerName == null) ? 0 : dbServerName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass is never equal to an instance of
		// this class.
		if (getClass() != obj.getClass())
			return false;
		SysmasterDatabase other = (SysmasterDatabase)obj;
		if (dbServerName == null) {
			if (other.dbServerName != null)
				return false;
		}
		else if (!dbServerName.equals(other.dbServerName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SysmasterDatabase [DBSERVERNAME=" + dbServerName + "]";
	}

}

/*
 * Immutable value object that bundles the database info, the incarnation info and the archive log
 * format string. Its equals and hashCode compare all three fields, so two instances built from
 * equal parts are interchangeable as map keys or set members.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

/**
 * Container object to store the database info, incarnation info and archive log format 
 */
public class ArchiveLogFormatInfo {

	/**
	 * Create an archive log format info
	 * @param databaseInfo
	 * @param databaseIncarnationInfo
	 * @param archiveLogFormat
	 */
	public ArchiveLogFormatInfo(VDatabaseInfo databaseInfo, VDatabaseIncarnationInfo databaseIncarnationInfo, String archiveLogFormat) {
		// These null checks run only when Java assertions are enabled. With assertions off, nulls
		// can get through, which is why hashCode and equals below test each field for null.
		assert (databaseInfo != null) : "databaseInfo can not be null";
		assert (databaseIncarnationInfo != null) : "databaseIncarnationInfo can not be null";
		assert (archiveLogFormat != null) : "archiveLogFormat can not be null";
		this.databaseInfo = databaseInfo;
		this.databaseIncarnationInfo = databaseIncarnationInfo;
		this.archiveLogFormat = archiveLogFormat;
	}

	// ----------------------------------------------------------------------
	
	public final VDatabaseInfo getDatabaseInfo() {
		return databaseInfo;
	}

	public final VDatabaseIncarnationInfo getDatabaseIncarnationInfo() {
		return databaseIncarnationInfo;
	}

	public final String getArchiveLogFormat() {
		return archiveLogFormat;
	}
	
	// ----------------------------------------------------------------------	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the usual 31-multiplier fold over the three fields, with 0 for null. For example,
		// field hashes a, b, c give ((31 + a) * 31 + b) * 31 + c. This matches equals, which
		// compares the same three fields.
		result = prime * result + ((archiveLogFormat == null) ? 0 : archiveLogFormat.hashCode());
		result = prime * result + ((databaseIncarnationInfo == null) ? 0 : databaseIncarnationInfo.hashCode());
		result = prime * result + ((databaseInfo == null) ? 0 : databaseInfo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class comparison rather than instanceof, so a subclass instance never
		// equals a plain ArchiveLogFormatInfo even if every field matches.
		if (getClass() != obj.getClass())
			return false;
		ArchiveLogFormatInfo other = (ArchiveLogFormatInfo) obj;
		if (archiveLogFormat == null) {
			if (other.archiveLogFormat != null)
				return false;
		} else if (!archiveLogFormat.equals(other.archiveLogFormat))
			return false;
		if (databaseIncarnationInfo == null) {
			if (other.databaseIncarnationInfo != null)
				return false;
		} else if (!databaseIncarnationInfo.equals(other.databaseIncarnationInfo))
			return false;
		if (databaseInfo == null) {
			if (other.databaseInfo != null)
				return false;
		} else if (!databaseInfo.equals(other.databaseInfo))
			return false;
		return true;
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public String toString() {
		// Only for logging and debugging: the nested infos print through their own toString, and
		// the output format is not meant to be parsed.
		StringBuilder builder = new StringBuilder();
		builder.append("ArchiveLogFormatInfo [databaseInfo=");
		builder.append(databaseInfo);
		builder.append(", databaseIncarnationInfo=");
		builder.append(databaseIncarnationInfo);
		builder.append(", archiveLogFormat=");
		builder.append(archiveLogFormat);
		builder.append("]");
		return builder.toString();
	}
	
	// ----------------------------------------------------------------------
	
    private final String archiveLogFormat;
	private final VDatabaseInfo databaseInfo;
	private final VDatabaseIncarnationInfo databaseIncarnationInfo;	
}

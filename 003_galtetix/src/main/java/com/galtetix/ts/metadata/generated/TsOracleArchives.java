package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Represents a row of the table TS_ORACLE_ARCHIVES.
 */
public class TsOracleArchives extends MetadataPbTable implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Numeric fields are primitives, so an unset value reads as 0, never null.
	 */
	private int threadid;

	public static final int STATUS_MAX_LENGTH = 1;
	private String status;

	private long fileSize;

	/**
	 * Names may hold up to 513 characters; setName does not check this.
	 */
	public static final int NAME_MAX_LENGTH = 513;
	private String name;

	private long firstChange;

	private Timestamp firstTime;

	private long nextChange;

	private Timestamp nextTime;

	private long resetlogChange;

	private Timestamp completionTime;

	private int destId;

	public static final int ARCHIVELOG_MAX_LENGTH = 513;
	private String archivelog;
	/**
	 * Only archivelog has null tracking. Both setArchivelog and setArchivelogNull keep this flag
	 * in step with the value.
	 */
	private boolean archivelogNull;

	private long sequence;

	/**
	 * Returns threadid.
	 * @return int
	 */
	public int getThreadid() {
		return threadid;
	}

	/**
	 * Sets threadid.
	 * @param v int
	 */
	public void setThreadid(int v) {
		threadid = v;
	}

	/**
	 * Returns status.
	 * @return String
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets status.
	 * @param v String
	 */
	public void setStatus(String v) {
		assert v != null;

		status = v;
	}

	/**
	 * Returns fileSize.
	 * @return long
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Sets fileSize.
	 * @param v long
	 */
	public void setFileSize(long v) {
		fileSize = v;
	}

	/**
	 * Returns name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets name.
	 * @param v String
	 */
	public void setName(String v) {
		assert v != null;

		name = v;
	}

	/**
	 * Returns firstChange.
	 * @return long
	 */
	public long getFirstChange() {
		return firstChange;
	}

	/**
	 * Sets firstChange.
	 * @param v long
	 */
	public void setFirstChange(long v) {
		firstChange = v;
	}

	/**
	 * Returns firstTime.
	 * @return Timestamp
	 */
	public Timestamp getFirstTime() {
		return firstTime;
	}

	/**
	 * Sets firstTime.
	 * @param v Timestamp
	 */
	public void setFirstTime(Timestamp v) {
		// The Timestamp fields reject null only through assertions, which run only when enabled.
		assert v != null;

		firstTime = v;
	}

	/**
	 * Returns nextChange.
	 * @return long
	 */
	public long getNextChange() {
		return nextChange;
	}

	/**
	 * Sets nextChange.
	 * @param v long
	 */
	public void setNextChange(long v) {
		nextChange = v;
	}

	/**
	 * Returns nextTime.
	 * @return Timestamp
	 */
	public Timestamp getNextTime() {
		return nextTime;
	}

	/**
	 * Sets nextTime.
	 * @param v Timestamp
	 */
	public void setNextTime(Timestamp v) {
		assert v != null;

		nextTime = v;
	}

	/**
	 * Returns resetlogChange.
	 * @return long
	 */
	public long getResetlogChange() {
		return resetlogChange;
	}

	/**
	 * Sets resetlogChange.
	 * @param v long
	 */
	public void setResetlogChange(long v) {
		resetlogChange = v;
	}

	/**
	 * Returns completionTime.
	 * @return Timestamp
	 */
	public Timestamp getCompletionTime() {
		return completionTime;
	}

	/**
	 * Sets completionTime.
	 * @param v Timestamp
	 */
	public void setCompletionTime(Timestamp v) {
		assert v != null;

		completionTime = v;
	}

	/**
	 * Returns destId.
	 * @return int
	 */
	public int getDestId() {
		return destId;
	}

	/**
	 * Sets destId.
	 * @param v int
	 */
	public void setDestId(int v) {
		destId = v;
	}

	/**
	 * Returns archivelog.
	 * @return String
	 */
	public String getArchivelog() {
		return archivelog;
	}

	/**
	 * Sets archivelog.
	 * @param v String
	 */
	public void setArchivelog(String v) {
		archivelog = v;
		
		// Passing null has the same effect as calling setArchivelogNull.
		archivelogNull = (v == null);
	}

	/**
	 * isArchivelogNull.
	 * @return boolean
	 */
	public boolean isArchivelogNull() {
		return archivelogNull;
	}

	/**
	 * setArchivelogNull.
	 */
	public void setArchivelogNull() {
		// The value and the flag are cleared together, so getArchivelog and isArchivelogNull
		// always agree.
		archivelog = null;
		
		archivelogNull = true;
	}

	/**
	 * Returns sequence.
	 * @return long
	 */
	public long getSequence() {
		return sequence;
	}

	/**
	 * Sets sequence.
	 * @param v long
	 */
	public void setSequence(long v) {
		sequence = v;
	}
}

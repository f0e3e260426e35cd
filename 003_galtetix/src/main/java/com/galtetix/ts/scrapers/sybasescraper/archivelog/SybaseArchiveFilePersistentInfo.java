package com.galtetix.ts.scrapers.sybasescraper.archivelog;

import com.galtetix.ts.i18n.LocalizableString;

import java.sql.Timestamp;
import java.util.Arrays;

/**
 * The purpose of this class is to store informations about one archive log file
 * that has already been processed.
 */
public class SybaseArchiveFilePersistentInfo {
	/**
	 * The constructor keeps every array and timestamp as given, and the getters hand back those
	 * same references, so callers share them with this object.
	 */
	private String fileName;
	private long fileLastModified;
	private byte[] fromPosition;
	private byte[] toPosition;
	private Timestamp fromTime;
	private Timestamp toTime;
	private byte[] prevTruncTime;
	private byte[] truncTime;
	private final boolean valid;
	private boolean needSave;
	private final LocalizableString error;

	/**
	 * needSave always starts false; only setSaveToPB changes it. valid and error are fixed for the
	 * object's lifetime.
	 */
	public SybaseArchiveFilePersistentInfo(String fileName, long fileLastModified, boolean valid, byte[] fromPosition, byte[] toPosition,
			byte[] prevTruncTime, byte[] truncTime, Timestamp fromTime, Timestamp toTime, LocalizableString error) {
		this.fileName = fileName;
		this.fileLastModified = fileLastModified;
		this.valid = valid;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
		this.prevTruncTime = prevTruncTime;
		this.truncTime = truncTime;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.error = error;
		needSave = false;
	}

	/**
	 * Returns the fileLastModified.
	 * 
	 * @return long
	 */
	public final long getFileLastModified() {
		return fileLastModified;
	}

	/**
	 * Returns the fileName.
	 * 
	 * @return String
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * Returns the fromPosition.
	 * 
	 * @return byte[]
	 */
	public final byte[] getFromPosition() {
		return fromPosition;
	}

	/**
	 * Returns the fromTime.
	 * 
	 * @return Timestamp
	 */
	public final Timestamp getFromTime() {
		return fromTime;
	}

	/**
	 * Returns the toPosition.
	 * 
	 * @return byte[]
	 */
	public final byte[] getToPosition() {
		return toPosition;
	}

	/**
	 * Returns the toTime.
	 * 
	 * @return Timestamp
	 */
	public final Timestamp getToTime() {
		return toTime;
	}

	/**
	 * Returns if the object is valid.
	 * 
	 * @return boolean
	 */
	public final boolean isValid() {
		return valid;
	}

	/**
	 * Returns the prevTruncTime.
	 * 
	 * @return byte[]
	 */
	public final byte[] getPrevTruncTime() {
		return prevTruncTime;
	}

	/**
	 * Returns the truncTime.
	 * 
	 * @return byte[]
	 */
	public final byte[] getTruncTime() {
		return truncTime;
	}

	/**
	 * Returns true if 'save to property bag' is needed.
	 * 
	 * @return boolean
	 */
	public final boolean needSave() {
		return needSave;
	}

	/**
	 * If the same file name is used again, but with a different truncation
	 * time, then the old file was overwritten.
	 */
	public boolean isOverwritten(SybaseArchiveFilePersistentInfo oldInfo) {
		// Throws NullPointerException if fileName is null. Arrays.equals treats two null
		// truncation times as equal, so two nulls never count as overwritten.
		return (fileName.equals(oldInfo.fileName) && (!Arrays.equals(truncTime, oldInfo.truncTime)));
	}

	/**
	 * Returns the error.
	 * 
	 * @return LocalizableString
	 */
	public final LocalizableString getError() {
		return error;
	}

	/**
	 * Sets whether it is needed to save to property bag.
	 */
	public void setSaveToPB(boolean needSavetoPB) {
		needSave = needSavetoPB;
	}

}

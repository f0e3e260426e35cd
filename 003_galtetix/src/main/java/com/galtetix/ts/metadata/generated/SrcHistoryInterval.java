/*
 * Holds one serializable row that describes an interval of a table version's source history. The
 * row is bounded by from and to positions, each kept as a current and a commit position in byte
 * arrays, and by from and to timestamps. A doubt flag sits on each side of the interval, and the
 * row also records version and journal ids. Setters for the array and timestamp fields assert that
 * the value is non-null. The flags and ids are primitives, so they read as false or zero until
 * they are set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;
import java.sql.Timestamp;

public class SrcHistoryInterval extends MetadataPbTable implements Serializable {

	/**
	 * Serialized copies stay compatible only while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int versionId;
	private int journalId;
	private boolean doubtPeriodBefore;
	/**
	 * The position arrays are stored and returned as the same array object, so a caller that
	 * changes an array after set or get also changes this row.
	 */
	private byte[] fromCurrentPosition;
	private byte[] fromCommitPosition;
	private byte[] toCurrentPosition;
	private byte[] toCommitPosition;
	/**
	 * Timestamp is mutable and is held by reference, just like the position arrays.
	 */
	private Timestamp fromPositionTime;
	private Timestamp toPositionTime;
	private boolean doubtPeriodAfter;

	public int getVersionId() {
  	return versionId;
  }

	public void setVersionId(int versionId) {
  	this.versionId = versionId;
  }

	public int getJournalId() {
  	return journalId;
  }

	public void setJournalId(int journalId) {
  	this.journalId = journalId;
  }

	public boolean getDoubtPeriodBefore() {
  	return doubtPeriodBefore;
  }

	public void setDoubtPeriodBefore(boolean doubtPeriodBefore) {
  	this.doubtPeriodBefore = doubtPeriodBefore;
  }

	public byte[] getFromCurrentPosition() {
  	return fromCurrentPosition;
  }

	public void setFromCurrentPosition(byte[] fromCurrentPosition) {
		// The assert runs only when the JVM has assertions enabled; otherwise a null is stored
		// without complaint.
		assert fromCurrentPosition != null;
  	this.fromCurrentPosition = fromCurrentPosition;
  }

	public byte[] getFromCommitPosition() {
  	return fromCommitPosition;
  }

	public void setFromCommitPosition(byte[] fromCommitPosition) {
		assert fromCommitPosition != null;
  	this.fromCommitPosition = fromCommitPosition;
  }

	public byte[] getToCurrentPosition() {
  	return toCurrentPosition;
  }

	public void setToCurrentPosition(byte[] toCurrentPosition) {
		assert toCurrentPosition != null;
  	this.toCurrentPosition = toCurrentPosition;
  }

	public byte[] getToCommitPosition() {
  	return toCommitPosition;
  }

	public void setToCommitPosition(byte[] toCommitPosition) {
		assert toCommitPosition != null;
  	this.toCommitPosition = toCommitPosition;
  }

	public Timestamp getFromPositionTime() {
  	return fromPositionTime;
  }

	public void setFromPositionTime(Timestamp fromPositionTime) {
		assert fromPositionTime != null;
  	this.fromPositionTime = fromPositionTime;
  }

	public Timestamp getToPositionTime() {
  	return toPositionTime;
  }

	public void setToPositionTime(Timestamp toPositionTime) {
		assert toPositionTime != null;
  	this.toPositionTime = toPositionTime;
  }

	public boolean getDoubtPeriodAfter() {
  	return doubtPeriodAfter;
  }

	public void setDoubtPeriodAfter(boolean doubtPeriodAfter) {
  	this.doubtPeriodAfter = doubtPeriodAfter;
  }

}

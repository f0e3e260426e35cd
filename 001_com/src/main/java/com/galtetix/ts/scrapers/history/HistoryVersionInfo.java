/*
 * Mutable holder for a version id, which is -1 until it is set.
 */
package com.galtetix.ts.scrapers.history;

public class HistoryVersionInfo {
	private int versionId = -1;

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int value) {
		versionId = value;
	}
}

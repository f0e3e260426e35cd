package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.assertion.NecessityException;

public class HistoryVersionInfo {
	/*
	 * -1 until a version ID has been assigned
	 */
	protected int versionId = -1;
	
	/*
	 * Returns the assigned version ID; fails if none has been assigned yet
	 */
	public int getVersionId() {
		// versionId is protected, so subclasses assign it directly; there is no setter.
		if (versionId == -1){
			throw new NecessityException("Version ID has not been assigned yet");
		}
		return versionId;
	}
}

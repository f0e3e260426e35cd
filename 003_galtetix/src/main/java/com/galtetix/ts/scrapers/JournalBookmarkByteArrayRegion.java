/*
 * Groups three byte regions holding a bookmark's restart, current and commit positions as raw byte
 * slices rather than parsed position objects.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.util.ByteArrayRegion;

public class JournalBookmarkByteArrayRegion {
	
	private ByteArrayRegion restartRegion;
	private ByteArrayRegion currentRegion;
	private ByteArrayRegion commitRegion;
	
	
	/**
	 * Every region starts null, so isNull reports true until a caller fills them.
	 */
	public JournalBookmarkByteArrayRegion() {

		restartRegion = new ByteArrayRegion();
		restartRegion.setNull();
		currentRegion = new ByteArrayRegion();
		currentRegion.setNull();
		commitRegion = new ByteArrayRegion();
		commitRegion.setNull();
	}

	public ByteArrayRegion getRestartRegion() {
		return restartRegion;
	}
	
	public ByteArrayRegion getCurrentRegion() {
		return currentRegion;
	}
	
	public ByteArrayRegion getCommitRegion() {
		return commitRegion;
	}
	
	/**
	 * One filled region is enough to make this false.
	 */
	public boolean isNull() {
		return (restartRegion.isNull() && currentRegion.isNull() && commitRegion.isNull());
	}
}
